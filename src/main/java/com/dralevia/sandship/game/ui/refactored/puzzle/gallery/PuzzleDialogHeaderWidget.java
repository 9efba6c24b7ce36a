/*
 * Builds the header strip of the puzzle gallery, with one cell per column type, each showing up to
 * two icons and a label on an orange rounded background. The cells are kept in a map by type so
 * other code can fetch the cell for a column. A Runnable registered with setLayoutListener runs
 * after each layout pass, once the cell sizes are settled.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PuzzleDialogHeaderWidget extends Table {
    /**
     * One header cell per column type, filled by the constructor in array order.
     */
    private ObjectMap<PuzzleGalleryColumnType, Cell<?>> cellsMap = new ObjectMap<>();
    private Runnable layoutListener;

    public PuzzleDialogHeaderWidget(PuzzleGalleryColumnType[] columnTypes) {
        defaults().space(10);

        for (PuzzleGalleryColumnType columnType : columnTypes) {
            Cell<?> cell = add(getCellItem(columnType.getKey(), columnType.getDescriptor(), columnType.getDescriptor2()));
            // Only types flagged as growing take the spare width; the others keep their preferred
            // size.
            if(columnType.isGrowingByX()) {
                cell.growX();
            }
            cellsMap.put(columnType, cell);
        }
    }

    public void setLayoutListener(Runnable listener) {
        this.layoutListener = listener;
    }

    /**
     * Returns null for any type that was not given to the constructor.
     */
    public Cell<?> getCellForType(PuzzleGalleryColumnType type) {
        return cellsMap.get(type);
    }

    private TableWithPrefSize<?> getCellItem(I18NKeys key, UIResourceDescriptor descriptor, UIResourceDescriptor descriptor2) {
        TableWithPrefSize table = getBackgroundTable();
        table.defaults().space(40);
        Palette.MainUIColour colour = Palette.MainUIColour.WHITE;
        // A second icon turns both icons orange; a cell with a single icon keeps it white.
        if(descriptor2 != null) {
            colour = Palette.MainUIColour.ORANGE;
        }
        if(descriptor != null) {
            Image image = new Image(BaseComponentProvider.obtainIcon(descriptor, colour));
            image.setScaling(Scaling.fit);
            table.add(image).size(65);
        }

        if(descriptor2 != null) {
            Image image = new Image(BaseComponentProvider.obtainIcon(descriptor2, colour));
            image.setScaling(Scaling.fit);
            table.add(image).size(65);
        }

        // The label goes last, after the icons; types without a key show icons only.
        if(key != null) {
            table.add(getLabel(key));
        }
        return table;
    }

    private TableWithPrefSize getBackgroundTable() {
        TableWithPrefSize table = new TableWithPrefSize();
        table.padLeft(48).padRight(48);
        table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.ORANGE));
        // Fixes only the preferred height, at 72, and leaves the width to the content plus 48
        // padding on each side.
        table.setPrefHeightOnly(72);
        return table;
    }

    private InternationalLabel getLabel(I18NKeys key) {
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, key);
        label.setEllipsis(true);
        return label;
    }

    /**
     * Runs the listener after the table has laid out its children, so the listener sees the final
     * cell sizes. It fires on every layout pass.
     */
    @Override
    public void layout() {
        super.layout();
        if(layoutListener != null) {
            layoutListener.run();
        }
    }
}
