/*
 * Debug console command that tells the server, through a DebugPacket, that a material was made for
 * the first time, then copies the server's resource amounts back into the local warehouse. The
 * constructor stores the id names of the available materials as the hints for argument 1, which
 * tabComplete offers. execute checks that there is exactly one argument and sends the request with
 * an amount of 1. The response is applied on the application thread through Gdx.app.postRunnable.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import java.util.Iterator;

public class MaterialMadeFirstTimeCommand extends BasicCommand {
    private final static Logger logger = LoggerFactory.getLogger(MaterialMadeFirstTimeCommand.class);

    public MaterialMadeFirstTimeCommand (Commands commandsStorage, String commandLabel) {
        super(commandsStorage, commandLabel);


        // This list is built once, when the command is created, so it only holds the materials the
        // library reports at that moment.
        Array<String> availableMaterials = new Array<>();

        Array<ComponentID> items = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for (int i = 0; i < items.size; i++) {
            availableMaterials.add(items.get(i).getIdName());
        }

        // Key 1 matches the index that tabComplete computes when the player is typing the second
        // token.
        commandArguments.put(1, availableMaterials);

    }

    @Override
    public boolean execute (String[] arguments) {
        if (arguments.length != 1) {
            showUsage();
            return false;
        }
        // The amount is fixed at 1, so the player cannot choose it.
        requestMaterials(arguments[0], 1);

        return true;
    }

    private void requestMaterials (String component, int amount) {
        sendMaterialPacket(component, amount);
    }

    void sendMaterialPacket (String component, int amount) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.MATERIAL_MADE_FIRST_TIME);
        // Unknown names are rejected here, before any data is encoded or anything is dispatched,
        // so no request is sent for them.
        if (!componentNameMap.containsKey(component)){
            logger.warn("No component found for: " + component);
            return;
        }
        ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();
        encodedData.put("component", component);
        encodedData.put("amount", amount);
        debugPacket.setEncodedData(encodedData);
        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse (DebugPacket response) {
                // The listener may be called off the render thread, so the warehouse changes are
                // queued to run on the application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
                        IPlayerController playerController = Sandship.API().Player();

                        WarehouseProvider warehouse = playerController.getWarehouse();

                        playerController.addCoins(0, WarehouseType.PERMANENT);

                        //reset temporary substance before applying the server resources
                        warehouse.putMaterial(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0, WarehouseType.TEMPORARY);

                        Iterator<ObjectMap.Entry<ComponentID, Float>> iterator = userGameDataPacket.getUserData().getResources().iterator();

                        while (iterator.hasNext()) {
                            ObjectMap.Entry<ComponentID, Float> next = iterator.next();
                            // An entry is skipped if it is substance, or if its id name differs
                            // from the requested name, unless the requested name is "*". For "*",
                            // every resource except substance is applied.
                            if((next.key != null && next.key.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) || (!next.key.getIdName().equals(component) && !component.equals("*"))) {
                               continue;
                            }

                            // The crafted state for the material is cleared before its temporary
                            // amount is overwritten with the server's value.
                            warehouse.removeCraftedMaterial(next.key);

                            warehouse.setMaterial(next.key, next.value, WarehouseType.TEMPORARY);
                        }
                    }
                });

            }
        });
        HttpDispatch.getInstance().dispatch(debugPacket);
    }

    @Override
    protected Array<String> tabComplete (String[] partialArguments) {

        // More than four tokens produces no suggestions.
        if (partialArguments.length > 4) {
            return new Array<String>();
        }

        int index = partialArguments.length - 1;

        // With a single token (index 0) there is nothing to complete, because hints exist only for
        // key 1.
        if(index == 0) {
            return new Array<>();
        }

        String lastArg = partialArguments[partialArguments.length - 1];

        Array<String> hints = commandArguments.get(index);

        // Every token except the last is joined with a trailing space, so each suggestion repeats
        // what was already typed. For example, ["a", "st"] gives the prefix "a ", and each
        // material containing "st" becomes "a " plus its name.
        String[] dupe = new String[partialArguments.length - 1];

        System.arraycopy(partialArguments, 0, dupe, 0, partialArguments.length - 1);
        String dubeStr = "";
        for (int i = 0; i < dupe.length; i++) {
            dubeStr += dupe[i] + " ";
        }

        Array<String> commands = new Array<String>();
        if (hints == null) {
            return commands;
        }

        for (String s : hints) {
            // Hints match on a substring anywhere in the name, not only on a prefix.
            if (s.contains(lastArg)) {
                commands.add(dubeStr + s);
            }
        }

        return commands;
    }

    @Override
    public String getShortHelpString () {
        return "add_first_material material";
    }

    @Override
    public String getUsageExample () {
        return "add_first_material material";
    }

}
