/*
 * Debug console command that asks the server to grant a consumable to the player and then
 * registers what the server returns. execute takes a consumable id and an optional integer amount,
 * which defaults to 1, and sendConsumablePacket dispatches a GIVE_CONSUMABLES packet. On response,
 * a task posted to the render thread walks the returned consumables list. For each one, it creates
 * the player's model with the server's unique id and fires a ConsumableProcessEvent.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.player.contract.ConsumableProcessEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ConsumableCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(ConsumableCommand.class);
    public ConsumableCommand(Commands commands, String name) {
        super(commands, name);
        Array<String> arguments = new Array<>();
        arguments.add("debug");
        // Registers 'debug' as the completion offered at argument index 1.
        commandArguments.put(1, arguments);
    }

    @Override
    public boolean execute(String[] args) {

        // For example, 'consumable x' grants 1 and 'consumable x 3' grants 3. Any other argument
        // count shows the usage text.
        if(args.length != 1 && args.length != 2) {
            showUsage();
            return false;
        }

        if(validArgs(args)) {
            sendConsumablePacket(args[0], args.length == 2 ? Integer.parseInt(args[1]) : 1);
        } else {
            showUsage();
            return false;
        }

        return true;
    }

    void sendConsumablePacket(final String consumableId, int amount) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.GIVE_CONSUMABLES);
        ObjectMap<String, Object> data = new ObjectMap<>();
        data.put("consumable", consumableId);
        data.put("amount", amount);
        packet.setEncodedData(data);
        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {

            @Override
            public void onResponse(final DebugPacket responsePacket) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes the server's 'consumables' entry is an Array of
                        // ConsumableData, one entry per granted item.
                        Array<UserGameDataPacket.ConsumableData> consumables = (Array<UserGameDataPacket.ConsumableData>) responsePacket.getEncodedData().get("consumables");
                        for (UserGameDataPacket.ConsumableData consumable: consumables) {

                            // The server-assigned unique id is set on the model the player
                            // creates, so the local instance carries the same id.
                            Sandship.API().Player().processConsumableModel(consumable.getComponentID()).setUniqueID(consumable.getUniqueID());

                            // Events are taken from the event system's pool and filled in before
                            // they are fired.
                            ConsumableProcessEvent event = Sandship.API().Events().obtainFreeEvent(ConsumableProcessEvent.class);
                            event.setConsumableID(consumable.getComponentID());
                            event.setConsumableUniqueID(consumable.getUniqueID());
                            Sandship.API().Events().fireEvent(event);
                        }
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    /**
     * Only checks that a given amount parses as an int. Zero and negative amounts pass this check.
     */
    private boolean validArgs(String[] args) {
        if(args.length == 2) {
            try {
                int index = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return true;
    }


    @Override
    public String getShortHelpString() {
        return "consumable [consumableID] [amount]";
    }

    @Override
    public String getUsageExample() {
        return "consumable [consumableID] [amount]";
    }
}
