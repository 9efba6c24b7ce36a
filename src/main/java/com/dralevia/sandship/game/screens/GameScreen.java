/*
 * Runs the main in-game libGDX screen. The constructor wires input, rendering, bots, event
 * listeners, tutorials and intro cinematics into the shared Sandship API. Each render call fires a
 * frame event, drains fixed 0.05 s simulation steps from accumulators, updates ship physics,
 * cameras and UI, then draws the world, the main UI stage, the post-UI passes and the tutorial
 * stage. startFromBeginning picks the entry path: the intro cinematic, resuming the main tutorial
 * at a saved stage, or normal play with the update and terms dialogs. Tutorial progress moves
 * through events: stage-complete, dialog-close and game-state handlers set and consume trigger
 * flags that hold the transform, extruder and shaper tutorials back until the game state is
 * INSIDE.
 */
package com.dralevia.sandship.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.bots.BotController;
import com.dralevia.sandship.game.building.BuildingDataController;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.cinematics.impl.FirstIntroCinematic;
import com.dralevia.sandship.game.cinematics.impl.IntroCinematic;
import com.dralevia.sandship.game.cinematics.impl.SecondIntroCinematic;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.game.debug.DebugUtilities;
import com.dralevia.sandship.game.input.GameInput;
import com.dralevia.sandship.game.input.InputInterceptor;
import com.dralevia.sandship.game.input.SandshipInputMultiplexer;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.scripting.camera.CameraScripting;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.tutorial.PuzzleTutorial;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.tutorial.delete_tutorial.DeleteTutorial;
import com.dralevia.sandship.game.tutorial.extruder_tutorial.ExtruderTutorial;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.ShaperTutorial;
import com.dralevia.sandship.game.tutorial.smart_notification_tutorial.SmartNotificationTutorial;
import com.dralevia.sandship.game.tutorial.transform_tutorial.TransformTutorial;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.GameUpdateDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.minidialogs.MessageDialog;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.game.ui.triggeractions.UITriggerActions;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.accounts.AccountStatus;
import com.dralevia.sandship.runtime.accounts.AccountStatusChangeEvent;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.EnvironmentView;
import com.dralevia.sandship.runtime.debug.GPUProfiler;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GamePausedEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BaseKeyDownEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.research.ResearchRewardDialogCloseEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.events.tutorial.IntroWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.SecondCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.ThirdCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialContinueFromStageEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.firebase.TutorialStageCompleteFirebaseEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.rendering.PolygonSpriteBatchMultiTextureMULTIBIND;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.utilities.Accumulator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class GameScreen extends ScreenAdapter implements EventListener {

    /**
     * Static and read only in render: in a debug build, true makes each frame also draw the main
     * stage's debug outlines through reflection.
     */
    public static boolean DEBUG_VISUAL = false;

    /**
     * Fixed span handed to the ship network on every step and to the post-step event, matching the
     * 50,000,000 (MS_50) interval that shipNetworkAccumulator is built with.
     */
    private static final float SHIP_STEP_TIME = 0.05f;

    /**
     * Serves two purposes: it is the fixed step for every building transport network, and it caps
     * the delta sent in each FrameEvent, so a 0.2 s frame still reports 0.05.
     */
    private static final float STEP_TIME = 0.05f;

    private static final Logger logger = LoggerFactory.getLogger(GameScreen.class);

    public EngineComponent<EnvironmentModel, EnvironmentView> getEnvironment () {
        return environment;
    }

    private ComponentLibrary componentLibrary;

    /**
     * Fetched under DESERTEC at construction and handed to renderEngine.configure together with
     * the game resources.
     */
    private EngineComponent<EnvironmentModel, EnvironmentView> environment;

    /**
     * Read from the GAMESETTINGS model by a cast and exposed only through getGlobalSettings.
     */
    private GlobalGameSettings globalSettings;

    /**
     * Stored and returned for other callers; the frame and tutorial logic in this class does not
     * consult it.
     */
    private boolean isInsideView;
    private GameInput gameInput;

    private DebugUtilities debugUtilities;


    public GlobalGameSettings getGlobalSettings () {
        return globalSettings;
    }

    private UITriggerActions uiTriggerActions;

    private Accumulator shipNetworkAccumulator;

    private Accumulator networkAccumulator;

    private final RenderEngine renderEngine;

    public RenderEngine getRenderEngine () {
        return renderEngine;
    }

    /**
     * One instance per tutorial, each built in the constructor and kept for the screen's lifetime;
     * the start and skip methods and the event handlers below call into them.
     */
    private PuzzleTutorial puzzleTutorial;

    private MainTutorial tutorial;

    private TransformTutorial transformTutorial;

    public ComponentLibrary getComponentLibrary () {
        return componentLibrary;
    }

    private ExtruderTutorial extruderTutorial;

    public boolean isInsideView () {
        return isInsideView;
    }

    public void setInsideView (boolean isInsideView) {
        this.isInsideView = isInsideView;
    }


    public MainTutorial getTutorial () {
        return tutorial;
    }

    public CraftingTutorial getCraftingTutorial() {
        return craftingTutorial;
    }

    private CraftingTutorial craftingTutorial;

    private ShaperTutorial shaperTutorial;

    public TransformTutorial getTransformTutorial() {
        return transformTutorial;
    }

    /**
     * Pending-start flags, set when a tutorial is due but must wait and cleared by the matching
     * start method. The transform, extruder and shaper flags are checked when the state becomes
     * INSIDE and when the last dialog closes.
     */
    private boolean triggerTransformTutorial = false;
    private boolean triggerExtruderTutorial = false;
    private boolean triggerShaperTutorial = false;
    private boolean triggerDeleteTutorial = false;

    /**
     * Started by setWatchingIntro for players who have not watched the intro; its completion runs
     * part one of the main tutorial at step 0.
     */
    IntroCinematic introCinematic;

    /**
     * Started when the main tutorial reports stage 13; its completion leads to tutorial part two
     * at step 14 after a 2.5 s delay.
     */
    FirstIntroCinematic firstIntroCinematic;
    /**
     * Started only through startThirdIntroCinematic.
     */
    SecondIntroCinematic secondIntroCinematic;

    /**
     * setLoaded(true) is called only after every API setter above it has run, so the API already
     * holds this screen's input, render engine, bots, building data controller and delayed
     * renderer when the flag turns on.
     */
    public GameScreen (Sandship sandship) {
        componentLibrary = Sandship.API().Components();

        environment = componentLibrary.engineFor(ComponentIDLibrary.EngineComponents.DESERTEC);

        globalSettings = (GlobalGameSettings)componentLibrary.modelFor(ComponentIDLibrary.ModelComponents.GAMESETTINGS);

        // Both the world and building cameras start from default ship view config 0;
        // startFromBeginning resets the world camera again.
        Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0);
        Sandship.API().Cameras().BuildingCameraController().setToDefaultShipViewConfig(0);

        gameInput = new GameInput();
        Sandship.API().setGameInput(gameInput);

        // In a non-debug build debugUtilities stays null, so getDebugUtilities returns null there.
        if (SANDSHIP_BUILD.isDebugMode()) {
            debugUtilities = new DebugUtilities();
        }

        // Input processors are passed in this order: the interceptor, the tutorial stage, the
        // constraints handler, the main UI stage, then gameInput. The same multiplexer becomes
        // libGDX's input processor and is also stored on the API.
        final SandshipInputMultiplexer multiplexer = new SandshipInputMultiplexer(
                new InputInterceptor(),
                Sandship.API().UIController().UserInterface().getTutorialStage(),
                Sandship.API().Constraints().getInputHandler(),
                Sandship.API().UIController().UserInterface().getStage(),
                gameInput
        );

        Gdx.input.setInputProcessor(multiplexer);

        uiTriggerActions = new UITriggerActions();

        // 1000_000L * 50 = 50,000,000 is the interval shared by the ship and transport network
        // accumulators. The sync accumulator uses 1000_000_000L * 10L = 10,000,000,000, which is
        // two hundred times longer.
        final long MS_50 = 1000_000L * 50;

        shipNetworkAccumulator = new Accumulator(MS_50);

        networkAccumulator = new Accumulator(MS_50);

        testSyncAccumulator = new Accumulator(1000_000_000L * 10L);


        // The engine comes from the API, is configured with the game resources and the
        // environment, and is then set back on the API.
        renderEngine = Sandship.API().Render();
        renderEngine.configure(sandship.getGameResources(), environment);

        Sandship.API().setRender(renderEngine);
        Sandship.API().setBots(new BotController());
        Sandship.API().setInputMultiplexer(multiplexer);

        Sandship.API().Events().registerEventListener(new NotificationAttachmentImplementations());

        // The screen registers itself here, after the notification attachments, so the tutorial,
        // cinematic, key and account handlers below start receiving events.
        Sandship.API().Events().registerEventListener(this);

        // All-space touch starts enabled; setWatchingIntro turns it off while the intro plays.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);

        puzzleTutorial = new PuzzleTutorial();
        tutorial = new MainTutorial();

        transformTutorial = new TransformTutorial();

        smartNotificationTutorial = new SmartNotificationTutorial();

        extruderTutorial = new ExtruderTutorial();
        shaperTutorial = new ShaperTutorial();
        deleteTutorial = new DeleteTutorial();

        craftingTutorial = new CraftingTutorial();

        // When the intro finishes, the main tutorial starts at step 0, and then an
        // IntroWatchCompleteEvent set to true is fired.
        introCinematic = new IntroCinematic(new Cinematic.CompletionListener() {
            @Override
            public void onComplete() {
                startTutorialPartOne();

                IntroWatchCompleteEvent introWatchCompleteEvent = Sandship.API().Events().obtainFreeEvent(IntroWatchCompleteEvent.class);
                introWatchCompleteEvent.set(true);
                Sandship.API().Events().fireEvent(introWatchCompleteEvent);

            }
        });
        // When this cinematic finishes, it fires SecondCinematicWatchCompleteEvent and schedules
        // tutorial part two 2.5 s later. It then disables the cinematic's event handling with
        // deferredDisable and removes it as a listener in a runnable posted with postRunnable, so
        // the removal runs on the render thread after this callback rather than inside it.
        firstIntroCinematic = new FirstIntroCinematic(new Cinematic.CompletionListener() {
            @Override
            public void onComplete() {
                SecondCinematicWatchCompleteEvent secondCinematicEvent = Sandship.API().Events().obtainFreeEvent(SecondCinematicWatchCompleteEvent.class);
                Sandship.API().Events().fireEvent(secondCinematicEvent);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        startTutorialPartTwo();
                    }
                }, 2.5f);
                Sandship.API().Events().deferredDisable(firstIntroCinematic);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Events().removeEventListener(firstIntroCinematic);
                    }
                });
            }
        });
        // Same shutdown sequence as firstIntroCinematic, but it only fires
        // ThirdCinematicWatchCompleteEvent and starts no tutorial.
        secondIntroCinematic = new SecondIntroCinematic(new Cinematic.CompletionListener() {
            @Override
            public void onComplete() {
                ThirdCinematicWatchCompleteEvent thirdCinematicEvent = Sandship.API().Events().obtainFreeEvent(ThirdCinematicWatchCompleteEvent.class);
                Sandship.API().Events().fireEvent(thirdCinematicEvent);

                Sandship.API().Events().deferredDisable(secondIntroCinematic);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Events().removeEventListener(secondIntroCinematic);
                    }
                });
            }
        });

        // Text objects are built once and reused. accountStatusChangeMessage starts with two
        // placeholder parameters, which onAccountStatusChange overwrites: index 0 with the status
        // and index 1 with the current step.
        backConfirmTitle = new InternationalString(I18NKeys.QUIT_THE_GAME);
        backConfirmText = new InternationalString(I18NKeys.ARE_YOU_SURE_YOU_WANT_TO_QUIT);

        authenticationTitle = new InternationalString(I18NKeys.AUTHENTICATION);
        authenticated = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.AUTHENTICATED);
        accountStatusChangeMessage = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.ACCOUNT_STATUS_CHANGE, "--message1--", "--message2--");

        cameraScripting = new CameraScripting();

        // and then set the BDC
        Sandship.API().setBuildingDataController(new BuildingDataController());
        // The delayed renderer is set on the API and the same instance is copied into
        // SandshipRuntime.abitraryRenderer, which render draws every frame.
        Sandship.API().setArbitraryRenderer(new ArbitraryDelayedRenderer());
        SandshipRuntime.abitraryRenderer = Sandship.API().ArbitraryRenderer();

        Sandship.API().setLoaded(true);

        // Read once so calculateSleepTime can convert performance counter differences into
        // milliseconds.
        jwisePerfFreq = Sandship.API().Audio().performanceFrequency();
    }

    private SmartNotificationTutorial smartNotificationTutorial;

    public SmartNotificationTutorial getSmartNotificationTutorial() {
        return smartNotificationTutorial;
    }

    public DebugUtilities getDebugUtilities() {
        return debugUtilities;
    }

    // debug
    private long jwiseSTartTime;
    /**
     * Divisor in calculateSleepTime; a zero value would make that long division throw
     * ArithmeticException.
     */
    private long jwisePerfFreq;
    // end

    private static final float TEST_SYNC_UPDATE_INTERVAL = 10f;

    /**
     * Public static flag that is true only while render draws the main UI stage. It is reset
     * before the hidden-stage early return, so it never stays true past a frame.
     */
    public static boolean STAGE_DEBUG = false;

    private Accumulator testSyncAccumulator;

    private final InternationalString backConfirmTitle;
    private final InternationalString backConfirmText;
    private final InternationalString authenticationTitle;
    private final InternationalLabel authenticated;
    private final InternationalLabel accountStatusChangeMessage;
    /**
     * Non-null only while the authentication message is on screen. It is set in startFromBeginning
     * and cleared by the timer tasks there and in onAccountStatusChange, which rewrites the dialog
     * only while it is non-null.
     */
    private MessageDialog authenticationMessageDialog;

    private final CameraScripting cameraScripting;

    public CameraScripting getCameraScripting() {
        return cameraScripting;
    }

    /**
     * Per-frame order: audio, FrameEvent, fixed-step simulation, ship physics, cameras, UI act,
     * world render, main stage, post-UI, tutorial stage, delayed renderers and ruler. The timer
     * and GPU profiler sections wrap these steps only in debug builds.
     */
    @Override
    public void render (float delta) {
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.start();
            TimerDisplay.RENDER_TIMER.beginSection("Render");
        }
        // Per-frame resets before anything draws: the label string cache is pruned, the batch
        // render call counter is restarted, and the counter start time is taken for
        // calculateSleepTime.
        InternationalLabel.pruneStringCache();
        PolygonSpriteBatchMultiTextureMULTIBIND.totalRenderCalls = 0;
        jwiseSTartTime = Sandship.API().Audio().performanceCounter();
        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.clear();
            GPUProfiler.push("Entire");
        }
        // Clears the color buffer to opaque black; no other buffer is cleared.
        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("Audio");
        }
        Sandship.API().Audio().update();
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("Audio");
        }

        // Listeners get a delta clamped to STEP_TIME, so after a 0.3 s stall they see 0.05; ship
        // physics and cameras below get the raw delta.
        FrameEvent frameEvent = Sandship.API().Events().obtainFreeEvent(FrameEvent.class);
        frameEvent.set(Math.min(delta, STEP_TIME));
        Sandship.API().Events().fireEvent(frameEvent);

        // All three accumulators are updated before any is drained. Each while loop then calls its
        // step method while hasSteps is true, and each step method calls the accumulator's step()
        // first.
        shipNetworkAccumulator.update();
        networkAccumulator.update();
        testSyncAccumulator.update();
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("ShipNetwork");
        }
        // Every pending ship network step runs before any building transport network step in the
        // same frame.
        while (shipNetworkAccumulator.hasSteps()) {
            stepShipSimulator();
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("ShipNetwork");
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("TN");
        }
        while (networkAccumulator.hasSteps()) {
            stepNetworkSimulator();
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("TN");
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("Sync");
        }
        while (testSyncAccumulator.hasSteps()) {
            testSyncAccumulator();
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("Sync");
        }
        // Update ship physics
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("ShipPhysics");
        }
        // Ship physics use the unclamped delta and run after all fixed-step simulation for the
        // frame.
        Sandship.API().Ship().updateShipPhysics(delta);
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("ShipPhysics");
        }
        Sandship.API().Cameras().update(delta);

        Sandship.API().UIController().Dialogs().getShopScreen().getShopPageSpecialOffers().update(delta);

        UserInterface ui = Sandship.API().UIController().UserInterface();

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("UIAct");
        }
        // Both stages act before anything is drawn, so actions and layout changes from this frame
        // appear in this frame's draw.
        ui.getStage().act();
        ui.getTutorialStage().act();
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("UIAct");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.push("RenderEngine");
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("RenderEngine");
        }
        renderEngine.render();
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("RenderEngine");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("UserInterface");
        }
        STAGE_DEBUG = true;

        final Stage stage = ui.getStage();

        final Camera camera = stage.getViewport().getCamera();

        // The main stage camera is updated before its combined matrix is copied to the batch.
        camera.update();

        // If the main stage root is hidden, the frame ends here. Post-UI, the tutorial stage, the
        // delayed renderers, the ruler, the debug stats and calculateSleepTime are all skipped.
        if (!stage.getRoot().isVisible()) {
            STAGE_DEBUG = false;
            return;
        }

        final Batch batch = stage.getBatch();
        batch.setProjectionMatrix(camera.combined);

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("UI");
        }
        // The root is drawn directly at full alpha between the render engine's multi-bind batch
        // begin and end calls, instead of through stage.draw().
        renderEngine.getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
        stage.getRoot().draw(batch, 1f);
        renderEngine.getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
        // Stage.drawDebug is private in libGDX, so it is looked up by reflection and made
        // accessible. Any of the three reflection failures only prints a stack trace, and the
        // frame carries on.
        if (SANDSHIP_BUILD.isDebugMode() && DEBUG_VISUAL) {
            try {
                Method drawDebug = Stage.class.getDeclaredMethod("drawDebug");
                drawDebug.setAccessible(true);
                drawDebug.invoke(stage);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("UI");
        }

        STAGE_DEBUG = false;

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("PostUI");
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("PostUI");
        }
        // Post-UI rendering runs after the main stage and before the tutorial stage, so it draws
        // over the main UI and under tutorial overlays.
        renderEngine.renderPostUi();
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("PostUI");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("TutorialStage");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("TutUI");
        }
        final Camera tutorialCamera = ui.getTutorialStage().getViewport().getCamera();
        tutorialCamera.update();
        // A hidden tutorial stage also ends the frame here, skipping the delayed renderers, the
        // ruler, the debug stats and calculateSleepTime.
        if (!ui.getTutorialStage().getRoot().isVisible()) return;
        ui.getTutorialStage().getBatch().setProjectionMatrix(tutorialCamera.combined);
        renderEngine.getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
        ui.getTutorialStage().getRoot().draw(batch, 1f);
        renderEngine.getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("TutUI");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.beginSection("Debug");
        }
        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("DelayedRenderer");
        }
        // Both the singleton delayed renderer and the instance stored in SandshipRuntime render
        // each frame, after all UI.
        ArbitraryDelayedRenderer.getInstance().render();
        SandshipRuntime.abitraryRenderer.render();

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.push("InGameruler");
        }
        // global ruler
        ui.getInGameRuler().render(renderEngine.getRenderingInterface());

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            TimerDisplay.RENDER_TIMER.endSection("Debug");
        }

        if (SANDSHIP_BUILD.isDebugMode()) {
            GPUProfiler.pop();
            GPUProfiler.renderStats();
            TimerDisplay.RENDER_TIMER.endSection("Render");
            TimerDisplay.RENDER_TIMER.end();
            TimerDisplay.LOADING_TIMER.render();
            TimerDisplay.RENDER_TIMER.render();
        }

        calculateSleepTime();
    }

    /**
     * Frame time in milliseconds is (end - start) * 1000 / jwisePerfFreq, and the result is what
     * is left of a 16 ms budget, never below zero. With a frequency of 1,000,000 and a difference
     * of 10,000 ticks, 10,000 * 1000 / 1,000,000 = 10, so the result is 6; a 20,000-tick frame
     * gives 0.
     */
    private long calculateSleepTime() {
        final long jwiseEndTime = Sandship.API().Audio().performanceCounter();
        final long jwiseBatchTimeNS = jwiseEndTime - jwiseSTartTime;

        return Math.max(0, 16L - jwiseBatchTimeNS * 1000L / jwisePerfFreq);
    }

    /**
     * One fixed ship-network step: it consumes an accumulator step, advances the ship's network by
     * SHIP_STEP_TIME, and fires PostShipSimulationStepEvent with the same delta, so listeners run
     * once per step rather than once per frame.
     */
    private void stepShipSimulator() {
        shipNetworkAccumulator.step();
        Sandship.API().Ship().getShip().modelComponent.getShipNetwork().step(SHIP_STEP_TIME);

        PostShipSimulationStepEvent postShipSimulationStepEvent = Sandship.API().Events().obtainFreeEvent(PostShipSimulationStepEvent.class);
        postShipSimulationStepEvent.setDelta(SHIP_STEP_TIME);
        Sandship.API().Events().fireEvent(postShipSimulationStepEvent);
    }

    /**
     * Steps every building's transport network once per drained interval. Non-defence buildings
     * get stepPreSim before step, defence buildings get only step, and isDefence is passed to step
     * so each network can tell the two cases apart.
     */
    private void stepNetworkSimulator() {
        networkAccumulator.step();
        Iterator<IBuildingController> iterator = Sandship.API().Ship().getBuildingControllers().iterator();
        while (iterator.hasNext()) {
            final BuildingModel buildingModel = iterator.next().getBuilding().modelComponent;
            final boolean isDefence = buildingModel.getBuildingStats().getBuildingType() == BuildingType.DEFENCE;

            if (!isDefence) buildingModel.getTransportNetwork().stepPreSim(isDefence);
            buildingModel.getTransportNetwork().step(STEP_TIME, isDefence);
        }
    }

    /**
     * Hides the current dialog first, then starts secondIntroCinematic.
     */
    public void startThirdIntroCinematic() {
        Sandship.API().UIController().Dialogs().hideCurrent();
        secondIntroCinematic.start();
    }

    /**
     * Picks the entry path from saved player flags. If the intro has not been watched, the intro
     * starts; if it has but the main tutorial is unfinished, the tutorial resumes at the saved
     * stage; if both are done, normal play begins. gameReady is signalled on every path, after the
     * chosen path has started.
     */
    public void startFromBeginning() {

        // The state is forced back to OUTSIDE and the world camera is reset before any path
        // starts, so each path begins from the outside ship view.
        Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);

        Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0);

        DialogSystem dialogs = Sandship.API().UIController().Dialogs();

        if (Sandship.API().Player().hasWatchedIntro()) {
            if (Sandship.API().Player().hasCompletedTutorial()) {
                ((ShipController)Sandship.API().Ship()).setShipTouchEnabled(true);

                // The authenticated message stays up for 0.5 s, and its stored reference lets
                // onAccountStatusChange rewrite the text in the meantime.
                authenticationMessageDialog = dialogs.showMessageDialog(authenticationTitle, authenticated);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Sandship.API().UIController().Dialogs().hideCurrentPopup();

                        authenticationMessageDialog = null;


                        // The update dialog always follows: directly when no terms dialog is
                        // needed, otherwise as the runnable handed to the terms dialog.
                        if (!showTermsAndPrivacyDialogIfRequired(new Runnable() {
                            @Override
                            public void run() {
                                showGameUpdateDialogIfRequired();
                            }
                        })) {
                            showGameUpdateDialogIfRequired();
                        }
                    }

                }, 0.5f);

                Sandship.API().AccountManager().getCurrentUser();

                GameStartEvent gameStartEvent = Sandship.API().Events().obtainFreeEvent(GameStartEvent.class);
                Sandship.API().Events().fireEvent(gameStartEvent);

                boolean transformCompleted = Sandship.API().Player().hasCompletedTransformTutorial();
                Sandship.API().Player().hasCompletedCraftingTutorial();

                // An unfinished transform tutorial is restored to its saved step but only armed;
                // it starts when the state becomes INSIDE or the last dialog closes.
                if (transformCompleted == false) {
                    int stage = Sandship.API().Player().getTransformTutorialStage();
                    transformTutorial.setCurrentStep(stage);
                    triggerTransformTutorial = true;
                }

                int currentValue = Sandship.API().Player().getLevel();
                boolean isExtruderTutorialCompleted = Sandship.API().Player().hasCompletedExtruderTutorial();
                boolean isShaperTutorialCompleted = Sandship.API().Player().hasCompletedShaperTutorial();

                // At level 1, the extruder and shaper tutorials are armed, from their saved steps,
                // only once RESEARCHBASICEXTRUDING or RESEARCHINJECTIONMOLDING respectively is
                // closed.
                if (currentValue == 1) {
                    if (!isExtruderTutorialCompleted) {
                        if (Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHBASICEXTRUDING)) {
                            int stage = Sandship.API().Player().getExtruderTutorialStage();
                            extruderTutorial.setCurrentStep(stage);
                            triggerExtruderTutorial = true;
                        }
                    }
                    if (!isShaperTutorialCompleted) {
                        if (Sandship.API().Player().getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHINJECTIONMOLDING)) {
                            int stage = Sandship.API().Player().getShaperTutorialStage();
                            shaperTutorial.setCurrentStep(stage);
                            triggerShaperTutorial = true;
                        }
                    }
                } else if (currentValue > 1){

                    if (!isExtruderTutorialCompleted) {
                        Sandship.API().Player().setExtruderTutorialCompleted(true);
                        TutorialStageCompleteEvent event = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
                        event.setTutorialStage(TutorialType.EXTRUDERTUTORIAL, extruderTutorial.getStages().size - 1, true);
                        Sandship.API().Events().fireEvent(event);
                    }
                    if (!isShaperTutorialCompleted) {
                        Sandship.API().Player().setShaperTutorialCompleted(true);
                        TutorialStageCompleteEvent event = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
                        event.setTutorialStage(TutorialType.SHAPERTUTORIAL, shaperTutorial.getStages().size - 1, true);
                        Sandship.API().Events().fireEvent(event);
                    }
                }

            } else {
                // The saved stage is logged, then corrected by the catch-up logic in
                // startTutorialFromStage.
                int tutorialStage = Sandship.API().Player().getTutorialStage();
                logger.info("Current stage: " + tutorialStage);
                startTutorialFromStage(tutorialStage);
            }
        } else {
            setWatchingIntro(true);
        }

        Sandship.API().Platform().GameLoop().gameReady();
    }

    /**
     * Returns true only when it showed the terms dialog, which happens when tiny data records no
     * acceptance and the player is level 2 or higher. On false, the caller runs the follow-up
     * itself.
     */
    private boolean showTermsAndPrivacyDialogIfRequired(Runnable runnable) {
        if(!TinyDataContainer.instance().getTinyData().isAcceptedTermsAndPrivacy() && Sandship.API().Player().getLevel() >= 2) {
            Sandship.API().UIController().Dialogs().showTermsAndPrivacyDialog(runnable);
            return true;
        }
        return false;
    }

    /**
     * Shows the update dialog once per patch name: right after showing, the name is added to tiny
     * data's updated-patches list and saved, so a later call with the same patch name does
     * nothing. Nothing happens unless the player is flagged as updated to a new version.
     */
    private void showGameUpdateDialogIfRequired() {
        if (Sandship.API().Player().isUpdatedToNewVersion()) {
            GameUpdateDialog gameUpdatedDialog = Sandship.API().UIController().Dialogs().getGameUpdateDialog();

            if (!TinyDataContainer.instance().getTinyData().getPatchesUpdated().contains(gameUpdatedDialog.getPatchName())) {
                Sandship.API().UIController().Dialogs().showGameUpdateDialog();
                TinyDataContainer.instance().getTinyData().getPatchesUpdated().add(gameUpdatedDialog.getPatchName());
                TinyDataContainer.instance().save();
            }

        }
    }

    /**
     * The main tutorial, then the transform tutorial, take precedence, and only one of them is
     * skipped. If neither is running, every running side tutorial is skipped in the same call.
     */
    public void skipTutorial() {

        if (tutorial.isInTutorial()) {
            tutorial.skipTutorial();
        } else if (transformTutorial.isInTutorial()) {
            transformTutorial.skipTutorial();
        } else {
            if (smartNotificationTutorial.isInTutorial()) {
                smartNotificationTutorial.skipTutorial();
            }
            if (craftingTutorial.isInTutorial()) {
                craftingTutorial.skipTutorial();
            }
            if (extruderTutorial.isInTutorial()) {
                extruderTutorial.skipTutorial();
            }
            if (shaperTutorial.isInTutorial()) {
                shaperTutorial.skipTutorial();
            }
            if (deleteTutorial.isInTutorial()) {
                deleteTutorial.skipTutorial();
            }
        }
    }

    private void testSyncAccumulator() {
        testSyncAccumulator.step();
    }

    @Override
    public void show() {
        super.show();
        // Records the wall-clock start time in milliseconds each time the screen is shown.
        TinyDataContainer.instance().getTinyData().setStartTime(System.currentTimeMillis());
    }

    /**
     * Stops the ship and disables all-space touch before the intro starts. With resetCamera, the
     * ship is stopped again and the world camera is returned to config 0 after the cinematic has
     * started.
     */
    private void setWatchingIntro(boolean resetCamera) {
        Sandship.API().Ship().stopMoving(true);

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

        introCinematic.start();

        if (resetCamera) {
            Sandship.API().Ship().stopMoving(true);
            Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(0);
        }
    }

    /**
     * The tutorial runs from the corrected stage, but TutorialContinueFromStageEvent carries the
     * saved stage. Listeners can therefore see 18 even when the contract check moved the tutorial
     * to 19.
     */
    private void startTutorialFromStage(int currentStage) {
        // brute force current stage
        int catchupStage = configureCatchupStage(currentStage);

        tutorial.setCurrentStep(catchupStage);
        tutorial.startTutorial();

        TutorialContinueFromStageEvent tutorialContinueFromStageEvent = Sandship.API().Events().obtainFreeEvent(TutorialContinueFromStageEvent.class);
        tutorialContinueFromStageEvent.set(currentStage);

        Sandship.API().Events().fireEvent(tutorialContinueFromStageEvent);
    }

    private void startCraftingFromStage(int currentStage) {
        currentStage = configureCraftingCatchupStage(currentStage);
        TutorialStageCompleteEvent tutorialStageCompleteEvent = Sandship.API().Events().obtainFreeEvent(TutorialStageCompleteEvent.class);
        tutorialStageCompleteEvent.setTutorialStage(TutorialType.CRAFTINGTUTORIAL, currentStage - 1, false);

        Sandship.API().Events().fireEvent(tutorialStageCompleteEvent);

        craftingTutorial.setCurrentStep(currentStage);
        craftingTutorial.startCraftingTutorial();


    }

    private int configureCraftingCatchupStage(int currentStage) {
        Array<ConsumableModel> allUnconsumedConsumables = Sandship.API().Player().getAllUnconsumedConsumables();

        for (ConsumableModel allUnconsumedConsumable : allUnconsumedConsumables) {
            if (allUnconsumedConsumable.getComponentID().equals(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE)) {
                return 7;
            }
        }
        return 1;
    }

    /**
     * Only saved stages 17 to 19 are adjusted, using the contract in the first widget of the
     * contracts dialog. For a tutorial chest, a completed contract gives 19, time remaining above
     * zero gives 18, and anything else gives 16; a contract with any other chest gives 20. Every
     * other stage is returned unchanged, so 12 stays 12.
     */
    private int configureCatchupStage(int currentStage) {
        if (currentStage > 16 && currentStage < 20) {
            ContractModel contractModel = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getContractModel();
            // test for the tutorial chest type
            if (contractModel.getChestModelID().equals(ComponentIDLibrary.ModelComponents.TUTORIALCHEST)) {
                if (contractModel.isCompleted()) {
                    return 19; // contract is completed
                } else if (contractModel.getTimeRemainingMilli() > 0) {
                    return 18;
                }

                return 16;
            }
            return 20;
        }

        return currentStage;
    }

    public void startPuzzleTutorial() {
        puzzleTutorial.startTutorial();
    }

    public void startCraftingTutorial() {
        craftingTutorial.startCraftingTutorial();
    }


    /**
     * Starts the main tutorial at step 0 and logs the tutorial_begin analytics event; it is called
     * only from the intro cinematic's completion.
     */
    private void startTutorialPartOne() {
        // start the actual tutorial
        tutorial.setCurrentStep(0);
        tutorial.startTutorial();

        Sandship.API().Platform().Analytics().logEvent("tutorial_begin");
    }

    /**
     * When true, systemBackPress ignores the back key; it changes only through setBackLocked.
     */
    private boolean backLocked;

    /**
     * Receives every key-down event, but only P and BACK act. P clears HttpDispatch, forces the
     * state from INSIDE to OUTSIDE while showing the market button again, and then reloads the
     * current user.
     */
    @EventHandler
    public void onBackPress(BaseKeyDownEvent keyDownEvent) {

        if (keyDownEvent.getKey() == Input.Keys.P) {
            HttpDispatch.getInstance().clear();
            if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
                Sandship.API().Game().forceGameState(GameState.OUTSIDE);
                Sandship.API().UIController().UserInterface().getHud().getMarketButtonContainer().setVisible(true);
            }
            Sandship.reloadCurrentUser();
        }

        if (keyDownEvent.getKey() == Input.Keys.BACK) {
            systemBackPress();
        }
        if (!Gdx.input.isCatchKey(keyDownEvent.getKey())) {

        }
    }

    /**
     * Back reaches the HUD's back action only when the main tutorial is completed, back is not
     * locked, and neither the intro cinematic nor the transform, main, extruder or shaper tutorial
     * is running. The smart notification, crafting and delete tutorials do not block it.
     */
    private void systemBackPress() {
        boolean isIntroCinematic = introCinematic != null && !introCinematic.isComplete();
        boolean isTransformTutorial = transformTutorial!= null && transformTutorial.isInTutorial();
        boolean isExtruderTutorial = extruderTutorial != null && extruderTutorial.isInTutorial();
        boolean isShaperTutorial = shaperTutorial != null && shaperTutorial.isInTutorial();
        boolean isTutorialInTheMainTutorial = tutorial != null && tutorial.isInTutorial();

        if (!Sandship.API().Player().hasCompletedTutorial()) return;
        if (isBackLocked()) {
            return;
        }

        if (isIntroCinematic || isTransformTutorial || isTutorialInTheMainTutorial || isExtruderTutorial || isShaperTutorial) {
            return;
        } else {
            Sandship.API().UIController().UserInterface().getHud().backButton();
        }
    }

    /**
     * Resumes the main tutorial at step 14, after the stage 13 completion that plays
     * firstIntroCinematic; it runs 2.5 s after that cinematic finishes.
     */
    private void startTutorialPartTwo() {
        // start the actual tutorial
        tutorial.setCurrentStep(14);
        tutorial.startTutorial();
    }

    @Override
    public void resize (int width, int height) {

        // A zero width or height is ignored, so the UI is never laid out at zero size; resizing is
        // also skipped while the API is null.
        if (width == 0 || height == 0) return;

        if (Sandship.API() == null) return;
        Sandship.API().UIController().UserInterface().resize(width, height);
    }

    /**
     * Disposes only the render engine and the user interface.
     */
    @Override
    public void dispose () {
        super.dispose();
        renderEngine.dispose();
        Sandship.API().UIController().UserInterface().dispose();
    }

    @Override
    public void resume () {
        super.resume();
    }

    /**
     * Fires GamePausedEvent first and saves tiny data after it.
     */
    @Override
    public void pause () {
        super.pause();

        GamePausedEvent gamePausedEvent = Sandship.API().Events().obtainFreeEvent(GamePausedEvent.class);
        Sandship.API().Events().fireEvent(gamePausedEvent);
        TinyDataContainer.instance().save();
    }

    /**
     * The filter lets only the first sync event through. It calls networkAccumulator.update with
     * 30,000,000,000, which is 600 times the 50,000,000 interval, and the render loop then drains
     * whatever steps the accumulator reports.
     */
    @EventHandler (filter = FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        this.networkAccumulator.update(30000000000L);
    }

    /**
     * Below level 2, closing the reward dialog for either of the two researches moves the player
     * inside, to the first building's devices page, and arms the matching tutorial for
     * onGameStateChangeEvent or onDialogCloseEvent to start. get(0) requires the ship to have at
     * least one building.
     */
    @EventHandler
    public void ResearchRewardDialogCloseEvent(ResearchRewardDialogCloseEvent event) {
        if (Sandship.API().Player().getLevel() < 2) {
            final boolean transform = event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHBASICEXTRUDING)
                    || event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHINJECTIONMOLDING);

                if (transform) {
                    Sandship.API().UIController().Dialogs().hideAll();
                    UserInterface userInterface = Sandship.API().UIController().UserInterface();
                    userInterface.getHud().hideAll();

                    userInterface.getHud().getLeftPanelMenu().selectWareHouse();
                    Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getShip().modelComponent.getBuildings().get(0));

                    LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

                    // The devices page is selected before the panel is shown, and the warehouse is
                    // selected a second time only when the panel was hidden.
                    leftPanel.selectPage(LeftPanel.DEVICES);
                    if (!leftPanel.isShown()) {
                        Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                        leftPanel.show();
                    }

                    Sandship.API().Game().checkAndChangeGameState(GameState.INSIDE, true);

                    if (event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHBASICEXTRUDING)) {
                        triggerExtruderTutorial = true;
                    }

                    if (event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHINJECTIONMOLDING)) {
                        triggerShaperTutorial = true;
                    }
                }

        }
    }

    /**
     * Only a completed main tutorial arms the transform tutorial; onTutorialStagecomplete handles
     * the same event to set the player's completion flag.
     */
    @EventHandler
    public void onMainTutorialComplete(TutorialStageCompleteEvent event) {
        if (event.getTutorial().equals(TutorialType.MAINTUTORIAL) && event.isTutorialCompleted()) {
            triggerTransformTutorial = true;
        }
    }

    /**
     * Event filter for onPlayerDataSync: it passes only events whose isFirstEvent is true, so
     * later syncs leave the accumulator alone.
     */
    public static class FirstPlayerDataSyncEvent implements EventFilter<PlayerDataSyncEvent> {
        @Override
        public boolean shouldExecute(PlayerDataSyncEvent event) {
            return event.isFirstEvent();
        }
    }

    /**
     * Registered at LOW priority. On entering INSIDE, every armed tutorial among transform,
     * extruder and shaper starts in that order, and each start clears its own flag.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onGameStateChangeEvent(GameStateChangeEvent gameStateChangeEvent) {
        if (gameStateChangeEvent.getNewGameState().equals(GameState.INSIDE)) {
            if (triggerTransformTutorial) {
                startTransformTutorial();
            }
            if (triggerExtruderTutorial) {
                startExtruderTutorial();
            }
            if (triggerShaperTutorial) {
                startShaperTutorial();
            }
        }
    }

    /**
     * Routes completion by tutorial type. Stage 13 of the main tutorial enables the tutorial's
     * default exceptions and starts firstIntroCinematic, whatever the completed flag says.
     */
    @EventHandler
    public void onTutorialStagecomplete(TutorialStageCompleteEvent tutorialStageCompleteEvent) {
        if (tutorialStageCompleteEvent.getTutorial().equals(TutorialType.MAINTUTORIAL)) {
            if (tutorialStageCompleteEvent.getTutorialStage() == 13) {
                tutorial.addAndEnableDefaultExceptions();
                firstIntroCinematic.start();
                Sandship.API().UIController().UserInterface().getStage();
            }
            // The player's own flag, which back and the smart notifications read, as the transform branch sets its own.
            if (tutorialStageCompleteEvent.isTutorialCompleted()) {
                Sandship.API().Player().setTutorialCompleted(true);
            }
        } else if (tutorialStageCompleteEvent.getTutorial().equals(TutorialType.TRANSFORMTUTORIAL)) {
            // A finished transform tutorial records itself, clears the smart-notification
            // first-tutorial flag in tiny data, and starts the smart notification tutorial.
            if (tutorialStageCompleteEvent.isTutorialCompleted()) {
                Sandship.API().Player().setTransformTutorialCompleted(true);
                TinyDataContainer.instance().getTinyData().setSmartNotificationFinishedFirstTutorial(false);
                startSmartNotificationTutorial();
            }
        } else if (tutorialStageCompleteEvent.isTutorialCompleted()
                && tutorialStageCompleteEvent.getTutorial().equals(TutorialType.EXTRUDERTUTORIAL)) {
            Sandship.API().Player().setExtruderTutorialCompleted(true);
        } else if (tutorialStageCompleteEvent.isTutorialCompleted()
                && tutorialStageCompleteEvent.getTutorial().equals(TutorialType.SHAPERTUTORIAL)) {
            Sandship.API().Player().setShaperTutorialCompleted(true);
        }

    }

    /**
     * Each start method clears its trigger flag, so the next state change or dialog close does not
     * start the same tutorial again.
     */
    public void startExtruderTutorial() {
        extruderTutorial.startTutorial();
        triggerExtruderTutorial = false;
    }

    public void startShaperTutorial() {
        shaperTutorial.startTutorial();
        triggerShaperTutorial = false;
    }


    public void startTransformTutorial() {
        transformTutorial.startTutorial();
        triggerTransformTutorial = false;
    }

    /**
     * Guarded so that a running smart notification tutorial is not restarted.
     */
    public void startSmartNotificationTutorial() {
        if (smartNotificationTutorial.isInTutorial()) return;
        smartNotificationTutorial.startTutorial();
    }

    private DeleteTutorial deleteTutorial;

    /**
     * The delete tutorial has no trigger flag and starts at once with the given title and
     * component.
     */
    public void startDeleteTutorial(String title, EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> cachedGoodComponentID) {
        deleteTutorial.startTutorial(title, cachedGoodComponentID);
    }

    /**
     * Elapsed seconds since tutorialStartTime are truncated, so 61,999 ms gives 61. Only stages
     * with an entry in the map fire an event, using the event class stored for that stage.
     */
    public void sendStageCompleteFireBaseEvent(ObjectMap<Integer, Class<? extends TutorialStageCompleteFirebaseEvent>> map, int stage, long tutorialStartTime) {
        long now = System.currentTimeMillis();
        long diff = now - tutorialStartTime;
        int diffInSeconds = (int) (diff / 1000);
        if (map.containsKey(stage)) {
            TutorialStageCompleteFirebaseEvent event = Sandship.API().Events().obtainFreeEvent(map.get(stage));
            event.setPassedTimeSeconds(diffInSeconds);
            Sandship.API().Events().fireEvent(event);
        }
    }

    /**
     * Only a dialog closing while INSIDE, with no current dialog left, acts. The transform
     * tutorial wins: while its flag is set, armed extruder and shaper tutorials wait for a later
     * close.
     */
    @EventHandler
    public void onDialogCloseEvent(BaseDialogStatusChangeEvent dialogStatusChangeEvent) {
        final boolean dialogClosed = !dialogStatusChangeEvent.isOpen();

        final boolean isInside = Sandship.API().Game().getGameState().equals(GameState.INSIDE);
        final boolean dialogsHidden = !Sandship.API().UIController().Dialogs().hasCurrentDialog();
        if (dialogClosed && isInside && dialogsHidden) {
            if (triggerTransformTutorial) {
                startTransformTutorial();
            } else {
                if (triggerExtruderTutorial) {
                    startExtruderTutorial();
                }
                if (triggerShaperTutorial) {
                    startShaperTutorial();
                }
            }
        }
    }

    @EventHandler
    public void onAccountStatusChange(AccountStatusChangeEvent accountStatusChangeEvent) {
        // Every change is logged. While the authentication message is showing, its text is
        // rewritten with the status and step, and an AUTHENTICATED status also closes it after 1.2
        // s.
        logger.info(accountStatusChangeEvent.getCurrentStep() + " " + accountStatusChangeEvent.getStatus());

        if (authenticationMessageDialog != null) {
            accountStatusChangeMessage.updateParamObject(accountStatusChangeEvent.getStatus(), 0);
            accountStatusChangeMessage.updateParamObject(accountStatusChangeEvent.getCurrentStep(), 1);

            authenticationMessageDialog.setContentValues(authenticationTitle, accountStatusChangeMessage);
            if (accountStatusChangeEvent.getStatus() == AccountStatus.AUTHENTICATED) {
                Sandship.API().AccountManager().getCurrentUser();

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Sandship.API().UIController().Dialogs().hideCurrentPopup();
                        authenticationMessageDialog = null;
                    }
                }, 1.2f);
            }
        }
    }

    public boolean isBackLocked() {
        return backLocked;
    }

    public void setBackLocked(boolean backLocked) {
        this.backLocked = backLocked;
    }
}
