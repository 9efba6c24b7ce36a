/*
 * Debug console command that forces a quest's subquests to complete on the client and then reports
 * the completion to the server. execute validates the arguments and resolves the quest, either
 * from its id name or from the quest selected on the open quest screen. It rejects quests that are
 * inactive or already completed. It then completes one subquest picked by a 1-based index, or
 * every subquest of the quest, through completeSubquest. Last, it dispatches a COMPLETE_QUEST
 * debug packet with the quest id and the subquest id, which is null when all subquests were
 * completed.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class CompleteQuestCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(CompleteQuestCommand.class);

    public CompleteQuestCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] args) {

        // Checks only the shape of the input: zero to two arguments, and a second argument that
        // parses as an int. The index range is checked later, in getSubQuestID.
        if (!validateArgs(args)) {
            showUsage();
            return false;
        }

        // With no arguments the quest comes from the quest screen selection, so when that dialog
        // is closed the command does nothing and still returns true.
        if (args.length == 0 && !Sandship.API().UIController().Dialogs().getQuestsScreen().isShown()) {
            logger.info("Quest screen dialog is closed. Doing nothing");
            return true;
        }

        IQuestProvider questProvider = Sandship.API().Player().getQuestProvider();

        ComponentID questID = getQuestID(args); // if no quest id provided, selected quest will be used

        // Null covers both an id name that is not among the available quests and no quest being
        // selected on the screen.
        if (null == questID) {
            logger.error("Invalid quest id");
            return false;
        }

        // do nothing if quest is not active
        if (!questProvider.isQuestActive(questID)) {
            logger.warn("quest is not active: " + questID);
            return false;
        }
        // do nothing if quest is completed already
        if (questProvider.isQuestCompleted(questID)) {
            logger.warn("quest is not active: " + questID);
            return false;
        }

        // An out-of-range index also yields null here. For example, "complete_quest q 9" on a
        // quest with 3 subquests is rejected below.
        ComponentID subQuestID = getSubQuestID(questID, args); // if no sub quest id provided, all subquests will be completed

        // Null with two arguments means the index was out of range. With fewer arguments, null
        // means every subquest should be completed.
        if (null == subQuestID && args.length == 2) {
            logger.error("Invalid subquest index");
            return false;
        }

        if (null == subQuestID) {
            // The quest model lists its subquest ids in order. Each one that is already completed
            // is skipped inside completeSubquest.
            QuestModel questModel = (QuestModel) Sandship.API().Components().modelReference(questID);
            // complete all subquests
            for (ComponentID id : questModel.getSubQuestIds()) {
                completeSubquest(questID, id, questProvider);
            }
        } else {
            // complete subquest
            completeSubquest(questID, subQuestID, questProvider);
        }


        // The server is told only after the local changes are made. For example, 'complete_quest
        // q' sends questId q and a null subQuestId.
        DebugPacket packet = new DebugPacket();
        packet.set(DebugPacket.COMPLETE_QUEST);

        ObjectMap<String, Object> data = packet.getEncodedData();
        data.put("questId", questID);
        data.put("subQuestId", subQuestID);

        HttpDispatch.getInstance().dispatch(packet);// to save on server

        return true;
    }

    /**
     * Passes zero, one or two arguments, and rejects two arguments when the second is not an int,
     * such as 'complete_quest q x'.
     */
    private boolean validateArgs(String[] args) {
        if (args.length > 2) {
            return false;
        }
        if (args.length == 2) {
            try {
                int index = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * With an argument, it matches args[0] exactly and case-sensitively against the id names of
     * the library's available quests and returns the first match, or null if none matches. Without
     * arguments it uses the quest selected on the quest screen, or null if none is selected.
     */
    private ComponentID getQuestID(String[] args) {
        ComponentID questID = null;
        if (args.length > 0) {
            String name = args[0];
            Array<ComponentID> available = Sandship.API().Components().getComponentIDLibrary().getAvailableQuests();
            for (int i = 0; i < available.size; i++) {
                ComponentID id = available.get(i);
                if (id.getIdName().equals(name)) {
                    questID = id;
                    return questID;
                }
            }
            return null;
        } else {
            // get current quest id
            Component selectedQuest = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuest();
            if (selectedQuest != null) {
                questID = selectedQuest.getComponentID();
            }
        }
        return questID;
    }

    /**
     * Only a call with two arguments selects a single subquest. Any other argument count returns
     * null, which execute treats as all subquests.
     */
    private ComponentID getSubQuestID(ComponentID questId, String[] args) {
        if (args.length == 2) {
            int index = Integer.parseInt(args[1]) - 1; // subquest index is 1 based in command and 0 based in code
            QuestModel questModel = (QuestModel) Sandship.API().Components().modelReference(questId);
            // An index outside 0..size-1 (argument 0, or one above the subquest count) returns
            // null, which execute rejects.
            if (index < 0 || index >= questModel.getSubQuestIds().size) {
                return null;
            }
            // For example, 'complete_quest q 2' gives index 1, the second id in the model's
            // subquest list.
            return questModel.getSubQuestIds().get(index);
        }
        return null;
    }

    /**
     * Does nothing when the provider already reports the subquest as complete, so the loop in
     * execute can run over every subquest.
     */
    private void completeSubquest(ComponentID questID, ComponentID subQuestID, IQuestProvider questProvider) {
        SubQuestModel subquestModel = (SubQuestModel) Sandship.API().Components().modelReference(subQuestID);
        // skip if already completed
        if (questProvider.isSubQuestCompleted(questID, subQuestID)) {
            return;
        }
        SubQuestTypeEnum type = subquestModel.getSubQuestTypeEnum();
        // HAVE_RESOURCES subquests are not completed through the provider. The model's first
        // ComponentIdParam names the resource and its first IntegerParam gives the amount, and
        // that amount is put into the permanent warehouse. Every other type is completed directly
        // through the quest provider.
        if (type == SubQuestTypeEnum.HAVE_RESOURCES) {
            ComponentID resourceId = subquestModel.getFirstParam(ComponentIdParam.class).getParam();
            int requiredAmount = subquestModel.getFirstParam(IntegerParam.class).getParam();

            // add resource to warehouse to complete quest
            Sandship.API().Player().getWarehouse().putMaterial(resourceId, requiredAmount, WarehouseType.PERMANENT);

        } else {
            // complete subquest normally
            questProvider.completeSubQuest(questID, subQuestID);
        }
        // Printed to standard output, not through the class logger. It runs once for each subquest
        // that was not already complete.
        System.out.println("Completting quest - id -" + questID + " subquestID = " + subQuestID);
    }


    @Override
    public String getShortHelpString() {
        return "complete_quest";
    }

    @Override
    public String getUsageExample() {
        return "complete_quest [questId](optional) [subQuestIndex](optional)";
    }
}
