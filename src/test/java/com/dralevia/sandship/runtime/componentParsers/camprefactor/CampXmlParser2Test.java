/*
 * Checks two parts of CampXmlParser2. First, camps spread across separate XML roots are all kept:
 * each camp is defined in its own element, and the parse must update both and remove neither.
 * Second, condition templates keep their operation and backend call when copied. The first test
 * builds engine, model and view components for two camps in the existing map and swaps Gdx.app for
 * a do-nothing proxy while parsing. The second test uses only the condition mappers and trigger
 * params, without parsing any XML.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.APIQueryNumberTriggerParam;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.EventAPIConditionEntityMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.EventQueryNumberTriggerParam;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendTriggerParamProvider;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendUserFieldCall;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.IntegerTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CampXmlParser2Test {

    @Test
    public void aCampDefinedInALaterElementIsNotRemoved() throws Exception {
        I18NTagRepository.getInstance().initMainBundle("", "Bundle.properties");
        Map<ComponentID, Component> existing = new HashMap<>();
        // Each camp is put in the map as engine, model and view, all three linked.
        addCamp(existing, ComponentIDLibrary.EngineComponents.INTROCAMPEC);
        addCamp(existing, ComponentIDLibrary.EngineComponents.AITRIBEEC);

        // The tribe camp's controller, made to check the camp's triggers against, takes Gdx.app for its timer task.
        Application app = Gdx.app;
        // Every method of the proxy returns null, which is enough for the tribe camp's controller
        // to take Gdx.app during the parse.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class}, (proxy, method, args) -> null);
        UpdatedComponentData<CampModel> changes;
        try {
            // Two separate chapters roots, one per camp, so the intro camp appears only in the
            // first.
            changes = CampXmlParser2.getNewInstance(existing).getComponentChanges(Arrays.asList(
                    chapters("IntroCampEC"), chapters("AITribeEC")));
        } finally {
            // Restored in finally so later tests see the real application even when parsing
            // throws.
            Gdx.app = app;
        }

        // A camp missing from the later element is not treated as deleted, so both are updated and
        // none removed.
        assertEquals(0, changes.removeSize());
        assertEquals(2, changes.updateSize());
    }

    @Test
    public void copiedConditionTemplatesKeepTheirOperationAndBackendCall() {
        // The mapper registered under onMaterialCrafted is expected to use a backend user-field
        // call and not to be client-only.
        EventAPIConditionEntityMapper crafted = (EventAPIConditionEntityMapper) CampXmlParser2.getNewInstance(new HashMap<>())
                .getConditionMappers().getMapper("onMaterialCrafted");
        assertTrue(crafted.getBackendTriggerParamProvider() instanceof BackendUserFieldCall);
        assertFalse(crafted.isClientOnly());

        BackendTriggerParamProvider amountCall = CampXmlParser2.API("API().Player().getWarehouse().getPermItemAmount($0)");
        APIQueryNumberTriggerParam amount = new APIQueryNumberTriggerParam(Event.class, "API().Player().getWarehouse().getPermItemAmount($0)", Operation.GE, 3, IntegerTriggerParam.class);
        amount.backendTrigger(amountCall);
        // assertSame shows the copy holds the very same backend provider object, not a rebuilt
        // one.
        assertSame(amountCall, amount.copyTemplate().getBackendTriggerParamProvider());

        // A level query compared with GE against 3; after copyTemplate and generateEntity, 5
        // passes because 5 >= 3.
        IntegerTriggerParam level = (IntegerTriggerParam) new EventQueryNumberTriggerParam(ExperienceChangeEvent.class, "$.getLevelUI()", Operation.GE, 3,
                IntegerTriggerParam.class).copyTemplate().generateEntity();
        assertTrue(level.evaluate(5));
    }

    /**
     * Wraps one chapter, with id set to the camp ID and levels 1 to 5, in its own chapters root.
     */
    private static XmlReader.Element chapters(String campID) {
        return new XmlReader().parse("<chapters><chapter id=\"" + campID + "\" start_level=\"1\" end_level=\"5\">"
                + "<title>T " + campID + "</title><description>D " + campID + "</description><init/><triggers/></chapter></chapters>");
    }

    private static void addCamp(Map<ComponentID, Component> existing, ComponentID campID) {
        // Removing "EC" turns an engine ID name such as IntroCampEC into IntroCamp, which names
        // the model and, with "View", the view.
        String name = campID.getIdName().replace("EC", "");
        CampModel model = new CampModel();
        model.setComponentID(new ComponentID(name, "ModelComponent/" + name + ".data", CampModel.class, false));
        CampView view = new CampView();
        view.setComponentID(new ComponentID(name + "View", "ViewComponent/" + name + "View.data", CampView.class, false));
        EngineComponent<CampModel, CampView> engine = new EngineComponent<>();
        engine.setComponentID(campID);
        engine.setModelComponentID(model.getComponentID());
        engine.setViewComponentID(view.getComponentID());
        // The model and view are linked both by ID and as objects, matching how the component
        // library links them on loading.
        engine.setModelComponent(model);
        engine.setViewComponent(view);
        existing.put(campID, engine);
        existing.put(model.getComponentID(), model);
        existing.put(view.getComponentID(), view);
    }
}
