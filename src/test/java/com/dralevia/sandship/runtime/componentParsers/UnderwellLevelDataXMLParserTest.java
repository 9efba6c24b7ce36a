/*
 * Runs UnderwellLevelDataXMLParser on one building with one level that sets hpMultiplier but
 * leaves out the DPS and speed multipliers. It then reads the level back from the
 * UnderwellGameSettings already in the existing map and checks that the missing multipliers come
 * out as 1.
 */
package com.dralevia.sandship.runtime.componentParsers;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnderwellLevelDataXMLParserTest {

    @Test
    public void aLevelWithoutTheOptionalMultipliersKeepsThemAtOne() throws Exception {
        Map<ComponentID, Component> existing = new HashMap<>();
        UnderwellGameSettings settings = new UnderwellGameSettings();
        // The parser writes its level settings into this object, so it must be registered under
        // the settings model ID.
        existing.put(ComponentIDLibrary.ModelComponents.UNDERWELLSETTINGSMODEL, settings);
        // The engine ID name matches the building id in the XML, and the building model is
        // attached so the parser can find it.
        ComponentID buildingID = new ComponentID("WellEC", "EngineComponent/WellEC.data", EngineComponent.class, false);
        EngineComponent<BuildingModel, ?> building = new EngineComponent<>();
        building.setComponentID(buildingID);
        building.setModelComponent(new BuildingModel());
        existing.put(buildingID, building);

        XmlReader.Element data = new XmlReader().parse("<data><buildings><building id=\"WellEC\"><level>"
                + "<hpMultiplier>2</hpMultiplier><resonatorCount>1</resonatorCount><size width=\"40\" height=\"40\"/>"
                + "<spawnPerSecond>1</spawnPerSecond><gameDuration>60</gameDuration><warmUp>5</warmUp>"
                + "<mobMaxCount>10</mobMaxCount><everStonePerSecond>1</everStonePerSecond></level></building></buildings></data>");
        // The settings instance is changed in place, so the test reads it directly rather than the
        // returned changes.
        UnderwellLevelDataXMLParser.getNewInstance(existing).getComponentChanges(Collections.singletonList(data));

        // The single level element is read back as level 1 of WellEC.
        UnderwellLevelSettings level = settings.getLevelConfigForLevel(buildingID, 1);
        // 2 is taken from hpMultiplier, while DPS and speed have no element and stay at 1.
        assertEquals(2f, level.getHpMult(), 0f);
        assertEquals(1f, level.getDpsMult(), 0f);
        assertEquals(1f, level.getSpeedMult(), 0f);
    }
}
