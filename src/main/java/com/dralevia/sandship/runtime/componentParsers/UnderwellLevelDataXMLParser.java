/*
 * Turns XML level tables for buildings into per-level game settings and updates the building stats
 * that depend on them. getComponentChanges first calls initialize, which fills levelXMLModelMap
 * with one UnderwellLevelXMLModel per valid level element, keyed by building ID. It then turns
 * each model list into an Array of UnderwellLevelSettings and works out the level count and
 * smallest and largest interior size per building. It writes these into a copy of the settings map
 * and into each building's BuildingStats through reflection. The changes come back as an
 * UpdatedComponentData, with building model changes attached as an additional update.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingStats;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnderwellLevelDataXMLParser extends XMLComponentDataParser<UnderwellGameSettings> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnderwellLevelDataXMLParser.class);

    private static final String BUILDING_XML_TAG = "building";
    private static final String BUILDINGS_XML_TAG = "buildings";
    private static final String BUILDING_ID_ATTR = "id";
    private static final String LEVEL_XML_TAG = "level";

    /**
     * Shared instance handed out by getInstance; getNewInstance bypasses it.
     */
    private static UnderwellLevelDataXMLParser instance;


    /**
     * Building ID to that building's parsed levels, in XML order; cleared and refilled on every
     * initialize, so it only holds data from the latest call.
     */
    private Map<ComponentID, List<UnderwellLevelXMLModel>> levelXMLModelMap = new HashMap<>();

    protected UnderwellLevelDataXMLParser(Map<ComponentID, Component> existingComponents) {
        super(existingComponents);
        LOGGER.set(Logger.LEVEL_DEBUG);
    }

    @Override
    public CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap() {
        return null;
    }

    @Override
    public UpdatedComponentData<UnderwellGameSettings> getComponentChanges(List<XmlReader.Element> data, CaseInsensitiveStringKeyMap<ComponentID>... maps) throws ComponentImporterException {
        try {
            UpdatedComponentData<UnderwellGameSettings> updatedData = new UpdatedComponentData<>();
            UpdatedComponentData<BuildingModel> buildingUpdates = new UpdatedComponentData<>();

            initialize(data);

            // Smallest and largest building interior sizes seen across the current building's levels
            Size minSize;
            Size maxSize;

            UnderwellGameSettings gameSettings = (UnderwellGameSettings)existingComponents.get(ComponentIDLibrary.ModelComponents.UNDERWELLSETTINGSMODEL);

            // levelSettingBuildingMap is read reflectively and copied rather than edited in place,
            // so the existing settings stay untouched until updateIfNecessary decides on a change;
            // buildings absent from the XML keep their current arrays in the copy.
            ObjectMap<ComponentID, Array<UnderwellLevelSettings>> settingMap = ReflectionUtilities.getFieldValue(gameSettings, "levelSettingBuildingMap", ObjectMap.class);

            ObjectMap<ComponentID, Array<UnderwellLevelSettings>> newSettingMap = new ObjectMap<>(settingMap);

            Map<Field, Object> newUpdatedFieldMap = new HashMap<>();
            Map<Field, Object> buildingUpdateFieldMap = new HashMap<>();

            for (ComponentID buildingID : levelXMLModelMap.keySet()) {
                if (!existingComponents.containsKey(buildingID)) {
                    throw new ComponentImporterException("Provided building ID in xml doesn't exist. BuildingID - " + buildingID);
                }

                BuildingModel buildingModel = (BuildingModel)((EngineComponent)existingComponents.get(buildingID)).modelComponent;

                List<UnderwellLevelXMLModel> underwellLevelXMLModels = levelXMLModelMap.get(buildingID);

                if (underwellLevelXMLModels == null) {
                    LOGGER.warn("No level data for buildingID - " + buildingID + ". Skipping it.");
                }

                Array<UnderwellLevelSettings> settingsArray = new Array<>();
                // Fresh Size objects per building, because the ones put into
                // buildingUpdateFieldMap must not be changed by the next building. The minimum
                // starts at 48x48 and only drops: levels 40x50 then 60x30 give width 40 from the
                // first and height 30 from the second, so 40x30; levels all at least 48 leave it
                // at 48x48.
                minSize = new Size(48, 48);
                maxSize = new Size();
                // Settings are added in XML order, so array index i is the (i+1)th valid level
                // element of that building.
                for (UnderwellLevelXMLModel levelModel : underwellLevelXMLModels) {
                    UnderwellLevelSettings levelSettings = new UnderwellLevelSettings();

                    levelSettings.setDpsMult(levelModel.dpsMul);
                    levelSettings.setSpawnPerSecond(levelModel.spawnSpeed);
                    levelSettings.setSpeedMult(levelModel.speedMul);
                    levelSettings.setResonatorCount(levelModel.resonatorCount);
                    levelSettings.setBuildingWarmUp(levelModel.buildingWarmUp);
                    levelSettings.setEverstonePerSecond(levelModel.everstoneSpeed);
                    levelSettings.setMobMaxCount(levelModel.mobMaxCount);
                    levelSettings.getBuildingInsideSize().set(levelModel.width, levelModel.height);
                    levelSettings.setGameDuration(levelModel.gameDuration);
                    levelSettings.setHpMult(levelModel.hpMul);

                    settingsArray.add(levelSettings);

                    if (levelModel.width < minSize.getWidth()) {
                        minSize.setWidth(levelModel.width);
                    }
                    if (levelModel.height < minSize.getHeight()) {
                        minSize.setHeight(levelModel.height);
                    }
                    if (levelModel.width > maxSize.getWidth()) {
                        maxSize.setWidth(levelModel.width);
                    }
                    if (levelModel.height > maxSize.getHeight()) {
                        maxSize.setHeight(levelModel.height);
                    }


                }

                newSettingMap.put(buildingID, settingsArray);

                // One map is reused across buildings, so it is cleared first to stop the previous
                // building's values from leaking in.
                buildingUpdateFieldMap.clear();
                // maxLevel is the number of levels that passed validation, so a building with
                // three level elements, one missing hpMultiplier, gets maxLevel 2.
                buildingUpdateFieldMap.put(ClassReflection.getDeclaredField(BuildingStats.class, "maxLevel"), settingsArray.size);
                buildingUpdateFieldMap.put(ClassReflection.getDeclaredField(BuildingStats.class, "minSize"), minSize);
                buildingUpdateFieldMap.put(ClassReflection.getDeclaredField(BuildingStats.class, "maxSize"), maxSize);
                // A building model is recorded only when updateIfNecessary reports that its stats
                // changed.
                if (updateIfNecessary(buildingModel.getBuildingStats(), buildingUpdateFieldMap)) {
                    buildingUpdates.addUpdate(buildingModel);
                }
            }

            newUpdatedFieldMap.put(ClassReflection.getDeclaredField(UnderwellGameSettings.class, "levelSettingBuildingMap"), newSettingMap);

            if (updateIfNecessary(gameSettings, newUpdatedFieldMap)) {
                updatedData.addUpdate(gameSettings);
            }

            updatedData.addAdditionalUpdate(buildingUpdates, BuildingModel.class);

            return updatedData;
        } catch (ReflectionException e) {
            throw new ComponentImporterException("Wrong Reflection usage: ", e);
        }
    }


    /**
     * Reuses one parser but rebinds existingComponents on every call, so the latest caller's
     * components are the ones used; the cached levelXMLModelMap is shared by all callers.
     */
    public static UnderwellLevelDataXMLParser getInstance(Map<ComponentID, Component> existingComponents) {
        if (instance == null) {
            instance = new UnderwellLevelDataXMLParser(existingComponents);
        }
        instance.existingComponents = existingComponents;

        return instance;
    }

    /**
     * Separate parser with its own levelXMLModelMap, for callers that must not share state with
     * the singleton.
     */
    public static UnderwellLevelDataXMLParser getNewInstance(Map<ComponentID, Component> existingComponents) {
        return new UnderwellLevelDataXMLParser(existingComponents);
    }

    /**
     * Each given element is expected to have a buildings child whose building children are read.
     */
    private void initialize(List<XmlReader.Element> dataElements) {
        levelXMLModelMap.clear();
        for (XmlReader.Element buildingElement : dataElements) {
            XmlReader.Element buildings = buildingElement.getChildByName(BUILDINGS_XML_TAG);
            processBuildings(buildings);
        }
    }

    private void processBuildings(XmlReader.Element buildingsElement) {
        Array<XmlReader.Element> buildingElements = buildingsElement.getChildrenByName(BUILDING_XML_TAG);
        for (XmlReader.Element buildingElement : buildingElements) {
            processBuilding(buildingElement);
        }
    }

    /**
     * A building ID that appears twice replaces the earlier level list, so only its last building
     * element counts.
     */
    private void processBuilding(XmlReader.Element buildingElement) {
        String placeName = buildingElement.getAttribute(BUILDING_ID_ATTR);
        ComponentID placeID = getComponentID(placeName);

        List<UnderwellLevelXMLModel> xmlModels = new ArrayList<>();

        levelXMLModelMap.put(placeID, xmlModels);

        processLevels(buildingElement.getChildrenByName(LEVEL_XML_TAG), xmlModels);

    }

    /**
     * A level missing a required child is logged and skipped, which shifts the indices of the
     * later levels down by one.
     */
    private void processLevels(Array<XmlReader.Element> levels, List<UnderwellLevelXMLModel> xmlModels) {
        for (int i = 0; i < levels.size; i++) {
            XmlReader.Element element = levels.get(i);
            if (!checkStructureIsValid(element, UnderwellLevelElementStructure.values())) {
                LOGGER.error("invalid structure for - " + element);
                continue;
            }

            UnderwellLevelXMLModel xmlModel = new UnderwellLevelXMLModel();

            // getChildByName is only called without a null check for children that
            // checkStructureIsValid required above.
            float hpMult = getFloat(element.getChildByName(UnderwellLevelElementStructure.HP_MULT.name).getText());
            // The speed and dps multipliers are optional. A missing one stays at 1, the settings'
            // default.
            XmlReader.Element speedMultElement = element.getChildByName(UnderwellLevelElementStructure.SPEED_MULT.name);
            XmlReader.Element dpsMultElement = element.getChildByName(UnderwellLevelElementStructure.DPS_MULT.name);
            // Optional multipliers default to 1 when their element is absent.
            float speedMult = speedMultElement != null ? getFloat(speedMultElement.getText()) : 1f;
            float dpsMult = dpsMultElement != null ? getFloat(dpsMultElement.getText()) : 1f;

            float warmUp = getFloat(element.getChildByName(UnderwellLevelElementStructure.WARM_UP.name).getText());
            int resonatorCount = getInt(element.getChildByName(UnderwellLevelElementStructure.RESONATOR_COUNT.name).getText());
            int buildingGameDuration = getInt(element.getChildByName(UnderwellLevelElementStructure.GAME_DURATION.name).getText());
            float everstoneSpeed = getFloat(element.getChildByName(UnderwellLevelElementStructure.EVERSTONE_SPEED.name).getText());
            int mobMaxCount = getInt(element.getChildByName(UnderwellLevelElementStructure.MOB_MAX_COUNT.name).getText());
            float spawnSpeed = getFloat(element.getChildByName(UnderwellLevelElementStructure.SPAWN_SPEED.name).getText());

            XmlReader.Element sizeElement = element.getChildByName(UnderwellLevelElementStructure.SIZE.name);

            // Width and height come from attributes of the size element, not from child text.
            int height = getInt(sizeElement.getAttribute("height"));
            int width = getInt(sizeElement.getAttribute("width"));

            xmlModel.setHpMul(hpMult);
            xmlModel.setDpsMul(dpsMult);
            xmlModel.setSpeedMul(speedMult);
            xmlModel.setResonatorCount(resonatorCount);
            xmlModel.setGameDuration(buildingGameDuration);
            xmlModel.setEverstoneSpeed(everstoneSpeed);
            xmlModel.setMobMaxCount(mobMaxCount);
            xmlModel.setBuildingWarmUp(warmUp);
            xmlModel.setWidth(width);
            xmlModel.setHeight(height);
            xmlModel.setSpawnSpeed(spawnSpeed);

            xmlModels.add(xmlModel);
        }
    }

    /**
     * Carries one level's parsed values from processLevels to getComponentChanges; the XML
     * gameDuration is read as an int and held as a float.
     */
    private static class UnderwellLevelXMLModel {
        private float hpMul;
        private float dpsMul;
        private float speedMul;
        private int resonatorCount;
        private int width;
        private int height;
        private float spawnSpeed;
        private float gameDuration;
        private float everstoneSpeed;
        private int mobMaxCount;
        private float buildingWarmUp;

        public UnderwellLevelXMLModel() {
        }

        /**
         * Lets equals refuse objects of a subclass that narrows equality, since both sides must
         * accept each other.
         */
        protected boolean canEqual(Object o) {
            return o instanceof UnderwellLevelXMLModel;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof UnderwellLevelXMLModel)) {
                return false;
            }
            UnderwellLevelXMLModel other = (UnderwellLevelXMLModel) o;
            if (!other.canEqual(this)) {
                return false;
            }
            if (Float.compare(getHpMul(), other.getHpMul()) != 0) {
                return false;
            }
            if (Float.compare(getDpsMul(), other.getDpsMul()) != 0) {
                return false;
            }
            if (Float.compare(getSpeedMul(), other.getSpeedMul()) != 0) {
                return false;
            }
            if (getResonatorCount() != other.getResonatorCount()) {
                return false;
            }
            if (getWidth() != other.getWidth()) {
                return false;
            }
            if (getHeight() != other.getHeight()) {
                return false;
            }
            if (Float.compare(getSpawnSpeed(), other.getSpawnSpeed()) != 0) {
                return false;
            }
            if (Float.compare(getGameDuration(), other.getGameDuration()) != 0) {
                return false;
            }
            if (Float.compare(getEverstoneSpeed(), other.getEverstoneSpeed()) != 0) {
                return false;
            }
            if (getMobMaxCount() != other.getMobMaxCount()) {
                return false;
            }
            return Float.compare(getBuildingWarmUp(), other.getBuildingWarmUp()) == 0;
        }

        @Override
        public int hashCode() {
            // Folds every field into the hash with multiplier 59, in the same field order as
            // equals, so equal models hash alike.
            int result = 1;
            result = result * 59 + Float.floatToIntBits(getHpMul());
            result = result * 59 + Float.floatToIntBits(getDpsMul());
            result = result * 59 + Float.floatToIntBits(getSpeedMul());
            result = result * 59 + getResonatorCount();
            result = result * 59 + getWidth();
            result = result * 59 + getHeight();
            result = result * 59 + Float.floatToIntBits(getSpawnSpeed());
            result = result * 59 + Float.floatToIntBits(getGameDuration());
            result = result * 59 + Float.floatToIntBits(getEverstoneSpeed());
            result = result * 59 + getMobMaxCount();
            result = result * 59 + Float.floatToIntBits(getBuildingWarmUp());
            return result;
        }

        @Override
        public String toString() {
            return "UnderwellLevelDataXMLParser.UnderwellLevelXMLModel(hpMul=" + getHpMul() + ", dpsMul=" + getDpsMul()
                    + ", speedMul=" + getSpeedMul() + ", resonatorCount=" + getResonatorCount() + ", width="
                    + getWidth() + ", height=" + getHeight() + ", spawnSpeed=" + getSpawnSpeed() + ", gameDuration="
                    + getGameDuration() + ", everstoneSpeed=" + getEverstoneSpeed() + ", mobMaxCount="
                    + getMobMaxCount() + ", buildingWarmUp=" + getBuildingWarmUp() + ")";
        }

        public void setResonatorCount(int resonatorCount) {
            this.resonatorCount = resonatorCount;
        }

        public float getSpawnSpeed() {
            return spawnSpeed;
        }

        public float getHpMul() {
            return hpMul;
        }

        public float getDpsMul() {
            return dpsMul;
        }

        public float getSpeedMul() {
            return speedMul;
        }

        public int getResonatorCount() {
            return resonatorCount;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getGameDuration() {
            return gameDuration;
        }

        public float getEverstoneSpeed() {
            return everstoneSpeed;
        }

        public int getMobMaxCount() {
            return mobMaxCount;
        }

        public float getBuildingWarmUp() {
            return buildingWarmUp;
        }

        public void setSpawnSpeed(float spawnSpeed) {
            this.spawnSpeed = spawnSpeed;
        }

        public void setHpMul(float hpMul) {
            this.hpMul = hpMul;
        }

        public void setDpsMul(float dpsMul) {
            this.dpsMul = dpsMul;
        }

        public void setSpeedMul(float speedMul) {
            this.speedMul = speedMul;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setGameDuration(float gameDuration) {
            this.gameDuration = gameDuration;
        }

        public void setEverstoneSpeed(float everstoneSpeed) {
            this.everstoneSpeed = everstoneSpeed;
        }

        public void setMobMaxCount(int mobMaxCount) {
            this.mobMaxCount = mobMaxCount;
        }

        public void setBuildingWarmUp(float buildingWarmUp) {
            this.buildingWarmUp = buildingWarmUp;
        }
    }

    /**
     * Each constant names a child tag of a level element; the flag tells checkStructureIsValid
     * whether that tag must be present. Only the dps and speed multipliers are optional.
     */
    private enum UnderwellLevelElementStructure implements StructureEnum {
        HP_MULT(true, "hpMultiplier"),
        DPS_MULT(false, "dpsMultiplier"),
        SPEED_MULT(false, "speedMultiplier"),
        RESONATOR_COUNT(true, "resonatorCount"),
        SIZE(true, "size"),
        SPAWN_SPEED(true, "spawnPerSecond"),
        GAME_DURATION(true, "gameDuration"),
        WARM_UP(true, "warmUp"),
        MOB_MAX_COUNT(true, "mobMaxCount"),
        EVERSTONE_SPEED(true, "everStonePerSecond");

        boolean isRequired;
        String name;

        UnderwellLevelElementStructure(boolean isRequired, String name) {
            this.isRequired = isRequired;
            this.name = name;
        }

        @Override
        public boolean required() {
            return isRequired;
        }

        @Override
        public String fieldName() {
            return name;
        }
    }

}
