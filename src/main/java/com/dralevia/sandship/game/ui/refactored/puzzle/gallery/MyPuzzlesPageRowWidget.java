/*
 * Renders one row of the player's own puzzles list. The row has a strip of stats columns and,
 * while it is selected, a panel below it with the description, up to three throughput goals and a
 * play button. Callers pass a puzzle's simplified data to updateFromPuzzleData, which stores it in
 * the outer field that all the inner views read, then refreshes the stats row and the panel. Every
 * refresh and completion check goes through the stats row built by getStatsRow, so that row must
 * exist before any data arrives. setSelected swaps the panel into or out of its reserved cell, and
 * the play button hands the stored puzzle ID to the listener set by setPlayListener.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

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
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class MyPuzzlesPageRowWidget extends PuzzleGalleryRowWidget {

    /**
     * Kept from getStatsRow so that update and the completion check reach this concrete subtype
     * instead of the base StatsRow.
     */
    private MyPuzzleStatsRow puzzleStatsRow;

    /**
     * Current puzzle, null until the first updateFromPuzzleData call. The inner stats row, the
     * panel and the play button read it directly rather than receiving it as an argument.
     */
    private PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData;
    private PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener;

    private final ExtendedView extendedView;
    private final Cell extendedViewCell;


    public MyPuzzlesPageRowWidget(PuzzleDialogHeaderWidget headerWidget) {
        super(headerWidget);

        // Starts a new table row so the panel cell sits below the content already in this table.
        row();

        // Built once and reused for every puzzle; it only enters the layout when setSelected(true)
        // puts it into extendedViewCell.
        extendedView = new ExtendedView();
        extendedViewCell = add().grow();
    }

    /**
     * Builds the stats row for this page and keeps it in puzzleStatsRow. The update and check
     * methods dereference that field, so they fail if this has not run.
     */
    @Override
    StatsRow getStatsRow() {
        puzzleStatsRow = new MyPuzzleStatsRow(headerWidget);
        return puzzleStatsRow;
    }

    public String getPuzzleID() {
        // Returns null rather than throwing when no data has been set yet.
        return puzzleSimplifiedData == null ? null:puzzleSimplifiedData.getPuzzleID();
    }

    public void updateFromPuzzleData(PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData) {
        // The data must be stored before puzzleStatsRow.update(), because update reads this outer
        // field. It must also be non-null, since both updates dereference it.
        this.puzzleSimplifiedData = puzzleSimplifiedData;

        puzzleStatsRow.update();

        extendedView.updateForData(puzzleSimplifiedData);
    }

    /**
     * Re-tests completion without rewriting the labels. It can only turn the check mark on, never
     * off.
     */
    public void checkIfCompleted() {
        puzzleStatsRow.checkIfPuzzleCompleted();
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected row expands by attaching the shared panel; setActor(null) empties the cell
        // again when the row is deselected.
        if(selected) {
            extendedViewCell.setActor(extendedView);
        } else {
            extendedViewCell.setActor(null);
        }
    }

    public void setPlayListener(PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener) {
        this.puzzlePlayListener = puzzlePlayListener;
    }

    /**
     * Refreshes only the stats row from the data already stored. The panel keeps whatever the last
     * updateFromPuzzleData set.
     */
    public void updateDynamicVariables() {
        puzzleStatsRow.update();
    }

    /**
     * Panel laid out left to right as description block, goals widget and play button, on a
     * translucent dark-blue background. The description block takes the spare width through
     * expandX.
     */
    private class ExtendedView extends TableWithPrefSize<ExtendedView> {
        private final InternationalLabel descriptionValue;
        private ThroughputGoalsWidget throughputGoalsWidget;

        public ExtendedView() {
            pad(15);
            defaults().space(28);
            left();
            top();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

            Table table = new Table();
            table.left();
            table.defaults().space(10);
            InternationalLabel descriptionsTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_DESCRIPTION_TITLE);
            // Placeholder text until updateForData replaces parameter 0 with the real description.
            descriptionValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");
            // Wrapping needs a fixed width. The same 555 is set on the cell below, so long
            // descriptions break into lines instead of widening the panel.
            descriptionValue.setWidth(555);
            descriptionValue.setWrap(true);

            table.add(descriptionsTitle).left();
            table.row();
            table.add(descriptionValue).width(555);

            add(table).expandX().left().top();

            throughputGoalsWidget = new ThroughputGoalsWidget();
            add(throughputGoalsWidget);

            ButtonsLibrary.PuzzleRowViewButton rowViewButton = new ButtonsLibrary.PuzzleRowViewButton();
            // expandY together with bottom keeps the button pinned to the panel's lower edge,
            // however tall the description grows.
            add(rowViewButton).size(92).expandY().bottom().padLeft(7).padBottom(25);

            rowViewButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The ID is read at click time, so the button always targets the last loaded
                    // puzzle. Clicking needs setPlayListener and updateFromPuzzleData to have run
                    // first.
                    puzzlePlayListener.play(puzzleSimplifiedData.getPuzzleID());
                }
            });

        }

        public void updateForData(PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData) {
            descriptionValue.updateParamObject(puzzleSimplifiedData.getDescription(), 0);
            throughputGoalsWidget.updateFromData(puzzleSimplifiedData);
        }

        /**
         * Shows the goal count followed by exactly three goal slots. Unused slots are emptied
         * rather than removed, so they keep their places in the table.
         */
        private class ThroughputGoalsWidget extends Table{
            private final InternationalLabel goalsLabel;
            private SlotWidget[] slots = {
                    new SlotWidget(),
                    new SlotWidget(),
                    new SlotWidget()
            };

            public ThroughputGoalsWidget() {
                defaults().space(9);

                goalsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_GOALS_INT, 0);
                goalsLabel.setAlignment(Align.bottom);
                add(goalsLabel).padRight(30);

                Table table = new Table();
                table.defaults().space(38);
                for (SlotWidget slot : slots) {
                    table.add(slot);
                }

                add(table).padTop(7);
            }

            /**
             * Fills slot i from requirement i and empties the slots past the end of the list. For
             * example, two requirements fill slots 0 and 1 and empty slot 2, while five fill all
             * three slots and the label still reports 5. Each requirement is cast to
             * PuzzleThroughputRequirement, so any other requirement type throws
             * ClassCastException.
             */
            private void updateFromData(PuzzleRequest.PuzzleSimplifiedData data) {
                for (int i = 0; i < slots.length; i++) {
                    if (i < data.getPuzzleBuildingRequirements().size) {
                        PuzzleThroughputRequirement requirement = (PuzzleThroughputRequirement) data.getPuzzleBuildingRequirements().get(i);
                        ComponentID componentID = requirement.getComponentID();
                        slots[i].updateValues(componentID, requirement.getMinThroughput());
                    } else {
                        slots[i].empty();
                    }
                }
                goalsLabel.updateParamObject(data.getPuzzleBuildingRequirements().size, 0);
            }

        }

        /**
         * One goal: an item icon above an orange per-second rate, with a preferred size of 104 by
         * 114.
         */
        public class SlotWidget extends TableWithPrefSize<SlotWidget> {
            private ItemsLibrary.PuzzleGalleryItemWidget itemWidget;
            private InternationalLabel velocityLabel;

            private SlotWidget() {
                setPrefSize(104, 114);

                itemWidget = ItemsLibrary.PuzzleGalleryItemWidget.MAKE();
                add(itemWidget);

                row();

                velocityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.FLOAT_PER_SECOND, 0f);
                velocityLabel.setAlignment(Align.bottom);
                add(velocityLabel).growX();
            }

            public void updateValues(ComponentID id, float minThroughput) {
                itemWidget.setComponentID(id);
                velocityLabel.updateParamObject(minThroughput, 0);
                // Shows the label again in case an earlier empty() hid it.
                velocityLabel.setVisible(true);
            }

            public void empty() {
                itemWidget.empty();
                velocityLabel.setVisible(false);
            }
        }
    }

    /**
     * Stats strip whose columns, in constructor order, are title, solved/played, rank,
     * likes/dislikes, difficulty and creator Yik. Each add method stores its cell and its column
     * under the column type in the inherited cells and columns maps, and takes the column width
     * from widthForType.
     */
    private class MyPuzzleStatsRow extends StatsRow {

        private InternationalLabel titleLabel;
        private InternationalLabel solvedPlayedLabel;
        private InternationalLabel rankLabel;
        private InternationalLabel likesLabel;
        private InternationalLabel dislikesLabel;
        private InternationalLabel yikLabel;

        private InternationalLabel difficultyLabel;

        public MyPuzzleStatsRow(PuzzleDialogHeaderWidget headerWidget) {
            super(headerWidget);

            addTitleLabel();

            addPlayedLabel();

            addRankLabel();

            addLikesDislikesLabels();

            addDifficultyLabel();

            addYikLabel();
        }

        /**
         * Rewrites every label from the outer puzzleSimplifiedData, then re-runs the completion
         * check. It throws if no data has been set.
         */
        public void update() {

            titleLabel.updateParamObject(puzzleSimplifiedData.getName(), 0);
            // INTEGER_FRACTION takes two parameters: index 0 is the solved count and index 1 is
            // the played count.
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getSolvedCount(), 0);
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getPlayedCount(), 1);
            rankLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getDisplayRank(), 0);
            likesLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getLikes(), 0);
            dislikesLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getDislikes(), 0);

            // Maps the float difficulty to a level. NONE is shown as a dash instead of a
            // translated name.
            PuzzleDifficulty difficulty = PuzzleDifficulty.getDifficultyForFloat(puzzleSimplifiedData.getPuzzleStats().getDifficulty());

            if(difficulty.equals(PuzzleDifficulty.NONE)) {
                difficultyLabel.updateParamObject("-", 0);
            } else {
                difficultyLabel.updateParamObject(difficulty.getTranslatableName(), 0);
            }

            // The puzzle's accumulated Yik is shown only while the player has unclaimed points;
            // otherwise the column shows 0.
            if(Sandship.API().Player().getUnclaimedYikPoints() > 0){
                yikLabel.updateParamObject(puzzleSimplifiedData.getDailyAccumulatedYikPoints(), 0);
            } else {
                yikLabel.updateParamObject(0,0);
            }

            checkIfPuzzleCompleted();
        }



        /**
         * Only ever sets the check mark; reset is what clears it. The isChecked guard avoids
         * rebuilding the check table on every refresh. The cast holds because addTitleLabel
         * registers a TitleColumn under TITLE.
         */
        private void checkIfPuzzleCompleted() {
            if(Sandship.API().Player().getPuzzleProvider().isPuzzleCompleted(puzzleSimplifiedData.getPuzzleID())) {
                TitleColumn column = (TitleColumn) columns.get(PuzzleGalleryColumnType.TITLE);
                if(!column.isChecked()) {
                    column.check();
                }
            }
        }

        /**
         * Clears the completion mark that checkIfPuzzleCompleted may have set.
         */
        @Override
        public void reset() {
            TitleColumn column = (TitleColumn) columns.get(PuzzleGalleryColumnType.TITLE);
            if(column.isChecked()) {
                column.uncheck();
            }
        }

        private void addTitleLabel() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.TITLE;
            // Placeholder until update sets parameter 0. The column is built left-aligned with
            // ellipsis, so long names are cut short.
            titleLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--title--");
            TitleColumn titleColumn = new TitleColumn(titleLabel, true, true);
            Cell cell = add(titleColumn).width(widthForType(type)).growY();
            cells.put(type, cell);
            columns.put(type, titleColumn);
        }

        private void addPlayedLabel() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.SOLVED_PLAYED;
            solvedPlayedLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);
            solvedPlayedLabel.setAlignment(Align.center);
            MyColumn column = new MyColumn(solvedPlayedLabel, false, false);
            Cell cell = add(column).width(widthForType(type)).growY();
            cells.put(type, cell);
            columns.put(type, column);
        }

        private void addRankLabel() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.RANK;
            rankLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0f);
            MyColumn column = new MyColumn(rankLabel, false, false);
            Cell cell = add(column).width(widthForType(type)).growY();
            cells.put(type, cell);
            columns.put(type, column);
        }

        private void addLikesDislikesLabels() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.LIKES_DISLIKES;
            likesLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            dislikesLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            DoubleColumn column = new DoubleColumn(likesLabel, dislikesLabel, false, false);
            Cell cell = add(column).width(widthForType(type)).growY();
            cells.put(type, cell);
            columns.put(type, column);
        }

        private void addDifficultyLabel() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.DIFFICULTY;
            difficultyLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0L);
            MyColumn column = new MyColumn(difficultyLabel, false, false);
            Cell cell = add(column).width(widthForType(type)).growY();
            cells.put(type, cell);
            columns.put(type, column);
        }

        private void addYikLabel() {
            PuzzleGalleryColumnType type = PuzzleGalleryColumnType.CREATOR_YIK;

            yikLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            MyColumn column = new MyColumn(yikLabel, false, false);
            columns.put(type, column);
            Cell cell = add(column).width(widthForType(type)).growY();
            cells.put(type, cell);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

        }

        /**
         * Single-label column. When selected it uses the orange background at opacity 0, and when
         * not selected the one at opacity 20, the same as the other two column types.
         */
        private class MyColumn extends Column {

            public MyColumn(InternationalLabel label, boolean alignLeft, boolean ellipsis) {
                super(label, alignLeft, ellipsis);
            }

            @Override
            protected void setSelected(boolean selected) {
                if(selected) {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE));
                } else {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE));
                }
            }
        }

        private class DoubleColumn extends Column {
            InternationalLabel label2;
            public DoubleColumn(InternationalLabel label, InternationalLabel label2, boolean alignLeft, boolean ellipsis) {
                super(label, alignLeft, ellipsis);
                // Defaults only affect cells added afterwards, so the 60 spacing separates the
                // second label from the first; this column shows likes and then dislikes.
                defaults().space(60);
                this.label2 = label2;
                add(label2);
            }

            @Override
            protected void setSelected(boolean selected) {
                if(selected) {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE));
                } else {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE));
                }
            }
        }

        /**
         * Title cell with two extra slots after the label: a check table for the completion mark
         * and a badge table for a hot or trending badge. The icons are built once and added again
         * whenever they are needed.
         */
        private class TitleColumn extends Column {

            private Table checkTable;
            private Image checkIcon;
            private boolean isChecked = false;

            private Table badgeTable;
            private Image hotIcon;
            private Image trendingIcon;

            private TitleColumn(InternationalLabel label, boolean alignLeft, boolean ellipsis) {
                super(label, alignLeft, ellipsis);

                checkTable = new Table();
                add(checkTable).pad(0, 10, 0, 10).growY();
                checkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG, Palette.MainUIColour.GREEN));

                badgeTable = new Table();
                add(badgeTable).pad(0, 10, 0, 10).growY();
                hotIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.UI_ICON_PUZZLE_HOT_BADGE));
                trendingIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.UI_ICON_PUZZLE_TRANDING_BADGE));
            }

            public boolean isChecked() {
                return isChecked;
            }

            private void check() {
                this.isChecked = true;
                // Clearing first stops repeated calls from adding the icon twice. The expanding
                // empty cell pushes the icon to the right edge of its table.
                checkTable.clear();
                checkTable.add().expandX();
                checkTable.add(checkIcon).expandY();
            }

            private void uncheck() {
                this.isChecked = false;
                checkTable.clear();
            }

            /**
             * Clearing first replaces any trending badge, so at most one badge shows. padTop(-16)
             * lifts the icon 16 units above the top of its cell.
             */
            private void hot() {
                badgeTable.clear();
                badgeTable.add().expandX();
                badgeTable.add(hotIcon).expandY().top().padTop(-16);
            }

            private void trending() {
                badgeTable.clear();
                badgeTable.add().expandX();
                badgeTable.add(trendingIcon).expandY().top().padTop(-16);
            }

            @Override
            protected void setSelected(boolean selected) {
                if(selected) {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE));
                } else {
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE));
                }
            }

        }
    }
}
