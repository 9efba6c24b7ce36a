/*
 * Debug console command that asks the server to reset the player's stats. Once the server replies,
 * it signs the account out and closes the application. It takes no arguments and offers no tab
 * completions.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class ResetCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(ResetCommand.class);

    public ResetCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] args) {
        // Any argument makes the command fail silently without contacting the server.
        if (args.length != 0) return false;

        sendResetPacket();
        return true;
    }

    @Override
    protected Array<String> tabComplete(String[] args) {
        // An empty list means nothing is suggested at any position.
        return new Array<>();
    }

    void sendResetPacket() {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.RESET_STATS);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket responsePacket) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Sign-out happens before the log banner and Gdx.app.exit. The app exits
                        // only when a response arrives, so a request that gets no reply leaves the
                        // game running.
                        Sandship.API().AccountManager().forceSignOut();
                        logger.error("============================================");
                        logger.error("DATA RESET");
                        logger.error("SHUTTING DOWN BECAUSE YOU HIT F1 <3");
                        logger.error("============================================");
                        Gdx.app.exit();
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    @Override
    public String getShortHelpString() {
        return "resets game data and restarts the app";
    }

    @Override
    public String getUsageExample() {
        return "reset";
    }
}
