package com.dralevia.sandship.server;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import com.dralevia.sandship.runtime.loaders.DynamicLibraryLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): the server's own copy of the component library, the
 * components this build ships for the server's version, loaded the way Splash loads the bundled ones and
 * kept without views, as Splash keeps the copy its background simulations use. The server reads its models
 * (buildings, devices, contracts, chests, research) and runs the game's transport simulation with it.
 */
final class ServerComponents {
    /** The library of each version, loaded once for every server in this process (sessions of one test run). */
    private static final Map<String, ComponentLibrary> loaded = new HashMap<>();

    private ServerComponents() {
    }

    static synchronized ComponentLibrary library(String version) {
        return loaded.computeIfAbsent(version, ServerComponents::load);
    }

    private static ComponentLibrary load(String version) {
        AssetManager assets = new AssetManager(new InternalFileHandleResolver());
        assets.setLoader(Component.class, new ComponentLoader(assets.getFileHandleResolver()));
        assets.setLoader(DynamicComponentIDLibrary.class, new DynamicLibraryLoader(assets.getFileHandleResolver()));
        ComponentLibrary shipped = new ComponentLibrary(assets);
        shipped.setUseRuntimeAssetsDirectly(true);
        shipped.startLoadFromCachedVersion(version);
        assets.finishLoading();
        shipped.endLoad();
        ComponentLibrary library = new ComponentLibrary();
        library.setIgnoreViews(true);
        library.initFrom(shipped);
        return library;
    }
}
