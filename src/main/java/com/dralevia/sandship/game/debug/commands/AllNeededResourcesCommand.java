/*
 * Console command that requests a debug grant of resources from the server and, when the response
 * arrives, writes each permanent resource amount from the returned user game data into the local
 * warehouse on the application thread. Arguments are ignored, and success is reported as soon as
 * the request is sent rather than when the response is applied.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public class AllNeededResourcesCommand extends BasicCommand {
    public AllNeededResourcesCommand(Commands commands, String commandString) {
        super(commands, commandString);
    }

    @Override
    public boolean execute(String[] args) {
        //call the command
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.ALL_I_NEED);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(final DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userGameDataPacket = response.getUserGameDataPacket();
                        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();

                        // Only permanent resources are read, and each is written with setMaterial
                        // except SUBSTANCE, whose local amount is left unchanged; the null check
                        // only guards the equals call.
                        for(ObjectMap.Entry<ComponentID, Float> resource : userGameDataPacket.getUserData().getPermanentResources()) {
                            if(resource.key != null && resource.key.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) continue;
                            warehouse.setMaterial(resource.key, resource.value, WarehouseType.PERMANENT);
                        }

                    }
                });

            }
        });

        HttpDispatch.getInstance().dispatch(packet);

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "Gives all currently resources to user";
    }

    @Override
    public String getUsageExample() {
        return "allineed";
    }

}
