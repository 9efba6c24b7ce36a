/*
 * Keeps external components by type in two in-memory maps, one holding the version for each type
 * and one holding the deserialized component, backed by files under a local cache path. save
 * checks and deserializes the bytes, records the version and the component, then writes the raw
 * bytes to the file for that type and version. getLatestVersionComponentOfType returns the cached
 * component, or reloads it from the file of the recorded version. unload drops only the component,
 * so the version stays recorded and the next lookup reads the file again.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;

public class UserExternalVersionedComponentsService implements ExternalVersionedComponentService {
    /**
     * The key placeholder is replaced first, then the version; for key NAME and version 3 the path
     * becomes cache/external_components/3/NAME.data.
     */
    public static final String EXTERNAL_COMPONENTS_PATH = "cache/external_components/:version/:key.data";

    private static final Logger logger = LoggerFactory.getLogger(UserExternalVersionedComponentsService.class);

    private final ObjectMap<ExternalComponentType, String> versionMap = new ObjectMap<ExternalComponentType, String>();
    private final ObjectMap<ExternalComponentType, Component> componentsByType = new ObjectMap<ExternalComponentType, Component>();

    @Override
    public void save(ExternalComponentType key, String version, byte[] data) {
        if (version.equals("") || data == null  || data.length == 0) {
            throw new RuntimeException("Undefined key or data was provided for external component saving!");
        }

        // Deserialization comes before either map is updated, so the maps change only after this
        // call returns.
        Component component = KryoPersistable.fromBytes(Component.class, data);

        versionMap.put(key, version);
        componentsByType.put(key, component);

        String path = EXTERNAL_COMPONENTS_PATH
                .replace(":key", key.name())
                .replace(":version", version);
        FileHandle fileHandle = Gdx.files.local(path);
        // Passing false overwrites any existing file for this type and version instead of
        // appending to it.
        fileHandle.writeBytes(data, false);
        component.save(fileHandle);
    }

    @Override
    public Component getLatestVersionComponentOfType(ExternalComponentType key) {
        if (!componentsByType.containsKey(key)) {
            String path = EXTERNAL_COMPONENTS_PATH
                    .replace(":key", key.name())
                    .replace(":version", versionMap.get(key));
            FileHandle fileHandle = Gdx.files.local(path);
            Component component = KryoPersistable.load(Component.class, fileHandle);
            componentsByType.put(key, component);
        }

        return componentsByType.get(key);
    }

    public void unload(ExternalComponentType key) {
        if (!componentsByType.containsKey(key)) {
            throw new RuntimeException("There is no component for key = " + key + " exists!");
        }

        componentsByType.remove(key);
    }

    public boolean isVersionAvailableInCache(ExternalComponentType key, String version) {
        // Looks only at the in-memory version map, which only save fills.
        return versionMap.containsKey(key) && versionMap.get(key).equals(version);
    }

    @Override
    public String getVersion(ExternalComponentType key) {
        return versionMap.get(key);
    }
}
