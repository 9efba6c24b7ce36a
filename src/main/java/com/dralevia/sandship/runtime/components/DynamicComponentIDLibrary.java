/*
 * Keeps the registry of component IDs. Three arrays sort each ID by whether its derived class is
 * an engine, model or view component, and the available* arrays group IDs by gameplay kind. A
 * library comes from empty(), from the bundled data file via internal(), or from the copy
 * constructor, and postSetup() then publishes it as the shared instance. addNewComponent and
 * addNewComponentID fill the arrays, and removeComponentID reverses addNewComponentID's choices.
 * Every add or remove through addNewComponentID or removeComponentID drops a lazily rebuilt
 * name-to-ID map that getComponentIDForName reads.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.decorations.DecorationModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * This class is a library of componentIDs with real classes of engine, model and view components
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
@Getter
public class DynamicComponentIDLibrary {

    /*
    The following 3 arrays contain all available engine/model/view components
     */
    private Array<ComponentID> engineComponents = new Array<>();
    /**
     * Each ID lands in at most one of these three arrays, because addNewComponentID tests engine
     * first, then model, then view.
     */
    private Array<ComponentID> modelComponents = new Array<>();
    private Array<ComponentID> viewComponents = new Array<>();


    /**
     * Of the available* lists, addNewComponentID and removeComponentID maintain recipes, researches,
     * quests, triggers, consumables, chests and episodes; addNewComponent also adds an engine component to
     * the devices, materials, decorations or buildings by its model's class. The others are filled
     * only by loading or by the copy constructor.
     */
    private Array<ComponentID> availableBuildings = new Array<>();
    private Array<ComponentID> availableDecorations = new Array<>();
    private Array<ComponentID> availableDevices = new Array<>();
    private Array<ComponentID> availableMaterials = new Array<>();
    private Array<ComponentID> availableCollectables = new Array<>();
    private Array<ComponentID> availableLoreItems = new Array<>();

    private Array<ComponentID> availableCamps = new Array<>();

    private Array<ComponentID> availableRecipes = new Array<>();

    private Array<ComponentID> availableResearches = new Array<>();
    private Array<ComponentID> availableTriggers = new Array<>();
    private Array<ComponentID> availableEpisodes = new Array<>();

    private Array<ComponentID> availableQuests = new Array<>();
    private Array<ComponentID> availableConsumables = new Array<>();
    private Array<ComponentID> availableChests = new Array<>();


    /** Caches for easier and streamlined access **/
    // name -> componentID
    @Getter(AccessLevel.NONE)
    private transient boolean cachesGenerated = false;
    /**
     * Maps idName to ID, built only from the engine, model and view arrays. Lombok's equals and
     * hashCode leave this map and cachesGenerated out because they are transient.
     */
    @Getter(AccessLevel.NONE)
    private transient ObjectMap<String, ComponentID> nameComponentCacheMap = new ObjectMap<>();

    /**
     * The library the loader set up last.
     */
    private static DynamicComponentIDLibrary instance;

    /**
     * Returns null until some library's postSetup has run, and each later postSetup replaces it.
     */
    public static DynamicComponentIDLibrary getInstance() {
        return instance;
    }

    /**
     * Uses the private no-arg constructor, so every array starts empty and the name cache is
     * unbuilt.
     */
    public static DynamicComponentIDLibrary empty() {
        return new DynamicComponentIDLibrary();
    }

    /**
     * Loads the library through the project's persistor from the internal asset path. It does not
     * call postSetup, so getInstance stays unchanged until the caller does.
     */
    public static DynamicComponentIDLibrary internal() {
        FileHandle fileHandle = Gdx.files.internal("components/DynamicLibrary.data");
        return (DynamicComponentIDLibrary) Persist.instance().getPersistor().load(DynamicComponentIDLibrary.class, fileHandle);
    }

    // our copy constructor
    public DynamicComponentIDLibrary(DynamicComponentIDLibrary other) {
        // Field initializers have already created fresh arrays before this body runs, so the copy
        // gets its own arrays holding the same ComponentID references as other. Adding to or
        // removing from one library's arrays leaves the other's alone. The name cache is not
        // copied and is rebuilt on the first lookup.
        copyArrayFrom(engineComponents, other.engineComponents);
        copyArrayFrom(modelComponents, other.modelComponents);
        copyArrayFrom(viewComponents, other.viewComponents);

        copyArrayFrom(availableBuildings,  other.availableBuildings);
        copyArrayFrom(availableDecorations,  other.availableDecorations);
        copyArrayFrom(availableDevices,  other.availableDevices);
        copyArrayFrom(availableMaterials,  other.availableMaterials);
        copyArrayFrom(availableCollectables,  other.availableCollectables);
        copyArrayFrom(availableLoreItems,  other.availableLoreItems);

        copyArrayFrom(availableCamps,  other.availableCamps);

        copyArrayFrom(availableRecipes,  other.availableRecipes);

        copyArrayFrom(availableResearches,  other.availableResearches);
        copyArrayFrom(availableTriggers,  other.availableTriggers);
        copyArrayFrom(availableEpisodes,  other.availableEpisodes);

        copyArrayFrom(availableQuests,  other.availableQuests);
        copyArrayFrom(availableConsumables,  other.availableConsumables);
        copyArrayFrom(availableChests,  other.availableChests);

    }

    /**
     * Grabs a populated array and adds all elements that are of given type to references
     * @param popArray populated array
     * @param references gdx array receiving the matching elements
     * @param clazz searching for elements of this type
     */
    private void setGdxArrayFromPopulatedArrayAndType(Array<ComponentID> popArray, Array<ComponentID> references, Class<?> clazz) {
        // Appends without clearing first. isAssignableFrom admits subclasses of clazz: with clazz
        // BuildingModel, an ID whose derived class extends BuildingModel is added too.
        for (ComponentID componentID : popArray) {
            if (clazz.isAssignableFrom(componentID.getDerivedClass())) {
                references.add(componentID);
            }
        }
    }


    /**
     * Fills the given gdx array with the contents of a java array
     */
    private void setGdxArrayFromJavaArray(Array<ComponentID> componentIDList, ComponentID[] complete) {
        // Clearing first makes this a replacement, not an append; ensureCapacity only avoids
        // regrowth during the loop.
        componentIDList.clear();
        componentIDList.ensureCapacity(complete.length);

        for (ComponentID componentID : complete) {
            componentIDList.add(componentID);
        }
    }

    /**
     * Replaces the contents of targetArray with the elements of sourceArray
     */
    private void copyArrayFrom(Array<ComponentID> targetArray, Array<ComponentID> sourceArray) {
        targetArray.clear();
        targetArray.ensureCapacity(sourceArray.size);

        // The same ComponentID references are added, not copies of them.
        for (ComponentID componentID : sourceArray) {
            targetArray.add(componentID);
        }
    }

    /**
     * Gets a field value from engineComponents class
     * @param fieldname name of field
     * @return value of field
     */
    private ComponentID[] getArrayFromEngineComponents(String fieldname) {
        // Reads the static field of that name from the nested EngineComponents class of
        // ComponentIDLibrary, typed as a ComponentID array.
        return ReflectionUtilities.getStaticFieldValue(
                ComponentIDLibrary.EngineComponents.class,
                fieldname,
                ComponentID[].class
        );
    }

    /**
     * Gets a field value from modelComponents class
     * @param fieldname name of field
     * @return value of field
     */
    private ComponentID[] getArrayFromModelComponents(String fieldname) {
        // Same lookup as getArrayFromEngineComponents, but on the nested ModelComponents class.
        return ReflectionUtilities.getStaticFieldValue(
                ComponentIDLibrary.ModelComponents.class,
                fieldname,
                ComponentID[].class
        );
    }

    /**
     * Gets a field value from viewComponents class
     * @param fieldname name of field
     * @return value of field
     */
    private ComponentID[] getArrayFromViewComponents(String fieldname) {
        // Same lookup again, on the nested ViewComponents class.
        return ReflectionUtilities.getStaticFieldValue(
                ComponentIDLibrary.ViewComponents.class,
                fieldname,
                ComponentID[].class
        );
    }

    /**
     * Adds a new component to this library and populates all appropriate fields
     * @param component component to be added
     */
    public void addNewComponent(Component component) {
        ComponentID componentID = component.getComponentID();
        // The ID is first sorted by its own derived class. The block below only adds the extra
        // category that the engine's model decides.
        addNewComponentID(componentID);

        // The engine's own ID names only EngineComponent, so its model tells what it is.
        if (component instanceof EngineComponent) {
            // Checks run devices, materials, decorations, then buildings, and the first match
            // wins. A model of none of these types leaves the engine ID only in engineComponents.
            Class<?> modelClass = ((EngineComponent) component).getModelComponentID().getDerivedClass();
            if (NetworkItemModel.class.isAssignableFrom(modelClass)) {
                availableDevices.add(componentID);
            } else if (MaterialModel.class.isAssignableFrom(modelClass)) {
                availableMaterials.add(componentID);
            } else if (DecorationModel.class.isAssignableFrom(modelClass)) {
                availableDecorations.add(componentID);
            } else if (BuildingModel.class.isAssignableFrom(modelClass)) {
                availableBuildings.add(componentID);
            }
        }
    }

    public void addNewComponentID(ComponentID componentID) {
        // The engine, model and view tests are exclusive in that order. An ID matching none of
        // them is stored in none of the three arrays but can still enter a kind array below.
        if(EngineComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            engineComponents.add(componentID);
        } else if(ModelComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            modelComponents.add(componentID);
        } else if(ViewComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            viewComponents.add(componentID);
        }

        // Recipes, researches, quests, triggers and episodes need the exact class, so a subclass
        // of QuestModel is not listed as a quest, while consumables and chests accept subclasses.
        // Array.add does not check for duplicates, so adding the same ID twice stores it twice.
        if(MaterialRecipe.class.equals(componentID.getDerivedClass())) {
            availableRecipes.add(componentID);
        } else if(Research.class.equals(componentID.getDerivedClass())) {
            availableResearches.add(componentID);
        } else if(QuestModel.class.equals(componentID.getDerivedClass())) {
            availableQuests.add(componentID);
        } else if(TriggerModel.class.equals(componentID.getDerivedClass())) {
            availableTriggers.add(componentID);
        } else if(ConsumableModel.class.isAssignableFrom(componentID.getDerivedClass())) {
            availableConsumables.add(componentID);
        } else if(ChestModel.class.isAssignableFrom(componentID.getDerivedClass())) {
            availableChests.add(componentID);
        } else if(EpisodeModel.class.equals(componentID.getDerivedClass())) {
            availableEpisodes.add(componentID);
        }

        // Any change can alter name lookups, so the map is dropped here and rebuilt on the next
        // getComponentIDForName.
        invalidateCache();
    }

    public void removeComponentID(ComponentID componentID) {
        // Uses the same tests as addNewComponentID, so the ID is looked for in the array it was
        // put into.
        if(EngineComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            // removeValue with identity false compares by equals and removes only the first match,
            // so an ID added twice needs two removals.
            engineComponents.removeValue(componentID, false);
        } else if(ModelComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            modelComponents.removeValue(componentID, false);
        } else if(ViewComponent.class.isAssignableFrom(componentID.getDerivedClass())) {
            viewComponents.removeValue(componentID, false);
        }

        if(MaterialRecipe.class.equals(componentID.getDerivedClass())) {
            availableRecipes.removeValue(componentID, false);
        } else if(Research.class.equals(componentID.getDerivedClass())) {
            availableResearches.removeValue(componentID, false);
        } else if(QuestModel.class.equals(componentID.getDerivedClass())) {
            availableQuests.removeValue(componentID, false);
        } else if(TriggerModel.class.equals(componentID.getDerivedClass())) {
            availableTriggers.removeValue(componentID, false);
        } else if(ConsumableModel.class.isAssignableFrom(componentID.getDerivedClass())) {
            availableConsumables.removeValue(componentID, false);
        } else if(ChestModel.class.isAssignableFrom(componentID.getDerivedClass())) {
            availableChests.removeValue(componentID, false);
        } else if(EpisodeModel.class.equals(componentID.getDerivedClass())) {
            availableEpisodes.removeValue(componentID, false);
        }

        invalidateCache();
    }

    public ComponentID getComponentIDForName(String name) {
        // Builds the map lazily on the first lookup after a change. A name not in the map yields
        // null.
        if(!cachesGenerated) {
            generateNameCache();
        }

        return nameComponentCacheMap.get(name);
    }

    public void postSetup() {
        instance = this;
    }

    /**
     * Engine IDs go in first, then model, then view. When two IDs share an idName the later array
     * wins, so a view ID named like an engine ID hides it. The map is not cleared here, so entries
     * already present stay unless overwritten.
     */
    public void generateNameCache() {
        for(ComponentID componentID : engineComponents) {
            nameComponentCacheMap.put(componentID.getIdName(), componentID);
        }

        for(ComponentID componentID : modelComponents) {
            nameComponentCacheMap.put(componentID.getIdName(), componentID);
        }

        for(ComponentID componentID : viewComponents) {
            nameComponentCacheMap.put(componentID.getIdName(), componentID);
        }

        cachesGenerated = true;

    }

    private void invalidateCache() {
        // Both must reset together: clearing only the flag would rebuild on top of old entries.
        cachesGenerated = false;
        nameComponentCacheMap.clear();
    }

}
