/*
 * Debug console command that fetches the server's view of the player's resources and logs where it
 * differs from the client's warehouse. sendDeltaPacket dispatches a DELTA_STATE DebugPacket with
 * no payload. Its listener hands the returned user data to compareToCurrentUserData on the libGDX
 * application thread. That method walks the permanent resource map and then the temporary one,
 * calling compareResource for each entry, which logs only the amounts that do not match.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.Iterator;

public class DeltaCommand extends BasicCommand {


    private static final Logger logger = LoggerFactory.getLogger(DeltaCommand.class);


    public DeltaCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] strings) {
        // Any argument makes the command fail without sending a request.
        if (strings.length == 0) {
            sendDeltaPacket();
            return true;
        } else return false;
    }

    @Override
    protected Array<String> tabComplete(String[] strings) {
        // The command takes no arguments, so there is never anything to suggest.
        return new Array<>();
    }

    void sendDeltaPacket() {
        DebugPacket packet = new DebugPacket();
        // debug request: delta
        packet.set(DebugPacket.DELTA_STATE);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                // Compare on the main thread
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userDataPacket = response.getUserGameDataPacket();

                        compareToCurrentUserData(userDataPacket);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    private void compareToCurrentUserData(UserGameDataPacket userGameDataPacket) {

        UserGameDataPacket.UserData userData = userGameDataPacket.getUserData();


        ObjectMap<ComponentID, Float> permanentResources = userData.getPermanentResources();
        Iterator<ObjectMap.Entry<ComponentID, Float>> iterator = permanentResources.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<ComponentID, Float> next = iterator.next();

            // Permanent resources are checked against the PERMANENT warehouse and the plain
            // resource map against TEMPORARY. Only items present in the server maps are visited,
            // so an item held only by the client is never reported.
            compareResource(next.key, next.value, WarehouseType.PERMANENT);
        }

        ObjectMap<ComponentID, Float> resources = userData.getResources();
        Iterator<ObjectMap.Entry<ComponentID, Float>> iterator1 = resources.iterator();
        while (iterator1.hasNext()) {
            ObjectMap.Entry<ComponentID, Float> next = iterator1.next();

            compareResource(next.key, next.value, WarehouseType.TEMPORARY);
        }
    }

    private void compareResource(ComponentID componentID, float amount, WarehouseType warehouseType) {
        // The client amount is an int while the server sends a float, so a fractional server value
        // always differs: server 12.5 against client 12 logs a delta of 0.5, while 12.0 against 12
        // logs nothing.
        int materialAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(componentID, warehouseType);

        float delta = amount - materialAmount;

        if (amount != materialAmount) {
            // Each mismatch prints three lines, using bracketed color markup to color the heading,
            // the labels and the values.
            logger.info("[#ff0000ff]"+warehouseType+" resource delta: " + componentID + " -> delta = " + delta);
            logger.info("    [#ffff00ff][Server amount] [#ffffffff]"+amount);
            logger.info("    [#ffff00ff][Client amount] [#ffffffff]"+materialAmount);
        }
    }

    @Override
    public String getShortHelpString() {
        return "does delta calc between server state and client state";
    }

    @Override
    public String getUsageExample() {
        return "delta";
    }
}
