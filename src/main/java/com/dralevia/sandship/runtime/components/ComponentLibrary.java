/*
 * Loads game data components through a libGDX AssetManager, keeps one template per ComponentID in
 * separate engine, model and view maps, and hands out pooled instances built from those templates.
 * Loading runs in stages: beginLoadFromDynamicComponentIDLibrary or startLoadFromCachedVersion
 * queues the files (or beginUnzip feeds them from a byte array), endLoad collects them, links each
 * engine component to its model and view, builds the pools and clones the runtime-created engine
 * components, and injectResources then fills the views with resources, resolves injected
 * references by reflection and builds the recipe, device and research data. A library built by
 * initFrom shares the template objects of its source but gets new pool objects and its own recipe
 * and device utilities. The *Reference methods return a pool's shared template, while the *For
 * methods obtain a pooled instance that is handed back through free.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.loaders.ByteArrayComponentsLoader;
import com.dralevia.sandship.runtime.loaders.ComponentLoader;
import com.dralevia.sandship.runtime.loaders.ComponentZipLoader;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.device.DeviceDataUtility;
import com.dralevia.sandship.runtime.utilities.recipe.RecipeDataUtility;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.research.ResearchTree;

import java.lang.reflect.Field;
import java.util.Iterator;

/**
 * Supports injection of components into the asset manager, and
 * utilizes pools to enforce components being created lazily and optimally.
 *
 * Once the ComponentIDLibrary assets have been loaded, the asset manager
 * should be cleared, and call injectResources.
 */
public class ComponentLibrary implements DynamicComponentProvider {

	/**
	 * Passed to every ComponentPool built here, so each pool starts with no spare instances.
	 */
	public static final int INITIAL_POOL_SIZE = 0;

	public static final String VERSION_FILE_NAME = "components.version.properties";
	public static final String VERSION_KEY = "COMPONENTS_VERSION";
	/**
	 * File name of the serialized DynamicComponentIDLibrary read by startLoadFromCachedVersion,
	 * resolved under the same folder as the component files.
	 */
	public static final String DYNAMIC_LIBRARY_FILE_NAME = "DynamicLibrary.data";

	/**
	 * Folder name placed between componentPrefix and each component path unless
	 * useRuntimeAssetsDirectly is set; set by startLoadFromCachedVersion or taken over by
	 * initFrom.
	 */
	private String componentVersion;

	/**
	 * The ordinary, immutable 'data' components that every client in the same version has
	 */
	private ObjectMap<ComponentID, EngineComponent> engineComponents = new ObjectMap<>();

	/**
	 * Engine components cloned by createDynamicComponents. Each is also put into engineComponents,
	 * and this separate map lets injectResources and injectComponents reach the clones' models and
	 * views directly.
	 */
	private ObjectMap<ComponentID, EngineComponent> dynamicEngineComponents = new ObjectMap<>();
	/**
	 * Template maps filled by createComponent during endLoad, keyed by the component's ID.
	 */
	private ObjectMap<ComponentID, ModelComponent> modelComponents = new ObjectMap<>();
	private ObjectMap<ComponentID, ViewComponent> viewComponents = new ObjectMap<>();

	/**
	 * One pool per template under the same ID; pool.reference is the template returned by the
	 * *Reference methods, while obtain gives the instances returned by the *For methods.
	 */
	private ObjectMap<ComponentID, ComponentPool<EngineComponent>> engineComponentPool = new ObjectMap<>();
	private ObjectMap<ComponentID, ComponentPool<ModelComponent>> modelComponentPool = new ObjectMap<>();
	private ObjectMap<ComponentID, ComponentPool<ViewComponent>> viewComponentPool = new ObjectMap<>();

	/**
	 * Two-way link between a material model's ID and the ID of the engine component holding it,
	 * filled in endLoad for every engine component whose model is a MaterialModel.
	 */
	private ObjectMap<ComponentID, ComponentID> materialModelsToEngineComponentMap = new ObjectMap<>();
	private ObjectMap<ComponentID, ComponentID> engineComponentToMaterialModelMap = new ObjectMap<>();

	/**
	 * Keyed by exact model class, because getECUIIcon looks mappers up with
	 * modelComponent.getClass(); a subclass not registered in the constructor finds no mapper.
	 */
	private ObjectMap<Class<? extends ModelComponent>, UIIConMapper> uiIconModelMapper = new ObjectMap<>();

	private DynamicComponentIDLibrary componentIDLibrary;
	private AssetManager assetManager;

	/**
	 * Root folder for component assets, "components/" unless the two-argument constructor replaces
	 * it; beginZip and beginUnzip also use it as the asset key.
	 */
	private String componentPrefix = "components/";

	private RecipeDataUtility recipeDataUtility = new RecipeDataUtility();
	private DeviceDataUtility deviceDataUtility = new DeviceDataUtility();
	/**
	 * Bound to this library; rebuildUtilities replaces it with a new tree bound to the same
	 * library.
	 */
	private ResearchTree researchTree = new ResearchTree(this);

	/**
	 * Set to true at the end of initFrom to mark a library built from another one.
	 */
	private boolean isCopy = false;

	/**
	 * Rebuilt by initValidToShowMaterials as the enabled available materials followed by the
	 * enabled variants their runtime creators produce.
	 */
	private Array<ComponentID> allMaterials = new Array<>();

	/**
	 * Base material IDs only, without variants, that are enabled and not hidden from the glossary;
	 * the array is final and only appended to.
	 */
	private final Array<ComponentID> materialsWithoutMeta = new Array<>();

	/**
	 * allMaterials followed by PRINTEDTILEEC, filled at the end of endLoad.
	 */
	private Array<ComponentID> allMaterialsIncludingNotProducible = new Array<>();

	/**
	 * Glossary lists filled during injectResources; the devices list holds root IDs only.
	 */
	private Array<ComponentID> validToShowDevices = new Array<>();
	private Array<ComponentID> validToShowBuildings = new Array<>();
	private Array<ComponentID> validToShowDecorations = new Array<>();
	private Array<ComponentID> validToShowBoosters = new Array<>();

	private ObjectMap<ComponentID, Component> componentInjectionCache = new ObjectMap<>();

	/**
	 * Components handed over by the byte-array loader through addUnzipped, keyed by ID name;
	 * endLoad reads them instead of the asset manager while unzipping is true.
	 */
	private ObjectMap<String, Component> unzippedComponents = new ObjectMap<>();

	/**
	 * Returns the model's own UI icon; only the AssetManager constructors create it, so it stays
	 * null in libraries made with the no-argument or copy constructor.
	 */
	private UIIConMapper<EngineComponent<? extends MaterialModel, ? extends MaterialView>>
			materialIconMapper = null;


	/**
	 * Scratch ID reused by engineReference to turn a unique-meta ID into its library parent ID
	 * without allocating on each call.
	 */
	ComponentID cacheID = new ComponentID();

	/**
	 * When true, asset paths skip the version folder: componentPrefix + path instead of
	 * componentPrefix + componentVersion + "/" + path.
	 */
	private boolean useRuntimeAssetsDirectly = false;
	/**
	 * Set by beginUnzip and never reset in this class; while true, endLoad takes components from
	 * unzippedComponents.
	 */
	private boolean unzipping = false;
	/**
	 * Read through shouldIgnoreViews, which also ignores views on a server.
	 */
	private boolean ignoreViews = false;

	private static final Logger logger = LoggerFactory.getLogger(ComponentLibrary.class);


	/**
	 * Empty library with no asset manager and no icon mapper, to be filled later, for example by
	 * initFrom.
	 */
	public ComponentLibrary () {

	}

	/**
	 * Builds this library from an existing, fully loaded one through initFrom.
	 */
	public ComponentLibrary(ComponentLibrary copy) {
		initFrom(copy);
	}

	/**
	 * Returns the live map, so changes made through it affect this library's lookups.
	 */
	public ObjectMap<ComponentID, ModelComponent> getModelComponents() {
		return modelComponents;
	}

	public ObjectMap<ComponentID, ComponentPool<EngineComponent>> getEngineComponentPool() {
		return engineComponentPool;
	}

	public ObjectMap<ComponentID, ComponentPool<ModelComponent>> getModelComponentPool() {
		return modelComponentPool;
	}

	public ObjectMap<ComponentID, ComponentPool<ViewComponent>> getViewComponentPool() {
		return viewComponentPool;
	}

	public String getComponentVersion() {
		return componentVersion;
	}

	public DynamicComponentIDLibrary getComponentIDLibrary() {
		return componentIDLibrary;
	}

	/**
	 * The flag is read each time a path is built, so it has to be set before any load, unload or
	 * endLoad call that should use it.
	 */
	public void setUseRuntimeAssetsDirectly(boolean useRuntimeAssetsDirectly) {
		this.useRuntimeAssetsDirectly = useRuntimeAssetsDirectly;
	}

	public Array<ComponentID> getAllMaterials() {
		return allMaterials;
	}

	public Array<ComponentID> getMaterialsWithoutMeta() {
		return materialsWithoutMeta;
	}

	public Array<ComponentID> getAllMaterialsIncludingNotProducible() {
		return allMaterialsIncludingNotProducible;
	}

	/**
	 *
	 * @return the valid to show components for the glossary
	 */
	public Array<ComponentID> getValidToShowDevices() {
		// initValidToShowDevices replaces this array rather than clearing it, so a reference held
		// across injectResources keeps the old list; the building, decoration and booster lists
		// are cleared in place instead.
		return validToShowDevices;
	}

	public Array<ComponentID> getValidToShowBuildings() {
		return validToShowBuildings;
	}

	public Array<ComponentID> getValidToShowDecorations() {
		return validToShowDecorations;
	}

	public Array<ComponentID> getValidToShowBoosters() {
		return validToShowBoosters;
	}

	/**
	 * Turns an engine component whose model is a material into the UI icon shown for it.
	 */
	private interface UIIConMapper<T extends EngineComponent<? extends MaterialModel, ? extends MaterialView>> {
		UIResourceDescriptor map(T engineComponent);
	}

	/**
	 * Read during loading, linking, pooling and initFrom, so it has to be set before those calls.
	 */
	public void setIgnoreViews(boolean ignoreViews) {
		this.ignoreViews = ignoreViews;
	}

	public ComponentLibrary (AssetManager assetManager) {
		// The same material mapper is registered under three model classes because getECUIIcon
		// matches the exact class.
		this.assetManager = assetManager;
		materialIconMapper = new UIIConMapper<EngineComponent<? extends MaterialModel, ? extends MaterialView>>() {
			@Override
			public UIResourceDescriptor map (EngineComponent<? extends MaterialModel, ? extends MaterialView> ec) {
				return ec.modelComponent.getUiIcon();
			}
		};
		uiIconModelMapper.put(MaterialModel.class, materialIconMapper);
		uiIconModelMapper.put(ContainerMaterial.class, materialIconMapper);
		uiIconModelMapper.put(TileMaterialModel.class, materialIconMapper);
	}
	/**
	 * Same as the single-argument constructor, but resolves every component path under the given
	 * prefix.
	 */
	public ComponentLibrary (AssetManager assetManager, String componentPrefix) {
		this(assetManager);
		this.componentPrefix = componentPrefix;
	}

	/**
	 * True on a server or when views were turned off; view components are then not loaded, linked,
	 * pooled or bound to a thread.
	 */
	boolean shouldIgnoreViews () {
		return SandshipRuntime.isServer || ignoreViews;
	}

	/**
	 * Rebuilds recipe, device and research data from the templates already loaded, without
	 * touching pools or reflection-injected fields.
	 */
	public void rebuildUtilities() {
		// clear state
		recipeDataUtility = new RecipeDataUtility();
		deviceDataUtility = new DeviceDataUtility();
		researchTree = new ResearchTree(this);

		// Called with false, so recipe data is injected into the device models again and recycle
		// costs are recomputed before the device data is generated.
		injectRecipes(false);

		// build research tree from research components
		Iterator<ObjectMap.Entry<ComponentID, ModelComponent>> modelComponentIterator = modelComponents.iterator();
		while (modelComponentIterator.hasNext()) {
			ObjectMap.Entry<ComponentID, ModelComponent> entry = modelComponentIterator.next();
			Component comp = entry.value;

			// Research tagged NON_EXPORT is only registered with the research data utility and is
			// kept out of the tree, the same rule injectComponents applies.
			if (comp instanceof Research) {
				if (!((Research) comp).tags.hasTag(TagsLibrary.NON_EXPORT)) {
					researchTree.addResearch(entry.key);
				} else {
					researchTree.getResearchDataUtility().registerResearch(entry.key);
				}
			}
		}

		initDeviceUtility();

		// The tree is built only after every research has been added or registered.
		researchTree.buildTree();
	}

	/**
	 * Initializes the model and engine component data and does the following:
	 * Creates a shallow copy of the fields, injects new model and engine component pools,
	 * injects new view component pool if required and has no shared changing state to be
	 * asynchronously accessed as long as the view asset references are handled thread-safe.
	 *
	 * Initializes the recipe utility and device utility
	 * @param copy
	 */
	public void initFrom(ComponentLibrary copy) {
		// The asset manager is shared with the source library.
		componentVersion = copy.componentVersion;
		assetManager = copy.assetManager;

		// New pool objects are made for every ID so this library's pool maps hold their own
		// entries; the engine pools also receive the raw ignoreViews flag.
		for (ObjectMap.Entry<ComponentID, ComponentPool<EngineComponent>> entry : copy.engineComponentPool) {
			ComponentPool<EngineComponent> pool = new ComponentPool<EngineComponent>(entry.value, INITIAL_POOL_SIZE, ignoreViews);
			engineComponentPool.put(entry.key, pool);
		}

		for (ObjectMap.Entry<ComponentID, ComponentPool<ModelComponent>> entry : copy.modelComponentPool) {
			ComponentPool<ModelComponent> pool = new ComponentPool<ModelComponent>(entry.value, INITIAL_POOL_SIZE);
			modelComponentPool.put(entry.key, pool);
		}

		// A server copy gets no view pools, so viewFor and viewReference have no pool to use
		// there.
		if (!shouldIgnoreViews()) {
			for (ObjectMap.Entry<ComponentID, ComponentPool<ViewComponent>> entry : copy.viewComponentPool) {
				ComponentPool<ViewComponent> pool = new ComponentPool<ViewComponent>(entry.value, INITIAL_POOL_SIZE);
				viewComponentPool.put(entry.key, pool);
			}
		}

		// Templates are copied entry by entry, so both libraries hold the same component objects.
		for (ObjectMap.Entry<ComponentID, EngineComponent> entry : copy.engineComponents) {
			engineComponents.put(entry.key, entry.value);
		}

		for (ObjectMap.Entry<ComponentID, EngineComponent> entry : copy.dynamicEngineComponents) {
			dynamicEngineComponents.put(entry.key, entry.value);
		}

		for (ObjectMap.Entry<ComponentID, ViewComponent> entry : copy.viewComponents) {
			viewComponents.put(entry.key, entry.value);
		}

		for (ObjectMap.Entry<ComponentID, ModelComponent> entry : copy.modelComponents) {
			modelComponents.put(entry.key, entry.value);
		}

		// The ID library is wrapped in a new DynamicComponentIDLibrary built from the source one.
		componentIDLibrary =  new DynamicComponentIDLibrary(copy.componentIDLibrary);

		// Passing true registers recipes and parent research in this copy's new RecipeDataUtility
		// and recomputes recycle costs, but skips pushing recipe data into device models, whose
		// template objects are shared with the source.
		injectRecipes(true);
		initDeviceUtility();

		isCopy = true;
	}

	/**
	 * This should be called after a copy from CL has been finalized in the following order:
	 * - Copy created
	 * - CompIds loaded
	 * - Resources injected
	 */
	public void setAccessThread (Thread accessThread) {
		// Applies the thread to every engine and model pool, and to view pools when views are
		// used; endLoad passes null here right after buildPool bound each pool to the current
		// thread.
		for (ObjectMap.Entry<ComponentID, ComponentPool<EngineComponent>> entry : engineComponentPool) {
			entry.value.setAccessThread(accessThread);
		}
		for (ObjectMap.Entry<ComponentID, ComponentPool<ModelComponent>> entry : modelComponentPool) {
			entry.value.setAccessThread(accessThread);
		}
		if (!shouldIgnoreViews()) {
			for (ObjectMap.Entry<ComponentID, ComponentPool<ViewComponent>> entry : viewComponentPool) {
				entry.value.setAccessThread(accessThread);
			}
		}
	}

	/**
	 * Begins loading the various categories of components. After this method completed
	 * the asset manager MUST be cleared to be reloaded with the resources.
	 */
	public void beginLoadFromDynamicComponentIDLibrary(DynamicComponentIDLibrary dynamicComponentIDLibrary) {
		// Stored first because endLoad later reads the same ID lists from it; load only queues
		// assets, and nothing is read until the asset manager has finished.
		componentIDLibrary = dynamicComponentIDLibrary;

		// load back-end components
		load(componentIDLibrary.getEngineComponents());

		// load core model components
		load(componentIDLibrary.getModelComponents());

		// load the frontend view components
		if (!shouldIgnoreViews()) {
			// Views are queued only when they are not ignored, and endLoad skips them on the same
			// condition.
			load(componentIDLibrary.getViewComponents());
		}
	}

	/**
	 * Loads the ID library synchronously, since finishLoading blocks, then queues every component.
	 * Example: prefix "components/" and version "v2" give "components/v2/DynamicLibrary.data".
	 */
	public void startLoadFromCachedVersion(String componentVersion) {
		this.componentVersion = componentVersion;
		// load the serialized component ID library
		String libPath = (useRuntimeAssetsDirectly ? componentPrefix : componentPrefix + this.componentVersion + "/") + DYNAMIC_LIBRARY_FILE_NAME;
		assetManager.load(libPath, DynamicComponentIDLibrary.class);
		assetManager.finishLoading();

		componentIDLibrary = assetManager.get(libPath, DynamicComponentIDLibrary.class);

		// The timed section covers only the queueing of component files, not their reading.
		TimerDisplay.LOADING_TIMER.beginSection("C FileLoad");
		beginLoadFromDynamicComponentIDLibrary(componentIDLibrary);
		TimerDisplay.LOADING_TIMER.endSection("C FileLoad");
	}

	/**
	 * Requires the queued assets to be fully loaded, or the unzip to have completed, before it is
	 * called.
	 */
	public void endLoad() {
		endLoad(componentIDLibrary.getModelComponents());
		if (!shouldIgnoreViews()) {
			endLoad(componentIDLibrary.getViewComponents());
		}
		endLoad(componentIDLibrary.getEngineComponents());

		// link each engine component with its model and view
		for (EngineComponent ec : engineComponents.values()) {
			// Engine components reference their model and view by ID; the lookup here gives each
			// one the template objects, and both sides get a back-reference to it.
			ec.modelComponent = modelComponents.get(ec.modelComponentID);

			if (!shouldIgnoreViews()) {
				ec.viewComponent = viewComponents.get(ec.viewComponentID);
				ec.viewComponent.setEcReference(ec);
			}
			ec.modelComponent.setEcReference(ec);

			// Only material models go into the two ID maps.
			if (ec.modelComponent instanceof MaterialModel) {
				materialModelsToEngineComponentMap.put(ec.modelComponent.getComponentID(), ec.getComponentID());
				engineComponentToMaterialModelMap.put(ec.getComponentID(), ec.modelComponent.getComponentID());
			}
		}

		// Pools for the loaded components exist before createDynamicComponents calls the runtime
		// creators with this library.
		buildPools();
		createDynamicComponents();

		// Runs after the dynamic components are created, because it resolves engine references for
		// material IDs through their pools.
		initValidToShowMaterials();
		allMaterialsIncludingNotProducible.addAll(allMaterials);
		// PRINTEDTILEEC is added even though it is not in the available materials list.
		allMaterialsIncludingNotProducible.add(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC);

		// Replaces the main-thread binding that buildPool gave each pool.
		setAccessThread(null);
	}

	/**
	 * Called by the byte-array loader while unzipping; the key is the ID name that endLoad later
	 * looks up.
	 */
	public void addUnzipped (String idName, Component component) {
		unzippedComponents.put(idName, component);
	}

	private void buildPools () {
		buildPool(engineComponents, engineComponentPool);
		buildPool(modelComponents, modelComponentPool);
		if (!shouldIgnoreViews()) {
			buildPool(viewComponents, viewComponentPool);
		}
	}

	/**
	 * For every key in the source map, a pool is built from that template, bound to the calling
	 * thread and stored in the target, replacing any pool already under that key.
	 */
	@SuppressWarnings ("unchecked")
	private void buildPool(ObjectMap sourcePool, ObjectMap targetPool) {
		Thread mainThread = Thread.currentThread();
		for (ComponentID key : (Iterable<ComponentID>) sourcePool.keys()) {
			ComponentPool pool = new ComponentPool((Component) sourcePool.get(key), INITIAL_POOL_SIZE);
			pool.setAccessThread(mainThread);
			targetPool.put(key, pool);
		}
	}

	/**
	 * Both hooks inject with a false second argument; subclasses can override them to change how
	 * resources reach a view.
	 */
	protected void injectIntoView(Resources resources, ViewComponent viewComponent) {
		viewComponent.inject(resources, false);
	}

	protected void injectIntoECView(Resources resources, EngineComponent ec) {
		ec.viewComponent.inject(resources, false);
	}

	/**
	 * Requires endLoad to have run; UI views get uiresources and all other views get resources.
	 */
	public void injectResources(Resources resources, Resources uiresources) {

		// inject the loaded resources into the view components
		for (ViewComponent viewComponent : viewComponents.values()) {
			if (viewComponent.isUi()) {
				injectIntoView(uiresources, viewComponent);
			} else {
				injectIntoView(resources, viewComponent);
			}
		}

		// Dynamic engine components are not in viewComponents, so their views are reached through
		// each engine component's viewComponent field.
		for (EngineComponent engineComponent : dynamicEngineComponents.values()) {
			if (engineComponent.viewComponent.isUi()) {
				injectIntoECView(uiresources, engineComponent);
			} else {
				injectIntoECView(resources, engineComponent);
			}
		}

		// Order: recipes, then reflection injection (which also adds research to the tree), then
		// device data, then the glossary lists that depend on device roots, and finally the tree
		// build.
		injectRecipes(false);
		injectComponents();
		initDeviceUtility();

		/* initialize valid glossary items */

		initValidToShowDevices();
		initValidToShowBuildings();
		initValidToShowDecorations();
		initValidToShowBoosters();

		// rebuild the research tree
		researchTree.buildTree();
	}

	/**
	 * Injection records come from the internal file "inj.injectionDatabase", loaded with Kryo and
	 * grouped by component class simple name.
	 */
	private void injectComponents () {
		// now, for each component we rip it from the map of actual loaded data
		// and then we inject dependencies into the class using reflection
		InjectionDatabase injectionDatabase = KryoPersistable
				.load(InjectionDatabase.class, Gdx.files.internal("inj.injectionDatabase"));

		ObjectMap<String, Array<InjectionDatabase.InjectionRecord>> injectionRecords =
				injectionDatabase.getInjectionRecords();

		Iterator<ObjectMap.Entry<ComponentID, ModelComponent>> modelComponentIterator =
				modelComponents.iterator();

		while (modelComponentIterator.hasNext()) {
			ObjectMap.Entry<ComponentID, ModelComponent> entry =
						modelComponentIterator.next();
			ModelComponent comp = entry.value;
			// Fields are injected before the research check, so research is added with its
			// references already resolved.
			injectComponentFields(injectionRecords, comp);
			if (comp instanceof Research) {
				if (!((Research) comp).tags.hasTag(TagsLibrary.NON_EXPORT)) {
					researchTree.addResearch(entry.key);
				} else {
					researchTree.getResearchDataUtility().registerResearch(entry.key);
				}
			}
		}

		Iterator<ObjectMap.Entry<ComponentID, ViewComponent>> viewComponentIterator =
				viewComponents.iterator();

		while (viewComponentIterator.hasNext()) {
			ObjectMap.Entry<ComponentID, ViewComponent> entry =
					viewComponentIterator.next();
			// View templates go through the same field injection as models.
			injectComponentFields(injectionRecords, entry.value);
		}

		Iterator<ObjectMap.Entry<ComponentID, EngineComponent>> dynamicComponentIterator =
				dynamicEngineComponents.iterator();
		while (dynamicComponentIterator.hasNext()) {
			ObjectMap.Entry<ComponentID, EngineComponent> entry =
					dynamicComponentIterator.next();
			// Only the clone's model and view are injected; the engine component itself is not
			// passed to injectComponentFields.
			injectComponentFields(injectionRecords, entry.value.modelComponent);

			if (entry.value.modelComponent instanceof Research) {
				Research researchComponent = ((Research) entry.value.modelComponent);
				if (!researchComponent.tags.hasTag(TagsLibrary.NON_EXPORT)) {
					researchTree.addResearch(entry.value.modelComponentID);
				} else {
					researchTree.getResearchDataUtility().registerResearch(
							entry.value.modelComponent.getComponentID());
				}
			}

			injectComponentFields(injectionRecords, entry.value.viewComponent);
		}
	}

	/**
	 * This method takes the records from the database regarding a certain component class and a field in that class.
	 * If this class has one of the fields requested by the database we add a dependency to it from the object loader
	 *
	 * @param injectionRecords
	 * @param component object loaded from the componentlibraly
	 */
	@SuppressWarnings ("unchecked")
	private void injectComponentFields(
			ObjectMap<String, Array<InjectionDatabase.InjectionRecord>> injectionRecords,
			Component component) {
		// Records match on the simple class name of the runtime class, so only components whose
		// class name equals a key in the database are handled.
		Class<? extends Component> componentClass = component.getClass();

		if (injectionRecords.containsKey(componentClass.getSimpleName())) {

			Array<InjectionDatabase.InjectionRecord> records = injectionRecords.get(componentClass.getSimpleName());

			for (int i = 0; i < records.size; i++) {
				InjectionDatabase.InjectionRecord injectionRecord = records.get(i);
				try {
					Field field =
							ReflectionUtilities.getFieldWithName(
									injectionRecord.targetField,
									componentClass,
									null);

					// Each named field has to hold an InjectedComponent that carries the target
					// ID; the injected value then replaces what it resolves to.
					field.setAccessible(true);
					InjectedComponent<? extends Component> reference
							= (InjectedComponent<? extends Component>) field.get(component);

					ComponentID idToInjectFromCache = reference.getComponentID();

					// obtainComponentLazy returns a pooled instance, so each injected field gets
					// its own object rather than the pool's template; a null ID leaves the field
					// untouched.
					if (idToInjectFromCache != null) {
						((InjectedComponent) reference).inject(obtainComponentLazy(idToInjectFromCache));
					}

				} catch (NoSuchFieldException e) {
					// Every failure only prints a stack trace, and the loop goes on with the
					// remaining records.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}  catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}
	}

	/**
	 * Based on its ID type it returns a reference to the requested component
	 * @param componentID
	 * @return a reference to the requested component based on its ID type
	 */
	private Component obtainComponentLazy (ComponentID componentID) {
		// The kind is chosen from the ID's derived class, checked in the order engine, model,
		// view; any other class yields null.
		if (EngineComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return engineFor(componentID);
		} else if (ModelComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return modelFor(componentID);
		} else if (ViewComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return viewFor(componentID);
		}

		return null;
	}

	/**
	 * Same dispatch as obtainComponentLazy, but returns the pool's template instead of a new
	 * instance.
	 */
	public Component getReferenceLazy (ComponentID componentID) {
		if (EngineComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return engineReference(componentID);
		} else if (ModelComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return modelReference(componentID);
		} else if (ViewComponent.class
				.isAssignableFrom(componentID.getDerivedClass())) {
			return viewReference(componentID);
		}
		return null;
	}

	public void initDeviceUtility () {
		// Every path in this class calls this right after injectRecipes.
		Devices().generate(this);
	}

	/**
	 * Runs three passes: registers each device's valid recipes, links recipes to the research that
	 * unlocks them, then computes recycle costs from raw material needs.
	 */
	@SuppressWarnings("all")
	public void injectRecipes(boolean isCopy) {
		Iterator<EngineComponent> engineComponentIterator =
				engineComponents.values().iterator();
		while (engineComponentIterator.hasNext()) {
			EngineComponent engineComponent = engineComponentIterator.next();
			if (engineComponent.modelComponent instanceof BaseRecipeDevice) {
				for (int i = 0; i < ((BaseRecipeDevice)engineComponent.modelComponent).getRecipes().size; i++) {
					ComponentID recipeID = ((BaseRecipeDevice)engineComponent.modelComponent).getRecipes().get(i);

					// Recipes whose inputs or outputs use a disabled material are neither injected
					// nor registered; isValidRecipe throws if the ID is not a recipe at all.
					if (!isValidRecipe(recipeID)) continue;

					// Each device gets its own obtained recipe instance, while the recipe utility
					// is given the pool's template.
					ComponentPool<ModelComponent> pool = getModelPool(recipeID);
					// do not inject data into copied libraries
					if (!isCopy) {
						((BaseRecipeDevice) engineComponent.modelComponent)
								.injectRecipeData(recipeID, (MaterialRecipe) pool.obtain());
					}
					// relationship from ComponentIDs not affected.
					Recipes().addRecipe((MaterialRecipe) pool.reference, engineComponent);
				}
			}
		}

		// add parent research information
		// now we gotta loop through all the research and check if any of them
		// unlock the specific recipe, and then add it as a parent
		Iterator<ModelComponent> modelComponentIterator =
				modelComponents.values().iterator();
		// Every RecipeUnlock inside every research marks that research as a parent of the unlocked
		// recipe.
		while (modelComponentIterator.hasNext()) {
			ModelComponent modelComponent = modelComponentIterator.next();
			if (modelComponent instanceof Research) {
				for (int i = 0; i < ((Research)modelComponent).unlocks.size; i++) {
					ResearchUnlock researchUnlock = ((Research)modelComponent).unlocks.get(i);
					if (researchUnlock instanceof RecipeUnlock) {
						Recipes().addParentResearch((Research)modelComponent, ((RecipeUnlock)researchUnlock).recipeId);
					}
				}
			}
		}

		// compute the recycle cost of every enabled material from its required raw materials
		engineComponentIterator =
				engineComponents.values().iterator();
		while (engineComponentIterator.hasNext()) {
			EngineComponent engineComponent = engineComponentIterator.next();
			if (engineComponent.modelComponent instanceof MaterialModel) {
				MaterialModel materialModel = (MaterialModel) engineComponent.modelComponent;
				// Only enabled materials of the MATERIAL category get a recycle cost.
				if (!materialModel.getMaterialCategory().equals(MaterialCategory.MATERIAL)) continue;
				if (materialModel.isDisabled()) continue;
				ObjectMap<ComponentID, Float> requiredRawMaterials = Recipes().getRequiredRawMaterials(this, engineComponent.getComponentID());
				// The cost sums amount times the raw material's recycler price. Example: 2 of a
				// raw priced 3 plus 0.5 of a raw priced 10 gives 2*3 + 0.5*10 = 11.
				float price = 0;
				for (ObjectMap.Entry<ComponentID, Float> entry : requiredRawMaterials) {

					EngineComponent rawComp = engineComponents.get(entry.key);
					float partialPrice = entry.value * ((MaterialModel) rawComp.getModelComponent()).getRawMaterialRecyclerPrice();
					price += partialPrice;
				}

				materialModel.setRecycleCost(price);
			}
		}
	}

	/**
	 * Checks if the specified ID represents a recipe that is valid for
	 * use in the game.
	 */
	public boolean isValidRecipe(ComponentID recipeID) {
		// Reads the template only, so checking never obtains pool instances.
		ModelComponent modelComponent = modelReference(recipeID);
		if (!(modelComponent instanceof MaterialRecipe)) {
			throw new GdxRuntimeException("Make sure the provided componentID corresponds to a recipe");
		}

		MaterialRecipe recipe = (MaterialRecipe) modelComponent;

		// Returns false as soon as any input or output material is disabled; a recipe with no
		// items counts as valid.
		for (CompositeMaterialRequirement compositeMaterialRequirement : recipe.getInputItems()) {
			if (isMaterialDisabled(compositeMaterialRequirement.getMaterial())) {
				return false;
			}
		}
		for (CompositeMaterialRequirement compositeMaterialRequirement : recipe.getOutputItems()) {
			if (isMaterialDisabled(compositeMaterialRequirement.getMaterial())) {
				return false;
			}
		}

		return true;
	}

	private boolean isMaterialDisabled(ComponentID materialQuadID) {
		// Goes through engineReference, so unique-meta IDs are checked against their parent
		// material; a non-material model throws.
		EngineComponent engineComponent = engineReference(materialQuadID);
		ModelComponent modelComponent = engineComponent.getModelComponent();
		if (!(modelComponent instanceof MaterialModel)) {
			throw new GdxRuntimeException("Make sure the provided componentID corresponds to a material");
		}

		return ((MaterialModel) modelComponent).isDisabled();
	}

	private ComponentPool<EngineComponent> getEnginePool (ComponentID componentID) {
		return engineComponentPool.get(componentID);
	}

	private ComponentPool<ModelComponent> getModelPool (ComponentID componentID) {
		return modelComponentPool.get(componentID);
	}

	private ComponentPool<ViewComponent> getViewPool (ComponentID componentID) {
		return viewComponentPool.get(componentID);
	}

	/**
	 * The pool is chosen by the component's kind, model first, then view, then engine; any other
	 * kind gives null.
	 */
	public <T extends Component> ComponentPool<T> getPoolLazy (T component) {
		if (component instanceof ModelComponent) {
			return (ComponentPool<T>) modelComponentPool.get(component.getComponentID());
		} else if (component instanceof ViewComponent) {
			return (ComponentPool<T>) viewComponentPool.get(component.getComponentID());
		} else if (component instanceof EngineComponent) {
			return (ComponentPool<T>) engineComponentPool.get(component.getComponentID());
		} else {
			return null;
		}
	}

	public <T extends EngineComponent> T engineFor(ComponentID componentID) {
		// Classpath IDs have no pool because load skips them, so they are rejected before any
		// lookup.
		if (componentID.isClasspath()) {
			throw new GdxRuntimeException("Trying to obtain a classpath model");
		}

		ComponentPool<EngineComponent> pool =
				engineComponentPool.get(componentID);
		if (pool == null) {
			logger.error("No pool found for EC: " + componentID);
		}
		// Returns a pooled instance that the caller hands back through free.
		EngineComponent ec = pool.obtain();
		// Each call registers the view with the model as a device state listener and treats the
		// model as a NetworkItemModel.
		if (ec.viewComponent instanceof DeviceViewComponent) {
			((NetworkItemModel)ec.modelComponent).addDeviceStateChangeListener((DeviceViewComponent) ec.viewComponent);
		}
		return (T) ec;
	}

	public <T extends ModelComponent> T modelFor(ComponentID componentID) {
		if (componentID.isClasspath()) {
			throw new GdxRuntimeException("Trying to obtain a classpath model");
		}
		// Classpath IDs throw; any other ID needs a model pool to exist.
		return (T) modelComponentPool.get(componentID).obtain();
	}

	public ViewComponent viewFor(ComponentID componentID) {
		if (componentID.isClasspath()) {
			throw new GdxRuntimeException("Trying to obtain a classpath model");
		}
		// Same rule as modelFor, using the view pools.
		return viewComponentPool.get(componentID).obtain();
	}

	public void free(Component component) {
		// The pool is found by kind and the component's own ID; in debug mode an instance already
		// in its pool throws, which catches freeing twice.
		if (component instanceof EngineComponent) {
			ComponentPool pool = engineComponentPool.get(component.getComponentID());
			if (SANDSHIP_BUILD.isDebugMode() && pool.contains((EngineComponent) component)) {
				throw new GdxRuntimeException("uh oh");
			}
			pool.free((EngineComponent) component);
		} else if (component instanceof ModelComponent) {
			ComponentPool pool = modelComponentPool.get(component.getComponentID());
			if (SANDSHIP_BUILD.isDebugMode() && pool.contains((ModelComponent) component)) {
				throw new GdxRuntimeException("uh oh");
			}
			pool.free((ModelComponent) component);
		} else if (component instanceof ViewComponent) {
			ComponentPool pool = viewComponentPool.get(component.getComponentID());
			if (SANDSHIP_BUILD.isDebugMode() && pool.contains((ViewComponent) component)) {
				throw new GdxRuntimeException("uh oh");
			}
			pool.free((ViewComponent) component);
		}
		else {
			// Anything that is not an engine, model or view component has no pool and throws.
			throw new GdxRuntimeException("Pool not found for component " + component.getName());
		}
	}

	/**
	 * Uses asset manager to load the raw components from file from disk
	 */
	private void load(Array<ComponentID> componentIDs) {
		// Queues each non-classpath ID as a Component asset whose loader params carry the ID.
		// Example: prefix "components/", version "v2" and path "m/x" give "components/v2/m/x".
		for (int i = 0; i < componentIDs.size; i++) {
			ComponentID componentID = componentIDs.get(i);

			if (componentID.isClasspath()) {
				continue;
			}

			ComponentLoader.Params params = new ComponentLoader.Params();
			params.componentID = componentID;

			String assetFilePath = (useRuntimeAssetsDirectly ? componentPrefix : componentPrefix + componentVersion + "/")
					+ componentID.getPath();

			assetManager.load(assetFilePath, Component.class, params);
		}
	}

	private void unload(Array<ComponentID> componentIDs) {
		// Uses the same path rule as load, so the unload keys match the loaded assets.
		for (int i = 0; i < componentIDs.size; i++) {
			ComponentID componentID = componentIDs.get(i);

			if (componentID.isClasspath()) {
				continue;
			}

			String assetFilePath = (useRuntimeAssetsDirectly ? componentPrefix : componentPrefix + componentVersion + "/")
					+ componentID.getPath();

			assetManager.unload(assetFilePath);
		}
	}

	private void endLoad(Array<ComponentID> componentIDs) {
		// Classpath IDs are skipped here just as load skips them, so no asset is looked up for
		// them.
		for (ComponentID componentID : componentIDs) {
			if (componentID.isClasspath()) {
				continue;
			}
			if (unzipping) {
				// Unzipped components are found by ID name, then given the full ID and stored
				// under it.
				String id = componentID.getIdName();
				Component comp = unzippedComponents.get(id);
				comp.setComponentID(componentID);
				createComponent(componentID, comp);
			} else {
				String assetFilePath = (useRuntimeAssetsDirectly ? componentPrefix : componentPrefix + componentVersion + "/")
						+ componentID.getPath();

				// Loaded components are stored under the ID they carry themselves.
				Component comp = assetManager.get(assetFilePath);
				createComponent(comp);
			}
		}
	}

	private void createComponent(Component comp) {
		// The map is chosen by kind; the raw ObjectMap cast is needed because a wildcard-typed map
		// cannot accept put, and an unknown kind throws.
		ObjectMap<ComponentID, ? extends Component> indMap;
		if (comp instanceof EngineComponent) {
			indMap = engineComponents;

		} else if (comp instanceof ModelComponent) {
			indMap = modelComponents;

		} else if (comp instanceof ViewComponent) {
			indMap = viewComponents;

		} else {
			throw new GdxRuntimeException("Found a rogue component! " + comp);
		}

		ObjectMap injectableMap = indMap;
		injectableMap.put(comp.getComponentID(), comp);
	}

	private void createComponent(ComponentID id, Component comp) {
		// Same routing as createComponent(Component), but stores the component under the given ID.
		ObjectMap<ComponentID, ? extends Component> indMap;
		if (comp instanceof EngineComponent) {
			indMap = engineComponents;

		} else if (comp instanceof ModelComponent) {
			indMap = modelComponents;

		} else if (comp instanceof ViewComponent) {
			indMap = viewComponents;

		} else {
			throw new GdxRuntimeException("Found a rogue component! " + comp);
		}

		ObjectMap injectableMap = indMap;
		injectableMap.put(id, comp);
	}

	/**
	 * Clones every engine component whose model is a RuntimeComponentIDCreator once for each ID it
	 * asks for, registers the clones, builds their pools and lets the creator set each one up.
	 */
	private void createDynamicComponents() {
		// create dynamic engine components

		ObjectMap<ComponentID, EngineComponent> componentsToAdd = new ObjectMap<>();

		for (ObjectMap.Entry<ComponentID, EngineComponent> canidtate : engineComponents) {
			ComponentID sourceID = canidtate.key;
			EngineComponent ec = canidtate.value;
			if (ec.getModelComponent() instanceof RuntimeComponentIDCreator) {
				Array<ComponentID> runtimeComponents = ((RuntimeComponentIDCreator) ec.getModelComponent())
						.componentIDsToCreate(sourceID, this);
				for (int i = 0; i < runtimeComponents.size; i++) {
					ComponentID createdID = runtimeComponents.get(i);

					// Each clone gets the new ID before it is stored, so its maps and pool are
					// keyed by the created ID.
					EngineComponent clonedEC = ec.copy().set(ec);

					clonedEC.setComponentID(createdID);

					EngineComponent present = componentsToAdd.put(createdID, clonedEC);
					EngineComponent stored = dynamicEngineComponents.put(createdID, clonedEC);
					// An ID repeated in this pass, or already present among the dynamic
					// components, throws.
					if (present != null || stored != null) {
						throw new GdxRuntimeException("BAD HASH");
					}

					logger.trace("Registering dynamic runtime component: " + ec);
				}
			}
		}

		// Clones are added after the loop because engineComponents is being iterated above; a
		// clash with a loaded ID throws.
		for (ObjectMap.Entry<ComponentID, EngineComponent> eligble : componentsToAdd) {
			EngineComponent stored =
					engineComponents.put(eligble.key, eligble.value);

			if (stored != null) throw new GdxRuntimeException("BAD HASH");
		}

		// now let them inject themselves and create their pools
		buildPool(dynamicEngineComponents, engineComponentPool);

		// Runs after the pools exist, so each creator can use this library to resolve what its
		// clone needs.
		for (ObjectMap.Entry<ComponentID, EngineComponent>  dyncandidtate : dynamicEngineComponents) {
			EngineComponent ec = dyncandidtate.value;
			ComponentID newID = dyncandidtate.key;

			((RuntimeComponentIDCreator) ec.getModelComponent()).injectIntoEngineComponent(this, ec, newID);
		}
	}

	/**
	 * Loads a byte-array asset under componentPrefix with the version in its params, blocking
	 * until done; endZip then returns the bytes.
	 */
	public void beginZip (String version) {
		ComponentZipLoader.ZipVersionParams zipVersionParams =
				new ComponentZipLoader.ZipVersionParams();

		zipVersionParams.componentsVersion = version;

		assetManager.load(componentPrefix, byte[].class, zipVersionParams);

		assetManager.finishLoading();
	}

	public byte[] endZip () {
		return (byte[]) assetManager.get(componentPrefix);
	}

	/**
	 * Only queues the load; the asset manager has to finish it, during which the loader calls
	 * addUnzipped, before endUnzip and endLoad.
	 */
	public void beginUnzip (String version, byte[] data, DynamicComponentIDLibrary dynamicComponentIDLibrary) {
		unzipping = true;
		ByteArrayComponentsLoader.ByteArrayComponentsLoaderParams byteArrayComponentsLoaderParams =
				new ByteArrayComponentsLoader.ByteArrayComponentsLoaderParams();

		byteArrayComponentsLoaderParams.componentsData = data;

		byteArrayComponentsLoaderParams.componentsVersion = version;
		byteArrayComponentsLoaderParams.dynamicComponentIDLibrary = dynamicComponentIDLibrary;
		// Stored here because endLoad reads the ID lists from it.
		this.componentIDLibrary = dynamicComponentIDLibrary;
		byteArrayComponentsLoaderParams.componentLibrary = this;
		// Any earlier asset under the prefix key is unloaded so the new load is not matched to it.
		if (assetManager.isLoaded(componentPrefix)) {
			assetManager.unload(componentPrefix);
		}
		assetManager.load(componentPrefix, FileHandle.class, byteArrayComponentsLoaderParams);
	}

	public FileHandle endUnzip () {
		return assetManager.get(componentPrefix);
	}

	/**
	 * Clears pools and component maps only; material lists, the material ID maps and the utilities
	 * remain.
	 */
	public void dispose () {
		engineComponentPool.clear();
		modelComponentPool.clear();
		viewComponentPool.clear();
		engineComponents.clear();
		modelComponents.clear();
		viewComponents.clear();
		dynamicEngineComponents.clear();
		componentInjectionCache.clear();
	}

	/**
	 * Coins and substance return fixed icons before any type check; every other ID has to have
	 * EngineComponent as its exact derived class.
	 */
	public UIResourceDescriptor getECUIIcon (ComponentID componentID) {

		// These are special and we should just return here
		if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
			return UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT;
		}

		if (componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
			return UICatalogue.Regions.Coreui.Icons.ICON_UI_SUBSTANCE;
		}

		if (componentID.getDerivedClass() != EngineComponent.class) {
			throw new GdxRuntimeException(
					"Only use this method if your componentID is an EngineComponent type");
		}
		EngineComponent engineComponent = engineReference(componentID);
		ModelComponent modelComponent =
				engineComponent.getModelComponent();
		// The mapper found by exact model class acts only as a check; the icon itself always comes
		// from the material mapper.
		UIIConMapper mapper =
				uiIconModelMapper.get(modelComponent.getClass());
		if (mapper == null) throw new GdxRuntimeException(
				"No SCREEN_SPACE Icon mapper found for EC " + componentID + " with model : " +
						modelComponent.getClass());

		return materialIconMapper.map(engineComponent);
	}

	/**
	 * Unique-meta IDs are mapped to their library parent through cacheID; a missing pool throws.
	 */
	public <T extends EngineComponent> T engineReference (ComponentID componentID) {
		if (componentID.getMetaData() instanceof UniqueMeta) {
			// create a parent comp id
			cacheID.setFrom(componentID);
			ComponentID.makeIntoLibraryParentComponentID(cacheID);
			componentID = cacheID;
		}
		ComponentPool<EngineComponent> pool = engineComponentPool.get(componentID);
		if (pool == null) throw new GdxRuntimeException("can't find engine component reference for " + componentID);
		return (T) pool.reference;
	}

	/**
	 * No unique-meta mapping and no pool check happen here, unlike engineReference.
	 */
	public <T extends ViewComponent> T viewReference (ComponentID componentID) {
		ComponentPool<ViewComponent> pool =
				viewComponentPool.get(componentID);

		return (T) pool.reference;
	}

	public <T extends ModelComponent> T modelReference (ComponentID componentID) {
		ComponentPool<ModelComponent> pool = modelComponentPool.get(componentID);
		return (T) pool.reference;
	}

	/**
	 * rebuildUtilities replaces these utilities, so references held from before then point at the
	 * old ones.
	 */
	public RecipeDataUtility Recipes () {
		return recipeDataUtility;
	}

	public DeviceDataUtility Devices () {
		return deviceDataUtility;
	}

	public ResearchTree ResearchTree () {
		return researchTree;
	}

	public void updateField (Component component, Field field, String data, boolean isRefExpr, boolean isNumExpr, boolean noOffset) throws IllegalAccessException {
		// figure out component pool
		ComponentPool componentPool = null;

		// The pool is picked by kind; any other kind leaves it null.
		if (component instanceof ModelComponent) componentPool = modelComponentPool.get(component.getComponentID());
		else if (component instanceof ViewComponent) componentPool = viewComponentPool.get(component.getComponentID());
		else if (component instanceof EngineComponent) componentPool = engineComponentPool.get(component.getComponentID());

		componentPool.updateField(field, data, isRefExpr, isNumExpr, noOffset);

	}

	/**
	 * Returns a pooled instance, not the template, so callers hand it back through free.
	 */
	@Override
	public <T extends EngineComponent> T getEngine (ComponentID componentID) {
		return engineFor(componentID);
	}

	private void initValidToShowMaterials () {
		// Requires the pools to exist, since every material and variant is resolved through
		// engineReference.
		allMaterials = new Array<>();
		Array<ComponentID> componentIDs =
				componentIDLibrary.getAvailableMaterials();

		for (int i = 0; i < componentIDs.size; i++) {
			ComponentID componentID = componentIDs.get(i);
			EngineComponent engine = engineReference(componentID);
			MaterialModel materialModel = (MaterialModel) engine.getModelComponent();


			if (!materialModel.isDisabled()) {
				allMaterials.add(componentID);
				// Variants are added after their base. Example: an enabled base with three
				// variants, one of whose material is disabled, adds the base and two variants.
				if (engine.getModelComponent() instanceof RuntimeComponentIDCreator) {
					Array<ComponentID> componentIDsToCreate =
							((RuntimeComponentIDCreator) engine.getModelComponent()).componentIDsToCreate(engine.getComponentID(), this);

					for (ComponentID idToCreate : componentIDsToCreate) {
						MetaData metaData = idToCreate.getMetaData();
						if (metaData instanceof MaterialMetaData) {
							ComponentID materialID = ((MaterialMetaData) metaData).getMaterialID();
							EngineComponent materialEC = engineReference(materialID);
							ModelComponent materialModelComponent = materialEC.getModelComponent();
							if (materialModelComponent instanceof MaterialModel && ((MaterialModel)materialModelComponent).isDisabled()) {
								continue;
							}
						} else if (metaData instanceof InkMetaData) {
							EngineComponent inkEC = engineReference(ComponentIDLibrary.EngineComponents.INKEC);
							ModelComponent inkModelComponent = inkEC.getModelComponent();
							if (((MaterialModel)inkModelComponent).isDisabled()) {
								continue;
							}
						}
						allMaterials.add(idToCreate);
					}
				}
				if (!materialModel.isHiddenFromGlossary()) {
					materialsWithoutMeta.add(componentID);
				}
			}
		}
	}

	/**
	 * Saves only one of the devices root 1x1 variations to avoid duplicates
	 */
	private void initValidToShowDevices () {
		// Needs the device data built first because each device is mapped to its root; several
		// sized variants sharing a root add it only once.
		validToShowDevices = new Array<>();
		Array<ComponentID> devices = componentIDLibrary.getAvailableDevices();

		for (int i = 0; i < devices.size; i++) {
			ComponentID deviceID = devices.get(i);
			ComponentID root = Devices().getRoot(deviceID);

			EngineComponent rootEngineComponentComponent = engineReference(root);
			NetworkItemModel networkItemModel = (NetworkItemModel) rootEngineComponentComponent.modelComponent;

			if (!networkItemModel.isDisabled() && !networkItemModel.isHiddenFromGlossary()) {
				if (!validToShowDevices.contains(root, false)) {
					validToShowDevices.add(root);
				}
			}
		}
	}

	private void initValidToShowBuildings () {
		validToShowBuildings.clear();
		// Reads the ID list on every step; a building is kept unless its model hides it from the
		// glossary.
		for (int i = 0; i < componentIDLibrary.getAvailableBuildings().size; i++) {
			ComponentID buildingID = componentIDLibrary.getAvailableBuildings().get(i);
			IGlossaryModel glossaryModel = (IGlossaryModel) engineReference(buildingID).modelComponent;
			if (!glossaryModel.isHiddenFromGlossary()) {
				validToShowBuildings.add(buildingID);
			}
		}
	}

	private void initValidToShowDecorations () {
		validToShowDecorations.clear();
		for (int i = 0; i < componentIDLibrary.getAvailableDecorations().size; i++) {
			ComponentID decorationID = componentIDLibrary.getAvailableDecorations().get(i);
			IGlossaryModel glossaryModel = (IGlossaryModel) engineReference(decorationID).modelComponent;
			if (!glossaryModel.isHiddenFromGlossary()) {
				validToShowDecorations.add(decorationID);
			}
		}
	}

	private void initValidToShowBoosters () {
		validToShowBoosters.clear();
		for (int i = 0; i < componentIDLibrary.getAvailableConsumables().size; i++) {
			ComponentID consumableID = componentIDLibrary.getAvailableConsumables().get(i);
			// Consumables are looked up as model IDs through modelReference, unlike buildings and
			// decorations, which are resolved through engineReference.
			IGlossaryModel glossaryModel = modelReference(consumableID);

			if (!glossaryModel.isHiddenFromGlossary()) {
				validToShowBoosters.add(consumableID);
			}
		}
	}
}
