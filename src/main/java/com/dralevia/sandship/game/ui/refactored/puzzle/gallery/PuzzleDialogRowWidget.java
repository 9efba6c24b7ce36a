/*
 * Builds one row of the puzzle gallery list. The top part is a stats strip of five columns: title,
 * author, solved/played, rating and creation date. Below it, an expanded panel with the
 * description, up to three throughput goals and a play button is attached only while the row is
 * selected. updateFromPuzzleData pushes one puzzle's data into both parts, and setSelected swaps
 * backgrounds and font colours and attaches or detaches the panel. Column widths come from the
 * shared PuzzleColumnType values, so updateLayout re-reads them. Rows are poolable, and reset
 * clears the completion tick and the selection before reuse.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.transport.requirements.puzzlerequirements.PuzzleThroughputRequirement;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PuzzleDialogRowWidget extends Table implements Pool.Poolable {

    private final StatsRow statsRow;
    private final ExtendedView extendedView;
    private final Cell<ExtendedView> extendedViewCell;

    /**
     * Frame drawn around the whole row, but only while it is selected; see drawBackground.
     */
    Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10);
    float pad = 20;

    private boolean selected;
    private PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener;

    // toggled per created row so consecutive rows alternate their background
    private static boolean HIGHLIGHTED = true;

    private PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData;

    public PuzzleDialogRowWidget() {
        left();
        top();

        // Starts true and flips before StatsRow reads it, so the first row built gets the
        // transparent stripe, the second the 20% orange one, and so on; the stripe follows
        // construction order and a pooled row keeps its stripe wherever it is reused.
        HIGHLIGHTED = !HIGHLIGHTED;
        statsRow = new StatsRow();
        add(statsRow).grow();

        // Table defaults to childrenOnly, so this lets the row itself be hit by input.
        setTouchable(Touchable.enabled);

        row();
        extendedView = new ExtendedView();
        // Empty cell under the stats row that holds extendedView only while selected; growing it
        // lets the panel fill the row.
        extendedViewCell = add();
        extendedViewCell.grow();
    }

    public String getPuzzleID(){
        // Null until the first updateFromPuzzleData.
        return puzzleSimplifiedData == null ? null : puzzleSimplifiedData.getPuzzleID();
    }

    public void updateFromPuzzleData(PuzzleRequest.PuzzleSimplifiedData data) {
        // Stored before the updates because StatsRow.update and the play button read this outer
        // field rather than an argument; data must be non-null.
        puzzleSimplifiedData = data;
        statsRow.update();
        extendedView.updateFromPuzzleData(data);
    }

    /**
     * Re-queries the player's completion state, for example after a puzzle was solved; it can only
     * add the tick, never remove it.
     */
    public void checkIfCompleted() {
        statsRow.checkIfPuzzleCompleted();
    }

    @Override
    public void reset() {
        // Pool hook: removes the completion tick and collapses the row, so a reused row starts
        // unticked and unselected; the stored data and play listener are left as they are.
        statsRow.reset();
        setSelected(false);
        layout();
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Unselected rows draw no frame of their own; only the stats row's stripe shows.
        if(!selected) return;

        pad = 20;
        final Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Draws the frame pad units past every edge, so a 600 by 82 row gets a 640 by 122 frame
        // starting 20 left of and below it; the alpha combines the row colour with parentAlpha.
        background.draw(batch, x - pad, y - pad, this.getWidth() + pad * 2f, this.getHeight() + pad * 2f);
    }
    /**
     * Horizontal strip of five Column cells. The columns and cells maps are keyed by column type
     * so that selection and width updates can reach each one.
     */
    private class StatsRow extends TableWithPrefSize<StatsRow> {
        private InternationalLabel titleLabel;
        private InternationalLabel authorLabel;
        private InternationalLabel solvedPlayedLabel;
        private InternationalLabel ratingLabel;
        private InternationalLabel createdLabel;

        private ObjectMap<PuzzleColumnType, Column> columns = new ObjectMap<>();
        private ObjectMap<PuzzleColumnType, Cell> cells = new ObjectMap<>();

        private InternationalString emptyString;

        private Drawable defaultRowBg;
        private Drawable selectedRowBg;


        public StatsRow() {
            defaults().space(10f);
            emptyString = new InternationalString(I18NKeys.EMPTY);

            // The stripe is fixed here from the shared toggle and never recomputed for the life of
            // the row.
            if(HIGHLIGHTED){
                defaultRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE);
            }else {
                defaultRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE);
            }
            selectedRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE);

            addTitleLabel();
            addAuthorLabel();
            addSolvedPlayedLabel();
            addRatingLabel();
            addCreatedLabel();

            // Applies the unselected look so a fresh row matches one that was just deselected.
            setSelected(false);
        }

        public void setSelected(boolean selected) {
            if(selected) {
                setBackground(selectedRowBg);
            } else {
                setBackground(defaultRowBg);
            }

            for (Column column : columns.values()) {
                column.setSelected(selected);
            }
        }

        private BaseLabel.FontStyle getFontStyle() {
            return BaseLabel.FontStyle.NEW_SIZE_30;
        }

        public void update() {
            // Index 0 fills the first placeholder of each label's key; solvedPlayedLabel takes
            // solved at 0 and played at 1, so 3 solved of 10 played feeds 3 and 10 into
            // INTEGER_FRACTION.
            titleLabel.updateParamObject(puzzleSimplifiedData.getName(), 0);
            // A null owner shows the empty string instead of passing null to the label.
            if(puzzleSimplifiedData.getOwnerName() == null) {
                authorLabel.updateParamObject(emptyString, 0);
            } else {
                authorLabel.updateParamObject(puzzleSimplifiedData.getOwnerName(), 0);
            }
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getSolvedCount(), 0);
            solvedPlayedLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getPlayedCount(), 1);
            ratingLabel.updateParamObject(puzzleSimplifiedData.getPuzzleStats().getDisplayRank(), 0);
            createdLabel.updateParamObject(puzzleSimplifiedData.getCreateDate(), 0);

            // The completion tick is refreshed after every data update.
            checkIfPuzzleCompleted();

        }

        private void checkIfPuzzleCompleted() {
            // Completion is looked up by puzzle ID in the player's puzzle provider.
            boolean isCompleted = Sandship.API().Player().getPuzzleProvider().isPuzzleCompleted(puzzleSimplifiedData.getPuzzleID());

            if(isCompleted) {
                TitleColumn titleColumn = (TitleColumn) columns.get(PuzzleColumnType.TITLE);
                // Skips rebuilding the tick when it is already shown.
                if(!titleColumn.isChecked()) {
                    titleColumn.check();
                }
            }
        }

        @Override
        public void reset() {
            // Only the tick is undone here; the backgrounds are reset by the outer
            // setSelected(false).
            TitleColumn titleColumn = (TitleColumn) columns.get(PuzzleColumnType.TITLE);
            if(titleColumn.isChecked()) {
                titleColumn.uncheck();
            }
        }

        /**
         * Each add method builds its label, wraps it in a Column, sizes the cell from the type's
         * current width and records it in both maps. The constructor calls them in enum order, so
         * the columns run left to right from TITLE to CREATED.
         */
        private void addTitleLabel() {
            titleLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--title--");
            titleLabel.setEllipsis(true);
            // TitleColumn rather than Column so the completion tick has a place to appear.
            Column column = new TitleColumn(titleLabel, true, true);
            Cell cell = add(column);
            // Width is read once here; later changes need updateLayout.
            cell.width(PuzzleColumnType.TITLE.width);

            cell.growY();
            cells.put(PuzzleColumnType.TITLE, cell);
            columns.put(PuzzleColumnType.TITLE, column);
        }

        private void addAuthorLabel() {
            authorLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--author--");
            authorLabel.setEllipsis(true);

            Column column = new Column(authorLabel, true, true);
            Cell cell = add(column);
            cell.width(PuzzleColumnType.AUTHOR.width);
            cell.growY();
            cells.put(PuzzleColumnType.AUTHOR, cell);
            columns.put(PuzzleColumnType.AUTHOR, column);
        }

        private void addSolvedPlayedLabel() {
            // INTEGER_FRACTION starts with two zeros, one per placeholder.
            solvedPlayedLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);
            Column column = new Column(solvedPlayedLabel, false, false);
            Cell cell = add(column);
            cell.width(PuzzleColumnType.SOLVED_PLAYED.width);
            cell.growY();
            cells.put(PuzzleColumnType.SOLVED_PLAYED, cell);
            columns.put(PuzzleColumnType.SOLVED_PLAYED, column);
        }

        private void addRatingLabel() {
            ratingLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,  "--rating--");
            Column column = new Column(ratingLabel, false, false);
            Cell cell = add(column);
            cell.width(PuzzleColumnType.RATING.width);
            cell.growY();
            cells.put(PuzzleColumnType.RATING, cell);
            columns.put(PuzzleColumnType.RATING, column);
        }

        private void addCreatedLabel() {
            // Starts from 0L until update supplies the puzzle's create date.
            createdLabel = new InternationalLabel(getFontStyle(), Palette.MainUIColour.WHITE, I18NKeys.LONG_DATE_FORMATTER_LONG,  0L);
            Column column = new Column(createdLabel, false, false);
            Cell cell = add(column);
            cell.width(PuzzleColumnType.CREATED.width);
            cell.growY();
            cells.put(PuzzleColumnType.CREATED, cell);
            columns.put(PuzzleColumnType.CREATED, column);
        }

        public void updateLayout() {
            // Every type got a cell in the constructor, so each lookup finds one; pack then
            // resizes the row to the new total width.
            for (PuzzleColumnType puzzleColumnType : PuzzleColumnType.values()) {
                Cell cell = cells.get(puzzleColumnType);
                cell.width(puzzleColumnType.getWidth());
            }
            layout();
            invalidate();
            pack();
        }

        /**
         * An 82-high cell with 15 padding around one label; selection restyles the label colour
         * and the cell background.
         */
        private class Column extends TableWithPrefSize {
            InternationalLabel label;

            public Column(InternationalLabel label, boolean leftAligned, boolean truncated) {
                setPrefHeightOnly(82f);
                this.label = label;
                pad(15f);
                if (leftAligned) {
                    left();
                }
                if (truncated) {
                    label.setEllipsis(true);
                    Cell<InternationalLabel> cell = add(label);
                    // Width 0 with growX makes the cell take the space the row gives it instead of
                    // the label's full text width, so long text is cut with an ellipsis.
                    cell.width(0);
                    cell.growX();
                } else {
                    add(label);
                }
            }

            private void setSelected(boolean selected) {
                // Selected gives orange text over a transparent background; unselected gives white
                // text over 20% orange.
                if(selected) {
                    label.setFontColor(Palette.MainUIColour.ORANGE);
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE));
                } else {
                    label.setFontColor(Palette.MainUIColour.WHITE);
                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE));
                }
            }
        }

        /**
         * Adds checkTable after the label as the spot where check places the green tick.
         */
        private class TitleColumn extends Column {
            private boolean isChecked = false;
            private Table checkTable = new Table();
            private Image checkIcon;

            public TitleColumn(InternationalLabel label, boolean leftAligned, boolean truncated) {
                super(label, leftAligned, truncated);
                add(checkTable).grow();
                checkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_BIG, Palette.MainUIColour.GREEN));
            }

            public boolean isChecked() {
                return isChecked;
            }

            private void check() {
                isChecked = true;
                // Clearing first keeps repeated check calls from stacking several ticks.
                checkTable.clear();

                // The empty expanding cell pushes the tick to the right edge of the title column.
                checkTable.add().expandX();
                checkTable.add(checkIcon).expandY();
            }

            private void uncheck() {
                isChecked = false;
                checkTable.clear();
            }
        }
    }

    /**
     * Panel shown below the stats row while selected: description text wrapped at 555 wide, the
     * throughput goals, and a play button pinned to the bottom.
     */
    private class ExtendedView extends TableWithPrefSize<ExtendedView>{

        private ThroughputGoalsWidget throughputGoalsWidget;
        private final InternationalLabel descriptionValue;

        public ExtendedView() {
            pad(15);
            defaults().space(28f);
            left();
            top();

            Table description = new Table();
            description.left();
            description.defaults().space(10f);

            InternationalLabel descriptionTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_DESCRIPTION_TITLE);
            descriptionValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");
            // A fixed width gives the wrapping label a line length to break at.
            descriptionValue.setWidth(555f);
            descriptionValue.wrapIfPossible();

            description.add(descriptionTitle).left();
            description.row();
            description.add(descriptionValue).width(555f);
            Cell cell = add(description);
            cell.expandX();
            cell.left();
            cell.top();

            throughputGoalsWidget  = new ThroughputGoalsWidget();
            add(throughputGoalsWidget);

            Actor textButton = ButtonsLibrary.TextButton.GREEN_34(I18NKeys.PUZZLE_PLAY);
            cell = add(textButton);
            cell.size(192f, 92f);
            // expandY with bottom keeps the button at the foot of the panel however tall the
            // description grows.
            cell.expandY();
            cell.bottom();

            textButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Listener and data are read at click time, so setPlayListener and
                    // updateFromPuzzleData must both have been called before the first click.
                    puzzlePlayListener.play(puzzleSimplifiedData.getPuzzleID());
                }
            });
        }

        public void updateFromPuzzleData(PuzzleRequest.PuzzleSimplifiedData data) {
            descriptionValue.updateParamObject(data.getDescription(), 0);
            throughputGoalsWidget.updateFromData(data);
        }


        /**
         * Count label above a row of three SlotWidgets, one per requirement.
         */
        private class ThroughputGoalsWidget extends Table{
            private InternationalLabel goalsLabel;
            private SlotWidget[] slots = new SlotWidget[]{new SlotWidget(), new SlotWidget(), new SlotWidget()};

            public ThroughputGoalsWidget() {
                defaults().space(9f);

                goalsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.PUZZLE_THROUGHPUT_GOALS_COUNT,0);
                goalsLabel.setAlignment(Align.bottom);
                add(goalsLabel).padTop(10f);
                row();
                Table t = new Table();
                t.defaults().space(38);
                for (SlotWidget slot : slots) {
                    t.add(slot);
                }
                add(t).padTop(7f);
            }

            private void updateFromData(PuzzleRequest.PuzzleSimplifiedData data) {
                for (int i = 0; i < slots.length; i++) {
                    // Fills one slot per requirement up to three and empties the rest. Two
                    // requirements fill slots 0 and 1 and empty slot 2; five fill all three, while
                    // the count label still shows 5.
                    if(i < data.getPuzzleBuildingRequirements().size) {
                        // Every requirement in the list must be a PuzzleThroughputRequirement for
                        // this cast.
                        PuzzleThroughputRequirement requirement = ((PuzzleThroughputRequirement) data.getPuzzleBuildingRequirements().get(i));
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
         * Fixed 104 by 114 slot with an item icon over its minimum-throughput label.
         */
        public class SlotWidget extends TableWithPrefSize<SlotWidget>{

            private ItemsLibrary.PuzzleGalleryItemWidget itemWidget;
            private InternationalLabel velocityLabel;

            private SlotWidget(){
                setPrefSize(104f, 114f);

                itemWidget = ItemsLibrary.PuzzleGalleryItemWidget.MAKE();
                add(itemWidget);
                row();
                velocityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.FLOAT_PER_SECOND, 0f);
                velocityLabel.setAlignment(Align.bottom);
                add(velocityLabel).growX();
            }

            public void updateValues(ComponentID componentID, float minThroughput){
                itemWidget.setComponentID(componentID);
                velocityLabel.updateParamObject(minThroughput,0);
                // Shows the label again after a previous empty() hid it.
                velocityLabel.setVisible(true);
            }

            public void empty(){
                itemWidget.empty();
                // Hides the rate so an empty slot shows no stale value.
                velocityLabel.setVisible(false);
            }
        }
    }
    public void setSelected(boolean selected){
        // drawBackground reads this flag to decide whether to draw the frame.
        this.selected = selected;
        statsRow.setSelected(selected);
        if(selected){
            // The same ExtendedView instance is reattached each time; setting null detaches it so
            // the row shrinks back to its stats strip.
            extendedViewCell.setActor(extendedView);
        }else{
            extendedViewCell.setActor(null);
        }
    }

    public boolean getSelected(){
        return selected;
    }

    public void setPlayListener(PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener){
        // The listener receives the puzzle ID when the play button is clicked.
        this.puzzlePlayListener = puzzlePlayListener;
    }

    /**
     * Call after changing any PuzzleColumnType width so this row's cells pick it up.
     */
    public void updateLayout(){
        statsRow.updateLayout();
    }
}
