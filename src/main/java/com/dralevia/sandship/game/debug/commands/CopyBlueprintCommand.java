/*
 * Debug console command that asks the server to copy blueprints from another user's account into
 * the current player's account, either all of them or only the named one. execute checks that
 * blueprints are unlocked, reads one or two arguments and hands them to copyBlueprints.
 * copyBlueprints builds a DebugPacket, registers a response listener and dispatches the packet.
 * The listener moves its work onto the libGDX application thread with postRunnable. There it
 * either logs the server's warning, or loads the returned created-blueprint list into the
 * blueprint provider and fires one BlueprintCreatedEvent per entry.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreatedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class CopyBlueprintCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(CopyBlueprintCommand.class);

    public CopyBlueprintCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] strings) {
        // When blueprints are locked the command only warns and sends nothing, but it returns
        // true; false is kept for a wrong argument count.
        if (!Sandship.API().Player().areBlueprintsUnlocked()) {
            logger.warn("For this command unlock blueprints at first");
            return true;
        }

        if (strings.length == 1) {
            String fromUserID = strings[0];
            // An empty name stands for all blueprints: copyBlueprints tests isEmpty and leaves the
            // name key out of the request.
            copyBlueprints(fromUserID, "");

            return true;
        } else if (strings.length == 2) {
            String fromUserID = strings[0];
            String blueprintName = strings[1];
            copyBlueprints(fromUserID, blueprintName);

            return true;
        }

        // Zero arguments, or more than two, fall through to false.
        return false;
    }

    private void copyBlueprints(String fromUserID, String blueprintName) {
        DebugPacket packet = new DebugPacket();
        // debug request: copy blueprints
        packet.set(DebugPacket.COPY_BLUEPRINTS_FROM_USER);

        ObjectMap<String, Object> encodedData = packet.getEncodedData();
        encodedData.put("fromUserID", fromUserID);
        // Only a non-empty name is sent, so for "copy_blueprint 42" the payload holds just
        // fromUserID.
        if(!blueprintName.isEmpty()) {
            encodedData.put("bluePrintName", blueprintName);
        }
        packet.setEncodedData(encodedData);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null warningMessage in the response stops processing here, so
                        // nothing is loaded and no events fire.
                        String warningMessage = (String)response.getEncodedData().get("warningMessage");
                        if(warningMessage != null) {
                            logger.warn(warningMessage);
                            return;
                        }

                        UserGameDataPacket userDataPacket = response.getUserGameDataPacket();
                        // The whole list is loaded into the provider first; events follow
                        // afterwards, one per entry of the same list, in list order.
                        Sandship.API().Player().getBlueprintProvider().load(userDataPacket.getUserData().getCreatedBlueprints());

                        for(UserGameDataPacket.BlueprintData blueprintData : userDataPacket.getUserData().getCreatedBlueprints()) {
                            BlueprintCreatedEvent blueprintCreatedEvent = Sandship.API().Events().obtainFreeEvent(BlueprintCreatedEvent.class);
                            blueprintCreatedEvent.set(blueprintData);
                            Sandship.API().Events().fireEvent(blueprintCreatedEvent);
                        }
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    @Override
    public String getShortHelpString() {
        return "copies either all the blueprints or only the one with the given name";
    }

    @Override
    public String getUsageExample() {
        return "copy_blueprint [userId] [blueprintName or skip for all blueprints]";
    }
}
