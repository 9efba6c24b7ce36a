package com.dralevia.sandship.runtime.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.TutorialChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import com.dralevia.sandship.runtime.loaders.DynamicLibraryLoader;
import com.dralevia.sandship.runtime.utilities.color.ColourMixingProvider;
import com.dralevia.sandship.runtime.utilities.research.ResearchTreeData;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * The component files shipped in src/main/assets/components load the way Splash loads internal
 * assets, and give the components that ComponentIDLibrary names, with researches and level-up costs
 * for every level a chapter reaches, and a delivery's chest for every lore item.
 */
public class ShippedComponentsTest {

    @Test
    public void shippedLibraryLoadsTheNamedComponents() {
        AssetManager assets = new AssetManager(fileName -> new FileHandle(new File("src/main/assets", fileName)), false);
        assets.setLoader(Component.class, new ComponentLoader(assets.getFileHandleResolver()));
        assets.setLoader(DynamicComponentIDLibrary.class, new DynamicLibraryLoader(assets.getFileHandleResolver()));
        // The inks' colours come from the palette the game reads from its internal assets at create.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
                (proxy, method, args) -> new FileHandle(new File("src/main/assets", (String) args[0])));
        SandshipRuntime.Colours = new ColourMixingProvider();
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

        // The research screen has a panel for each level up to the player's, to the last chapter's end level,
        // and experience at that level looks up the cost of the next.
        int lastLevel = 0;
        for (ComponentID id : library.getComponentIDLibrary().getEngineComponents()) {
            if (library.engineReference(id).modelComponent instanceof CampModel) {
                lastLevel = Math.max(lastLevel, ((CampModel) library.engineReference(id).modelComponent).getEndLevel());
            }
        }
        ResearchTreeData research = new ResearchTreeData(library);
        research.clearResearches();
        for (int level = 0; level <= lastLevel; level++) {
            assertEquals(level, research.getSortedLevelGroups().get(level).getLevel());
        }
        assertTrue(settings.levelUpXpCostMap.containsKey(lastLevel + 2));

        // Each lore item comes to the player in the chest of a delivery of an episode.
        Array<ComponentID> given = new Array<>();
        for (ModelComponent model : library.getModelComponents().values()) {
            if (model instanceof EpisodeModel) {
                for (ComponentID contract : ((EpisodeModel) model).getContracts()) {
                    ModelComponent chest = library.modelFor(((ContractModel) library.modelFor(contract)).getChestModelID());
                    if (chest instanceof TutorialChestModel) {
                        given.addAll(((TutorialChestModel) chest).getResources().keys().toArray());
                    }
                }
            }
        }
        for (ComponentID lore : library.getComponentIDLibrary().getAvailableLoreItems()) {
            assertTrue(lore.getIdName(), given.contains(lore, false));
        }
    }
}
