/*
 * Holds one underwell setup: match configs keyed by an Integer, total simulation and win condition
 * times, a size, a string id, and a localized name and description. set duplicates each match
 * config and copies size, name and description into the objects this config already owns. A static
 * helper picks the external component type for a building ID. getResonatorLimit reports how many
 * match configs are stored.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;

public class UnderwellConfig extends ModelComponent {

    @EditorProperty(description = "underwell configs by resonator count", name = "underwellMatchConfigMap")
    private ObjectMap<Integer, UnderwellMatchConfig> underwellMatchConfigMap = new ObjectMap<>();

    @EditorProperty(description = "Total Simulation Time", name = "Total Simulation Time")
    private float totalSimulationTime = 300f;

    @EditorProperty(description = "Win Condition Time", name = "Win Condition Time")
    private float winConditionTime = 50f;

    @EditorProperty(description = "Size", name = "Size")
    private Size size = new Size();

    @EditorProperty(description = "Id", name = "Id")
    private String id = "";

    @EditorProperty(description = "Config Name", name = "Config Name")
    private BackendSafeInternationalString configName = new BackendSafeInternationalString();

    @EditorProperty(description = "Config Description", name = "Config Description")
    private BackendSafeInternationalString configDescription = new BackendSafeInternationalString();

    public ObjectMap<Integer, UnderwellMatchConfig> getUnderwellMatchConfigMap() {
        return underwellMatchConfigMap;
    }

    public float getTotalSimulationTime() {
        return totalSimulationTime;
    }

    public float getWinConditionTime() {
        return winConditionTime;
    }

    public Size getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public BackendSafeInternationalString getConfigName() {
        return configName;
    }

    public BackendSafeInternationalString getConfigDescription() {
        return configDescription;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new UnderwellConfig();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        UnderwellConfig that = (UnderwellConfig) component;

        this.underwellMatchConfigMap.clear();
        for (ObjectMap.Entry<Integer, UnderwellMatchConfig> entry : that.underwellMatchConfigMap) {
            // Each match config is duplicated with copy().set(), so later edits here do not reach
            // the source's entries.
            UnderwellMatchConfig UnderwellMatchConfig = entry.value.copy().set(entry.value);
            underwellMatchConfigMap.put(entry.key, UnderwellMatchConfig);
        }

        this.totalSimulationTime = that.totalSimulationTime;
        this.winConditionTime = that.winConditionTime;
        // setFrom writes into the objects this config already owns, so references handed out by
        // getSize, getConfigName and getConfigDescription stay valid.
        this.size.setFrom(that.size);
        // Strings are immutable, so sharing the reference is enough.
        this.id = that.id;
        this.configName.setFrom(that.configName);
        this.configDescription.setFrom(that.configDescription);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Only the forgotten underwell engine ID maps to FORGOTTEN_UNDERWELL_CONFIG; any other ID,
     * including an unrecognised one, yields UNDERWELL_CONFIG. equals is called on buildingID, so a
     * null argument throws NullPointerException.
     */
    public static ExternalComponentType getExternalComponentType(ComponentID buildingID) {
        if (buildingID.equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
            return ExternalComponentType.FORGOTTEN_UNDERWELL_CONFIG;
        }
        return ExternalComponentType.UNDERWELL_CONFIG;
    }

    /**
     * This counts map entries and does not look at key values: keys 1, 2 and 3 give 3, and keys 1
     * and 5 give 2.
     */
    public int getResonatorLimit() {
        return underwellMatchConfigMap.size;
    }
}
