/*
 * Debug console command that asks the server to take the player out of the current camp. It sends
 * a DebugPacket with LEAVE_CAMP through HttpDispatch. Only when a response arrives does it unlock
 * leaving on the camp provider, and that step runs on the application thread.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class CampLeaveCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(CampLeaveCommand.class);

    public CampLeaveCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);
    }

    @Override
    public boolean execute(String[] strings) {
        // Outside a camp nothing is sent; the command logs an error and returns false.
        if (!Sandship.API().Player().getCampProvider().isInCamp()) {
            logger.error("Must be in camp");
            return false;
        }
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.LEAVE_CAMP);
        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {

                // postRunnable queues the unlock to run on the libGDX application thread, whatever
                // thread delivered the response.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Player().getCampProvider().unlockLeaveCurrentCamp(true);
                    }
                });
            }
        });
        HttpDispatch.getInstance().dispatch(debugPacket);
        // Returns true as soon as the packet is dispatched, before any response arrives.
        return true;
    }

    @Override
    public String getShortHelpString() {
        return "Leave camp";
    }

    @Override
    public String getUsageExample() {
        return "leavecamp";
    }
}
