/*
 * Console command that asks the server to activate or deactivate shop products and, once the
 * server answers, fires a shop-products update event on the application thread. The single
 * argument must be activate or deactivate, matched ignoring case, and the packet carries it as a
 * boolean activate flag.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.player.ShopProductsUpdateEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class ActivateProductsCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(ActivateProductsCommand.class);

    public ActivateProductsCommand(Commands commands, String commandString) {
        super(commands, commandString);
        Array<String> activateParam = new Array<>();
        activateParam.add("activate");
        activateParam.add("deactivate");

        // Offers the two words as tab-completion options for the first argument.
        commandArguments.put(1, activateParam);
    }

    @Override
    public boolean execute(String[] args) {
        // No arguments returns false at once, without logging.
        if (args.length == 0) return false;

        if(args.length == 1) {
            // Three-state flag: 1 for activate, -1 for deactivate, 0 for any other word, which
            // takes the warning path and falls through to return false.
            int activateFlag = 0;
            if(args[0].equalsIgnoreCase("activate")) {
                activateFlag = 1;
            } else if (args[0].equalsIgnoreCase("deactivate")) {
                activateFlag = -1;
            }

            if(activateFlag == 0) {
                logger.warn("You've entered invalid argument: " + args[0]);
            } else {
                //call the command
                DebugPacket packet = new DebugPacket();
                packet.set(47);
                // True only for activate; deactivate sends false.
                packet.getEncodedData().put("activate", activateFlag > 0);

                packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                    @Override
                    public void onResponse(final DebugPacket response) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Posting to the application thread lets listeners of the update
                                // event run there rather than in the network callback.
                                ShopProductsUpdateEvent event = Sandship.API().Events().obtainFreeEvent(ShopProductsUpdateEvent.class);
                                Sandship.API().Events().fireEvent(event);
                            }
                        });

                    }
                });

                HttpDispatch.getInstance().dispatch(packet);

                // Returns true as soon as the request is dispatched, before any response arrives.
                return true;
            }
        }
        logger.warn("You've entered invalid number of arguments: " + args.length);

        return false;
    }

    @Override
    public String getShortHelpString() {
        return "shopProducts activate/deactivate";
    }

    @Override
    public String getUsageExample() {
        return "shopProducts activate";
    }

}
