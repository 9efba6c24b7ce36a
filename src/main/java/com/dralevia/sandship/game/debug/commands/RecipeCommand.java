/*
 * Debug console command that asks the server to unlock a recipe and then reloads the player's
 * unlocked recipes from the reply. execute accepts exactly "unlock" followed by a recipe id name,
 * and requestRecipe sends the name in a DebugPacket. When the server answers, the recipe provider
 * is rebuilt from the returned user data on the libGDX application thread. Tab completion offers
 * "unlock" for the first position and recipe id names for the second.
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

public class RecipeCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(RecipeCommand.class);

    public RecipeCommand(Commands commands, String name) {
        super(commands, name);

        Array<String> possibleCommands = new Array<>();
        possibleCommands.add("unlock");

        Array<String> tabCompleteCandidate = new Array<>();
        Array<ComponentID> allRecipes = Sandship.API().Components().getComponentIDLibrary().getAvailableRecipes();

        for (int i = 0; i < allRecipes.size; i++) {
            tabCompleteCandidate.add(allRecipes.get(i).getIdName());
        }

        // Key 1 holds the subcommand and key 2 the recipe names, matching the args.length - 1
        // index that tabComplete uses.
        commandArguments.put(1, possibleCommands);
        commandArguments.put(2, tabCompleteCandidate);
    }

    void requestRecipe(final String componentID) {
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.UNLOCK_RECIPE);
        // The id is sent as typed and is not checked against the available recipes here.
        packet.getEncodedData().put("component", componentID);

        packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(final DebugPacket responsePacket) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UserGameDataPacket userGameDataPacket = responsePacket.getUserGameDataPacket();
                        // init receives the full unlocked map together with all recipes; each pair
                        // from the same map is then unlocked one at a time.
                        Sandship.API().Player().getRecipeProvider().init(userGameDataPacket.getUserData().getUnlockedRecipes(), Sandship.API().Components().Recipes().getAllRecipes());
                        // Each entry maps a key id, passed on as the device, to the array of
                        // recipe ids unlocked for it.
                        for (ObjectMap.Entry<ComponentID, Array<ComponentID>> entry : userGameDataPacket.getUserData().getUnlockedRecipes()) {
                            for (ComponentID id : entry.value) {
                                Sandship.API().Player().getRecipeProvider().unlockRecipeForDevice(entry.key, id);
                            }
                        }
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(packet);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length != 2) {
            showUsage();
            return false;
        }

        // Only the first word is validated, and case is ignored: "UNLOCK x" passes, while "open x"
        // prints usage and fails.
        if (validArgs(args)) {
            requestRecipe(args[1]);
        } else {
            showUsage();
            return false;
        }
        return true;
    }

    private boolean validArgs(String[] args) {
        boolean isValidParamsArgs = true;
        if (!args[0].equalsIgnoreCase("unlock")) {
            isValidParamsArgs = false;
        }

        return isValidParamsArgs;
    }

    @Override
    protected Array<String> tabComplete(String[] args) {
        // Suggests every candidate for position args.length - 1 that contains the current word as
        // a case-sensitive substring, prefixed by the words typed before it.
        if (args.length > 4) return new Array<>();

        int argumentNumber = args.length - 1;

        String userInput = args[args.length - 1];
        Array<String> possibleCompleting = commandArguments.get(argumentNumber);

        String[] argsWithoutUserInput = new String[args.length - 1];
        System.arraycopy(args,  0, argsWithoutUserInput, 0, argsWithoutUserInput.length);

        String resumeCommand = "";
        for (String arg: argsWithoutUserInput) {
            resumeCommand += arg + " ";
        }
        String finalResumeCommand = resumeCommand;

        Array<String> output = new Array<>();

        if (possibleCompleting != null) {
            for (String complete: possibleCompleting) {
                if (complete.contains(userInput)) {
                    output.add(finalResumeCommand + complete);
                }
            }
        }

        return output;
    }

    @Override
    public String getShortHelpString() {
        return "unlocks recipe";
    }

    @Override
    public String getUsageExample() {
        return "recipe [unlock] [componentID]";
    }
}
