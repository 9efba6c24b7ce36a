/*
 * Abstract poolable, touchable gallery row that wraps a `StatsRow` supplied by the subclass
 * through `getStatsRow`. A static flag flips on every row construction, and the new `StatsRow`
 * reads it to choose alternating striped backgrounds. Selection passes down from the row to its
 * `StatsRow` and then to each `Column`; a selected row also draws a yellow squircle 20px past its
 * bounds. Column widths are read lazily from the matching header cells, so rows line up with the
 * header on each layout.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

@SuppressWarnings("RedundantType")
public abstract class PuzzleGalleryRowWidget<T extends PuzzleGalleryRowWidget.StatsRow> extends Table implements Pool.Poolable {

    /**
     * Shared by every row and starting at true: the first row built flips it to false and gets a
     * transparent stripe, the second flips it to true and gets a 20% orange stripe, and so on.
     */
    private static boolean HIGHLIGHTED = true;
    private boolean selected;
    /**
     * Drawn only while the row is selected, in place of the normal table background.
     */
    private Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10);

    private final T statsRow;

    protected final PuzzleDialogHeaderWidget headerWidget;

    PuzzleGalleryRowWidget(PuzzleDialogHeaderWidget headerWidget) {
        this.headerWidget = headerWidget;

        left();
        top();
        // alternate the row highlight for each new row
        HIGHLIGHTED = !HIGHLIGHTED;

        // Runs inside this constructor, before the subclass's own field initialisers, so an
        // implementation must not rely on them. It runs after the flip, so the `StatsRow` sees the
        // new flag value.
        statsRow = getStatsRow();


        add(statsRow).grow();

        // A `Table` defaults to children-only touch, so this lets the row itself be hit by input.
        setTouchable(Touchable.enabled);

    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Forwards invalidation so the wrapped stats row and its column children are laid out
        // again too.
        statsRow.invalidate();
    }

    @Override
    public void reset() {

        statsRow.reset();

        setSelected(false);

        layout();
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Unselected rows draw no background at all.
        if (!selected) {
            return;
        }
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // Extends 20px on every side, hence 40 added to the width and the height.
        background.draw(batch, x - 20f, y - 20f, getWidth() + 40f, getHeight() + 40f);
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        statsRow.setSelected(selected);
    }

    abstract T getStatsRow();


    /**
     * Table of labelled columns whose stripe is fixed at construction from the shared flag;
     * `setSelected` swaps between the stripe and a 40% dark blue background.
     */
    public static class StatsRow extends TableWithPrefSize<StatsRow> {

        ObjectMap<PuzzleGalleryColumnType, Column> columns = new ObjectMap<>();
        ObjectMap<PuzzleGalleryColumnType, Cell> cells = new ObjectMap<>();
        private final PuzzleDialogHeaderWidget headerWidget;
        protected Drawable defaultRowBg;
        protected Drawable selectedRowBg;
        String emptyString;

        StatsRow(PuzzleDialogHeaderWidget headerWidget) {
            this.headerWidget = headerWidget;

            defaults().space(10f);

            if (HIGHLIGHTED) {
                defaultRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE);
            } else {
                defaultRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE);
            }
            selectedRowBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BLUE);

            // The columns map is still empty here, so this only applies the default stripe.
            setSelected(false);
            emptyString = "Empty";
        }

        @Override
        public void invalidate() {
            super.invalidate();
            // Invalidates each child that supports layout, so nested columns recompute their sizes
            // as well.
            for (int i = 0; i < getChildren().size; i++) {
                Actor actor = getChildren().get(i);
                if (actor instanceof Layout) {
                    ((Layout) actor).invalidate();
                }
            }
        }

        public Value widthForType(PuzzleGalleryColumnType columnType) {
            return new Value() {
                @Override
                public float get(Actor context) {
                    // Evaluated on every layout rather than once, so the width follows the header
                    // cell's current actor width; the header must have a cell for each type used.
                    return headerWidget.getCellForType(columnType).getActorWidth();
                }
            };
        }

        public void setSelected(boolean selected) {
            if (selected) {
                setBackground(selectedRowBg);
            } else {
                setBackground(defaultRowBg);
            }
            // Only columns registered in `columns` are updated; other children keep their look.
            for (Column column : columns.values()) {
                column.setSelected(selected);
            }
        }

        BaseLabel.FontStyle getFontStyle() {
            return BaseLabel.FontStyle.NEW_SIZE_30;
        }

        /**
         * Padded cell that holds one label at a fixed preferred height of 82.
         */
        static class Column extends TableWithPrefSize {

            InternationalLabel label;

            /**
             * Leaves `label` null, so `init` and `addLabel` must be called before `setSelected`
             * dereferences it.
             */
            Column() {
            }

            Column(InternationalLabel label, boolean alignLeft, boolean ellipsis) {
                init(label, alignLeft);
                addLabel(ellipsis);
                setSelected(false);
            }

            void init(InternationalLabel label, boolean alignLeft) {
                setPrefHeightOnly(82f);
                this.label = label;
                pad(15f);
                if (alignLeft) {
                    left();
                }
            }

            void addLabel(boolean ellipsis) {
                if (ellipsis) {
                    label.setEllipsis(true);
                    // A zero base width with `growX` lets the cell shrink below the text width, so
                    // the ellipsis can cut the text.
                    add(label).width(0f).growX();
                } else {
                    add(label);
                }
            }

            protected void setSelected(boolean selected) {
                // Both branches set white text; only the background opacity differs: 0% when
                // selected, 20% orange otherwise.
                if (selected) {
                    label.setFontColor(Palette.MainUIColour.WHITE);

                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_0, Palette.MainUIColour.ORANGE));
                } else {
                    label.setFontColor(Palette.MainUIColour.WHITE);

                    setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_20, Palette.MainUIColour.ORANGE));
                }
            }
        }
    }
}
