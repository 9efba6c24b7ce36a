/*
 * Builds and owns the game's scene2d UI: a main stage and a separate tutorial stage that share one
 * 1080-unit fixed-height viewport. Actors are added to the main stage in a fixed order, so later
 * groups (HUD, dialogs, full-screen container, popups, cost widgets, cinematic bars, speech
 * dialog, ruler) draw and take hits above earlier ones. As a registered event listener, it keeps a
 * map from building models to BuildingUIManager instances in step with place and remove events. It
 * also picks what the HUD right panel shows, either one building's throughput widget or the
 * ship-wide total, based on game state and focus. The main stage overrides input so that touches
 * and scrolls no actor handled while a dialog is open are still reported as consumed.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.InputInterceptor;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.textdialogs.BotSpeechDialog;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.textdialogs.TargetedSpeechDialog;
import com.dralevia.sandship.game.ui.cinematic.UICinematic;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.toast.BasicToast;
import com.dralevia.sandship.game.ui.tooltip.TransporterPopup;
import com.dralevia.sandship.game.ui.widgets.BuildingTilePlacingTargetWidget;
import com.dralevia.sandship.game.ui.widgets.DeviceCostExtendWidget;
import com.dralevia.sandship.game.ui.widgets.DeviceCostWidget;
import com.dralevia.sandship.game.ui.widgets.MaterialDeletionTargetWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.debug.InGameRuler;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnFocusedEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxNewMessageEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownNoInterceptionEvent;
import com.dralevia.sandship.runtime.events.input.UITouchUpEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.FixedHeightViewport;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelExp;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.hide;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.show;
import static com.dralevia.sandship.game.Sandship.API;

public class UserInterface implements EventListener {

    private static final transient Logger logger = LoggerFactory.getLogger(UserInterface.class);

    public static final int LEFT_PANEL_NORMAL_SIZE = 350;

    /**
     * Global switch read by the main stage's scrolled override; when false, scrolls that no actor
     * handled pass through even while a dialog is open.
     */
    public static boolean shouldInterceptScroll = true;

    private CinematicGroup cinematicBars = new CinematicGroup();

    private UICinematic uiCinematic = null;

    /**
     * Z index saved by removeLeftPanelContainer and restored by addLeftPanelContainer; it stays 0
     * until the first removal, so adding without a prior removal puts the container at the bottom.
     */
    private int leftPanelZIndex;

    /**
     * Filled by configureBuildingPlace, emptied per building by configureBuildingDelete and
     * wholesale by clearBuildingUIManagers; a building with no entry makes getBuildingUIManager
     * return null.
     */
    private ObjectMap<BuildingModel, BuildingUIManager> buildingUIManagers = new ObjectMap<BuildingModel, BuildingUIManager>();

    /**
     * Set by hideUIShipVisit and read back by showUIShipVisit, so calling show without a prior
     * hide restores the smart notifications as hidden.
     */
    private boolean smartNotificationVisibilityCached = false;

    private Stage stage;
    private Stage tutorialStage;

    private TargetedSpeechDialog targetedSpeechDialog;
    private TransporterPopup transporterToolTip;
    private BotSpeechDialog botSpeechDialog;
    private Vector3 temp;

    private UIVisibilityController visibilityController;
    private InternationalString newMessageString;
    private BasicToast mainToast;

    /**
     * Registered with the drag-and-drop system in the constructor and holding the full-stage
     * deletion widget as its only target.
     */
    private DragAndDropTargetGroup materialDeletionTargetGroup;

    private WidgetGroup shipUIGroup;

    private ShipUI shipUI;

    private BuildingTilePlacingTargetWidget buildingTilePlacingTargetWidget;
    /**
     * Registered once in the constructor, but its single target is only added while inside a
     * non-custom building (see onGameStateChange).
     */
    private DragAndDropTargetGroup buildingTilesPlacingTargetGroup;

    private WidgetGroup buildingsUIGroup;

    private HUD hud;
    private RenderingInterface renderingInterface;

    /**
     * Supplied by the dialogs controller; positioned right of the HUD menu offset, and its width
     * is recomputed in both the constructor and resize.
     */
    private final WidgetGroup dialogGroup;

    private WidgetGroup fullScreenContainerGroup;

    private final WidgetGroup popupGroup;

    private final DeviceCostWidget costWidget;
    private final DeviceCostExtendWidget costExtendWidget;

    private SpeechDialog speechDialog;
    private InGameRuler inGameRuler;

    public Stage getStage() {
        return stage;
    }

    public Stage getTutorialStage() {
        return tutorialStage;
    }

    public UserInterface(RenderingInterface renderingInterface) {
        this.renderingInterface = renderingInterface;
        // One viewport instance backs both stages, so both stages map screen points to the same
        // 1080-high world coordinates.
        FixedHeightViewport fixedHeightViewport =
                new FixedHeightViewport(1080f, API().Cameras().UICameraController().getCamera());
        stage = new Stage(fixedHeightViewport,
                renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.NORMAL_MULTI_BIND)) {

            // Captured at touchDown and reused by touchDragged and touchUp, so every event in one
            // gesture is treated alike even if a dialog closes partway through.
            private boolean wasDialogOpened;

            private boolean isSpeechDialogOpen() {
                return speechDialog.isVisible() || targetedSpeechDialog.isVisible();
            }

            private boolean isDialogOpen() {
                return API().UIController().Dialogs().hasCurrentDialog() || API().UIController().Dialogs().isHasFullScreenTable() || isSpeechDialogOpen();
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Read before super.touchDown dispatches to actors, so a touch that closes a
                // dialog is still swallowed as a dialog touch.
                wasDialogOpened = isDialogOpen();

                boolean touchDown = super.touchDown(screenX, screenY, pointer, button);
                // No actor took the touch but a dialog was open, so it is reported as handled
                // rather than falling through.
                if (!touchDown && wasDialogOpened) {
                    return true;
                }
                return touchDown;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                boolean touchDragged = super.touchDragged(screenX, screenY, pointer);
                if (!touchDragged && wasDialogOpened) {
                    return true;
                }
                return touchDragged;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                boolean touchUp = super.touchUp(screenX, screenY, pointer, button);
                // The UI touch-up event fires only when an actor really handled the release, not
                // when the release is merely swallowed below.
                if (touchUp) {
                    UITouchUpEvent event = API().Events().obtainFreeEvent(UITouchUpEvent.class);
                    API().Events().fireEvent(event);
                }
                if (!touchUp && wasDialogOpened) {
                    return true;
                }
                return touchUp;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                boolean scrolled = super.scrolled(amountX, amountY);
                // Scrolls arrive without a touchDown, so the live dialog state is checked here
                // instead of the cached wasDialogOpened flag.
                if (!scrolled && shouldInterceptScroll) {
                    if (isDialogOpen()) {
                        return true;
                    }
                }
                return scrolled;
            }
        };

        // Uses the NORMAL batch, whereas the main stage uses NORMAL_MULTI_BIND.
        tutorialStage = new Stage(fixedHeightViewport,
                renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.NORMAL));

        targetedSpeechDialog = new TargetedSpeechDialog();
        targetedSpeechDialog.setVisible(false);
        stage.addActor(targetedSpeechDialog);

        transporterToolTip = new TransporterPopup();
        transporterToolTip.setVisible(false);
        stage.addActor(transporterToolTip);

        botSpeechDialog = new BotSpeechDialog(I18NKeys.THROUGHPUT_BOT_NAME);
        botSpeechDialog.setVisible(false);
        stage.addActor(botSpeechDialog);

        temp = new Vector3();

        WidgetGroup tutorialGuidelineGroup = API().UIController().Dialogs().getTutorialGuidelineGroup();
        // childrenOnly lets touches on empty parts of the full-screen guideline group pass
        // through; only its children receive hits.
        tutorialGuidelineGroup.setTouchable(Touchable.childrenOnly);
        tutorialGuidelineGroup.setFillParent(true);
        tutorialStage.addActor(tutorialGuidelineGroup);
        tutorialGuidelineGroup.layout();

        // With transform off, scene2d draws children without pushing a batch transform, which
        // avoids flushes but means rotation and scale on these groups are ignored.
        stage.getRoot().setTransform(false);

        visibilityController = new UIVisibilityController(this);
        visibilityController.process();

        newMessageString = new InternationalString(I18NKeys.NEW_MESSAGE);

        mainToast = new BasicToast();

        // Fills the stage and is added early, so nearly every later actor sits above it in draw
        // and hit order.
        MaterialDeletionTargetWidget materialDeletionTarget = new MaterialDeletionTargetWidget();
        materialDeletionTarget.setFillParent(true);
        stage.addActor(materialDeletionTarget);

        // Capacity 10 in UI space; overlaps is narrowed so a drop counts for deletion only where
        // stage.hit finds no touchable actor at that stage point and the base overlap test also
        // passes.
        materialDeletionTargetGroup = new BasicDragAndDropTargetGroup(10, Space.UI) {
            @Override
            protected boolean overlaps(DragAndDropTarget target, Position position, Size size) {
                // this group should be clickable only where we have no other object
                return stage.hit(position.getX(), position.getY(), true) == null && super.overlaps(target, position,
                        size);
            }
        };
        materialDeletionTarget.setTargetGroup(materialDeletionTargetGroup);

        //---

        shipUIGroup = new WidgetGroup();
        // Full-stage container for ship-level widgets; childrenOnly keeps its empty area from
        // blocking touches to the world.
        shipUIGroup.setFillParent(true);
        shipUIGroup.setTransform(false);
        shipUIGroup.setTouchable(Touchable.childrenOnly);
        stage.addActor(shipUIGroup);

        shipUI = new ShipUI(shipUIGroup);
        shipUI.setTransform(false);

        //---

        buildingTilePlacingTargetWidget = new BuildingTilePlacingTargetWidget();
        buildingTilePlacingTargetWidget.setFillParent(true);
        stage.addActor(buildingTilePlacingTargetWidget);

        // Building-space group; BUILDING space is distinct from the UI space used by the deletion
        // group.
        buildingTilesPlacingTargetGroup = new BasicDragAndDropTargetGroup(10, Space.BUILDING);
        buildingTilePlacingTargetWidget.setTargetGroup(buildingTilesPlacingTargetGroup);


        //---

        buildingsUIGroup = new WidgetGroup();
        buildingsUIGroup.setTouchable(Touchable.childrenOnly);
        buildingsUIGroup.setFillParent(true);
        buildingsUIGroup.setTransform(false);
        stage.addActor(buildingsUIGroup);

        // The HUD must exist here because the dialog group sizing below reads its menu offset and
        // device orientation.
        hud = new HUD(stage);
        stage.addActor(hud);

        //---

        dialogGroup = API().UIController().Dialogs().getDialogGroup();
        dialogGroup.setTouchable(Touchable.childrenOnly);
        // The usable width excludes the HUD menu on the left; e.g. a stage width of 1920 with a
        // menu offset of 120 gives 1800, and a notch of 80 in LANDSCAPE_LEFT brings it to 1720.
        float width = getStage().getWidth() - hud.getMenuOffset();
        // if we have notch, we have to detract its size
        if (API().Platform().PlatformUtils().hasNotch()) {
            // The notch is subtracted only in LANDSCAPE_LEFT; X stays at the menu offset in both
            // orientations, so only the right edge moves.
            if (hud.getDeviceOrientation() == DeviceOrientation.LANDSCAPE_LEFT) {
                width -= API().Platform().PlatformUtils().getNotchSize();
            }
        }
        dialogGroup.setX(hud.getMenuOffset());
        dialogGroup.setWidth(width);
        dialogGroup.layout();
        dialogGroup.setTransform(false);

        stage.addActor(dialogGroup);

        //------

        fullScreenContainerGroup = new WidgetGroup();
        fullScreenContainerGroup.toFront();
        fullScreenContainerGroup.setX(0);
        fullScreenContainerGroup.setWidth(getStage().getWidth());
        fullScreenContainerGroup.setHeight(getStage().getHeight());
        fullScreenContainerGroup.setTransform(false);
        fullScreenContainerGroup.setTouchable(Touchable.childrenOnly);

        // The left menu container is added before the full-screen container, so full-screen
        // content covers it.
        stage.addActor(getLeftMenuContainer());
        stage.addActor(fullScreenContainerGroup);

        //---
        popupGroup = API().UIController().Dialogs().getPopupGroup();
        popupGroup.setTouchable(Touchable.childrenOnly);
        float menuWidth = getStage().getWidth();
        float menuHeight = getStage().getHeight();
        popupGroup.setX(0);
        popupGroup.setWidth(menuWidth);
        popupGroup.setHeight(menuHeight);
        popupGroup.layout();
        popupGroup.setTransform(false);

        stage.addActor(popupGroup);


        // Both cost widgets are added to the stage before being hidden, so they keep their place
        // in the draw order for when they are shown.
        costWidget = new DeviceCostWidget();
        stage.addActor(costWidget);
        costWidget.hide();

        costExtendWidget = new DeviceCostExtendWidget();
        stage.addActor(costExtendWidget);
        costExtendWidget.hide();

        //----

        cinematicBars = new CinematicGroup();
        float stageHeight = stage.getHeight();
        cinematicBars.setSize(stage.getWidth(), stageHeight);
        stage.addActor(cinematicBars);

        // The dialog height is a fraction of stage height, e.g. 1080 × 0.52 = 561.6 units.
        speechDialog = new SpeechDialog(stageHeight * 0.52f);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);
        speechDialog.setVisible(false);
        stage.addActor(speechDialog);

        inGameRuler = new InGameRuler();
        stage.addActor(inGameRuler);

        // register targets
        materialDeletionTargetGroup.addTarget(materialDeletionTarget);
        API().DragAndDrop().registerTargetGroup(materialDeletionTargetGroup);
        API().DragAndDrop().registerTargetGroup(buildingTilesPlacingTargetGroup);

        // Registration comes last, so event handlers only run once every field they use has been
        // set.
        API().Events().registerEventListener(this);
    }

    public CinematicGroup getCinematicBars() {
        return cinematicBars;
    }

    public UIVisibilityController getVisibilityController() {
        return visibilityController;
    }

    public ShipUI getShipUI() {
        return shipUI;
    }

    public SpeechDialog getSpeechDialog() {
        return speechDialog;
    }

    public BasicToast getMainToast() {
        return mainToast;
    }

    public TargetedSpeechDialog getTargetedSpeechDialog() {
        return targetedSpeechDialog;
    }

    public BotSpeechDialog getBotSpeechDialog() {
        return botSpeechDialog;
    }

    public TransporterPopup getTransporterToolTip() {
        return transporterToolTip;
    }

    public InGameRuler getInGameRuler() {
        return inGameRuler;
    }

    public HUD getHud() {
        return hud;
    }

    public void setHud(HUD hud) {
        this.hud = hud;
    }

    public WidgetGroup getFullScreenContainerGroup() {
        return fullScreenContainerGroup;
    }

    public DragAndDropTargetGroup getMaterialDeletionTargetGroup() {
        return materialDeletionTargetGroup;
    }

    public DragAndDropTargetGroup getBuildingTilesPlacingTargetGroup() {
        return buildingTilesPlacingTargetGroup;
    }

    public void removeLeftPanelContainer() {
        // The index is saved before remove(), because a detached actor no longer has a meaningful
        // z index.
        leftPanelZIndex = getLeftMenuContainer().getZIndex();
        getLeftMenuContainer().remove();
    }

    public void addLeftPanelContainer() {
        // addActor places the container on top; setZIndex then moves it back to the saved layer.
        stage.addActor(getLeftMenuContainer());
        getLeftMenuContainer().setZIndex(leftPanelZIndex);
    }

    public Table getLeftMenuContainer() {
        return hud.getLeftMenuContainer();
    }

    public BuildingUIManager getBuildingUIManager(BuildingModel buildingModel) {
        return buildingUIManagers.get(buildingModel);
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        // The same level and experience check is repeated for each registered XP reward widget,
        // and each widget's visibility is set to its result.
        for (WidgetsLibrary.XPRewardWidget xpRewardWidget : WidgetsLibrary.xpWidgets) {
            LevelExp currentLevelExp =
                    new LevelExp(API().Player().getLevelForUI(), API().Player().getExperience());

            boolean changingExp =
                    ExperienceLevelCalculator.getInstance().isChangingExp(currentLevelExp,
                            API().Player().getLevelCap(), API().Player().isNotReachMaxLevel());
            if (!changingExp) {
                xpRewardWidget.setVisible(false);
            } else {
                xpRewardWidget.setVisible(true);
            }
        }
    }

    @EventHandler
    public void onGameStateChange(GameStateChangeEvent event) {

        GameState newState = event.getNewGameState();

        // Inside, the selected building's own throughput widget replaces the total only while it
        // is executing; custom buildings never get the tile-placing target.
        if (newState == GameState.INSIDE) {
            EngineComponent<BuildingModel, BuildingView> building =
                    API().Ship().getSelectedBuildingController().getBuilding();
            if (API().Ship().getSelectedBuildingController().isExecuting()) {
                showThroughputWidgetForBuilding(building);
            }
            if (!API().Ship().getSelectedBuildingController().isCustomBuilding()) {
                buildingTilePlacingTargetWidget.setBuildingEC(building);
                buildingTilesPlacingTargetGroup.addTarget(buildingTilePlacingTargetWidget);
            }
        } else if (newState == GameState.OUTSIDE) {
            showTotalThroughputWidget(false);
            buildingTilePlacingTargetWidget.setBuildingEC(null);
            buildingTilesPlacingTargetGroup.removeTarget(buildingTilePlacingTargetWidget);
        }
    }

    /**
     * Highest priority lets visible speech dialogs inspect a world click before other handlers;
     * each one that claims the click sets the shared InputInterceptor flag.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTouchDown(BaseTouchDownNoInterceptionEvent event) {
        if (speechDialog != null && speechDialog.isVisible()) {
            boolean dialogIntercepted = speechDialog.onWorldClicked();
            if (dialogIntercepted) {
                InputInterceptor.touchDownIntercepted = true;
            }
        }
        if (targetedSpeechDialog != null && targetedSpeechDialog.isVisible()) {
            boolean dialogIntercepted = targetedSpeechDialog.onWorldClicked();
            if (dialogIntercepted) {
                InputInterceptor.touchDownIntercepted = true;
            }
        }

    }

    @EventHandler
    public void onNewInboxMessage(InboxNewMessageEvent inboxNewMessageEvent) {
        inboxNewMessageEvent.getMessageData();

        // Every new inbox message shows the same generic message toast; the message data does not
        // change what is shown.
        showToast(UICatalogue.Regions.Coreui.Icons.ICON_UI_MESSAGE, newMessageString);
    }

    @EventHandler
    public void onBuildingPlace(BuildingPlaceEvent event) {
        configureBuildingPlace(event);
    }

    @EventHandler
    public void onCampBuildingActivateEvent(CampBuildingActivateEvent event) {
        configureBuildingPlace(event);
    }

    /**
     * Shared by normal placement and camp activation: it creates a UI manager under
     * buildingsUIGroup keyed by the building's model and adds the controller to the total
     * throughput widget so totals include it.
     */
    private void configureBuildingPlace(BaseBuildingEvent event) {
        IBuildingController buildingController = API().Ship().getBuildingController(event.getBuilding());
        buildingUIManagers.put(event.getBuilding().modelComponent,
                new BuildingUIManager(buildingController, buildingsUIGroup, this));
        shipUI.getTotalThroughputWidget().addBuildingController(buildingController);
    }

    @EventHandler
    public void onBuildingRemove(BuildingTransferToWarehouseEvent event) {
        configureBuildingDelete(event);
    }

    @EventHandler
    public void onCampBuildingRemove(CampBuildingDeactivateEvent event) {
        configureBuildingDelete(event);
    }

    /**
     * Shared by warehouse transfer and camp deactivation; the manager is destroyed and unmapped
     * only if one exists, but the controller is removed from the total throughput widget in every
     * case.
     */
    private void configureBuildingDelete(BaseBuildingEvent event) {
        IBuildingController buildingController = API().Ship().getBuildingController(event.getBuilding());
        BuildingUIManager buildingUIManager =
                buildingUIManagers.get(buildingController.getBuilding().getModelComponent());
        if (buildingUIManager != null) {
            buildingUIManager.destroy();
            buildingUIManagers.remove(buildingController.getBuilding().getModelComponent());
        }
        shipUI.getTotalThroughputWidget().removeBuildingController(buildingController);
    }

    @EventHandler
    public void onBuildingExecutionStateChange(BuildingExecutionStateChangeEvent event) {
        // Only stop transitions matter here: outside, the totals are recomputed; in any other
        // state, the right panel is hidden.
        if (event.isStopped()) {
            if (API().Game().getGameState() == GameState.OUTSIDE) {
                updateTotalThroughputWidget();
            } else {
                hud.getRightPanel().hide();
            }
        }
    }

    /**
     * Runs only for events accepted by ShipController.OutsideFilter.
     */
    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void onBuildingFocus(BuildingFocusedEvent event) {
        showThroughputWidgetForBuilding(event.getBuilding());
    }

    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void onBuildingUnfocus(BuildingUnFocusedEvent event) {
        showTotalThroughputWidget(false);
    }

    @EventHandler(filter = ShipController.OutsideFilter.class)
    public void onPlayerDataSyncEvent(PlayerDataSyncEvent playerDataSyncEvent) {
        // Unlike unfocus, a data sync recomputes totals before showing them.
        showTotalThroughputWidget(true);

        int experience = playerDataSyncEvent.getExperience();
        LevelExp currentLevelExp = new LevelExp(API().Player().getLevelForUI(), experience);

        boolean changingExp = ExperienceLevelCalculator.getInstance().isChangingExp(currentLevelExp,
                API().Player().getLevelCap(),
                API().Player().isNotReachMaxLevel());
        // This path only hides XP widgets; showing them again is left to onExperienceChangeEvent.
        if (!changingExp) {
            for (WidgetsLibrary.XPRewardWidget xpRewardWidget : WidgetsLibrary.xpWidgets) {
                xpRewardWidget.setVisible(false);
            }
        }

        // getLevel is used for gating, while the XP check above uses getLevelForUI. News stays
        // hidden below level 2 or until the transform tutorial is done, and guilds stay hidden
        // below level 4; neither is ever re-shown here.
        int level = API().Player().getLevel();
        if (level < 2 || !API().Player().hasCompletedTransformTutorial()) {
            hud.getNewsPanel().setVisible(false);
        }

        if (level < 4) {
            hud.getGuildsPanel().setVisible(false);
        }
    }

    @EventHandler
    public void onBuildingThroughputUpdate(BuildingThroughputRemoteUpdateEvent event) {
        updateTotalThroughputWidget();
    }

    private void showThroughputWidgetForBuilding(EngineComponent<BuildingModel, BuildingView> building) {
        // Assumes the building already has a manager; with no entry the map returns null and
        // reading its throughput widget throws.
        BuildingUIManager buildingUIManager = buildingUIManagers.get(building.modelComponent);
        updateRightPanel(buildingUIManager.getThroughputWidget(), true);
    }

    private void showTotalThroughputWidget(boolean update) {
        // When update is true the totals are recomputed first; the panel is then shown with the
        // total widget either way.
        if (update) {
            updateTotalThroughputWidget();
        }
        updateRightPanel(shipUI.getTotalThroughputWidget(), true);
    }

    private void updateTotalThroughputWidget() {
        shipUI.getTotalThroughputWidget().update();
    }

    /**
     * When the visibility controller disallows the right panel, nothing changes and false is
     * returned; with showIfHidden set, a hidden panel is also shown, otherwise only its content
     * is swapped.
     */
    public boolean updateRightPanel(Actor actor, boolean showIfHidden) {
        if (visibilityController.shouldAllowRightPanel()) {
            hud.getRightPanel().setContent(actor);
            if (showIfHidden) {
                if (hud.getRightPanel().isHidden()) {
                    hud.getRightPanel().show();
                }
            }
            return true;
        }
        return false;
    }

    public void dispose() {
        stage.dispose();
    }

    public void resize(int width, int height) {
        // Passing true re-centres each camera on the resized viewport.
        stage.getViewport().update(width, height, true);

        tutorialStage.getViewport().update(width, height, true);

        // calculate new width cause we might have to include notch
        float newWidth = getStage().getWidth() - hud.getMenuOffset();
        // if we have notch, we have to detract its size
        if (API().Platform().PlatformUtils().hasNotch()) {
            if (hud.getDeviceOrientation() == DeviceOrientation.LANDSCAPE_LEFT) {
                newWidth -= API().Platform().PlatformUtils().getNotchSize();
            }
        }
        dialogGroup.setWidth(newWidth);
        // Height follows the viewport's world height, which the fixed-height viewport keeps at
        // 1080.
        dialogGroup.setHeight(stage.getViewport().getWorldHeight());
    }


    /**
     * alpha(1) restarts the fade from full opacity even mid-fade; hide() at the end stops hidden
     * groups from being hit. The back action is locked only when affectWholeHud is set.
     */
    public void hideUIImpl(float timeSeconds, boolean affectWholeHud) {
        if (affectWholeHud) {
            API().GameScreen().setBackLocked(true);
        }
        buildingsUIGroup.addAction(sequence(alpha(1), fadeOut(timeSeconds), hide()));
        // The HUD fades its own parts with the same duration and flag.
        hud.hideUI(timeSeconds, affectWholeHud);
        shipUIGroup.addAction(sequence(alpha(1), fadeOut(timeSeconds), hide()));
    }

    /**
     * The back action is unlocked whether or not affectWholeHud is set. show() with alpha(0) comes
     * first so the groups don't flash at full opacity before fading in.
     */
    public void showUIImpl(float timeSeconds, boolean affectWholeHud, Runnable runnable) {
        API().GameScreen().setBackLocked(false);
        // Building UI fades in independently of the ship UI group, without any completion
        // callback.
        buildingsUIGroup.addAction(sequence(show(), alpha(0f), fadeIn(timeSeconds)));
        hud.showUI(timeSeconds, affectWholeHud);
        // sequence returns a SequenceAction, itself a ParallelAction subtype; actions appended to
        // it run in order, so the runnable fires only after the fade-in ends.
        ParallelAction parallelAction = sequence(show(), alpha(0f), fadeIn(timeSeconds));
        if (runnable != null) {
            parallelAction.addAction(run(runnable));
        }
        shipUIGroup.addAction(parallelAction);
    }

    public void hideUIShipVisit() {
        // Cached before hiding so showUIShipVisit can restore the previous state; calling hide
        // twice in a row caches false.
        smartNotificationVisibilityCached = hud.getSmartNotificationsManager().isVisible();
        hud.hideLeftPanel();
        hud.getTopUIBar().hideAllExceptLevel();
        hud.getSmartNotificationsManager().setVisible(false);
        hud.getNewsPanel().setVisible(false);
        hud.getGuildsPanel().setVisible(false);
    }

    public void showUIShipVisit() {
        // News and guild panels are shown unconditionally here, regardless of the level gating
        // applied in onPlayerDataSyncEvent.
        hud.showLeftPanel();
        hud.getTopUIBar().showAllExceptLevel();
        hud.getSmartNotificationsManager().setVisible(smartNotificationVisibilityCached);
        hud.getNewsPanel().setVisible(true);
        hud.getGuildsPanel().setVisible(true);
    }

    public void cinematicBlackBarsIn() {
        // Locks back and fades the whole UI in 0.2 s before the bars slide in; barsOut does not
        // restore the UI, so showUIImpl has to be called separately.
        hideUIImpl(0.2f, true);
        cinematicBars.barsIn();
    }

    public void cinematicBlackBarsOut() {
        cinematicBars.barsOut();
    }

    public void injectUICinematic(UICinematic uiCinematic) {
        // Sized to the stage and added last, so it sits above all actors present when injected.
        this.uiCinematic = uiCinematic;
        this.uiCinematic.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(this.uiCinematic);
    }

    public void speechDialogShow(OrderedMap<InternationalString, String> messages) {
        speechDialogShow(messages, false);
    }

    public void speechDialogShow(OrderedMap<InternationalString, String> messages, boolean updateNotification) {
        // Data is reset before the messages are queued; they are added in the map's insertion
        // order, with the character facing left and auto-pooling off.
        speechDialog.setHighlightNotification(updateNotification);
        speechDialog.resetData();
        speechDialog.setVisible(true);
        speechDialog.setFacingRight(false);
        for (InternationalString next : messages.orderedKeys()) {
            speechDialog.addMessage(next, messages.get(next));
        }
        speechDialog.setAutoPool(false);
    }

    public void showTowerMessageBatch(ShipTowerMessageBatch message) {
        speechDialog.resetData();
        speechDialog.setVisible(true);
        speechDialog.setFacingRight(true);
        speechDialog.setCharacter(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, "idle", true);

        Array<InternationalString> messages = message.getMessages();
        for (int i = 0; i < messages.size; i++) {
            InternationalString internationalString = messages.get(i);
            // Display time is one second per 30 characters, truncated, plus one; e.g. 75
            // characters gives 2.5, truncated to 2, so 3 seconds, and an empty string gives 1.
            int seconds = (int) (internationalString.toString().length() / 30f) + 1;
            // Only the final message gets the completion listener that drops the first batch from
            // the ship's queue; an empty batch adds no messages and so never removes itself.
            if(i == messages.size - 1) {
                speechDialog.addMessage(internationalString, seconds, new CompleteListener() {
                    @Override
                    public void onComplete() {
                        API().Ship().removeFirstMessageBatch();
                    }
                });
            } else {
                speechDialog.addMessage(internationalString, seconds);
            }
        }
    }

    public void showToast(UIResourceDescriptor descriptor, InternationalString message) {
        // Guards against a missing stage so the toast is simply skipped.
        if (getStage() != null) {
            mainToast.show(getStage(), descriptor, message);
        }
    }

    @Deprecated
    public void showDebugToast(UIResourceDescriptor descriptor, String message) {
        if (getStage() != null) {
            mainToast.showDebug(getStage(), descriptor, message);
        }
    }

    public void enableEverythingInside() {
        API().Constraints().setAllSpaceTouchEnabled(true);
        API().Constraints().setHighlightingDisabled(true);
        API().Cameras().WorldCameraController().setEnabled(true);
        API().Cameras().BuildingCameraController().setEnabled(true);
        ((ShipController) API().Ship()).setShipTouchEnabled(true);
        // Only the first building controller is enabled; modifiers cover its whole inside area
        // from (0, 0), with fractional sizes truncated by the int casts.
        IBuildingController iBuildingController =
                API().Ship().getBuildingControllers().first();
        Size insideSize =
                iBuildingController.getBuilding().getModelComponent().getInsideSize();
        iBuildingController.setAllModifiersEnabled(0, 0, (int) insideSize.getWidth(), (int) insideSize.getHeight(),
                true);
        API().Render().getBuildingRenderSystem().getTranslationArrowModel()
                .setEnabled(true); // enabling translation arrows
        API().UIController().UserInterface().getHud().getLeftPanel().enableDevicesClicksAndDrags();


    }

    public void disableEverythingInside() {
        // Touch, building camera and translation arrows are switched off; the world camera and
        // ship touch are left as they are.
        API().Constraints().setAllSpaceTouchEnabled(false);
        API().Constraints().setHighlightingDisabled(true);
        API().Cameras().BuildingCameraController().setEnabled(false);
        API().Render().getBuildingRenderSystem().getTranslationArrowModel()
                .setEnabled(false); // disabling translation arrows
    }

    public void clearBuildingUIManagers() {
        // Each manager only has its listeners detached before the map is cleared; destroy is not
        // called here, unlike in configureBuildingDelete.
        for (ObjectMap.Entry<BuildingModel, BuildingUIManager> buildingModelBuildingUIManagerEntry : buildingUIManagers) {
            buildingModelBuildingUIManagerEntry.value.removeListeners();
        }
        buildingUIManagers.clear();
    }

    public void hideTutorial() {
    }
}
