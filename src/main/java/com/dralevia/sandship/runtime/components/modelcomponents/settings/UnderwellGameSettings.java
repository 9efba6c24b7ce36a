/*
 * Keeps an ordered list of per-level settings for each underwell building ID, and answers level
 * lookups and the maximum level from it. Levels are 1-based positions in the list. Both lookups
 * throw GdxRuntimeException for a building with no entry. set rebuilds the map with new lists that
 * hold copies of each level's settings.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.settings;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class UnderwellGameSettings extends ModelComponent {

    private static Logger LOGGER = LoggerFactory.getLogger(UnderwellGameSettings.class);

    @Deprecated
    private Array<UnderwellLevelSettings> levelSettings = new Array<>();

    @EditorProperty(description = "Level settings building map", name = "Level settings building map")
    private ObjectMap<ComponentID, Array<UnderwellLevelSettings>> levelSettingBuildingMap = new ObjectMap<>();

    public UnderwellGameSettings () {
    }

    /**
     * Level n reads index n-1, so valid levels run from 1 to the list size. With 3 entries, level
     * 3 returns index 2, while level 0 or 4 throws.
     */
    public UnderwellLevelSettings getLevelConfigForLevel (ComponentID building, int level) {
        if (levelSettingBuildingMap.containsKey(building)) {
            Array<UnderwellLevelSettings> array = levelSettingBuildingMap.get(building);
            if (level <= array.size && level > 0) {
                return  array.get(level -1);
            } else {
                throw new GdxRuntimeException("Trying to obtain level settings for buildingID - " + building + " unreachable level - " + level);
            }
        } else {
            throw new GdxRuntimeException("Trying to obtain level setting for non existing buildingID - " + building);
        }
    }

    /**
     * The maximum level equals the list length, which is the highest level getLevelConfigForLevel
     * accepts.
     */
    public int getUnderwellMaxLevel (ComponentID building) {
        if (levelSettingBuildingMap.containsKey(building)) {
           return  levelSettingBuildingMap.get(building).size;
        } else {
            throw new GdxRuntimeException("Trying to obtain level setting for non existing buildingID - " + building);
        }
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new UnderwellGameSettings();
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);
        UnderwellGameSettings that = (UnderwellGameSettings) component;

        // The map and each new list are presized to the source's sizes, so they need not grow
        // while filling. Each level setting is duplicated with copy().set(), so neither the lists
        // nor the level objects are shared with the source. The ComponentID keys are shared.
        this.levelSettingBuildingMap.clear();
        this.levelSettingBuildingMap.ensureCapacity(that.levelSettingBuildingMap.size);
        for (ObjectMap.Entry <ComponentID, Array<UnderwellLevelSettings>> entry : that.levelSettingBuildingMap) {
            Array<UnderwellLevelSettings> array = entry.value;
            Array<UnderwellLevelSettings> levelSetting = new Array<>(array.size);
            for (UnderwellLevelSettings levelSettings: array) {
                levelSetting.add(levelSettings.copy().set(levelSettings));
            }
            levelSettingBuildingMap.put(entry.key, levelSetting);
        }
        return (T) this;
    }
}
