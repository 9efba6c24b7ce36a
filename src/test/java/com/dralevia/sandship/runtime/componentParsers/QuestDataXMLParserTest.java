/*
 * Builds a trigger from a quest preaction that shows a character with two speech lines, using
 * private QuestDataXMLParser methods reached by reflection. It then checks that the resulting API
 * call string has one placeholder per bound argument. It also checks that SpeechDialog has an
 * initAnimationSpeechDialog overload that TriggerUtil can match to those arguments.
 */
package com.dralevia.sandship.runtime.componentParsers;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class QuestDataXMLParserTest {

    /** The call is resolved against SpeechDialog the way TriggerUtil does, as the game's API is not up here. */
    @Test
    public void aShowCharacterPreActionBindsEveryArgumentOfTheSpeechDialogCall() throws Exception {
        I18NTagRepository.getInstance().initMainBundle("", "Bundle.properties");
        QuestDataXMLParser parser = QuestDataXMLParser.getNewInstance(new HashMap<>());
        QuestModel quest = new QuestModel();
        quest.setComponentID(new ComponentID("Q1", "QuestModel/Q1.data", QuestModel.class, false));
        // A ShowCharacter attribute and two speech elements, each with its own animation.
        XmlReader.Element preAction = new XmlReader().parse("<preaction ShowCharacter=\"harvey\"><speech animation=\"talk\">Hello</speech>"
                + "<speech animation=\"idle\">Follow me</speech></preaction>");

        // The element is first turned into an action model, which the second private method then
        // turns into a trigger.
        Method process = QuestDataXMLParser.class.getDeclaredMethod("processPostPreAction", XmlReader.Element.class);
        process.setAccessible(true);
        Object actionModel = process.invoke(parser, preAction);
        // The parameter type is taken from the model's runtime class, so the lookup only works if
        // the method declares exactly that class.
        Method trigger = QuestDataXMLParser.class.getDeclaredMethod("getTriggerModelForPostOrPreAction", QuestModel.class, actionModel.getClass(),
                boolean.class, UpdatedComponentData.class, java.util.List.class);
        trigger.setAccessible(true);
        TriggerModel triggerModel = (TriggerModel) trigger.invoke(parser, quest, actionModel, true, new UpdatedComponentData<>(), new ArrayList<>());

        ApiCallTriggerAction action = (ApiCallTriggerAction) triggerModel.getTriggerActions().first();
        String call = (String) get(action, "apiString");
        Array params = (Array) get(action, "params");
        // Each '$' in the last dotted part of the call is one placeholder; counting them by
        // removing '$' and comparing lengths must give the number of params.
        String lastPart = call.substring(call.lastIndexOf('.') + 1);
        assertEquals(lastPart.length() - lastPart.replace("$", "").length(), params.size);
        // A static method, so it is invoked with a null target; 0 and params.size pass the whole
        // param array.
        Method match = TriggerUtil.class.getDeclaredMethod("getMethodForParams", Class.class, String.class, Array.class, int.class, int.class);
        match.setAccessible(true);
        // Throws when no overload takes these params.
        match.invoke(null, SpeechDialog.class, "initAnimationSpeechDialog", params, 0, params.size);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
