/*
 * Shows the current puzzle in a popup: an intro banner, a row with like/dislike voting,
 * instructions and the yik reward, up to three goal tiles, and an OK or claim button. The dialog
 * registers itself for game events when it is built. A loaded puzzle, a placed or activated puzzle
 * building, or a player data sync each leads into constructForData with the puzzle provider's
 * data. constructForData rebuilds the goal tiles from the puzzle's throughput requirements.
 * updateForData only refreshes progress, buttons and votes for tiles and an id already stored, so
 * constructForData must run before it.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class PuzzleDialog extends PopUpDialog implements EventListener {

    private ButtonsWidget buttonsWidget;
    private GoalsWidget goalsWidget;

    private WidgetsLibrary.VoteWidget voteWidget;
    private RewardItem rewardItem;

    /**
     * This is set at the end of constructForData and read by the vote callbacks and updateForData;
     * it stays null until a puzzle has been constructed.
     */
    private String puzzleID;

    public ButtonsWidget getButtonsWidget() {
        return buttonsWidget;
    }

    public PuzzleDialog() {
        Table introRow = createIntroRow();
        content.add(introRow).pad(15, 98, 0, 98).growX();
        content.row();

        Table rewardTable = createRewardTable();
        content.add(rewardTable).pad(0, 50, 0, 50).growX();
        content.row();

        goalsWidget = GoalsWidget.MAKE();
        content.add(goalsWidget).pad(20, 31, 0, 31).growX();
        content.row();

        buttonsWidget = ButtonsWidget.MAKE();
        content.add(buttonsWidget).pad(25, 31, 25, 31).growX();
        content.row();

        // Registering here means events that arrive while the dialog is hidden still keep its
        // contents in step with the current puzzle.
        Sandship.API().Events().registerEventListener(this);
    }

    private Table createIntroRow() {
        Table table = new Table();

        Drawable drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP, Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE);
        table.setBackground(drawable);

        InternationalLabel introLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.BLACK, I18NKeys.PUZZLE_REACH_ALL_GOALS);
        // Only the alpha channel changes, which dims the black text to the OPACITY_50 level over
        // the orange banner.
        introLabel.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
        introLabel.setAlignment(Align.center);

        table.add(introLabel).padTop(12).padBottom(12);

        return table;
    }
    private Table createRewardTable() {
        Table table = new Table();
        Drawable drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
        table.setBackground(drawable);
        table.pad(12);

        voteWidget = WidgetsLibrary.VoteWidget.DARK();
        // The four callbacks map to ratePuzzle flags. The first flag is true for the like pair and
        // false for the dislike pair. The second flag is true only for the un- variants, which
        // withdraw an earlier vote.
        voteWidget.setStateListener(new WidgetsLibrary.VoteWidget.StateListener() {
            @Override
            public void onLike() {
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleID, true, false);
            }

            @Override
            public void onUnlike() {
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleID, true, true);
            }

            @Override
            public void onDislike() {
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleID, false, false);
            }

            @Override
            public void onUnDislike() {
                Sandship.API().Player().getPuzzleProvider().ratePuzzle(puzzleID, false, true);
            }
        });

        table.add(voteWidget);

        InternationalLabel instructionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_PRODUCE_ITEMS);
        instructionLabel.setAlignment(Align.topLeft);
        instructionLabel.setWrap(true);
        // grow lets the wrapped instruction text take all the space left between the vote widget
        // and the reward tile.
        table.add(instructionLabel).pad(18, 26, 0, 26).grow();

        rewardItem = RewardItem.MAKE();
        table.add(rewardItem);

        return table;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.PUZZLE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    @Override
    protected float getWidthPercent() {
        // The dialog keeps a fixed 812 by 800 unit size, given as fractions of the stage; a
        // 1080-high stage gives a height fraction of about 0.74.
        return 812f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 800f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
    /**
     * This refreshes what is already built: live goal progress, which button shows, and the vote
     * state for the stored puzzleID. It does not rebuild the goal tiles.
     */
    public void updateForData() {
        goalsWidget.updateGoalsTable();
        buttonsWidget.constructButtonsView();

        voteWidget.updateFrom(puzzleID);
    }

    private void constructForData(PuzzleRequest.PuzzleData data) {
        // The puzzle name fills parameter 0 of the header title.
        headerWidget.updateTitleParam(data.getName(), 0);

        int yikRewardForSolving = data.getYikRewardForSolving();
        rewardItem.updateRewardAmount(yikRewardForSolving);

        goalsWidget.constructGoalsTable(data);
        buttonsWidget.constructButtonsView();

        // The vote widget takes the id from data directly, because this.puzzleID is assigned only
        // on the next step.
        voteWidget.updateFrom(data.getPuzzleID());

        this.puzzleID = data.getPuzzleID();
    }

    @EventHandler
    public void onBuildingPlacedEvent(BuildingPlaceEvent event) {
        configureBuildingActivation(event);
    }

    @EventHandler
    public void onCampBuildingActivateEvent(CampBuildingActivateEvent event) {
        configureBuildingActivation(event);
    }

    private void configureBuildingActivation(BaseBuildingEvent event) {
        BuildingModel model = event.getBuilding().getModelComponent();
        // Only puzzle buildings matter here; events for any other building type leave the dialog
        // as it is.
        if (model.getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
            PuzzleRequest.PuzzleData currentPuzzle = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();

            // With no current puzzle, the dialog keeps whatever it showed before.
            if (currentPuzzle == null) return;

            constructForData(currentPuzzle);
        }
    }

    @EventHandler
    public void onPuzzleLoadedEvent(PuzzleLoadedEvent event) {

        constructForData(event.getPuzzleData());

    }

    @EventHandler
    public void onPlayerDataFirstSyncEvent(PlayerDataSyncEvent playerDataFirstSyncEvent) {
        IBuildingController buildingController = Sandship.API().Ship().getPuzzleBuildingController();
        PuzzleRequest.PuzzleData currentPuzzle = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();

        // constructForData reaches getComponentVelocity, which reads throughput from the puzzle
        // building controller, so the dialog is built only when both a puzzle and that controller
        // exist.
        if (currentPuzzle != null) {
            if (buildingController != null) {
                constructForData(currentPuzzle);
            }
        }
    }

    /**
     * The OK and claim buttons share one Stack cell 482 units wide; the two view setters always
     * show one and hide the other.
     */
    public static class ButtonsWidget extends Table {
        private ButtonsLibrary.TextButton claimButton;

        private ButtonsLibrary.TextButton okButton;

        private ButtonsWidget() {
            defaults().space(26);

            Stack actionButtonStack = constructActionButtonStack();
            add(actionButtonStack).width(482).growY();
        }

        void constructButtonsView() {
            // A completed current puzzle shows the claim button; any other state shows OK.
            if (Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) {
                setClaimButtonView();
            } else {
                setOkButtonView();
            }
        }

        private void setOkButtonView() {
            claimButton.setVisible(false);
            okButton.setVisible(true);
        }

        private void setClaimButtonView() {
            okButton.setVisible(false);
            claimButton.setVisible(true);
        }

        private Stack constructActionButtonStack() {
            Stack stack = new Stack();

            okButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_OK);
            okButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // OK only closes the popup that is currently on top.
                    Sandship.API().UIController().Dialogs().hideCurrentPopup();
                }
            });
            stack.add(okButton);

            claimButton = ButtonsLibrary.TextButton.UPGRADE(I18NKeys.PUZZLE_BUTTON_CLAIM_REWARD);
            claimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Completion is checked again at click time. If the puzzle is not completed,
                    // the click does nothing and no reward dialog opens.
                    if (!Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) return;

                    PuzzleRequest.PuzzleData currentPuzzle = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();

                    Sandship.API().UIController().Dialogs().showPuzzleRewardDialog(currentPuzzle);
                }
            });
            stack.add(claimButton);
            // OK is visible at first; constructButtonsView switches to claim once the puzzle is
            // completed.
            claimButton.setVisible(false);

            return stack;
        }

        public static ButtonsWidget MAKE() {
            return new ButtonsWidget();
        }
    }

    /**
     * This is a 172 by 172 tile with a title, the yiks icon and the reward amount stacked in three
     * rows.
     */
    private static class RewardItem extends TableWithPrefSize {

        private InternationalLabel rewardAmount;

        private RewardItem() {
            setPrefSize(172, 172);

            Drawable rewardItemDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN);
            setBackground(rewardItemDrawable);

            InternationalLabel yiks = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_REWARD_TITLE);
            yiks.toUpperCase();
            add(yiks).padTop(4);
            row();

            Image icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_YIKS));
            icon.setScaling(Scaling.fit);
            icon.setSize(83, 66);
            add(icon).padTop(9);
            row();

            // The label formats one integer parameter, which updateRewardAmount replaces with the
            // puzzle's reward.
            rewardAmount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 8888);
            rewardAmount.setAlignment(Align.bottom);
            add(rewardAmount);
        }

        /**
         * The amount replaces parameter 0 of the integer-formatting label.
         */
        void updateRewardAmount(int amount) {
            rewardAmount.updateParamObject(amount, 0);
        }

        public static RewardItem MAKE() {
            return new RewardItem();
        }
    }


    /**
     * The goals panel has a header label of the form "reached/total" and a table of three fixed
     * slots, filled with requirement widgets or empty placeholders.
     */
    private static class GoalsWidget extends Table {

        private InternationalLabel goalsReachedLabel;

        private Table widgetsTable;

        private Array<ItemsLibrary.PuzzleRequirementItemWidget> widgets;

        void constructGoalsTable(PuzzleRequest.PuzzleData puzzleData) {
            // Widgets from the previous puzzle are dropped, so the list holds only the current
            // puzzle's goals.
            widgets.clear();
            Array<PuzzleBuildingRequirement> buildingRequirements = puzzleData.getPuzzleBuildingRequirements();
            for (PuzzleBuildingRequirement requirement : buildingRequirements) {
                // Each building requirement is cast to a throughput requirement, so a requirement
                // of any other type throws here.
                PuzzleThroughputRequirement tpr = (PuzzleThroughputRequirement) requirement;
                ComponentID componentID = tpr.getComponentID();
                ItemsLibrary.PuzzleRequirementItemWidget itemWidget = ItemsLibrary.PUZZLE_REQUIREMENT_ITEM(
                        componentID,
                        getComponentVelocity(componentID),
                        tpr.getMinThroughput());
                widgets.add(itemWidget);
            }

            // Clearing the table before refilling keeps earlier goal tiles or empty slots from
            // piling up.
            widgetsTable.clear();
            // three slots; a single goal is placed in the middle slot
            for (int index = 0; index < 3; index++) {
                // With 2 goals the slots become goal0, goal1, empty. With 3 goals all three slots
                // are filled. With more than 3 goals only the first three are shown. With 0 goals
                // all three slots are empty.
                int size = widgets.size;
                if (size == 1) {
                    if (index == 1) {
                        addWidget(0);
                    } else {
                        addEmptySlot();
                    }
                } else if (index < size) {
                    addWidget(index);
                } else {
                    addEmptySlot();
                }
            }

            // Parameter 0 is the number of goals reached, reset to 0 here. Parameter 1 is the
            // total number of requirements, including any that did not fit into the three slots.
            goalsReachedLabel.updateParamObject(0, 0);
            goalsReachedLabel.updateParamObject(puzzleData.getPuzzleBuildingRequirements().size, 1);
        }

        private float getComponentVelocity(ComponentID componentID) {
            IBuildingController buildingController = Sandship.API().Ship().getPuzzleBuildingController();

            // The combined velocity of this component across the puzzle building's throughput is
            // used, and a null result counts as 0.
            ResourceVelocityProvider combinedResourceVelocity = buildingController.getThroughput().getCombinedResourceVelocity(componentID);
            if (combinedResourceVelocity == null) {
                return 0f;
            } else {
                return combinedResourceVelocity.getVelocityVisual();
            }
        }

        private GoalsWidget() {
            Drawable goalsDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);
            setBackground(goalsDrawable);

            goalsReachedLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_GOALS_REACHED, 0, 0);
            goalsReachedLabel.toUpperCase();
            goalsReachedLabel.setAlignment(Align.bottom);
            add(goalsReachedLabel).padTop(5).expandX();
            row();

            widgetsTable = new Table();
            widgetsTable.defaults().space(28);
            add(widgetsTable).pad(17, 26, 27, 26).growX();

            widgets = new Array<>();
        }

        /**
         * A completed puzzle shows every widget at its full required throughput and counts all of
         * them as reached. Otherwise each widget gets its live velocity and counts once the
         * velocity meets the requirement.
         */
        void updateGoalsTable() {
            if (Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) {
                for (ItemsLibrary.PuzzleRequirementItemWidget widget : widgets) {
                    float requiredThroughput = widget.getRequiredThroughput();
                    widget.updateWidgetState(requiredThroughput, requiredThroughput);
                }
                goalsReachedLabel.updateParamObject(widgets.size, 0);
            } else {
                int completed = 0;
                for (ItemsLibrary.PuzzleRequirementItemWidget widget : widgets) {
                    float velocity = getComponentVelocity(widget.getComponentID());
                    float requiredThroughput = widget.getRequiredThroughput();
                    widget.updateWidgetState(velocity, requiredThroughput);
                    // The check includes equality, so a velocity of 2.0 against a requirement of
                    // 2.0 counts as reached, while 1.5 against 2.0 does not.
                    if (velocity >= requiredThroughput) {
                        completed++;
                    }
                }
                goalsReachedLabel.updateParamObject(completed, 0);
            }
        }

        private void addEmptySlot() {
            EmptySlot emptySlot = EmptySlot.MAKE();
            widgetsTable.add(emptySlot);
        }

        private void addWidget(int index) {
            ItemsLibrary.PuzzleRequirementItemWidget widget = widgets.get(index);
            widgetsTable.add(widget);
        }

        public static GoalsWidget MAKE() {
            return new GoalsWidget();
        }
    }

    /**
     * This placeholder has the same 214 by 214 size as a goal slot and a faint dark background,
     * which keeps the three-slot row evenly spaced.
     */
    private static class EmptySlot extends TableWithPrefSize {

        private EmptySlot() {
            setPrefSize(214, 214);

            Drawable emptyDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_10, Palette.MainUIColour.BLACK);
            setBackground(emptyDrawable);
        }

        public static EmptySlot MAKE() {
            return new EmptySlot();
        }
    }
}
