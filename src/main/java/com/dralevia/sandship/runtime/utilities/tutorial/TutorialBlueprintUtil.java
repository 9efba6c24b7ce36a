/*
 * Loads one blueprint file per listed stage for four tutorial types, then derives from each loaded
 * blueprint a total resource cost and a device list that callers look up by tutorial type and
 * stage. A separate part tracks, per blueprint name, which device views carry a rotate icon or a
 * delete icon. init must run before any lookup: it stores the component library, loads the
 * blueprints, computes costs from them and the library's device costs, and only then builds the
 * device lists. Before init, or for a type or stage that was never registered, getBlueprintCost
 * and getDevices return null.
 */
package com.dralevia.sandship.runtime.utilities.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.controllers.IBlueprintDataProvider;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ExtruderTutorialStages;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.MainTutorialStages;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class TutorialBlueprintUtil {

    /**
     * Source of per-device costs for getStageBlueprintCostMap, so it must be non-null before
     * initCosts runs; init sets it first for that reason.
     */
    private ComponentLibrary componentLibrary;

    /**
     * Blueprint name to the device views showing a rotate icon. Each list holds a given view
     * object at most once, because additions are checked by identity.
     */
    private ObjectMap<String, Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>> devicesToRotate = new ObjectMap<>();
    private ObjectMap<String, Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>> devicesToDelete = new ObjectMap<>();


    /**
     * Tutorial type to stage number to parsed blueprint. initBlueprints fills it, and initCosts
     * and initBlueprintDevices read it, so it has to be populated before either of them runs.
     */
    private ObjectMap<TutorialType, ObjectMap<Integer, UserGameDataPacket.BlueprintData>> tutorialBlueprints = new ObjectMap<>();
    /**
     * Tutorial type to stage number to the devices of that stage's blueprint, filled by
     * initBlueprintDevices from the entries in tutorialBlueprints.
     */
    private ObjectMap<TutorialType, ObjectMap<Integer, Array<UserGameDataPacket.BuildingDeviceData>>> tutorialBlueprintsDevices = new ObjectMap<>();
    /**
     * Tutorial type to stage number to the summed amount of each component, including coins, that
     * a stage blueprint needs.
     */
    private ObjectMap<TutorialType, ObjectMap<Integer, ObjectIntMap<ComponentID>>> tutorialBlueprintsCostsMap = new ObjectMap<>();


    /**
     * Turns a blueprint file handle into BlueprintData; getBlueprintData uses it once for every
     * stage registered in initBlueprints.
     */
    private IBlueprintDataProvider blueprintDataProvider;

    public TutorialBlueprintUtil(IBlueprintDataProvider blueprintDataProvider) {
        this.blueprintDataProvider = blueprintDataProvider;
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes to the map or its
     * arrays also change the state this class tracks.
     */
    public ObjectMap<String, Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>> getDevicesToRotate() {
        return devicesToRotate;
    }

    public ObjectMap<String, Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>> getDevicesToDelete() {
        return devicesToDelete;
    }

    /**
     * Only replaces the library. Costs already computed by init are not recalculated, so a new
     * library affects only a later init.
     */
    public void setComponentLibrary(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
    }

    /**
     * The order is fixed. initCosts and initBlueprintDevices both look up stages in
     * tutorialBlueprints and would hit null entries if they ran before initBlueprints. Calling
     * init again rebuilds every map from the files.
     */
    public void init(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
        initBlueprints();
        initCosts();
        initBlueprintDevices();
    }

    /**
     * On the first use of a name, a one-element list is created. Later calls append only if this
     * exact object is not already present, since contains is called with identity comparison. Two
     * distinct but equal views are therefore both kept.
     */
    public void addDeleteIcon(String blueprintName, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> view) {
        if (devicesToDelete.containsKey(blueprintName)) {
            if (!devicesToDelete.get(blueprintName).contains(view, true)) {
                devicesToDelete.get(blueprintName).add(view);
            }
        } else {
            Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> viewsArray = new Array<>();
            viewsArray.add(view);
            devicesToDelete.put(blueprintName, viewsArray);
        }
    }

    /**
     * Same rules as addDeleteIcon, applied to the rotate-icon map.
     */
    public void addRotateIcon(String blueprintName, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> view) {
        if (devicesToRotate.containsKey(blueprintName)) {
            if (!devicesToRotate.get(blueprintName).contains(view, true)) {
                devicesToRotate.get(blueprintName).add(view);
            }
        } else {
            Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> viewsArray = new Array<>();
            viewsArray.add(view);
            devicesToRotate.put(blueprintName, viewsArray);
        }
    }

    /**
     * Does nothing for an unknown name. Removal is by identity, and a list that ends up empty
     * stays in the map under its name.
     */
    public void removeDeleteIcon(String blueprintName, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> view) {
        if (devicesToDelete.containsKey(blueprintName)) {
            devicesToDelete.get(blueprintName).removeValue(view, true);
        }
    }

    /**
     * Same behaviour as removeDeleteIcon, applied to the rotate-icon map.
     */
    public void removeRotateIcon(String blueprintName, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> view) {
        if (devicesToRotate.containsKey(blueprintName)) {
            devicesToRotate.get(blueprintName).removeValue(view, true);
        }
    }

    /**
     * Drops every name from both maps, unlike the overload below, which keeps the names with empty
     * lists.
     */
    public void clearAllIcons() {
        devicesToRotate.clear();
        devicesToDelete.clear();
    }

    /**
     * Empties the lists for one name in both maps but keeps the keys, so containsKey still reports
     * the name afterwards.
     */
    public void clearAllIcons(String blueprintName) {
        if (devicesToRotate.containsKey(blueprintName)) {
            devicesToRotate.get(blueprintName).clear();
        }
        if (devicesToDelete.containsKey(blueprintName)) {
            devicesToDelete.get(blueprintName).clear();
        }
    }


    /**
     * Returns null when the type has no cost map or the stage is not a key, since ObjectMap.get
     * yields null for a missing key. For example, MAINTUTORIAL stage 0 has a loaded blueprint, but
     * initCosts registers no cost for it, so this returns null. The map returned is the stored
     * instance.
     */
    public ObjectIntMap<ComponentID> getBlueprintCost(TutorialType tutorialType, int stage) {
        if (tutorialBlueprintsCostsMap.get(tutorialType) == null)  return null;
        return tutorialBlueprintsCostsMap.get(tutorialType).get(stage);
    }

    /**
     * Null for an unregistered type or stage. TRANSFORMTUTORIAL stage 1 is one such stage:
     * initBlueprintDevices skips it even though its blueprint and cost are loaded.
     */
    public Array<UserGameDataPacket.BuildingDeviceData> getDevices(TutorialType tutorialType, int stage) {
        if (tutorialBlueprintsDevices.get(tutorialType) == null) return null;
        return tutorialBlueprintsDevices.get(tutorialType).get(stage);
    }

    /**
     * Only the stage numbers listed here get a blueprint. For each one, the file name is read from
     * that tutorial's STAGE_BLUEPRINT_MAP under the same stage number. Main tutorial stages 0, 5,
     * 8 and 11 are loaded, while stages between them have no entry.
     */
    private void initBlueprints() {

        ObjectMap<Integer, UserGameDataPacket.BlueprintData> mainTutorialBlueprintDataMap = new ObjectMap<>();
        mainTutorialBlueprintDataMap.put(0, getBlueprintData(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
        mainTutorialBlueprintDataMap.put(5, getBlueprintData(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(5)));
        mainTutorialBlueprintDataMap.put(8, getBlueprintData(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(8)));
        mainTutorialBlueprintDataMap.put(11, getBlueprintData(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(11)));
        tutorialBlueprints.put(TutorialType.MAINTUTORIAL, mainTutorialBlueprintDataMap);

        ObjectMap<Integer, UserGameDataPacket.BlueprintData> transformTutorialBlueprintDataMap = new ObjectMap<>();
        transformTutorialBlueprintDataMap.put(0, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
        transformTutorialBlueprintDataMap.put(1, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        transformTutorialBlueprintDataMap.put(2, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(2)));
        transformTutorialBlueprintDataMap.put(3, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(3)));
        transformTutorialBlueprintDataMap.put(4, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(4)));
        transformTutorialBlueprintDataMap.put(5, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(5)));
        transformTutorialBlueprintDataMap.put(6, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(6)));
        transformTutorialBlueprintDataMap.put(10, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(10)));
        transformTutorialBlueprintDataMap.put(11, getBlueprintData(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(11)));
        tutorialBlueprints.put(TutorialType.TRANSFORMTUTORIAL, transformTutorialBlueprintDataMap);

        ObjectMap<Integer, UserGameDataPacket.BlueprintData> extruderTutorialBlueprintDataMap = new ObjectMap<>();
        extruderTutorialBlueprintDataMap.put(0, getBlueprintData(ExtruderTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
        extruderTutorialBlueprintDataMap.put(1, getBlueprintData(ExtruderTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        tutorialBlueprints.put(TutorialType.EXTRUDERTUTORIAL, extruderTutorialBlueprintDataMap);

        ObjectMap<Integer, UserGameDataPacket.BlueprintData> shaperTutorialBlueprintDataMap = new ObjectMap<>();
        shaperTutorialBlueprintDataMap.put(0, getBlueprintData(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
        shaperTutorialBlueprintDataMap.put(1, getBlueprintData(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        shaperTutorialBlueprintDataMap.put(2, getBlueprintData(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(2)));
        shaperTutorialBlueprintDataMap.put(3, getBlueprintData(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(3)));
        tutorialBlueprints.put(TutorialType.SHAPERTUTORIAL, shaperTutorialBlueprintDataMap);
    }


    /**
     * Resolves the name as an internal file through Gdx.files.internal and hands the handle to the
     * provider, which builds the BlueprintData.
     */
    private UserGameDataPacket.BlueprintData getBlueprintData(String name) {
        return blueprintDataProvider.createBlueprintData(Gdx.files.internal(name));
    }

    /**
     * Every stage listed here must also have been loaded in initBlueprints, or the blueprint
     * lookup inside getStageBlueprintCostMap returns null. The stage sets differ between this
     * method and initBlueprints: the main tutorial gets costs only for stages 5, 8 and 11.
     */
    private void initCosts() {
        ObjectMap<Integer, ObjectIntMap<ComponentID>> mainTutorialMap = new ObjectMap<>();
        mainTutorialMap.put(5, getStageBlueprintCostMap(TutorialType.MAINTUTORIAL, 5));
        mainTutorialMap.put(8, getStageBlueprintCostMap(TutorialType.MAINTUTORIAL, 8));
        mainTutorialMap.put(11, getStageBlueprintCostMap(TutorialType.MAINTUTORIAL, 11));
        tutorialBlueprintsCostsMap.put(TutorialType.MAINTUTORIAL, mainTutorialMap);

        ObjectMap<Integer, ObjectIntMap<ComponentID>> transformTutorialMap = new ObjectMap<>();
        transformTutorialMap.put(0, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 0));
        transformTutorialMap.put(1, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 1));
        transformTutorialMap.put(2, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 2));
        transformTutorialMap.put(3, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 3));
        transformTutorialMap.put(4, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 4));
        transformTutorialMap.put(5, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 5));
        transformTutorialMap.put(6, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 6));
        transformTutorialMap.put(10, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 10));
        transformTutorialMap.put(11, getStageBlueprintCostMap(TutorialType.TRANSFORMTUTORIAL, 11));
        tutorialBlueprintsCostsMap.put(TutorialType.TRANSFORMTUTORIAL, transformTutorialMap);

        ObjectMap<Integer, ObjectIntMap<ComponentID>> extruderTutorialMap = new ObjectMap<>();
        extruderTutorialMap.put(0, getStageBlueprintCostMap(TutorialType.EXTRUDERTUTORIAL, 0));
        extruderTutorialMap.put(1, getStageBlueprintCostMap(TutorialType.EXTRUDERTUTORIAL, 1));
        tutorialBlueprintsCostsMap.put(TutorialType.EXTRUDERTUTORIAL, extruderTutorialMap);

        ObjectMap<Integer, ObjectIntMap<ComponentID>> shaperTutorialMap = new ObjectMap<>();
        shaperTutorialMap.put(0, getStageBlueprintCostMap(TutorialType.SHAPERTUTORIAL, 0));
        shaperTutorialMap.put(1, getStageBlueprintCostMap(TutorialType.SHAPERTUTORIAL, 1));
        shaperTutorialMap.put(2, getStageBlueprintCostMap(TutorialType.SHAPERTUTORIAL, 2));
        shaperTutorialMap.put(3, getStageBlueprintCostMap(TutorialType.SHAPERTUTORIAL, 3));
        tutorialBlueprintsCostsMap.put(TutorialType.SHAPERTUTORIAL, shaperTutorialMap);

    }

    /**
     * Sums the library cost of every device in the stage blueprint into a single map. Component
     * amounts accumulate per ComponentID, and coins are folded in under the COINS id. For example,
     * two devices each costing 3 of one component and 10 coins produce 6 of that component and 20
     * coins. A blueprint with no devices yields an empty map.
     */
    private ObjectIntMap<ComponentID> getStageBlueprintCostMap(TutorialType tutorialType, int stage) {

        ObjectIntMap<ComponentID> costMap = new ObjectIntMap<>();
        UserGameDataPacket.BlueprintData stageBlueprint = tutorialBlueprints.get(tutorialType).get(stage);
        for (UserGameDataPacket.BuildingDeviceData deviceData : stageBlueprint.getDevices()) {
            // The cost is looked up by the device's engine component, so devices of the same kind
            // each add their full cost again.
            Cost deviceCost = componentLibrary.Devices().getDeviceCost(deviceData.getEngineComponent());
            for (ObjectMap.Entry<ComponentID, Integer> newComponentRequired : deviceCost.getNewComponentsRequired()) {
                ComponentID componentID = newComponentRequired.key;
                int amount = newComponentRequired.value;
                // A key seen for the first time starts from the default 0 passed to get, so no
                // prior put is needed.
                costMap.put(componentID, costMap.get(componentID, 0) + amount);
            }
            // Coins are added only when the amount is positive, so a blueprint whose devices cost
            // no coins gets no COINS key at all instead of a zero entry.
            if (deviceCost.getAmountOfCoins() > 0) {
                ComponentID engineComponent = ComponentIDLibrary.EngineComponents.COINS;
                costMap.put(engineComponent, costMap.get(engineComponent, 0) + deviceCost.getAmountOfCoins());
            }
        }
        return costMap;
    }

    /**
     * Must run after initBlueprints, because it reads each stage's devices from
     * tutorialBlueprints. TRANSFORMTUTORIAL stage 1 is left out here although initBlueprints and
     * initCosts both register it.
     */
    private void initBlueprintDevices() {

        ObjectMap<Integer, Array<UserGameDataPacket.BuildingDeviceData>> mapStageMain = new ObjectMap<>();
        mapStageMain.put(0, tutorialBlueprints.get(TutorialType.MAINTUTORIAL).get(0).getDevices());
        mapStageMain.put(5, tutorialBlueprints.get(TutorialType.MAINTUTORIAL).get(5).getDevices());
        mapStageMain.put(8, tutorialBlueprints.get(TutorialType.MAINTUTORIAL).get(8).getDevices());
        mapStageMain.put(11, tutorialBlueprints.get(TutorialType.MAINTUTORIAL).get(11).getDevices());
        tutorialBlueprintsDevices.put(TutorialType.MAINTUTORIAL, mapStageMain);

        ObjectMap<Integer, Array<UserGameDataPacket.BuildingDeviceData>> mapStageTransform = new ObjectMap<>();
        mapStageTransform.put(0, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(0).getDevices());
        mapStageTransform.put(2, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(2).getDevices());
        mapStageTransform.put(3, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(3).getDevices());
        mapStageTransform.put(4, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(4).getDevices());
        mapStageTransform.put(5, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(5).getDevices());
        mapStageTransform.put(6, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(6).getDevices());
        mapStageTransform.put(10, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(10).getDevices());
        mapStageTransform.put(11, tutorialBlueprints.get(TutorialType.TRANSFORMTUTORIAL).get(11).getDevices());
        tutorialBlueprintsDevices.put(TutorialType.TRANSFORMTUTORIAL, mapStageTransform);

        ObjectMap<Integer, Array<UserGameDataPacket.BuildingDeviceData>> mapStageExtruder = new ObjectMap<>();
        mapStageExtruder.put(0, tutorialBlueprints.get(TutorialType.EXTRUDERTUTORIAL).get(0).getDevices());
        mapStageExtruder.put(1, tutorialBlueprints.get(TutorialType.EXTRUDERTUTORIAL).get(1).getDevices());
        tutorialBlueprintsDevices.put(TutorialType.EXTRUDERTUTORIAL, mapStageExtruder);

        ObjectMap<Integer, Array<UserGameDataPacket.BuildingDeviceData>> mapStageShaper = new ObjectMap<>();
        mapStageShaper.put(0, tutorialBlueprints.get(TutorialType.SHAPERTUTORIAL).get(0).getDevices());
        mapStageShaper.put(1, tutorialBlueprints.get(TutorialType.SHAPERTUTORIAL).get(1).getDevices());
        mapStageShaper.put(2, tutorialBlueprints.get(TutorialType.SHAPERTUTORIAL).get(2).getDevices());
        mapStageShaper.put(3, tutorialBlueprints.get(TutorialType.SHAPERTUTORIAL).get(3).getDevices());
        tutorialBlueprintsDevices.put(TutorialType.SHAPERTUTORIAL, mapStageShaper);
    }

}
