/*
 * A puzzle gallery row made of a stats row (title, author, solved/played, rank, creation date) and
 * an extended panel that sits in a second table row only while the row is selected. Both nested
 * views read the shared puzzleSimplifiedData field, which updateFromPuzzleData stores before it
 * refreshes the stats labels and the panel. The panel reports votes to the player's puzzle
 * provider and passes the puzzle ID to the listener given to setPlayListener. Puzzle data and a
 * play listener must both be set before the play button is clicked.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen.PuzzlePlayListener;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest.PuzzleSimplifiedData;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PuzzlesPageRowWidget extends PuzzleGalleryRowWidget {

    /**
     * Built once in the constructor and reused: selection only puts it into or takes it out of
     * extendedViewCell.
     */
    private final ExtendedView extendedView;
    private final Cell extendedViewCell;

    /**
     * Null until the first updateFromPuzzleData; getPuzzleID guards against that, while the nested
     * views read it directly.
     */
    private PuzzleSimplifiedData puzzleSimplifiedData;
    private PuzzlePlayListener puzzlePlayListener;

    private PuzzleStatsRow puzzleStatsRow;

    public PuzzlesPageRowWidget(final PuzzleDialogHeaderWidget headerWidget) {
        super(headerWidget);

        // Starts a new table row so the extended panel lies below the content the superclass
        // constructor already added.
        row();

        extendedView = new ExtendedView();
        // Starts with no actor; setSelected puts the panel in this growing cell and clears it
        // again on deselection.
        extendedViewCell = add().grow();
    }

    /**
     * Keeps the created stats row in puzzleStatsRow so that later data updates and completion
     * checks can reach its labels.
     */
    @Override
    StatsRow getStatsRow() {
        puzzleStatsRow = new PuzzleStatsRow(headerWidget);
        return puzzleStatsRow;
    }

    public String getPuzzleID() {
        return puzzleSimplifiedData == null ? null : puzzleSimplifiedData.getPuzzleID();
    }

    /**
     * The field is assigned first because PuzzleStatsRow.update and the completion check read the
     * outer field rather than a parameter.
     */
    public void updateFromPuzzleData(final PuzzleSimplifiedData puzzleSimplifiedData) {
        this.puzzleSimplifiedData = puzzleSimplifiedData;
        puzzleStatsRow.update();

        extendedView.updateFromPuzzleData(puzzleSimplifiedData);
    }

    /**
     * Only runs the completion tick check, without refreshing the other labels, so it can be
     * called when only completion may have changed.
     */
    public void checkIfCompleted() {
        puzzleStatsRow.checkIfPuzzleCompleted();
    }

    /**
     * The vote widget is refreshed from the current puzzle ID each time the panel is shown, so the
     * shown vote follows what the widget reads for that ID at that moment.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            extendedView.updateVotedState();
            extendedViewCell.setActor(extendedView);
        } else {
            extendedViewCell.setActor(null);
        }
    }

    public void setPlayListener(PuzzlePlayListener puzzlePlayListener) {
        this.puzzlePlayListener = puzzlePlayListener;
    }

    /**
     * Lays out, from left to right in one row, the vote widget, a wrapped description, the
     * throughput goals and a play button, over a translucent dark blue background.
     */
    private class ExtendedView extends TableWithPrefSize<ExtendedView> {

        private final WidgetsLibrary.VoteWidget voteWidget;
        private final InternationalLabel descriptionValue;
        private ThroughputGoalsWidget throughputGoalsWidget;

        public ExtendedView() {
            pad(15f);
            defaults().space(28f);
            left();
            top();

            voteWidget = WidgetsLibrary.VoteWidget.LIGHT();
            add(voteWidget);
            this.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20,
                    Palette.MainUIColour.DARK_BLUE));

            // Maps the four vote transitions to ratePuzzle: like gives (true, false), unlike
            // (true, true), dislike (false, false) and undislike (false, true). The first flag
            // selects the like side, and the second is true only when a vote is withdrawn.
            voteWidget.setStateListener(new WidgetsLibrary.VoteWidget.StateListener() {
                @Override
                public void onLike() {
                    Sandship.API().Player().getPuzzleProvider().ratePuzzle(getPuzzleID(), true, false);
                }

                @Override
                public void onUnlike() {
                    Sandship.API().Player().getPuzzleProvider().ratePuzzle(getPuzzleID(), true, true);
                }

                @Override
                public void onDislike() {
                    Sandship.API().Player().getPuzzleProvider().ratePuzzle(getPuzzleID(), false, false);
                }

                @Override
                public void onUnDislike() {
                    Sandship.API().Player().getPuzzleProvider().ratePuzzle(getPuzzleID(), false, true);
                }
            });

            // Stopping the event keeps a click on the vote widget from reaching click listeners on
            // parent actors such as this row.
            voteWidget.addListener(new ClickListener() {
                @Override public void clicked(final InputEvent event, final float x, final float y) {
                    super.clicked(event, x, y);
                    event.stop();
                }
            });

            final Table descriptionTable = new Table();
            descriptionTable.left();
            descriptionTable.defaults().space(10f);
            final InternationalLabel descriptionTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_DESCRIPTION_TITLE);
            descriptionValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");
            // The same 555 width is set on the label and on its cell so the wrapped text always
            // breaks at a fixed line length.
            descriptionValue.setWidth(555);
            descriptionValue.setWrap(true);
            descriptionTable.add(descriptionTitle).left();
            descriptionTable.row();
            descriptionTable.add(descriptionValue).width(555);
            // expandX lets the description take the spare width, which pushes the goals widget and
            // the play button to the right.
            add(descriptionTable).expandX().left().top();

            throughputGoalsWidget = new ThroughputGoalsWidget();
            add(throughputGoalsWidget);

            final Actor play = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.PUZZLE_PLAY);
            // expandY with bottom keeps the fixed 192 by 92 button at the bottom of the panel.
            add(play).size(192f, 92f).expandY().bottom();
            play.addListener(new ClickListener() {
                @Override public void clicked(final InputEvent event, final float x, final float y) {
                    super.clicked(event, x, y);
                    // Reads the outer data field directly, so clicking before updateFromPuzzleData
                    // has supplied data fails.
                    puzzlePlayListener.play(puzzleSimplifiedData.getPuzzleID());
                }
            });
        }

        public void updateVotedState() {
            voteWidget.updateFrom(getPuzzleID());
        }

        public void updateFromPuzzleData(final PuzzleSimplifiedData puzzleSimplifiedData) {
            descriptionValue.updateParamObject(puzzleSimplifiedData.getDescription(), 0);
            throughputGoalsWidget.updateFromData(puzzleSimplifiedData);
            voteWidget.updateFrom(puzzleSimplifiedData.getPuzzleID());
        }

        /**
         * A count label above a row of three goal slots, filled from the puzzle's building
         * requirements.
         */
        private class ThroughputGoalsWidget extends Table {

            /**
             * The slot count is fixed at three. With five requirements the first three are shown
             * and the label still reports 5. With one requirement, slot 0 is filled and slots 1
             * and 2 are emptied.
             */
            private SlotWidget[] slots = new SlotWidget[]{new SlotWidget(), new SlotWidget(), new SlotWidget()};
            private final InternationalLabel goalsLabel;

            {
                defaults().space(9f);

                goalsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE,
                        I18NKeys.PUZZLE_THROUGHPUT_GOALS_COUNT, 0);
                goalsLabel.setAlignment(Align.bottom);
                add(goalsLabel).padTop(10f);
                row();
                Table slotsTable = new Table();
                slotsTable.defaults().space(38f);
                for (SlotWidget slot : slots) {
                    slotsTable.add(slot);
                }
                add(slotsTable).padTop(7f);
            }

            private void updateFromData(final PuzzleSimplifiedData puzzleSimplifiedData) {
                for (int i = 0; i < slots.length; i++) {
                    if (i < puzzleSimplifiedData.getPuzzleBuildingRequirements().size) {
                        // Every requirement is cast to PuzzleThroughputRequirement, so the data
                        // must contain only that type or the cast throws.
                        final PuzzleThroughputRequirement requirement = (PuzzleThroughputRequirement)
                                puzzleSimplifiedData.getPuzzleBuildingRequirements().get(i);
                        slots[i].updateValues(requirement.getComponentID(), requirement.getMinThroughput());
                    } else {
                        slots[i].empty();
                    }
                }
                // The label always shows the full requirement count, even when it is above the
                // number of slots.
                goalsLabel.updateParamObject(puzzleSimplifiedData.getPuzzleBuildingRequirements().size, 0);
            }

        }

        /**
         * One goal slot with a preferred size of 104 by 114: a component icon above an orange
         * per-second rate label.
         */
        public class SlotWidget extends TableWithPrefSize<SlotWidget> {

            private ItemsLibrary.PuzzleGalleryItemWidget itemWidget;
            private InternationalLabel velocityLabel;

            private SlotWidget() {
                setPrefSize(104f, 114f);

                itemWidget = ItemsLibrary.PuzzleGalleryItemWidget.MAKE();
                add(itemWidget);
                row();
                velocityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE,
                        I18NKeys.FLOAT_PER_SECOND, 0f);
                velocityLabel.setAlignment(Align.bottom);
                add(velocityLabel).growX();
            }

            /**
             * Both parts are made visible again here because empty() hides the rate label when the
             * slot is reused for fewer goals.
             */
            public void updateValues(final ComponentID componentID, final float value) {
                itemWidget.setVisible(true);
                itemWidget.setComponentID(componentID);
                velocityLabel.setVisible(true);
                velocityLabel.updateParamObject(value, 0);
            }

            /**
             * Clears the icon through the item widget's own empty() and hides the rate.
             */
            public void empty() {
                itemWidget.empty();
                velocityLabel.setVisible(false);
            }
        }

    }

    /**
     * The instance initializer runs after the StatsRow constructor returns and adds the five
     * columns in display order. Each add records its cell in cells and its column in columns under
     * its PuzzleGalleryColumnType, so columns can later be looked up by type.
     */
    private class PuzzleStatsRow extends StatsRow {

        private InternationalLabel titleLabel;
        private InternationalLabel authorLabel;
        private InternationalLabel solvedPlayedLabel;
        private InternationalLabel rankLabel;
        private InternationalLabel createdLabel;

        {
            addTitleLabel();
            addAuthorLabel();
            addSolvedPlayedLabel();
            addRankLabel();
            addCreatedLabel();
        }

        public PuzzleStatsRow(final PuzzleDialogHeaderWidget headerWidget) {
            super(headerWidget);
        }

        /**
         * A null owner name is shown as emptyString. The solved and played counts fill parameters
         * 0 and 1 of one fraction label, so 3 solved and 10 played fill it as 3 and 10.
         */
        public void update() {
            titleLabel.updateParamObject(puzzleSimplifiedData.getName(), 0);
            if (puzzleSimplifiedData.getOwnerName() == null) {
                authorLabel.updateParamObject(emptyString, 0);
            } else {
                authorLabel.updateParamObject(puzzleSimplifiedData.getOwnerName(), 0);
            }
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getSolvedCount(), 0);
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getPlayedCount(), 1);
            rankLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getDisplayRank(), 0);
            createdLabel.updateParamObject(puzzleSimplifiedData.getCreateDate(), 0);

            checkIfPuzzleCompleted();
        }

        /**
         * This method can only set the tick and never clears it. A row refreshed with a puzzle
         * that is not completed keeps an earlier tick until reset() is called.
         */
        private void checkIfPuzzleCompleted() {
            if (Sandship.API().Player().getPuzzleProvider().isPuzzleCompleted(puzzleSimplifiedData.getPuzzleID())) {
                final TitleColumn titleColumn = (TitleColumn)columns.get(PuzzleGalleryColumnType.TITLE);
                if (!titleColumn.isChecked()) {
                    titleColumn.check();
                }
            }
        }

        /**
         * Clears the completion tick. The isChecked guard skips the uncheck when there is no tick
         * to remove.
         */
        @Override
        public void reset() {
            final TitleColumn titleColumn = (TitleColumn)columns.get(PuzzleGalleryColumnType.TITLE);
            if (titleColumn.isChecked()) {
                titleColumn.uncheck();
            }
        }

        private void addTitleLabel() {
            titleLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, "--title--");
            // TitleColumn is used for the title so the row can show the completion tick next to
            // the title.
            final TitleColumn titleWidget = new TitleColumn(titleLabel, true, true);
            cells.put(PuzzleGalleryColumnType.TITLE, add(titleWidget).width(widthForType(PuzzleGalleryColumnType.TITLE)).growY());
            columns.put(PuzzleGalleryColumnType.TITLE, titleWidget);
        }

        private void addAuthorLabel() {
            authorLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, "--author--");
            // Names too long for the fixed column width are cut short with an ellipsis rather than
            // widening the column.
            authorLabel.setEllipsis(true);
            final Column authorWidget = new Column(authorLabel, true, true);
            cells.put(PuzzleGalleryColumnType.AUTHOR, add(authorWidget).width(widthForType(PuzzleGalleryColumnType.AUTHOR)).growY());
            columns.put(PuzzleGalleryColumnType.AUTHOR, authorWidget);
        }

        private void addSolvedPlayedLabel() {
            solvedPlayedLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE,
                    I18NKeys.INTEGER_FRACTION, 0, 0);
            final Column solvedPlayedWidget = new Column(solvedPlayedLabel, false, false);
            cells.put(PuzzleGalleryColumnType.SOLVED_PLAYED, add(solvedPlayedWidget).width(widthForType(PuzzleGalleryColumnType.SOLVED_PLAYED)).growY());
            columns.put(PuzzleGalleryColumnType.SOLVED_PLAYED, solvedPlayedWidget);
        }

        private void addRankLabel() {
            rankLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE,
                    I18NKeys.TEXT_VALUE, "--rank--");
            final Column rankWidget = new Column(rankLabel, false, false);
            cells.put(PuzzleGalleryColumnType.RANK, add(rankWidget).width(widthForType(PuzzleGalleryColumnType.RANK)).growY());
            columns.put(PuzzleGalleryColumnType.RANK, rankWidget);
        }

        private void addCreatedLabel() {
            createdLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE,
                    I18NKeys.LONG_DATE_FORMATTER_LONG, 0L);
            final Column createdWidget = new Column(createdLabel, false, false);
            cells.put(PuzzleGalleryColumnType.CREATED, add(createdWidget).width(widthForType(PuzzleGalleryColumnType.CREATED)).growY());
            columns.put(PuzzleGalleryColumnType.CREATED, createdWidget);
        }

        /**
         * Adds an initially empty checkTable after the content laid out by the Column constructor.
         * check() and uncheck() rebuild only that table.
         */
        private class TitleColumn extends Column {

            private boolean isChecked = false;
            private Table checkTable = new Table();
            /**
             * Created once and re-added on each check, so unchecking only detaches it.
             */
            private Image checkIcon;

            {
                add(checkTable).grow();
                checkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG,
                        Palette.MainUIColour.GREEN));
            }

            private TitleColumn(final InternationalLabel label, final boolean alignLeft, final boolean isEllipsized) {
                super(label, alignLeft, isEllipsized);
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * The table is cleared before rebuilding so repeated checks never add a second icon.
             * The empty expanding cell pushes the icon to the right edge.
             */
            private void check() {
                isChecked = true;
                checkTable.clear();
                checkTable.add().expandX();
                checkTable.add(checkIcon).expandY();
            }

            /**
             * Clearing the table removes the icon from the layout, while checkIcon stays available
             * for the next check().
             */
            private void uncheck() {
                isChecked = false;
                checkTable.clear();
            }
        }
    }
}
