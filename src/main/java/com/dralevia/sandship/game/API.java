/*
 * Acts as a central registry for the game's subsystems. Setup code injects each controller, module
 * and resource holder through its setter. The rest of the game reads them back through the
 * matching capitalized accessor, which returns the stored reference unchanged. An accessor returns
 * null for anything not yet set, except Player(), which throws until the static
 * canAccessplayerController flag is raised. The instance also tears down four subsystems in
 * dispose(), forwards pause and resume to the audio controller, and offers an analytics call that
 * is skipped when analytics is unavailable.
 */
package com.dralevia.sandship.game;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.controllers.IBlueprintController;
import com.dralevia.sandship.game.controllers.IBotController;
import com.dralevia.sandship.game.controllers.IBuildingDataController;
import com.dralevia.sandship.game.controllers.ICameras;
import com.dralevia.sandship.game.controllers.ICampaignController;
import com.dralevia.sandship.game.controllers.IConstraintController;
import com.dralevia.sandship.game.controllers.IGameController;
import com.dralevia.sandship.game.controllers.IInboxController;
import com.dralevia.sandship.game.controllers.IMarketController;
import com.dralevia.sandship.game.controllers.INameValidationController;
import com.dralevia.sandship.game.controllers.INetworkController;
import com.dralevia.sandship.game.controllers.IShipController;
import com.dralevia.sandship.game.controllers.IThroughputController;
import com.dralevia.sandship.game.controllers.IUIController;
import com.dralevia.sandship.game.environment.EnvironmentController;
import com.dralevia.sandship.game.input.SandshipInputMultiplexer;
import com.dralevia.sandship.game.internationalization.Internationalization;
import com.dralevia.sandship.game.network.gameevents.GameEvents;
import com.dralevia.sandship.game.platform.PlatformTools;
import com.dralevia.sandship.game.platform.SmartAnalytics;
import com.dralevia.sandship.game.player.GameEventCustomLogic;
import com.dralevia.sandship.game.player.PlayerHookController;
import com.dralevia.sandship.game.pooling.GlobalPooling;
import com.dralevia.sandship.game.product.IProductsProvider;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.dragAndDrop.DragAndDropSystem;
import com.dralevia.sandship.game.ui.product.ProductUIDistributor;
import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.dralevia.sandship.runtime.audio.IWwiseController;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ExternalVersionedComponentService;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibility;
import com.dralevia.sandship.runtime.controllers.IAdRewardController;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.controllers.IPayloadProvisioningController;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.controllers.IProductPurchaseController;
import com.dralevia.sandship.runtime.debug.IArbitraryRenderer;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.job.TaskModule;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.guild.IGuildController;
import com.dralevia.sandship.runtime.pooling.IParticleEffectPools;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.utilities.color.IColourMixingProvider;
import com.dralevia.tween.TweenManager;

public class API implements Disposable, IApi {

    /**
     * Static, so it gates Player() for every API instance at once. It starts false and nothing in
     * this class sets it, so whoever finishes preparing the player controller must set it to true
     * before any code calls Player().
     */
    public static boolean canAccessplayerController = false;


    /**
     * Returned by Config(). Configuration's own field initializers read Components() through
     * Sandship.API(), so the component library must be set here before a Configuration is built.
     */
    private Configuration configuration;

    private IGameController gameController;

    /**
     * Each field from here on is written only by its setter and read only by its accessor. Nothing
     * is checked for null on the way in or out, so an accessor called before its setter yields
     * null.
     */
    private IShipController shipController;
    private IPlayerController playerController;
    private IInboxController inboxController;
    private AccountManager accountManager;
    private IConstraintController constraintController;
    private INetworkController net;
    private ICameras cameras;
    /**
     * Returned by Input(). It is a separate reference from inputMultiplexer, which GlobalInput()
     * returns.
     */
    private InputProcessor gameInput;
    private RenderEngine render;
    private ComponentLibrary componentLibrary;
    private ExternalVersionedComponentService externalVersionedComponentsService;
    private EventModule events;
    private TaskModule tasks;
    private GlobalPooling globalPooling;
    private IParticleEffectPools particlePools;
    private Internationalization internationalization;
    private UIResources uiResources;
    private GameResources gameResources;
    private IUIController uiController;
    private GameEvents gameEvents;
    private TweenManager tweenManager;
    private PlatformTools platformTools;
    private IBlueprintController blueprintController;
    private DragAndDropSystem dragAndDropSystem;
    private IBuildingDataController buildingDataController;
    private IColourMixingProvider colours;
    private IBotController bots;
    private IMarketController marketController;
    private ICampaignController campaignController;
    private IAdRewardController iAdRewardController;
    private IThroughputController throughputController;
    private INameValidationController nameValidationController;
    private SandshipInputMultiplexer inputMultiplexer;
    private PlayerHookController playerHookController;
    private SmartAnalytics smartAnalytics;
    private ProductUIDistributor productUIDistributor;
    private IProductPurchaseController productPurchaseController;
    private ConsumableCompatibility consumableCompatibility;
    private IPayloadProvisioningController payloadProvisioningController;
    private GameEventCustomLogic gameEventCustomLogic;
    private IProductsProvider productsProvider;

    /**
     * One of the four references that dispose() releases and then nulls. pause() and resume() also
     * call into it directly.
     */
    private IWwiseController wwiseAudioController;
    private EnvironmentController environmentController;
    private GameScreen gameScreen;
    private IArbitraryRenderer arbitraryRenderer;
    private IGuildController guildController;

    /**
     * Set by dispose() and never cleared. A second dispose() only logs an error, then reruns the
     * null-checked teardown, which finds the released fields already null.
     */
    private boolean disposed = false;
    /**
     * Changed only through setLoaded(). The class never sets it itself, so isLoaded() reports
     * whatever the loading code last stored.
     */
    private boolean loaded = false;

    /**
     * Builds an empty registry. Every reference starts null and the static player flag is
     * untouched, so all wiring happens afterwards through the setters.
     */
    public API() {
    }

    public void setAccountManager(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void setConstraintController(IConstraintController constraintController) {
        this.constraintController = constraintController;
    }

    public void setGameController(IGameController gameController) {
        this.gameController = gameController;
    }

    /**
     * Storing the controller does not make it reachable. Player() keeps throwing until
     * canAccessplayerController is set to true, whatever is stored here.
     */
    public void setPlayerController(IPlayerController playerController) {
        this.playerController = playerController;
    }

    public void setShipController(IShipController shipController) {
        this.shipController = shipController;
    }

    public void setWwiseAudioController(IWwiseController wwiseAudioController) {
        this.wwiseAudioController = wwiseAudioController;
    }

    public void setEnvironmentController(EnvironmentController environmentController) {
        this.environmentController = environmentController;
    }

    public void setNet(INetworkController net) {
        this.net = net;
    }

    public void setCameras(ICameras cameras) {
        this.cameras = cameras;
    }

    public void setGameInput(InputProcessor gameInput) {
        this.gameInput = gameInput;
    }

    public void setComponentLibrary(ComponentLibrary componentLibrary) {
        this.componentLibrary = componentLibrary;
    }

    public void setExternalVersionedComponentsService(ExternalVersionedComponentService externalVersionedComponentsService) {
        this.externalVersionedComponentsService = externalVersionedComponentsService;
    }

    public void setEvents(EventModule events) {
        this.events = events;
    }

    public void setTasks(TaskModule tasks) {
        this.tasks = tasks;
    }

    public void setGlobalPooling(GlobalPooling globalPooling){
        this.globalPooling = globalPooling;
    }

    public void setParticlePools(IParticleEffectPools particlePools) {
        this.particlePools = particlePools;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setInternationalization(Internationalization internationalization) {
        this.internationalization = internationalization;
    }

    public void setUiController(IUIController uiController) {
        this.uiController = uiController;
    }

    public void setUiResources(UIResources uiResources) {
        this.uiResources = uiResources;
    }

    public void setGameResources(GameResources gameResources) {
        this.gameResources = gameResources;
    }
    public void setGameEvents(GameEvents gameEvents) {
        this.gameEvents = gameEvents;
    }

    public void setTweenManager(TweenManager tweenManager) {
        this.tweenManager = tweenManager;
    }

    public void setPlatformTools (PlatformTools platformTools) {
        this.platformTools = platformTools;
    }

    public void setColours(IColourMixingProvider colours) {
        this.colours = colours;
    }

    public void setBlueprintController(IBlueprintController blueprintController) {
        this.blueprintController = blueprintController;
    }

    public void setPlayerHookController(PlayerHookController playerHookController) {
        this.playerHookController = playerHookController;
    }

    public void setBuildingDataController(IBuildingDataController controller) {
        this.buildingDataController = controller;
    }

    public void setRender(RenderEngine render) {
        this.render = render;
    }

    public void setBots(IBotController bots) {
        this.bots = bots;
    }

    public void setGameScreen(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    public void setArbitraryRenderer(IArbitraryRenderer arbitraryRenderer) {
        this.arbitraryRenderer = arbitraryRenderer;
    }

    public void setMarketController(IMarketController marketController) {
        this.marketController = marketController;
    }

    public void setCampaignController(ICampaignController campaignController) {
        this.campaignController = campaignController;
    }

    public void setInboxController(IInboxController inboxController) {
        this.inboxController = inboxController;
    }

    public void setThroughputController(IThroughputController throughputController) {
        this.throughputController = throughputController;
    }

    public void setGuildController(IGuildController guildController) {
        this.guildController = guildController;
    }

    public void setNameValidationController(INameValidationController nameValidationController) {
        this.nameValidationController = nameValidationController;
    }

    public void setDragAndDropSystem(DragAndDropSystem dragAndDropSystem) {
        this.dragAndDropSystem = dragAndDropSystem;
    }

    public void setInputMultiplexer(SandshipInputMultiplexer inputMultiplexer) {
        this.inputMultiplexer = inputMultiplexer;
    }

    public void setProductUIDistributor(ProductUIDistributor productUIDistributor) {
        this.productUIDistributor = productUIDistributor;
    }

    public void setProductPurchaseController(IProductPurchaseController productPurchaseController) {
        this.productPurchaseController = productPurchaseController;
    }

    public void setPayloadProvisioningController(IPayloadProvisioningController payloadProvisioningController) {
        this.payloadProvisioningController = payloadProvisioningController;
    }

    public void setGameEventCustomLogic(GameEventCustomLogic gameEventCustomLogic) {
        this.gameEventCustomLogic = gameEventCustomLogic;
    }

    public void setSmartAnalytics(SmartAnalytics smartAnalytics) {
        this.smartAnalytics = smartAnalytics;
    }

    public void setIAdRewardController(IAdRewardController iAdRewardController) {
        this.iAdRewardController = iAdRewardController;
    }

    public void setProductsProvider(IProductsProvider productsProvider) {
        this.productsProvider = productsProvider;
    }

    public void setConsumableCompatibility(ConsumableCompatibility consumableCompatibility) {
        this.consumableCompatibility = consumableCompatibility;
    }

    /**
     * The field is declared as a raw AccountManager and is handed back as AccountManager<?>, so
     * callers get no type argument to rely on.
     */
    public AccountManager<?> AccountManager() {
        return accountManager;
    }

    public IConstraintController Constraints() {
        return constraintController;
    }

    public IGameController Game() {
        return gameController;
    }

    public InputProcessor Input() {
        return gameInput;
    }

    public RenderEngine Render() {
        return render;
    }

    public IBotController Bots() {
        return bots;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public IPlayerController Player() {
        // Checks the static flag, not the field. Once the flag is true a null controller is still
        // returned, and while it is false a stored controller is refused. GdxRuntimeException is
        // unchecked, so callers need no throws clause but may see it at runtime.
        if (!canAccessplayerController){
            throw new GdxRuntimeException("Player Controller isn't initialized yet.");
        }
        return playerController;
    }

    /**
     * Unlike Player(), no flag guards this accessor or any other, so these return null rather than
     * throwing when their setter has not run.
     */
    public IShipController Ship() {
        return shipController;
    }

    public ICameras Cameras() {
        return cameras;
    }

    public INetworkController Net() {
        return net;
    }

    public ComponentLibrary Components() {
        return componentLibrary;
    }

    public ExternalVersionedComponentService ExternalComponents() { return externalVersionedComponentsService; }

    public EventModule Events() {
        return events;
    }

    public TaskModule Tasks() {
        return tasks;
    }

    public GlobalPooling Pools(){
        return globalPooling;
    }

    public IParticleEffectPools ParticlePools() {
        return particlePools;
    }

    public Configuration Config() {
        return configuration;
    }

    public Internationalization Internationalization() {
        return internationalization;
    }

    public IUIController UIController() {
        return uiController;
    }

    public UIResources UIResources() {
        return uiResources;
    }
    public GameResources GameResources() {
        return gameResources;
    }

    public GameEvents GameEvents() { return gameEvents; }

    public TweenManager Tween() { return tweenManager; }

    public PlatformTools Platform() {
        return platformTools;
    }

    public IBlueprintController Blueprints() {
        return blueprintController;
    }

    public DragAndDropSystem DragAndDrop() {
        return dragAndDropSystem;
    }

    public IBuildingDataController BuildingData() {
        return buildingDataController;
    }

    public IColourMixingProvider Colours() {
        return colours;
    }

    public IWwiseController Audio() {
        return wwiseAudioController;
    }

    public EnvironmentController Environment() {
        return environmentController;
    }

    public GameScreen GameScreen() {
        return gameScreen;
    }

    public IArbitraryRenderer ArbitraryRenderer() {
        return arbitraryRenderer;
    }

    public IMarketController Market() {
        return marketController;
    }

    public ICampaignController Campaign() {
        return campaignController;
    }

    public IInboxController Inbox() { return inboxController; }

    public IAdRewardController AdRewardController() { return iAdRewardController; }

    public IThroughputController Throughput() {
        return throughputController;
    }

    public IGuildController Guild() {
        return guildController;
    }

    public INameValidationController NameValidation() {
        return nameValidationController;
    }

    /**
     * Returns the SandshipInputMultiplexer, which is independent of the InputProcessor behind
     * Input(). Setting one does not set or replace the other.
     */
    public SandshipInputMultiplexer GlobalInput() {
        return inputMultiplexer;
    }

    public PlayerHookController Hooks() {
        return playerHookController;
    }

    public SmartAnalytics SmartAnalytics() {
        return smartAnalytics;
    }

    public ProductUIDistributor ProductUI() {
        return productUIDistributor;
    }

    public IProductPurchaseController ProductPurchasing() {
        return productPurchaseController;
    }

    public IPayloadProvisioningController PayloadProvisioning() {
        return payloadProvisioningController;
    }

    public IProductsProvider ProductsProvider() {
        return productsProvider;
    }

    public ConsumableCompatibility ConsumableCompatibility() {
        return consumableCompatibility;
    }

    /**
     * Releases only the event module, the audio controller, the component library and
     * internationalization, each behind a null check so that a partly wired registry can still be
     * disposed. Every other reference stays set after this call.
     */
    @Override
    public void dispose() {
        // Logs instead of throwing, so a repeated dispose runs to the end. By then the four fields
        // are null and each check below skips them.
        if(disposed) logger.error("Trying to dispose twice, this is ok in development on desktop");

        if (events != null) {
            events.dispose();
        }

        if (wwiseAudioController != null) {
            wwiseAudioController.dispose();
        }

        if (componentLibrary != null) {
            componentLibrary.dispose();
        }

        if (internationalization != null) {
            internationalization.dispose();
        }

        // Nulling after release means Events(), Audio(), Components() and Internationalization()
        // then return null instead of a disposed object. It also stops a second dispose() from
        // releasing the same object twice.
        events = null;
        wwiseAudioController = null;
        componentLibrary = null;
        internationalization = null;
        disposed = true;
    }

    /**
     * Calls the audio controller with no null check. It therefore needs setWwiseAudioController to
     * have run, and dispose() not yet to have cleared the field.
     */
    public void pause() {
        wwiseAudioController.pause();
    }

    /**
     * Mirrors pause() and has the same requirement that the audio controller is present.
     */
    public void resume() {
        wwiseAudioController.resume();
    }

    /**
     * Reports the flag last passed to setLoaded(), or false if setLoaded() has never been called.
     */
    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Logs an analytics event named by the given string. When the platform tools or their
     * analytics object is missing, the call is skipped instead of failing. The presence checks go
     * through Sandship.API(), while the logging call goes through this instance's Platform().
     */
    public void safeAnalyticsEvent(String cost_currency) {
        if(Sandship.API().Platform() != null && Sandship.API().Platform().Analytics() != null) {
            // A new empty ObjectMap is created on each call, so the event carries no parameters.
            Platform().Analytics().logEvent(cost_currency, new ObjectMap<String, Object>());
        }
    }

    /**
     * Static, so it is initialized when the class loads. It is therefore ready for dispose() even
     * though it is declared last.
     */
    private static final Logger logger = LoggerFactory.getLogger(API.class);
}
