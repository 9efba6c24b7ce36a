/*
 * Records, for each device and building, a number taken from the research that unlocks it, so
 * other code can ask which order or level an unlock belongs to. registerResearch is fed one
 * research id at a time and fills two maps. The getters read them afterwards and answer 0 for ids
 * never registered.
 */
package com.dralevia.sandship.runtime.utilities.research;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;

public class ResearchDataUtility {


    private ObjectMap<ComponentID, Integer> deviceUnlockMap = new ObjectMap<>();
    private ObjectMap<ComponentID, Integer> buildingUnlockMap = new ObjectMap<>();

    private final ComponentLibrary componentLibrary;

    public ResearchDataUtility(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
    }

    /**
     * Ids whose model is not a Research are ignored. When two researches unlock the same device or
     * building, the one registered last wins, because put overwrites.
     */
    public void registerResearch(ComponentID researchID) {
        ModelComponent modelComponent = componentLibrary.modelReference(researchID);
        if(modelComponent instanceof Research) {
            Research research = (Research) modelComponent;
            for(ResearchUnlock unlock: research.unlocks){
                if (unlock instanceof DeviceUnlock) {
                    DeviceUnlock deviceUnlock = (DeviceUnlock) unlock;
                    // Devices store the research order plus one, so a research of order 0 yields
                    // 1, which differs from the 0 returned for an unregistered device.
                    deviceUnlockMap.put(deviceUnlock.deviceId, research.getOrder() + 1);
                }
                if (unlock instanceof  BuildingUnlock) {
                    BuildingUnlock buildingUnlock = (BuildingUnlock) unlock;
                    // Buildings store the research level itself, without the plus one used for
                    // devices.
                    buildingUnlockMap.put(buildingUnlock.buildingId, research.getLevel());
                }
            }
        }
    }

    public int getLevelForDeviceUnlock(ComponentID deviceID) {
        return deviceUnlockMap.get(deviceID, 0);
    }

    public int getLevelForBuildingUnlock(ComponentID buildingId) {
        return buildingUnlockMap.get(buildingId, 0);
    }
}
