/*
 * Holds a fixed table of DeviceZoomConfig values, each an x, y and zoom triple, keyed by
 * ComponentID. The constructor fills the table once through registerDeviceConfig, and after that
 * callers read it either as a whole map or one device at a time. Every entry is its own
 * DeviceZoomConfig instance, even where two devices have equal numbers. No instance or entry is
 * changed after construction by any code shown here.
 */
package com.dralevia.sandship.game.blueprints;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

@Deprecated
public class BlueprintHardcodedConfig {

    /**
     * The field initializer runs before the constructor body, so the map exists by the time
     * registerDeviceConfig writes to it.
     */
    private ObjectMap<ComponentID, DeviceZoomConfig> devicesWithBlueprints =  new ObjectMap<>();

    /**
     * Returns the live map rather than a copy, so anything a caller puts into or removes from it
     * is also seen by getConfigForDevice.
     */
    public ObjectMap<ComponentID, DeviceZoomConfig> getDevicesWithBlueprints() {
        return devicesWithBlueprints;
    }

    /**
     * Registration happens here, so a new instance is fully populated before any getter can run.
     */
    public BlueprintHardcodedConfig() {
        registerDeviceConfig();
    }

    /**
     * Each put adds one entry, and the order of the puts has no effect on lookups. ObjectMap.put
     * replaces the value for a key that is already present, so if two constants here were equal,
     * the later line would win. Devices with matching numbers, such as FASTSPLITTERDEVICEEC and
     * SMARTSPLITTERDEVICEEC at 2.55, 1.55, 0.70, still get separate objects. Changing one of those
     * objects therefore never affects the other device.
     */
    private void registerDeviceConfig() {
        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, new DeviceZoomConfig(1.5f, 0.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.HEATEREC, new DeviceZoomConfig(1.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.PRESSEC, new DeviceZoomConfig(2.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC, new DeviceZoomConfig(4.25f,  1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.CUTTEREC, new DeviceZoomConfig(1.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.STRETCHEREC, new DeviceZoomConfig(2.4f, 3f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.CASTEREC,  new DeviceZoomConfig(2.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SPLITTEREC, new DeviceZoomConfig(1.5f, 0.5f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.UNDERGROUNDBELTEC, new DeviceZoomConfig(2.5f, 0.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SELLEREC, new DeviceZoomConfig(1.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.INPUTCONTAINEREC,new DeviceZoomConfig(1f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.MIXEREC, new DeviceZoomConfig(2.5f, 2.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.HANDEC, new DeviceZoomConfig(1f, 2.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.FASTHANDEC, new DeviceZoomConfig(1f, 2.75f, 0.85f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.ASSEMBLEREC, new DeviceZoomConfig(1.75f, 0f, 1.3f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.GLASSBLOWEREC, new DeviceZoomConfig(2.4f, 3f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.CHEMICALMIXEREC, new DeviceZoomConfig(1f, 2f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.LONGHANDEC, new DeviceZoomConfig(1.75f, 1f, 1.25f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.PIPEDEVICEEC, new DeviceZoomConfig(2f, 2.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.BOILEREC, new DeviceZoomConfig(1.75f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.APPLIEREC, new DeviceZoomConfig(1.5f, 2f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.UNDERGROUNDPIPEEC, new DeviceZoomConfig(3.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.EXTRACTOREC, new DeviceZoomConfig(1.5f, 4f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.GROWERDEVICEEC, new DeviceZoomConfig(2.5f, 2f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SHREDEREC, new DeviceZoomConfig(2.25f, 3f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.ELECTRICASSEMBLEREC, new DeviceZoomConfig(3f, 1f, 1.25f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.CONVEYOREC, new DeviceZoomConfig(1f, 4.375f, 0.5f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.COOLEREC, new DeviceZoomConfig(1.5f, 2.5f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.HEATGUNEC, new DeviceZoomConfig(1.5f, 2f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, new DeviceZoomConfig(2f, 1f, 1f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.OPENPIPEEC, new DeviceZoomConfig(2f, 1.5f, 0.85f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.PRINTERDEVICEEC, new DeviceZoomConfig(1.5f, 2.5f, 0.85f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.STEAMENGINEEC, new DeviceZoomConfig(1f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.LIGHTBULBEC, new DeviceZoomConfig(3.5f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.POWERBANKDEVICEEC, new DeviceZoomConfig(2.5f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.REGDEVICEEC, new DeviceZoomConfig(3.25f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.TOWERDEVICEEC, new DeviceZoomConfig(3.5f, 1f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.COMPRESSOREC, new DeviceZoomConfig(3.25f, 1.75f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.RECYCLERDEVICEEC, new DeviceZoomConfig(2.55f, 4.5f, 1.0f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.INCINERATOREC, new DeviceZoomConfig(2.45f, 3f, 0.70f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.FASTSPLITTERDEVICEEC, new DeviceZoomConfig(2.55f, 1.55f, 0.70f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.FASTBELTDEVICEEC, new DeviceZoomConfig(2.55f, 4.5f, 0.75f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.FASTLONGHANDDEVICEEC, new DeviceZoomConfig(0.9f, 1f, 1.2f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SMARTHANDDEVICEEC, new DeviceZoomConfig(3.4f, 1f, 0.7f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.SMARTSPLITTERDEVICEEC, new DeviceZoomConfig(2.55f, 1.55f, 0.70f));

        devicesWithBlueprints.put(ComponentIDLibrary.EngineComponents.THROWEREC, new DeviceZoomConfig(0.5f, 1.55f, 1.0f));
    }

    /**
     * This is a plain ObjectMap lookup, so a ComponentID with no entry gives null. For example,
     * HEATEREC gives x 1.25, y 1 and zoom 0.75, and callers must handle null for any device not
     * listed above.
     */
    public DeviceZoomConfig getConfigForDevice(ComponentID which) {
        return devicesWithBlueprints.get(which);
    }

    /**
     * This is an immutable-by-convention value holder. Its fields are package-private and not
     * final, so code in this package could still write them directly. The constructor is
     * package-private, so new instances come only from code in this package, such as
     * registerDeviceConfig.
     */
    public static class DeviceZoomConfig {
        float x;
        float y;
        float zoom;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZoom() {
            return zoom;
        }

        DeviceZoomConfig(float x, float y, float zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }
    }

}
