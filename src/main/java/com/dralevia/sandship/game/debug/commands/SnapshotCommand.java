/*
 * Debug command that either saves the current user's state to a named snapshot on the server or
 * replaces the current user with a saved snapshot. execute parses an optional leading -f flag,
 * then a subcommand and a snapshot name, and hands off to saveToSnapshot or loadFromSnapshot. Each
 * of these builds a DebugPacket, dispatches it, and handles the reply through
 * Gdx.app.postRunnable.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class SnapshotCommand extends BasicCommand {

    private final Logger logger = LoggerFactory.getLogger(SnapshotCommand.class);

    public SnapshotCommand(Commands commands, String commandName) {
        super(commands, commandName);
    }

    @Override
    public boolean execute(String[] params) {
        if (params.length == 0) {
            wrongArgumentCountMsg();
            return false;
        }
        int argPtr = 0;

        boolean force = false;

        // The force flag is recognised only as the very first argument; "save -f test" treats "-f"
        // as the snapshot name.
        if (params[argPtr].equals("-f")) {
            argPtr += 1;
            force = true;
        }


        // Counts the arguments left after the flag. "-f save test" leaves 2 from index 1 and
        // passes, while "-f save" leaves 1 and fails.
        if (params.length - argPtr < 2) {
            wrongArgumentCountMsg();
            return false;
        }

        String command = params[argPtr];
        String snapshotName = params[argPtr + 1];

        if (command.equals("load")) {
            loadFromSnapshot(snapshotName);
        } else if (command.equals("save")) {
            saveToSnapshot(snapshotName, force);
        } else {
            logger.error("unknown command: " + command);
        }

        // An unknown subcommand is logged but still returns true.
        return true;
    }

    private void wrongArgumentCountMsg() {
        logger.error("wrong number of arguments, please provide command and snapshot name");
        logger.error("example: snapshot -f save test");
        logger.error("example 2: snapshot load test");
    }

    private void loadFromSnapshot(String snapshotName) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.USER_REPLACE);
        ObjectMap encodedData = packet.getEncodedData();
        // The name gets "-snapshot" appended, so loading "test" asks the server to copy from the
        // user id "test-snapshot".
        encodedData.put("fromUserID", snapshotName + "-snapshot");
        packet.setEncodedData(encodedData);
        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                // postRunnable defers the user reload to the libGDX application thread instead of
                // running it inside the response callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.reloadCurrentUser();
                    }
                });
            }
        });
        HttpDispatch.getInstance().dispatch(packet);
    }

    private void saveToSnapshot(String snapshotName, boolean force) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.SAVE_SNAPSHOT);
        ObjectMap<String, Object> encodedData = packet.getEncodedData();
        encodedData.put("snapshotName", snapshotName);
        encodedData.put("force", force);
        packet.setEncodedData(encodedData);
        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A reply whose error field equals "force" is reported as a name clash
                        // that needs -f. Any other reply, including one carrying a different error
                        // value, is logged as a success.
                        String error = (String) response.getEncodedData().get("error");
                        if (error != null && error.equals("force")) {
                            logger.error("Snapshot with this name already exists, please use -f to force override");
                        } else {
                            logger.info("snapshot saved successfully");
                        }
                    }
                });

            }
        });
        HttpDispatch.getInstance().dispatch(packet);
    }

    @Override
    public String getShortHelpString() {
        return "saves or loads from snapshot (do not use on production servers)";
    }

    @Override
    public String getUsageExample() {
        return "snapshot save [snapshot_name]";
    }
}
