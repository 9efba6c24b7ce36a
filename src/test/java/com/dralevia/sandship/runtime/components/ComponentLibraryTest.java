/*
 * Checks that ComponentLibrary can begin loading from a DynamicComponentIDLibrary holding one
 * known ID: the ID is then found by name, counted as an available research, and one asset is
 * queued.
 */
package com.dralevia.sandship.runtime.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import org.junit.Test;

public class ComponentLibraryTest {

    @Test
    public void findsAndQueuesAnIdOfTheComponentIDLibrary() {
        // The false argument leaves out AssetManager's default loaders, so only the
        // ComponentLoader registered next can load Component assets.
        AssetManager assets = new AssetManager(new AbsoluteFileHandleResolver(), false);
        assets.setLoader(Component.class, new ComponentLoader(assets.getFileHandleResolver()));
        ComponentLibrary library = new ComponentLibrary(assets);
        library.setUseRuntimeAssetsDirectly(true);

        DynamicComponentIDLibrary ids = DynamicComponentIDLibrary.empty();
        ids.addNewComponentID(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE);
        // Loading only begins here: assets are queued but not yet loaded, which is what the asset
        // count checks.
        library.beginLoadFromDynamicComponentIDLibrary(ids);

        assertSame(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE,
                library.getComponentIDLibrary().getComponentIDForName("ResearchPuzzle"));
        // The single added ID counts as one available research.
        assertEquals(1, ids.getAvailableResearches().size);
        assertEquals(1, assets.getQueuedAssets());
    }
}
