/*
 * Debug command that reads a quest XML file from an absolute path and diffs it against copies of
 * every registered model, view and engine component. It sorts the resulting quest, subquest and
 * trigger changes into created, updated and deleted lists. execute rejoins the arguments into one
 * path and silences CustomCompatible while parsing, then puts the previous flag back. It then
 * either shows a "No changes" toast or passes the ParsingResult to sendComponentsToServer. The
 * parser is handed copies of the pool reference components rather than the references themselves.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.componentParsers.QuestDataXMLParser;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ComponentPool;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.universalparser.ParsingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadQuestsBackendCommand extends BasicCommand {

    /**
     * One reader per command object, reused by every call to loadQuestXml.
     */
    private XmlReader xmlReader = new XmlReader();

    public LoadQuestsBackendCommand (Commands commands, String cmmName) {
        super(commands, cmmName);
    }

    @Override
    public boolean execute (String[] args) {
        // The previous flag is saved so both branches below can restore it: the finally after
        // parsing, or the file-not-found branch.
        boolean lastSilenceValue = CustomCompatible.isSilence;
        CustomCompatible.isSilence = true;


        // Arguments are rejoined with single spaces, so a path that arrived split into several
        // args becomes one string again; e.g. {"/tmp/my", "quests.xml"} gives "/tmp/my
        // quests.xml".
        StringBuilder filenameBuilder = new StringBuilder();
        for (String s : args) {
            filenameBuilder.append(s);
            filenameBuilder.append(" ");
        }
        // Drops the trailing space; skipped when there are no args, which leaves an empty path.
        if (filenameBuilder.length() > 0) {
            filenameBuilder.setLength(filenameBuilder.length() - 1);
        }

        FileHandle absoluteFileHandle = Gdx.files.absolute(filenameBuilder.toString());
        if (absoluteFileHandle.exists()) {
            // pass this to parser
            ParsingResult parsingResult;
            // The finally restores the silence flag even if reading or parsing throws; the
            // exception still leaves execute.
            try {
                parsingResult = loadQuestXml(absoluteFileHandle.readString());
            } finally {
                CustomCompatible.isSilence = lastSilenceValue;
            }

            logger.info("Parsing result: C: " + parsingResult.getCreatedComponents().size + " D: " + parsingResult.getDeletedComponents() +
                    " U: " + parsingResult.getUpdatedComponents().size);

            // An empty diff still counts as success and never contacts the server.
            if(parsingResult.isEmpty()) {
                Sandship.API().UIController().UserInterface().showDebugToast(UICatalogue.Regions.Coreui.Icons.ICON_UI_LIKE, "No changes");
                return true;
            }

            sendComponentsToServer(parsingResult);

            return true;
        } else {
            // file is not found
            CustomCompatible.isSilence = lastSilenceValue;
        }

        // Reached only when the file does not exist.
        return false;
    }

    /**
     * Works in three stages: snapshot the component pools, parse the XML against that snapshot,
     * then route each quest, subquest and trigger change into one of three lists. Removed quests
     * are never put in the deleted list themselves. They only mark their subquest and trigger IDs,
     * and those marks change how the matching removals are handled further down.
     */
    private ParsingResult loadQuestXml (String xml) {
        ComponentLibrary componentLibrary = Sandship.API().Components();
        HashMap<ComponentID, Component> componentCopies = new HashMap<>();
        // Each pool's reference is duplicated with copy().set(reference) and keyed by its
        // ComponentID; the view and engine loops do the same, so a repeated ID in a later pool
        // overwrites the earlier copy.
        for (ObjectMap.Entry<ComponentID, ? extends ComponentPool> entry : componentLibrary.getModelComponentPool()) {
            ComponentPool pool = entry.value;
            ModelComponent reference = (ModelComponent)pool.getReference();

            componentCopies.put(entry.key, reference.copy().set(reference));
        }

        for (ObjectMap.Entry<ComponentID, ? extends ComponentPool> entry : componentLibrary.getViewComponentPool()) {
            ComponentPool pool = entry.value;
            ViewComponent reference = (ViewComponent)pool.getReference();

            componentCopies.put(entry.key, reference.copy().set(reference));
        }

        for (ObjectMap.Entry<ComponentID, ? extends ComponentPool> entry : componentLibrary.getEngineComponentPool()) {
            ComponentPool pool = entry.value;
            EngineComponent reference = (EngineComponent)pool.getReference();

            componentCopies.put(entry.key, reference.copy().set(reference));
        }

        // The root element is wrapped in a one-element list because getComponentChanges takes a
        // list of roots.
        XmlReader.Element element = xmlReader.parse(xml);
        ArrayList<XmlReader.Element> elementList = new ArrayList<>();
        elementList.add(element);

        QuestDataXMLParser questDataXMLParser = QuestDataXMLParser.getNewInstance(componentCopies);
        questDataXMLParser.setProductionMode(false);

        // reset texts
        I18NTagRepository.getInstance().initMainBundle("Bundle.properties");
        I18NTagRepository.getInstance().getEnglishKeysToOverwrite().clear();


        UpdatedComponentData componentChanges = questDataXMLParser.getComponentChanges(elementList);

        // Subquest and trigger changes come back as additional updates attached to the quest-level
        // result, not in its own create/update/remove lists.
        UpdatedComponentData additionalUpdateSubQuest = componentChanges.getAdditionalUpdate(SubQuestModel.class);
        UpdatedComponentData additionalUpdateTriggers = componentChanges.getAdditionalUpdate(TriggerModel.class);

        ArrayList<Component> updatedComponents = new ArrayList<>();
        ArrayList<Component> createdComponents = new ArrayList<>();
        ArrayList<Component> deletedComponents = new ArrayList<>();

        Array<ComponentID> subQuestsToDelete = new Array<>();
        Array<ComponentID> triggersToDelete = new Array<>();

        // Lists are cast unchecked to the model type; created and updated quests go straight into
        // the result.
        for (QuestModel questModel : (List<QuestModel>) componentChanges.getCreateList()) {
            createdComponents.add(questModel);
        }

        for (QuestModel questModel : (List<QuestModel>) componentChanges.getUpdateList()) {
            updatedComponents.add(questModel);
        }

        // A removed quest records its subquest IDs and its non-null pre/post action trigger IDs,
        // so the matching subquest and trigger removals below are treated as part of the quest's
        // removal.
        for (QuestModel questModel : (List<QuestModel>) componentChanges.getRemoveList()) {
            subQuestsToDelete.addAll(questModel.getSubQuestIds());
            if (!ComponentID.isNull(questModel.getPostActionTriggerID())) {
                triggersToDelete.add(questModel.getPostActionTriggerID());
            }

            if (!ComponentID.isNull(questModel.getPreActionTriggerID())) {
                triggersToDelete.add(questModel.getPreActionTriggerID());
            }
        }

        for (SubQuestModel subQuestModel : (List<SubQuestModel>) additionalUpdateSubQuest.getCreateList()) {
            createdComponents.add(subQuestModel);
        }

        for (SubQuestModel subQuestModel : (List<SubQuestModel>) additionalUpdateSubQuest.getUpdateList()) {
            updatedComponents.add(subQuestModel);
        }

        for (SubQuestModel subQuestModel : (List<SubQuestModel>) additionalUpdateSubQuest.getRemoveList()) {
            if (subQuestsToDelete.contains(subQuestModel.getComponentID(), false)) {
                // subquest of a removed quest: only collect its triggers
                triggersToDelete.add(subQuestModel.getTriggerID());
                // The subquest's main trigger ID is recorded unconditionally, the uncomplete
                // trigger only when non-null.
                if (!ComponentID.isNull(subQuestModel.getUnCompleteTriggerID())) {
                    triggersToDelete.add(subQuestModel.getUnCompleteTriggerID());
                }
            } else {
                // delete subquest completely
                deletedComponents.add(subQuestModel);
            }
        }

        for (TriggerModel triggerModel : (List<TriggerModel>) additionalUpdateTriggers.getCreateList()) {
            createdComponents.add(triggerModel);
        }

        for (TriggerModel triggerModel : (List<TriggerModel>) additionalUpdateTriggers.getUpdateList()) {
            updatedComponents.add(triggerModel);
        }

        for (TriggerModel triggerModel : (List<TriggerModel>) additionalUpdateTriggers.getRemoveList()) {
            // Triggers recorded from removed quests and their subquests are skipped. E.g. a
            // removed quest with post trigger T1, plus a separately removed trigger T2, yields
            // deleted = [T2].
            if (!triggersToDelete.contains(triggerModel.getComponentID(), false)) {
                deletedComponents.add(triggerModel);
            }
        }

        // The lists are passed in updated, created, deleted order, which differs from their
        // declaration order above.
        return new ParsingResult(updatedComponents, createdComponents, deletedComponents);
    }

    @Override
    public String getShortHelpString () {
        return "Loads and syncs with server a particular quest data";
    }

    @Override
    public String getUsageExample () {
        return "load_quests_backend [path/file.xml]";
    }

}
