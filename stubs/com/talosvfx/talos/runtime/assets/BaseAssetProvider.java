package com.talosvfx.talos.runtime.assets;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * finds an effect's assets by name, through one handler per asset type.
 */
public class BaseAssetProvider {

    public interface AssetHandler<T> {
        T findAsset (String assetName);
    }

    private final ObjectMap<Class<?>, AssetHandler<?>> assetHandlers = new ObjectMap<>();

    public <T> void setAssetHandler (Class<T> type, AssetHandler<T> handler) {
        assetHandlers.put(type, handler);
    }
}
