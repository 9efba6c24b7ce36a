/*
 * Force-unlocks the first available quest whose ID name matches the given argument, searching the
 * available quests in the component ID library.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.ComponentID;

public class UnlockQuestCommand extends BasicCommand {
    public UnlockQuestCommand(Commands commands, String commandKey) {
        super(commands, commandKey);
    }

    @Override
    public boolean execute(String[] args) {
        // With no argument the target stays null, so no equals call can match it and the command
        // returns false.
        String targetQuestId = null;

        if(args.length > 0) {
            targetQuestId = args[0];
        }

        Array<ComponentID> libraryPairs = Sandship.API().Components().getComponentIDLibrary().getAvailableQuests();
        if(libraryPairs.size > 0) {
            // Every available quest is compared.
            for(int i = 0; i < libraryPairs.size; i++) {
            ComponentID pair = libraryPairs.get(i);

            // The argument must equal the ID name exactly, or its all-upper or all-lower form: for
            // an ID name QuestAlpha, "QuestAlpha", "QUESTALPHA" and "questalpha" match, but
            // "questALPHA" does not.
            if(pair.getIdName().equals(targetQuestId) || pair.getIdName().toUpperCase().equals(targetQuestId) || pair.getIdName().toLowerCase().equals(targetQuestId)) {
                Sandship.API().Player().getQuestProvider().forceUnlockQuest(pair);
                return true;
            }
            }
            logger.info("Your id sucks, try again:(");
        }
        // False is returned when no quest matches or when the library has no available quests; the
        // second case logs nothing.
        return false;
    }

    @Override
    public String getShortHelpString() {
        return "Unlocks quest data by ID to appear in quests dialog.";
    }

    @Override
    public String getUsageExample() {
        return "unlock_quest [quest_id]";
    }
}
