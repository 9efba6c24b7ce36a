/*
 * Builds one row of the in-progress puzzle gallery page: a stats row with the puzzle title and a
 * status panel, plus a detail view shown only while the row is selected. Callers push data through
 * updateFromPuzzleData, which feeds both the stats row and the detail view, and null data puts
 * both into their not-created state. Every frame, the stats row's act checks the player's puzzle
 * cooldown. It swaps between a not-finished notice and a countdown, and enables or disables the
 * detail view's publish button. The detail view's buttons either return to puzzle creation through
 * a mode-change event or submit the puzzle. A click on the disabled publish button is only
 * recorded in a flag, which callers read and reset through the accessor pair.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class InProgressPuzzlesPageRowWidget extends PuzzleGalleryRowWidget {
    /**
     * Assigned in getStatsRow rather than by a field initializer. With no initializer, a value
     * written before this class's initializers run is kept, so updateFromPuzzleData can use it
     * later.
     */
    private MyPuzzleStatsRow puzzleStatsRow;

    /**
     * Created once and kept while the row is deselected, so its buttons, flags and last puzzle
     * data persist across select and deselect.
     */
    private final ExtendedView extendedView;
    private final Cell extendedViewCell;


    public InProgressPuzzlesPageRowWidget(PuzzleDialogHeaderWidget headerWidget) {
        super(headerWidget);

        // Starts a new table row and reserves an empty growing cell in it; setSelected puts the
        // detail view into that cell or takes it out.
        row();

        extendedView = new ExtendedView();
        extendedViewCell = add().grow();
    }

    @Override
    StatsRow getStatsRow() {
        puzzleStatsRow = new MyPuzzleStatsRow(headerWidget);
        return puzzleStatsRow;
    }

    /**
     * Shared by the continue and edit buttons. The current dialog is always hidden, but the
     * mode-change event is fired only when the player is in the solving state, moving to the final
     * creation config without animation; in any other state only the dialog closes.
     */
    private void goToPuzzleCreation() {
        Sandship.API().UIController().Dialogs().hideCurrent();
        if(Sandship.API().Player().getPuzzleProvider().getPuzzleBuildingCreationState()
                .equals(PuzzleBuildingCreationState.PUZZLE_SOLVING)) {
            PuzzleCreationModeChangeEvent event = Sandship.API().Events()
                    .obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
            event.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
            event.setAnimate(false);
            Sandship.API().Events().fireEvent(event);
        }
    }

    /**
     * True once the publish button was clicked while disabled; nothing in this class resets it, so
     * callers clear it with the setter after reacting.
     */
    public boolean isDisabledPublishBtnPressed() {
        return extendedView.disabledPublishButtonPressed;
    }

    public void setDisabledPublishBtnPressed(boolean disabledPublishBtnPressed) {
        this.extendedView.disabledPublishButtonPressed = disabledPublishBtnPressed;
    }

    /**
     * Needs getStatsRow to have run, since it dereferences puzzleStatsRow; a null puzzleData is
     * accepted and shows the not-created state in both parts.
     */
    public void updateFromPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        puzzleStatsRow.updateFromData(puzzleData);
        extendedView.updateFromData(puzzleData);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Putting the view into the cell expands the row to show details, and setting the
            // actor to null collapses it again.
            extendedViewCell.setActor(extendedView);
        } else {
            extendedViewCell.setActor(null);
        }
    }

    /**
     * Stats row whose right-hand info table shows either a not-finished notice or a publish
     * countdown; isTimer records which one is shown, and act uses it to decide what to check.
     */
    private class MyPuzzleStatsRow extends StatsRow {
        private InternationalLabel titleLabel;
        boolean isTimer = false;
        /**
         * Last readyToPublish from updateFromData; act needs it to start the countdown when a
         * cooldown begins after the data arrived.
         */
        private boolean readyToPublish = false;

        /**
         * Reused for every puzzle without a name, so the placeholder is not rebuilt on each
         * update.
         */
        private InternationalString unnamedString = new InternationalString(I18NKeys.UNNAMED);
        /**
         * Single countdown label kept across addTimer calls, so act updates the one currently
         * attached to the info table; it starts at zero.
         */
        private InternationalLabel timerLabel = new InternationalLabel(
                BaseLabel.FontStyle.NEW_SIZE_30,
                Palette.MainUIColour.ORANGE,
                I18NKeys.TIMER_LONG,
                0L
        );

        private Table infoTable;

        public MyPuzzleStatsRow(PuzzleDialogHeaderWidget headerWidget) {
            super(headerWidget);

            // Built before the add helpers run, because addInfoDisplay places it and
            // addNotFinishedInfo fills it.
            infoTable = new Table();
            infoTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_60,
                    Palette.MainUIColour.DARK_BLUE
            ));

            // This order sets the column order, title first and info table on the right, and the
            // row starts in the not-finished state.
            addTitleLabel();
            addInfoDisplay();
            addNotFinishedInfo();
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if(isTimer) {
                // The long literal keeps the product in long arithmetic.
                long cooldown = Sandship.API().Config().getDynamicGameConfig().getPuzzleCooldownSeconds() * 1000L;
                long cooldownMS = Sandship.API().Player().getPuzzleCooldownMS();
                long timerValue = cooldown - cooldownMS;
                if(timerValue <= 0) {
                    addNotFinishedInfo();
                    // extendedView is still null while the outer constructor's super call builds this row
                    if(extendedView != null) {
                        extendedView.enablePublishBtn();
                    }
                } else {
                    timerLabel.updateParamObject(timerValue, 0);
                    if(extendedView != null) {
                        // Called on every frame of the countdown; disablePublishBtn restyles only
                        // on a change, so repeated calls have no further effect.
                        extendedView.disablePublishBtn();
                    }
                }
            } else {
                // With no countdown showing, a cooldown on a ready puzzle switches to the
                // countdown on the next frame, covering cooldowns that begin after updateFromData
                // ran.
                boolean isCooldown = Sandship.API().Player().isPuzzleCooldown();
                if(isCooldown && readyToPublish) {
                    addTimer();
                }
            }
        }

        public void updateFromData(PuzzleRequest.PuzzleData puzzleData) {
            // The title falls back to a literal text for null data and to the shared unnamed
            // string for a null name. The countdown shows only when the puzzle is ready and the
            // player is in cooldown; every other case shows the not-finished notice, which also
            // ends a running countdown.
            if (puzzleData == null) {
                titleLabel.updateParamObject("Not created", 0);
                readyToPublish = false;
                addNotFinishedInfo();
            } else {
                if (puzzleData.getName() != null) {
                    titleLabel.updateParamObject(puzzleData.getName(), 0);
                } else {
                    titleLabel.updateParamObject(unnamedString, 0);
                }

                boolean isCooldown = Sandship.API().Player().isPuzzleCooldown();
                readyToPublish = puzzleData.isReadyToPublish();
                if (puzzleData.isReadyToPublish() && isCooldown) {
                    addTimer();
                } else {
                    addNotFinishedInfo();
                }
            }
        }

        @Override
        public void reset() {
            // Relies on addTitleLabel having stored a TitleColumn under TITLE; only that column's
            // check mark is cleared.
            final TitleColumn column = (TitleColumn) columns.get(PuzzleGalleryColumnType.TITLE);
            if (column.isChecked()) {
                column.uncheck();
            }
        }

        private void addTitleLabel() {
            // Registers the column in both cells and columns under TITLE, so reset can find it by
            // type.
            final PuzzleGalleryColumnType columnType = PuzzleGalleryColumnType.TITLE;
            titleLabel = new InternationalLabel(
                    getFontStyle(),
                    Palette.MainUIColour.LIGHT_BLUE,
                    I18NKeys.TEXT_VALUE,
                    "--title--" // default String
            );
            // Ellipsis keeps long puzzle names inside the column width that widthForType gives.
            titleLabel.setEllipsis(true);

            final TitleColumn column = new TitleColumn(titleLabel, true, true);
            cells.put(columnType, add(column).width(widthForType(columnType)).growY());
            columns.put(columnType, column);
        }

        private void addInfoDisplay() {
            // A fixed 650 by 52 panel pushed to the right edge with 30 padding; expand lets it
            // take the space left after the title column.
            add(infoTable).size(650, 52).expand().right().padRight(30);
            infoTable.clearChildren();
        }

        /**
         * Rebuilds the info table as a new prompt label followed by the shared timerLabel and
         * marks the countdown active.
         */
        public void addTimer() {
            infoTable.clearChildren();

            Table timerTable = new Table();
            timerTable.defaults().space(30);

            BaseLabel timerText = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.BLUE,
                    I18NKeys.PUZZLE_TIME_TILL_CAN_PUBLISH_TEXT
            );
            timerText.toUpperCase();

            timerTable.add(timerText);
            timerTable.add(timerLabel);

            infoTable.add(timerTable);
            isTimer = true;
        }

        /**
         * Replaces whatever the info table shows with the not-finished notice and clears isTimer,
         * which is how act stops updating the countdown.
         */
        public void addNotFinishedInfo() {
            infoTable.clearChildren();

            BaseLabel ipText = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.BLUE,
                    I18NKeys.PUZZLE_NOT_FINISHED_TEXT
            );
            ipText.toUpperCase();
            infoTable.add(ipText);
            isTimer = false;
        }

        @Override
        public void setSelected(boolean selected) {
            // Sets selectedRowBg for both values of selected.
            setBackground(selectedRowBg);
        }

        /**
         * Title cell that, besides the label handled by Column, holds a check-mark area and a
         * badge area, each in its own growing cell.
         */
        private class TitleColumn extends Column {
            private boolean isChecked = false;

            private Table checkTable;
            private Image checkIcon;

            private Table badgeTable;
            private Image hotIcon;
            private Image trendingIcon;

            private TitleColumn(InternationalLabel label, boolean alignLeft, boolean ellipsis) {
                super(label, alignLeft, ellipsis);

                checkTable = new Table();
                super.add(checkTable).grow();
                checkIcon = new Image(BaseComponentProvider.obtainIcon(
                        UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG, Palette.MainUIColour.GREEN));

                badgeTable = new Table();
                super.add(badgeTable).grow();
                hotIcon = new Image(BaseComponentProvider.obtainIcon(
                        UICatalogue.Regions.Coreui.Icons.UI_ICON_PUZZLE_HOT_BADGE));
                trendingIcon = new Image(BaseComponentProvider.obtainIcon(
                        UICatalogue.Regions.Coreui.Icons.UI_ICON_PUZZLE_TRANDING_BADGE));
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * The expanding empty cell before the icon places the check mark at the right edge of
             * its area.
             */
            private void check() {
                isChecked = true;
                checkTable.clear();
                checkTable.add().expandX();
                checkTable.add(checkIcon).expandY();
            }

            private void uncheck() {
                // Clearing the table drops the icon from view; the Image stays in checkIcon for
                // the next check.
                isChecked = false;
                checkTable.clear();
            }

            @Override
            protected void setSelected(boolean selected) {
                // Uses the fully transparent orange square for both values of selected.
                setBackground(BaseComponentProvider.obtainBackground(
                        UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                        Palette.Opacity.OPACITY_0,
                        Palette.MainUIColour.ORANGE
                ));
            }
        }

        /**
         * Column whose background is transparent when selected and 20 percent opaque orange when
         * not.
         */
        private class MyColumn extends Column {
            public MyColumn(InternationalLabel label, boolean alignLeft, boolean ellipsis) {
                super(label, alignLeft, ellipsis);
            }

            @Override
            protected void setSelected(boolean selected) {
                if (selected) {
                    setBackground(BaseComponentProvider.obtainBackground(
                            UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                            Palette.Opacity.OPACITY_0,
                            Palette.MainUIColour.ORANGE
                    ));
                } else {
                    setBackground(BaseComponentProvider.obtainBackground(
                            UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                            Palette.Opacity.OPACITY_20,
                            Palette.MainUIColour.ORANGE
                    ));
                }
            }
        }
    }

    /**
     * Detail panel laid out left to right: wrapped description, goal slots, then a button column;
     * which buttons show depends on the latest puzzle data.
     */
    private class ExtendedView extends TableWithPrefSize<ExtendedView> {

        private final InternationalLabel descriptionValue;

        private final ThroughputGoalsWidget throughputGoalsWidget;

        private ButtonsLibrary.TextButton continueButton;
        private ButtonsLibrary.TextButton editButton;
        private ButtonsLibrary.TextButton publishButton;
        private final Table buttonsTable;

        /**
         * Latest data from updateFromData. The publish handler reads it, and it is non-null
         * whenever the publish button is shown, because only the ready branch adds that button.
         */
        private PuzzleRequest.PuzzleData puzzleData;
        /**
         * Starts false; enablePublishBtn and disablePublishBtn change the style only when this
         * flag changes.
         */
        private boolean publishBtnDisabled;
        /**
         * Set by a click on the disabled publish button; read and reset through the outer class
         * accessors.
         */
        private boolean disabledPublishButtonPressed;

        public ExtendedView() {

            pad(15);
            defaults().space(28);

            left();
            top();

            // set background
            setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.DARK_BLUE
            ));

            // add description
            Table descriptionTable = new Table();
            descriptionTable.left();
            descriptionTable.defaults().space(10);

            // description title
            final InternationalLabel descriptionTitle = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.WHITE,
                    I18NKeys.PUZZLE_DESCRIPTION_TITLE
            );
            // description value
            descriptionValue = new InternationalLabel(
                    BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.LIGHT_BLUE,
                    I18NKeys.TEXT_VALUE,
                    "--description--" // default String
            );

            // The explicit width plus wrap lets the label lay out its lines at 555 units, the same
            // width its cell gets below.
            descriptionValue.setWidth(555f);
            descriptionValue.setWrap(true);

            descriptionTable.add(descriptionTitle).left();
            descriptionTable.row();
            descriptionTable.add(descriptionValue).width(555f);

            add(descriptionTable).expandX().left().top();

            // goal widgets
            throughputGoalsWidget = new ThroughputGoalsWidget();
            add(throughputGoalsWidget);

            // add buttons
            continueButton = ButtonsLibrary.TextButton.BLUE_34(
                    I18NKeys.PUZZLE_CONTINUE);

            editButton = ButtonsLibrary.TextButton.BLUE_GRADIENT(
                    I18NKeys.EDIT, BaseLabel.FontStyle.NEW_SIZE_24_BOLD
            );

            publishButton = ButtonsLibrary.TextButton.GREEN_34(
                    I18NKeys.PUBLISH);

            // Listeners are attached once here; later layout changes only move these same button
            // instances in and out of buttonsTable, so they keep their handlers.
            initBtnHandlers();

            buttonsTable = new Table();
            add(buttonsTable).growY().width(238).padRight(10).padBottom(21);

            // Default layout until updateFromData shows a ready puzzle.
            addContinueButton();
        }

        private void initBtnHandlers() {
            continueButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    goToPuzzleCreation();
                }
            });

            editButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    goToPuzzleCreation();
                }
            });

            publishButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // When enabled, copies the requirements into a fresh Array and submits the
                    // name, description and that copy; when disabled, it only raises the pressed
                    // flag for callers.
                    if (!publishBtnDisabled) {
                        Array<PuzzleBuildingRequirement> buildingRequirementsArray = new Array<>();
                        for (PuzzleBuildingRequirement buildingRequirement : puzzleData.getPuzzleBuildingRequirements()) {
                            buildingRequirementsArray.add(buildingRequirement);
                        }

                        Sandship.API().Player().getPuzzleProvider().submitPuzzle(
                                puzzleData.getName(),
                                puzzleData.getDescription(),
                                buildingRequirementsArray
                        );
                    } else {
                        disabledPublishButtonPressed = true;
                    }
                }
            });
        }

        public void addContinueButton() {
            // Emptying the cells before re-adding means switching layouts never leaves both button
            // sets shown.
            buttonsTable.clearChildren();
            buttonsTable.add(continueButton).size(240, 74).expand().right().bottom();
        }

        public void addEditPublishButtons() {
            buttonsTable.clearChildren();
            buttonsTable.add(editButton).size(141, 50).row();
            buttonsTable.add(publishButton).size(240, 74).padTop(25);

            // The publish button's starting state follows the player's cooldown at layout time;
            // the stats row's act then keeps it in step while the countdown runs.
            boolean isPuzzleCooldown = Sandship.API().Player().isPuzzleCooldown();

            if (isPuzzleCooldown) {
                disablePublishBtn();
            } else {
                enablePublishBtn();
            }
        }

        public void updateFromData(PuzzleRequest.PuzzleData puzzleData) {
            // Stored first so the publish handler always sees the data the panel shows.
            this.puzzleData = puzzleData;

            if (puzzleData == null) {
                descriptionValue.updateParamObject("No created", 0);
                // Passing the null on makes the goals widget empty every slot and show a count of
                // zero.
                throughputGoalsWidget.updateFromData(puzzleData);
                addContinueButton();
            } else {
                if (puzzleData.getDescription() != null) {
                    descriptionValue.updateParamObject(puzzleData.getDescription(), 0);
                } else {
                    descriptionValue.updateParamObject("", 0);
                }

                throughputGoalsWidget.updateFromData(puzzleData);

                if (puzzleData.isReadyToPublish()) {
                    addEditPublishButtons();
                } else {
                    addContinueButton();
                }
            }
        }

        public void enablePublishBtn() {
            // The guard restyles only on a real change, which matters because the stats row calls
            // these methods every frame.
            if (publishBtnDisabled) {
                publishButton.setStyle(BaseButton.ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4);
                publishBtnDisabled = false;
            }
        }

        public void disablePublishBtn() {
            if (!publishBtnDisabled) {
                publishButton.setStyle(BaseButton.ButtonColor.GREY);
                publishBtnDisabled = true;
            }
        }

        /**
         * Shows the requirement count and a fixed set of three goal slots.
         */
        private class ThroughputGoalsWidget extends Table {
            private SlotWidget[] slots;

            private final InternationalLabel goalsLabel;

            public ThroughputGoalsWidget() {
                slots = new SlotWidget[]{
                        new SlotWidget(),
                        new SlotWidget(),
                        new SlotWidget()
                };

                defaults().space(9);

                goalsLabel = new InternationalLabel(
                        BaseLabel.FontStyle.NEW_SIZE_30,
                        Palette.MainUIColour.BLUE,
                        I18NKeys.PUZZLE_GOALS_INT, 0);
                goalsLabel.setAlignment(Align.bottom);

                add(goalsLabel).padRight(30);

                Table itemsTable = new Table();
                itemsTable.defaults().space(38);
                for (SlotWidget slot : slots) {
                    itemsTable.add(slot);
                }

                add(itemsTable).padTop(7);
            }

            private void updateFromData(PuzzleRequest.PuzzleData puzzleData) {
                // Fills slot i from requirement i and empties the rest, while the label shows the
                // full count. With five requirements, slots 0 to 2 are filled and the label reads
                // 5; with two, slot 2 is emptied and it reads 2. Each displayed requirement must
                // be a PuzzleThroughputRequirement or the cast throws ClassCastException.
                if (puzzleData == null) {
                    for (int i = 0; i < slots.length; i++) {
                        slots[i].empty();
                    }

                    goalsLabel.updateParamObject(0, 0);
                } else {
                    for (int i = 0; i < slots.length; i++) {
                        if (i < puzzleData.getPuzzleBuildingRequirements().size) {
                            PuzzleThroughputRequirement requirement = (PuzzleThroughputRequirement)
                                    puzzleData.getPuzzleBuildingRequirements().get(i);

                            ComponentID componentID = requirement.getComponentID();
                            slots[i].updateValues(componentID, requirement.getMinThroughput());
                        } else {
                            slots[i].empty();
                        }
                    }

                    goalsLabel.updateParamObject(puzzleData.getPuzzleBuildingRequirements().size, 0);
                }
            }
        }

        /**
         * One goal: the item icon above its per-second rate, with a preferred size of 104 by 114.
         */
        public class SlotWidget extends TableWithPrefSize<SlotWidget> {
            private ItemsLibrary.PuzzleGalleryItemWidget itemWidget;

            private InternationalLabel velocityLabel;

            private SlotWidget() {
                setPrefSize(104, 114);

                itemWidget = ItemsLibrary.PuzzleGalleryItemWidget.MAKE();
                add(itemWidget);
                row();

                velocityLabel = new InternationalLabel(
                        BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
                        Palette.MainUIColour.BLUE,
                        I18NKeys.FLOAT_PER_SECOND, 0f
                );
                velocityLabel.setAlignment(Align.bottom);

                add(velocityLabel).growX();
            }

            public void updateValues(ComponentID componentID, float velocity) {
                itemWidget.setComponentID(componentID);

                velocityLabel.updateParamObject(velocity, 0);
                velocityLabel.setVisible(true);
                itemWidget.setVisible(true);
            }

            public void empty() {
                // Clears the item widget and hides the rate label; updateValues undoes both.
                itemWidget.empty();
                velocityLabel.setVisible(false);
            }

        }
    }
}
