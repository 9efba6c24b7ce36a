/*
 * Shows a puzzle building's input and output throughput together with its goals, and switches
 * between solving and puzzle-creation layouts. Puzzle data arrives through several event handlers,
 * and each path runs through updatePuzzleData. That method refreshes puzzleRequirementMap from the
 * puzzle's requirements and rebuilds the panel when the controller's building is of type PUZZLE.
 * rebuild lays out the title, the goals widget, the throughput items and, only while solving, the
 * properties button. After each simulation step, while the building executes, every item's visual
 * velocity is compared with its goal from the same map.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ship.ResourceVelocity;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class PuzzleBuildingThroughputWidget extends ThroughputWidget implements BuildingProvider {

    /**
     * Last puzzle passed to updatePuzzleData; it is only read once puzzleDataInited is true.
     */
    private PuzzleRequest.PuzzleData puzzleData;
    /**
     * Set on the first updatePuzzleData call and never reset here. While false, the goals widget
     * is hidden, post-step updates are skipped and the title falls back to the building's own
     * name.
     */
    private boolean puzzleDataInited;

    /**
     * Reused by getOutputComponents and cleared on each call, so a returned array changes on the
     * next call.
     */
    Array<ResourceVelocityProvider> outPutArray = new Array<>();


    /**
     * Overwritten by the setter, by focus and transition events, and by creation-mode changes. It
     * selects the title, the goals display and whether the properties button is shown.
     */
    private PuzzleBuildingCreationState puzzleBuildingCreationState = PuzzleBuildingCreationState.PUZZLE_SOLVING;

    private final InternationalString puzzleCreateSetupString = new InternationalString(I18NKeys.CREATE_SETUP);


    private PuzzleGoalsWidget puzzleGoalsWidget;

    private final IBuildingController buildingController;
    private final ButtonsLibrary.PanelPropertiesButton puzzlePropertiesButton;

    public PuzzleBuildingThroughputWidget(IBuildingController buildingController) {
        this.buildingController = buildingController;

        puzzleGoalsWidget = PuzzleGoalsWidget.MAKE();

        // The field has no initializer, so the map is created here and stays empty until puzzle
        // data arrives.
        puzzleRequirementMap = new ObjectMap<>();

        puzzlePropertiesButton = ButtonsLibrary.PanelPropertiesButton.PUZZLE();
        puzzlePropertiesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Sandship.API().UIController().Dialogs().showPuzzleDialog();
            }
        });

        // Runs before any puzzle data exists, so the goals widget is laid out but hidden by
        // updatePuzzleDataWidget.
        rebuild();
        Sandship.API().Events().registerEventListener(this);

    }


    public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
        this.puzzleBuildingCreationState = puzzleBuildingCreationState;
    }

    public ButtonsLibrary.PanelPropertiesButton getPuzzlePropertiesButton() {
        return puzzlePropertiesButton;
    }


    @Override
    public TransportNetworkThroughput getThroughput() {
        // Uses the controller given at construction, whereas getComponentVelocity reads from the
        // ship's puzzle building controller.
        return buildingController.getProcessingThroughput();
    }

    @Override
    protected void rebuild() {

        buildTitle();

        content.add(puzzleGoalsWidget).row();


        // The goal count is refreshed before the items are laid out, using whatever requirements
        // are currently in the map.
        updatePuzzleDataWidget();

        calculateInputOutputs();

        addInputOutputs();

        // The button is hidden while visiting another ship and in every creation state; remove()
        // detaches it in case an earlier rebuild added it.
        if (Sandship.API().Ship().isVisiting() ||
                puzzleBuildingCreationState != PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            puzzlePropertiesButton.remove();
        } else {
            content.add(puzzlePropertiesButton).growX().height(72).expandY().bottom().row();
        }
    }

    @Override
    protected ThroughputItem createThroughputItem(ResourceVelocityProvider resource, boolean isInput) {
        // Every item is a PuzzleThroughputItem, which lets recalculateVelocities cast without
        // checking.
        return new PuzzleThroughputItem(resource, isInput);
    }

    @Override
    protected I18NKeys getOutputTextKey() {
        return I18NKeys.THROUGHPUT_OUTPUTS_PUZZLE;
    }


    private void updatePuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        puzzleDataInited = true;
        this.puzzleData = puzzleData;

        updatePuzzleRequirementMap();

        // The rebuild is skipped when this controller's building is not a puzzle building; the map
        // and the data are still updated.
        if (buildingController.getBuilding().getModelComponent().getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
            rebuild();
        }
    }


    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onBuildingFocusedEvent(BuildingFocusedEvent event) {

        // Reads the state from the ship's selected building controller rather than this widget's.
        // Buildings without a puzzle manager leave everything unchanged.
        boolean hasPuzzleManager =  Sandship.API().Ship().getSelectedBuildingController().hasPuzzleBuildingManager();
        if(!hasPuzzleManager) return;
        PuzzleBuildingCreationState puzzleState = Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager().getPuzzleBuildingCreationState();
        puzzleBuildingCreationState = puzzleState;

        if (puzzleState != PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            // puzzle creation
            PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
            if (puzzleData != null) {
                updatePuzzleData(puzzleData);
                // Clearing runs after updatePuzzleData, so the editing puzzle starts with no
                // requirements and the refresh below sees an empty map.
                clearRequirements(puzzleData);
            }
        } else {
            PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
            //regular puzzle
            if (puzzleData != null) {
                updatePuzzleData(puzzleData);
            }
        }

        // Runs even when no puzzle was found, refreshing the goal count from whatever map is
        // already held.
        updatePuzzleDataWidget();
    }

    private void clearRequirements(PuzzleRequest.PuzzleData puzzleData) {
        // This empties the puzzle object's own requirement list, not just the local map.
        puzzleData.getPuzzleBuildingRequirements().clear();
        puzzleRequirementMap.clear();
    }

    @EventHandler
    public void onTransitionEndEvent(GameStateChangeEvent event){
        // Reacts to any game state change, but only when the selected controller has a puzzle
        // manager. Its state is copied, the panel is rebuilt and the right HUD panel is shown.
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        boolean hasPuzzleManager =  buildingController.hasPuzzleBuildingManager();
        if (hasPuzzleManager){
            puzzleBuildingCreationState = buildingController.getPuzzleBuildingManager().getPuzzleBuildingCreationState();
            rebuild();
            Sandship.API().UIController().UserInterface().getHud().getRightPanel().show();
        }
    }

    @EventHandler
    public void onPuzzleBuildingModeStateChange(PuzzleCreationModeChangeEvent event) {
        puzzleBuildingCreationState = event.getPuzzleBuildingCreationState();


        // Entering any creation state loads the editing puzzle with its requirements cleared.
        // Returning to solving keeps the previous puzzleData and only rebuilds.
        if (event.getPuzzleBuildingCreationState() != PuzzleBuildingCreationState.PUZZLE_SOLVING) {
            PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
            if (puzzleData != null) {
                updatePuzzleData(puzzleData);
                clearRequirements(puzzleData);
            }

        } else {
            rebuild();
        }

    }


    // puzzles -----------------------------------------------------------------------

    private ObjectMap<ComponentID, Float> puzzleRequirementMap;

    /**
     * Counts goals whose current velocity reaches the minimum. For example, with goals {A: 5, B:
     * 2} and velocities A = 6, B = 1, achieved is 1 of 2. A resource with no velocity counts as 0,
     * so it meets only goals of 0 or less.
     */
    private void updatePuzzleDataWidget() {
        if (!puzzleDataInited) {
            puzzleGoalsWidget.setVisible(false);
            return;
        } else {
            puzzleGoalsWidget.setVisible(true);
        }

        int achieved = 0;

        for (ComponentID componentID : puzzleRequirementMap.keys()) {

            float currentThroughput = getComponentVelocity(componentID);

            if (currentThroughput >= puzzleRequirementMap.get(componentID)) {
                achieved++;
            }
        }

        // setGoalsAmount runs first so that checkboxesArray holds at least that many indicators
        // before updateGoals indexes it.
        puzzleGoalsWidget.setGoalsAmount(puzzleRequirementMap.size);
        puzzleGoalsWidget.updateGoals(achieved, puzzleBuildingCreationState);
    }

    private void updatePuzzleRequirementMap() {
        // The map is rebuilt from scratch. With duplicate component IDs, the later requirement's
        // minimum replaces the earlier one.
        puzzleRequirementMap.clear();
        for (PuzzleBuildingRequirement puzzleRequirement : puzzleData.getPuzzleBuildingRequirements()) {
            // Every requirement is cast to a throughput requirement; any other kind throws
            // ClassCastException.
            PuzzleThroughputRequirement puzzleThroughputRequirement = (PuzzleThroughputRequirement) puzzleRequirement;

            ComponentID componentID = puzzleThroughputRequirement.getComponentID();

            puzzleRequirementMap.put(componentID, puzzleThroughputRequirement.getMinThroughput());
        }
    }

    private float getComponentVelocity(ComponentID componentID) {

        // A resource with no combined velocity is shown as 0 rather than failing.
        ResourceVelocityProvider combinedResourceVelocity = Sandship.API().Ship().getPuzzleBuildingController().getThroughput().getCombinedResourceVelocity(componentID);
        if (combinedResourceVelocity == null) {
            return 0f;
        }
        return combinedResourceVelocity.getVelocityVisual();
    }


    @EventHandler
    public void onPostStep(PostShipSimulationStepEvent event) {
        // Velocities are only recalculated while a building exists, is executing and puzzle data
        // has been loaded.
        if (buildingController.getBuilding() != null) {
            if (buildingController.getBuilding().getModelComponent().isExecuting() && puzzleDataInited) {
                recalculateVelocities();
            }
        }
    }

    @Override
    protected void recalculateVelocities() {
        for (ThroughputItem throughputItem : getThroughputItems()) {
            PuzzleThroughputItem puzzleThroughputItem = (PuzzleThroughputItem) throughputItem;

            // Resources with a goal are compared against their minimum; all others are shown as
            // extra throughput.
            if (!puzzleRequirementMap.containsKey(throughputItem.getEntry().getResource())) {
                puzzleThroughputItem.recalculateExtraVelocities(throughputItem.getEntry().getBaseVelocityVisual());
            } else {
                puzzleThroughputItem.recalculateGoalVelocities(throughputItem.getEntry().getBaseVelocityVisual(),
                        puzzleRequirementMap.get(throughputItem.getEntry().getResource()));
            }

        }
    }

    @EventHandler
    public void onPuzzleLoadedEvent(PuzzleLoadedEvent event) {
        updatePuzzleData(event.getPuzzleData());
    }

    @EventHandler
    public void onBuildingPlacedEvent(BuildingPlaceEvent buildingPlaceEvent) {
        configreBuildingPlace(buildingPlaceEvent);
    }

    @EventHandler
    public void onCampBuildingPlaceEvent(CampBuildingActivateEvent buildingPlaceEvent) {
        configreBuildingPlace(buildingPlaceEvent);
    }


    /**
     * Handles both normal placement and camp activation. Only buildings of type PUZZLE load the
     * current puzzle, and a null puzzle is ignored.
     */
    private void configreBuildingPlace(BaseBuildingEvent baseBuildingEvent) {
        BuildingModel buildingModel = baseBuildingEvent.getBuilding().getModelComponent();
        if (buildingModel.getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
            PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
            if (puzzleData != null) {
                updatePuzzleData(puzzleData);
            }
        }
    }

    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataFirstSyncEvent(PlayerDataSyncEvent playerDataSyncEvent) {

        // Data is only applied when the ship already has a puzzle building controller and a
        // current puzzle exists.
        IBuildingController selectedBuildingController = Sandship.API().Ship().getPuzzleBuildingController();

        PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().
                getPuzzleProvider().
                getCurrentPuzzle();

        if (puzzleData != null && selectedBuildingController != null) {
            updatePuzzleData(puzzleData);
        }
    }

    @Override
    protected Array<ResourceVelocityProvider> getOutputComponents() {
        outPutArray.clear();

        // goals that are not already in throughput
        for (ComponentID componentID : puzzleRequirementMap.keys()) {
            boolean canContinue = false;
            // No break follows a match, so the whole output list is scanned for every goal.
            for (ResourceVelocityProvider output : super.getOutputComponents()) {
                if (output.getResource().equals(componentID)) {
                    canContinue = true;
                }
            }
            if (canContinue) continue;

            ResourceVelocity dummy = new ResourceVelocity(componentID, 0,0);
            outPutArray.add(dummy);
        }


        // add resource velocities
        outPutArray.addAll(super.getOutputComponents());
        return outPutArray;
    }

    @Override
    protected Object getTitle() {
        // Title priority: the setup text in any creation state, then the puzzle name, then a
        // custom building name, then the display name.
        if (!(puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING)) {
            return puzzleCreateSetupString;
        }

        if (puzzleDataInited) {
            return puzzleData.getName();
        }

        BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
        if (buildingModel.hasCustomName()) {
            return buildingModel.getBuildingName();
        }

        return buildingModel.getDisplayName();
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return buildingController.getBuilding();
    }

    /**
     * Throughput row with puzzle-specific colouring. Goal rows show done or not done against a
     * minimum, and other rows are shown as extra.
     */
    protected class PuzzleThroughputItem extends ThroughputItem {
        public PuzzleThroughputItem(ResourceVelocityProvider entry, boolean isInput) {
            super(entry, isInput);
        }

        @Override
        protected void createWidget() {
            widget = ItemsLibrary.RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM();
            widget.setMaterial(entry.getResource(), MaterialPhase.SOLID);
        }

        public void recalculateGoalVelocities(float visibleVelocity, float goalVelocity) {
            // A goal counts as done once the visible velocity equals or exceeds it, matching the
            // count in updatePuzzleDataWidget.
            if (visibleVelocity >= goalVelocity) {
                getWidget().setThroughputDone(visibleVelocity, goalVelocity);
            } else {
                getWidget().setThroughputUnDone(visibleVelocity, goalVelocity);
            }


            getWidget().updateBackground(visibleVelocity, goalVelocity);

        }

        public void recalculateExtraVelocities(float visibleVelocity) {
            // Negative input velocities are flipped so that consumption displays as a positive
            // amount, e.g. -3 becomes 3. Outputs keep their sign.
            if (isInput && visibleVelocity < 0) {
                visibleVelocity *= -1;
            }
            // Extra items have no goal, so the background is computed against 0.
            getWidget().updateBackground(visibleVelocity, 0);
            getWidget().extraItemThroughput(visibleVelocity);
        }

        @Override
        public ItemsLibrary.RightPanelPuzzleMaterialWidget getWidget() {
            return (ItemsLibrary.RightPanelPuzzleMaterialWidget) super.getWidget();
        }
    }

    /**
     * Shows a label row above a row of check indicators. Indicators accumulate in checkboxesArray
     * and are reused, never discarded.
     */
    private static class PuzzleGoalsWidget extends Table {

        private int goalsAmount;

        private Array<WidgetsLibrary.CheckIndicatorWidget> checkboxesArray = new Array<>();
        private InternationalLabel goalsLabel;
        private InternationalLabel solvedLabel;

        private Table labelTable;
        private Table checkboxTable;


        protected PuzzleGoalsWidget() {
            goalsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24,
                    Palette.MainUIColour.WHITE,
                    I18NKeys.PUZZLE_GOALS_COUNT, 0, 0);

            solvedLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24,
                    Palette.MainUIColour.GREEN,
                    I18NKeys.PUZZLE_SOLVED);
            solvedLabel.setWrap(true);
            solvedLabel.setAlignment(Align.center);

            goalsLabel.setAlignment(Align.center);

            labelTable = new Table();
            add(labelTable).growX();
            row();

            checkboxTable = new Table();
            add(checkboxTable).padBottom(7);


        }


        /**
         * Only indicators beyond the current array size are created. Going from 3 to 5 goals
         * creates 2 new ones; going back to 2 shows the first two while the array keeps 5.
         */
        public void setGoalsAmount(int goalsAmount) {
            this.goalsAmount = goalsAmount;

            checkboxTable.clearChildren();

            for (int i = 0; i < this.goalsAmount; i++) {
                if (checkboxesArray.size <= i) {
                    checkboxesArray.add(WidgetsLibrary.CheckIndicatorWidget.MAKE().setPrefSize(40, 40));
                }

                checkboxTable.add(checkboxesArray.get(i)).padLeft(9).padRight(9);
            }

        }


        protected void updateGoals(int done, PuzzleBuildingCreationState puzzleBuildingCreationState) {
            labelTable.clearChildren();

            if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
                // just show
                if (done == goalsAmount) {
                    // solved!
                    labelTable.add(solvedLabel).pad(6).width(200);
                } else {
                    labelTable.add(goalsLabel);
                    // Parameters 0 and 1 of the localized goals text receive the achieved and
                    // total counts.
                    goalsLabel.updateParamObject(done, 0);
                    goalsLabel.updateParamObject(goalsAmount, 1);

                }

                for (int i = 0; i < goalsAmount; i++) {
                    // The first done indicators are checked and the rest cleared, so the order of
                    // goals is not tracked.
                    if (i < done) {
                        checkboxesArray.get(i).setChecked(true);
                    } else {
                        checkboxesArray.get(i).setChecked(false);
                    }
                }
            } else if (puzzleBuildingCreationState == PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG) {
                // During user configuration, the goal count comes from the number of output
                // components in the puzzle's solution throughput, and none are shown as achieved.
                setGoalsAmount(Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager()
                        .getPuzzleSolutionThroughput().getComponentsPerSecondOut().size);
                labelTable.add(goalsLabel);
                goalsLabel.updateParamObject(0, 0);
                goalsLabel.updateParamObject(goalsAmount, 1);

                for (int i = 0; i < goalsAmount; i++) {
                    checkboxesArray.get(i).setChecked(false);
                }
            } else {
                // In the remaining creation states, the indicators are removed and the label row
                // is left empty.
                checkboxTable.clearChildren();
            }
        }


        private static PuzzleGoalsWidget MAKE() {
            return new PuzzleGoalsWidget();
        }


    }
}
