package com.dralevia.sandship.runtime.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import com.dralevia.sandship.runtime.loaders.DynamicLibraryLoader;
import org.junit.Test;

import java.io.File;

/**
 * The component files shipped in src/main/assets/components load the way Splash loads internal
 * assets, and give the components that ComponentIDLibrary names.
 */
public class ShippedComponentsTest {

    @Test
    public void shippedLibraryLoadsTheNamedComponents() {
        AssetManager assets = new AssetManager(fileName -> new FileHandle(new File("src/main/assets", fileName)), false);
        assets.setLoader(Component.class, new ComponentLoader(assets.getFileHandleResolver()));
        assets.setLoader(DynamicComponentIDLibrary.class, new DynamicLibraryLoader(assets.getFileHandleResolver()));
        ComponentLibrary library = new ComponentLibrary(assets);
        library.setUseRuntimeAssetsDirectly(true);

        library.startLoadFromCachedVersion(SANDSHIP_BUILD.getVersion());
        assets.finishLoading();
        library.endLoad();
        // Splash hands a view-less copy to the background tasks; the copy walks the recipes.
        ComponentLibrary asyncLibrary = new ComponentLibrary();
        asyncLibrary.setIgnoreViews(true);
        asyncLibrary.initFrom(library);

        GlobalGameSettings settings = (GlobalGameSettings) library.modelFor(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
        assertEquals(5, settings.substancePerSecond);
        EngineComponent ship = asyncLibrary.engineFor(ComponentIDLibrary.EngineComponents.BASICSHIP);
        assertTrue(ship.modelComponent instanceof ShipModel);
    }
}
