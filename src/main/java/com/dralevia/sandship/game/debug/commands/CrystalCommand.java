/*
 * Debug console command that asks the server to grant crystals and then mirrors the server's
 * crystal count on the client. execute accepts exactly "give <amount>": validArgs checks the
 * keyword and that the amount parses as an int. sendCrystalPacket then sends the amount in a
 * DebugPacket. The response handler runs on the libGDX application thread, overwrites the player's
 * crystals with the server value and fires a CrystalChangeEvent. tabComplete offers the single
 * "give" choice registered in the constructor under argument index 1.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.player.CrystalChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResourceChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class CrystalCommand extends BasicCommand {


    private static final Logger logger = LoggerFactory.getLogger(CrystalCommand.class);

    public CrystalCommand(Commands commands, String name) {
        super(commands, name);

        Array<String> choices = new Array<>();
        choices.add("give");    // one option

        // Key 1 matches the index that tabComplete derives as token count minus one, so "give" is
        // offered while the second token is being typed.
        commandArguments.put(1, choices);
    }

    @Override
    public boolean execute(String[] strings) {
        if (strings.length != 2) {
            showUsage();
            return false;
        }

        if (validArgs(strings)) {
            // validArgs has already parsed this string, so parseInt cannot throw here; negative
            // amounts such as "-5" also pass validation.
            int amount = Integer.parseInt(strings[1]);

            requestCrystals(amount);
            return true;
        } else {
            showUsage();
            return false;
        }
    }

    private void requestCrystals(int amount) {
        sendCrystalPacket(amount);
    }

    void sendCrystalPacket(int amount) {
        DebugPacket packet = new DebugPacket();
        // debug request: crystals
        packet.set(DebugPacket.ADD_CRYSTALS);

        ObjectMap<String, Object> encodedData = packet.getEncodedData();
        encodedData.put("amount", amount);
        packet.setEncodedData(encodedData);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                // Apply the response on the main thread
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userDataPacket = response.getUserGameDataPacket();

                        IPlayerController playerController = Sandship.API().Player();

                        // The client takes the absolute total from the server instead of adding
                        // the requested amount locally.
                        playerController.setCrystals(userDataPacket.getUserData().getCrystals());

                        // The count is read back from the controller after setting, and the event
                        // carries it with -1 as its second value.
                        int newCount = playerController.getCrystals();

                        ResourceChangeEvent resourceChangeEvent = Sandship.API().Events().obtainFreeEvent(CrystalChangeEvent.class);
                        resourceChangeEvent.set(newCount, -1);

                        Sandship.API().Events().fireEvent(resourceChangeEvent);
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    @Override
    protected Array<String> tabComplete(String[] strings) {

        // More than three tokens yield no suggestions.
        if (strings.length > 3) {
            return new Array<>();
        }

        // For tokens {"a", "gi"} the index is 1, so the "give" choices are used and "gi" is
        // matched against them.
        int argumentToAutoComplete = strings.length - 1;
        String choice = strings[strings.length - 1];

        Array<String> options = commandArguments.get(argumentToAutoComplete);
        if (options == null) {
            return new Array<>();
        }

        String[] command = new String[strings.length - 1];
        System.arraycopy(strings, 0, command, 0, strings.length - 1);

        String actualCommand = "";
        for (String s : command) {
            actualCommand += s + " ";
        }

        Array<String> validOptions = new Array<>();
        for (String option : options) {
            if (option.contains(choice)) {
                // Matching uses contains rather than a prefix test, so "iv" also yields "give",
                // and an empty last token matches every option. Each suggestion is the earlier
                // tokens, each followed by a space, plus the option, e.g. "a give".
                validOptions.add(actualCommand+option);
            }
        }

        return validOptions;
    }

    private boolean validArgs(String[] strings) {
        String command = strings[0];

        // The keyword ignores letter case, so "GIVE 10" is accepted.
        if (!command.equalsIgnoreCase("give")) return false;

        String amount = strings[1];

        // A "*" amount is rejected explicitly; any other string must parse as an int, and a failed
        // parse prints the stack trace and rejects.
        if (amount.equalsIgnoreCase("*")) {
            return false;
        } else {
            try {
                int a = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    public String getShortHelpString() {
        return "adds crystals to player data";
    }

    @Override
    public String getUsageExample() {
        return "crystal [give] [amount]";
    }
}
