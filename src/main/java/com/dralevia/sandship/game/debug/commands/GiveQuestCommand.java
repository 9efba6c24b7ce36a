/*
 * Debug command that gives the player a quest by its id name. It looks the name up among the
 * available quest ids and discards the quest first if it is already active and started. It then
 * activates the quest locally and reports the grant to the server in a GIVE_QUEST debug packet.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.player.QuestProvider;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class GiveQuestCommand extends BasicCommand {
    public GiveQuestCommand(Commands commands, String command) {
        super(commands, command);
    }

    @Override
    public boolean execute(String[] strings) {
        if(strings.length == 1){
            String questId = strings[0];
            ComponentID quest = null;

            final QuestProvider questProvider = (QuestProvider) Sandship.API().Player().getQuestProvider();

            Array<ComponentID> availableQuests = Sandship.API().Components().getComponentIDLibrary().getAvailableQuests();

            // Linear search by exact, case-sensitive id name; the first match wins.
            for (int i = 0; i < availableQuests.size; i++) {
                ComponentID questComponentID = availableQuests.get(i);
                if(questComponentID.getIdName().equals(questId)){
                    quest = questComponentID;
                    break;
                }
            }

            // An unknown quest id returns false without showing usage.
            if(quest == null) {
                return false;
            } else {
                // Only a quest that is both active and started is discarded before activateQuest.
                // An active quest that has not started is activated again without a discard.
                if(questProvider.isQuestActive(quest)) {
                    if(questProvider.isQuestStarted(quest)) {
                        questProvider.discardQuest(quest);
                    }
                }



                questProvider.activateQuest(quest);

                DebugPacket packet = new DebugPacket();
                packet.set(DebugPacket.GIVE_QUEST);
                // The ComponentID object itself, not the typed string, is stored under questId.
                // The local activation has already happened, and no listener is added, so nothing
                // waits on the server's reply.
                packet.getEncodedData().put("questId", quest);
                HttpDispatch.getInstance().dispatch(packet);

                return true;
            }
        }

        return false;
    }

    @Override
    public String getShortHelpString() {
        return "give_quest";
    }

    @Override
    public String getUsageExample() {
        return "give_quest questId";
    }
}
