/*
 * Debug console command that asks the server to reset the current camp's state and, on reply,
 * restores the local camp variables to their defaults. It takes no arguments and runs only while
 * the player is in a camp. The reply's user data supplies the current camp id. That id's engine
 * reference gives the CampModel, which is handed to the camp state controller.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ResetCampStateCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(ResetCampStateCommand.class);

    public ResetCampStateCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] args) {
        // Extra arguments, or being outside a camp, return false without sending anything or
        // showing usage.
        if (args.length != 0) return false;

        if (!Sandship.API().Player().getCampProvider().isInCamp()) {
            return false;
        }

        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.RESET_CAMP_STATE);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket responsePacket) {
                // The local reset runs on the libGDX application thread rather than inside the
                // HTTP callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userGameDataPacket = responsePacket.getUserGameDataPacket();
                        // The camp id comes from the server's reply, not from local state. The
                        // unchecked cast requires that id to name an engine component whose model
                        // is a CampModel.
                        EngineComponent<CampModel, ViewComponent> campComponent = (EngineComponent<CampModel, ViewComponent>) Sandship.API().Components().engineReference(userGameDataPacket.getUserData().getCurrentCampID());
                        CampModel campModel = campComponent.modelComponent;
                        Sandship.API().Player().getCampProvider().getCampStateController().setToDefaultVariableValues(campModel);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "Reset current camp state";
    }

    @Override
    public String getUsageExample() {
        return "reset_camp_state";
    }
}
