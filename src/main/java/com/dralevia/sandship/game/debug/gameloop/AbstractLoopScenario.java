/*
 * Drives a scripted play-through by queuing timed actions and faking touch input. A subclass
 * implements start() and fills the queue through addAction, addDelay and the tap, click and drag
 * helpers. The constructor registers the instance for events, so onFrameEvent then runs every
 * frame. It adds frame time to a buffer and runs the head action once that action's delay has
 * passed, at most one action per frame. Input helpers turn actor centres or camera coordinates
 * into y-down screen positions and send touchDown, tweened drags and delayed touchUp to the global
 * input multiplexer. execute must be called before cheatCommand or completeScenario, since both
 * use the manager it stores.
 */
package com.dralevia.sandship.game.debug.gameloop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.SandshipInputMultiplexer;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.SectionResourceWidget;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.Vector3TweenController;

public abstract class AbstractLoopScenario implements EventListener {

    /**
     * Seconds gathered toward the head action's delay. It is reset to 0 when an action fires, when
     * the queue is empty and in clearActions, so extra time is dropped: with a 0.3 s delay and
     * 0.25 s frames, the action fires on the second frame and the 0.2 s surplus is lost.
     */
    private float timeBuffer = 0;

    /**
     * Current finger position in screen coordinates, moved by the tween in slideFingerInScreen and
     * read by onFrameEvent on every frame while reportDragPos is true.
     */
    private Vector3 dragVector = new Vector3();

    // while true, every frame sends a drag event at dragVector's position
    private boolean reportDragPos = false;

    /**
     * FIFO queue; each delay counts from when the previous action fired, not from the scenario
     * start.
     */
    private Array<ScenarioAction> actions = new Array<>();

    /**
     * Null until execute runs; cheatCommand and completeScenario dereference it.
     */
    GameLoopManager gameLoopManager;

    protected final UserInterface userInterface;
    protected final DialogSystem dialogSystem;

    /**
     * Registering here means frame events arrive before start; with an empty queue they only reset
     * timeBuffer.
     */
    public AbstractLoopScenario() {
        Sandship.API().Events().registerEventListener(this);
        userInterface = Sandship.API().UIController().UserInterface();
        dialogSystem = Sandship.API().UIController().Dialogs();
    }

    public void execute(GameLoopManager gameLoopManager) {
        this.gameLoopManager = gameLoopManager;
        start();
    }

    /**
     * A delay is an action with a null runnable: onFrameEvent waits it out and removes it without
     * running anything.
     */
    protected void addDelay(float time) {
        addAction(time, null);
    }

    protected void addAction(float time, Runnable runnable) {
        ScenarioAction action = new ScenarioAction();
        action.delay = time;
        action.runnable = runnable;

        actions.add(action);
    }

    /**
     * Resetting timeBuffer makes the next queued action wait its full delay.
     */
    protected void clearActions() {
        actions.clear();
        timeBuffer = 0;
    }

    protected void tapAnywhere(int times) {
        tapAnywhere(times, 0.30f);
    }

    /**
     * Queues one tap per iteration, each delayBetween after the previous action; times 3 at 0.3 s
     * gives taps about 0.3, 0.6 and 0.9 s apart from the last queued action. Zero or negative
     * times queues nothing.
     */
    protected void tapAnywhere(int times, float delayBetween) {
        for (int i = 0; i < times; i++) {
            addAction(delayBetween, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }
    }

    protected void tapAnywhere() {
        // Horizontally centred, 100 px below the top edge, because input coordinates are y-down.
        tapOnScreen(Gdx.graphics.getWidth() / 2, 100);
    }

    /**
     * touchDown is sent at once and touchUp 0.1 s later through a tween sequence, so the press
     * spans several frames; the method returns before the release.
     */
    protected void tapOnScreen(int x, int y) {
        Sandship.API().GlobalInput().touchDown(x, y, 0, 0);
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(0.1f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        Sandship.API().GlobalInput().touchUp(x, y, 0, 0);
                    }
                })
        ).startNow();

    }

    /**
     * Camera.project yields y-up coordinates, so y is subtracted from the screen height to get
     * y-down input coordinates, e.g. height 1080 and projected y 300 give input y 780.
     */
    protected void tapOnDevice(float x, float y) {
        Vector3 vec = new Vector3();
        vec.set(x, y, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(vec);
        tapOnScreen((int) vec.x, Gdx.graphics.getHeight() - (int) vec.y);
    }

    /**
     * Same conversion as tapOnDevice but through the world camera.
     */
    protected void tapOnWorld(float x, float y) {
        Vector3 vec = new Vector3();
        vec.set(x, y, 1.0f);

        Sandship.API().Cameras().WorldCameraController().getCamera().project(vec);
        tapOnScreen((int) vec.x, Gdx.graphics.getHeight() - (int) vec.y);
    }

    /**
     * The actor's local centre (width/2, height/2) is converted with localToScreenCoordinates,
     * which already yields y-down screen coordinates, so no flip is needed; the release follows
     * 0.2 s later at the same truncated point.
     */
    protected void clickActor(Actor actor) {

        Vector2 pos = new Vector2();
        pos.set(actor.getWidth() / 2f, actor.getHeight() / 2f);
        actor.localToScreenCoordinates(pos);

        Sandship.API().GlobalInput().touchDown((int) pos.x, (int) pos.y, 0, 0);
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(0.2f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        SandshipInputMultiplexer multiplexer = Sandship.API().GlobalInput();
                        multiplexer.touchUp((int) pos.x, (int) pos.y, 0, 0);
                    }
                })
        ).startNow();
    }

    /**
     * Sends the same press and 0.2 s delayed release at the actor's centre as clickActor.
     */
    protected void touchDownOnActor(Actor actor) {
        Vector2 pos = new Vector2();
        pos.set(actor.getWidth() / 2f, actor.getHeight() / 2f);
        actor.localToScreenCoordinates(pos);

        Sandship.API().GlobalInput().touchDown((int) pos.x, (int) pos.y, 0, 0);
        TweenManager.sequenceReturnFirst(
                TweenManager.delay(0.2f),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        SandshipInputMultiplexer multiplexer = Sandship.API().GlobalInput();
                        multiplexer.touchUp((int) pos.x, (int) pos.y, 0, 0);
                    }
                })
        ).startNow();
    }

    protected void leftPanelClick(MenusLibrary.LeftPanelMenu.LeftMenuValue menu) {

        Actor actor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(menu);

        clickActor(actor);
    }

    /**
     * Splits on single spaces and passes the words to the debug console; two spaces in a row give
     * an empty word.
     */
    protected void cheatCommand(String cmd) {
        String[] split = cmd.split(" ");
        gameLoopManager.getDebugConsole().getCommands().executeCommands(split);
    }

    /**
     * Both endpoints go through the building camera and the y flip before the screen-space slide.
     */
    protected void slideFingerInBuilding(float xFrom, float yFrom, float xTo, float yTo) {
        Vector3 vecFrom = new Vector3();
        vecFrom.set(xFrom, yFrom, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(vecFrom);

        Vector3 vecTo = new Vector3();
        vecTo.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(vecTo);

        slideFingerInScreen((int) vecFrom.x, Gdx.graphics.getHeight() - (int) vecFrom.y, (int) vecTo.x, Gdx.graphics.getHeight() - (int) vecTo.y);
    }

    /**
     * Same as slideFingerInBuilding but with the world camera.
     */
    protected void slideFingerInWorld(float xFrom, float yFrom, float xTo, float yTo) {
        Vector3 vecFrom = new Vector3();
        vecFrom.set(xFrom, yFrom, 1.0f);

        Sandship.API().Cameras().WorldCameraController().getCamera().project(vecFrom);

        Vector3 vecTo = new Vector3();
        vecTo.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().WorldCameraController().getCamera().project(vecTo);

        slideFingerInScreen((int) vecFrom.x, Gdx.graphics.getHeight() - (int) vecFrom.y, (int) vecTo.x, Gdx.graphics.getHeight() - (int) vecTo.y);
    }

    protected void slideFingerInScreen(int xFrom, int yFrom, int xTo, int yTo) {
        slideFingerInScreen(xFrom, yFrom, xTo, yTo, 0.1f);
    }

    /**
     * Timeline: touchDown at the start point now, pause delay, tween dragVector to the target over
     * 0.4 s with fade easing, pause delay, then stop drag reports and touchUp at the target. The
     * total is about 0.4 + 2 × delay, 0.6 s with the default. Drag events are also sent during
     * both pauses, so the finger holds still at each end.
     */
    protected void slideFingerInScreen(int xFrom, int yFrom, int xTo, int yTo, float delay) {

        // Set before touchDown so touchDragged reports begin on the next frame.
        reportDragPos = true;

        // The tween moves from dragVector's current value, so it must start at the slide's origin.
        dragVector.set(xFrom, yFrom, 0);

        Tween move = Sandship.API().Tween().Tween(dragVector, Vector3TweenController.MOVE_TO_XYZ)
                .duration(0.4f)
                .interp(Interpolation.fade)
                .target(xTo, yTo, 0);

        Sandship.API().GlobalInput().touchDown(xFrom, yFrom, 0, 0);

        TweenManager.sequenceReturnFirst(
                TweenManager.delay(delay),
                move,
                TweenManager.delay(delay),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete(Tween tween) {
                        reportDragPos = false;
                        Sandship.API().GlobalInput().touchUp(xTo, yTo, 0, 0);
                    }
                })
        ).startNow();
    }

    /**
     * The index chooses a widget from the transit or storage container. The start is the widget's
     * centre in y-down screen coordinates and the target is a building-camera point, projected and
     * flipped.
     */
    protected void dragMaterialInExpandedWarehouse(int itemIndex, int xTo, int yTo, boolean isFromTransit) {
        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

        SectionResourceWidget onScreenMaterial;
        if (isFromTransit) {
            onScreenMaterial = leftPanel.getExpandedWarehouse().getTransit().getWidgetContainer().get(itemIndex);
        } else {
            onScreenMaterial = leftPanel.getExpandedWarehouse().getStorage().getWidgetContainer().get(itemIndex);
        }

        Vector2 vec = new Vector2();
        vec.set(onScreenMaterial.getWidth() / 2.0f, onScreenMaterial.getHeight() / 2.0f);

        onScreenMaterial.localToScreenCoordinates(vec);

        Vector3 buildingVec = new Vector3();
        buildingVec.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(buildingVec);

        slideFingerInScreen((int) vec.x, (int) vec.y, (int) buildingVec.x, Gdx.graphics.getHeight() - (int) buildingVec.y);

    }

    /**
     * Starts at the centre of the cached device widget for componentID and ends at a
     * building-camera point.
     */
    protected void dragDeviceToGame(ComponentID componentID, float xTo, float yTo) {
        ItemsLibrary.WarehouseDeviceItemWidget cachedDeviceWidget = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getWidgetFromCache(componentID);

        Vector2 vec = new Vector2();
        vec.set(cachedDeviceWidget.getWidth() / 2.0f, cachedDeviceWidget.getHeight() / 2.0f);

        cachedDeviceWidget.localToScreenCoordinates(vec);

        Vector3 buildingVec = new Vector3();
        buildingVec.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(buildingVec);

        slideFingerInScreen((int) vec.x, (int) vec.y, (int) buildingVec.x, Gdx.graphics.getHeight() - (int) buildingVec.y);
    }

    /**
     * The blueprint widget is fetched or created and cached before its centre is used as the drag
     * start.
     */
    protected void dragBlueprintToGame(UserGameDataPacket.BlueprintData blueprintData, float xTo, float yTo) {
        Actor cachedBlueprintWidget = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getOrCreateAndCacheBlueprintWidget(blueprintData);

        Vector2 vec = new Vector2();
        vec.set(cachedBlueprintWidget.getWidth() / 2.0f, cachedBlueprintWidget.getHeight() / 2.0f);

        cachedBlueprintWidget.localToScreenCoordinates(vec);

        Vector3 buildingVec = new Vector3();
        buildingVec.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(buildingVec);

        slideFingerInScreen((int) vec.x, (int) vec.y, (int) buildingVec.x, Gdx.graphics.getHeight() - (int) buildingVec.y);
    }

    protected void dragBuildingToGame(ItemsLibrary.WarehouseBuildingItemWidget warehouseBuildingItemWidget, float xTo, float yTo) {
        Vector2 vec = new Vector2();
        vec.set(warehouseBuildingItemWidget.getWidth() / 2.0f, warehouseBuildingItemWidget.getHeight() / 2.0f);

        warehouseBuildingItemWidget.localToScreenCoordinates(vec);

        Vector3 buildingVec = new Vector3();
        buildingVec.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(buildingVec);

        slideFingerInScreen((int) vec.x, (int) vec.y, (int) buildingVec.x, Gdx.graphics.getHeight() - (int) buildingVec.y);
    }

    /**
     * Uses 0.3 s pauses, so the whole drag takes about 1.0 s instead of 0.6 s.
     */
    protected void dragBoosterToGame(ConsumableModel shouldActivate, float xTo, float yTo) {
        ItemsLibrary.WarehouseConsumableItemWidget cachedConsumableWidget = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getConsumablesPage().getWidgetFromCache(shouldActivate);

        Vector2 vec = new Vector2();
        vec.set(cachedConsumableWidget.getWidth() / 2, cachedConsumableWidget.getHeight() / 2);

        cachedConsumableWidget.localToScreenCoordinates(vec);

        Vector3 buildingVec = new Vector3();
        buildingVec.set(xTo, yTo, 1.0f);

        Sandship.API().Cameras().BuildingCameraController().getCamera().project(buildingVec);

        slideFingerInScreen((int) vec.x, (int) vec.y, (int) buildingVec.x, Gdx.graphics.getHeight() - (int) buildingVec.y, 0.3f);
    }

    public abstract void start();

    /**
     * Clicks the execute button on the interaction toolbar of the building returned by
     * getSelectedBuildingController.
     */
    protected void startBuilding() {
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        Actor executeButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent).getInteractionToolbar().getExecuteButton();

        clickActor(executeButton);
    }

    protected void claimResources() {
        Actor claimButtonActor = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getMaterialsPage().getClaimButton();
        clickActor(claimButtonActor);
    }

    protected void openShopScreen() {
        Actor button = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
        clickActor(button);
    }

    protected void openShopTab(int index) {
        Actor actor = dialogSystem.getShopScreen().getTabbedMenuWidget().getItem(index);
        clickActor(actor);
    }

    protected void openLeftPanelTab(int index) {
        Actor actor = userInterface.getHud().getLeftPanel().getTabbedMenuWidget().getTab(index);
        clickActor(actor);
    }

    @EventHandler
    public void onFrameEvent(FrameEvent event) {
        if (actions.size > 0) {
            timeBuffer += Gdx.graphics.getDeltaTime();

            // Only the head action is checked, so queued zero-delay actions run one per frame, not
            // all at once.
            if (timeBuffer >= actions.first().delay) {
                timeBuffer = 0;
                ScenarioAction action = actions.first();
                // The action is removed before its runnable runs, so the runnable can queue new
                // actions or clear the queue without touching itself.
                actions.removeIndex(0);

                if (action.runnable != null) {
                    action.runnable.run();
                }
            }

        } else {
            // Idle time with an empty queue does not count toward the next action that is queued.
            timeBuffer = 0;
        }

        // Checked even when the queue is empty, so a slide started by the last action still sends
        // drag events.
        if (reportDragPos) {

            Sandship.API().GlobalInput().touchDragged((int) dragVector.x, (int) dragVector.y, 0);
        }

    }

    /**
     * Lets the manager accept the next scenario start.
     */
    protected void completeScenario() {
        gameLoopManager.onScenarioComplete();
    }


    /**
     * Queue entry; a null runnable makes it a pure delay.
     */
    protected class ScenarioAction {
        public float delay;
        public Runnable runnable;
    }
}
