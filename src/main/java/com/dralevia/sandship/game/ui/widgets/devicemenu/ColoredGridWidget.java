/*
 * Draws a PrinterPattern's grid as padded coloured squares inside a scene2d Table and lets clicks
 * paint cells. The click listener passes local coordinates to gridClicked, which maps them to a
 * cell and writes the PatternColor set through setActiveColor. draw reads the same grid each frame
 * and tints one shared white-square drawable per cell. setPrinterPattern must be called first,
 * because both paths dereference the pattern.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;

public class ColoredGridWidget extends Table {

    private PrinterPattern printerPattern;
    private int padding = 10;
    private Color tmp = new Color();

    /**
     * Colour IDs looked up in the game's colour table for PRIMARY and SECONDARY cells; nothing
     * here changes them.
     */
    private byte primaryColourID = 5;
    private byte secondaryColourID = 10;

    private PrinterPattern.PatternColor activePatternColour = PrinterPattern.PatternColor.PRIMARY;

    private Drawable cellDrawable;
    private Image cellImage;

    public ColoredGridWidget () {
        // A Table passes touches only to its children by default, so this lets the listener below
        // fire on the table itself.
        setTouchable(Touchable.enabled);
        cellDrawable = Sandship.API().UIResources()
                .getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE);

        cellImage = new Image(cellDrawable);

        addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                gridClicked(x, y);
            }
        });
    }

    public void setPrinterPattern (PrinterPattern printerPattern) {
        this.printerPattern = printerPattern;
    }

    private void gridClicked (float x, float y) {
        byte gridWidth = printerPattern.getGridWidth();
        byte gridHeight = printerPattern.getGridHeight();

        // cell pitch: cell size plus the padding between cells
        int cellWidth = (int)((getWidth() - padding) / gridWidth) - padding + padding;
        int cellHeight = (int)((getHeight() - padding) / gridHeight) - padding + padding;

        // Dividing the click position by the pitch picks the cell; with width 110, padding 10 and
        // 5 columns the pitch is 20, so x = 47 gives column 2, and clicks past the last column
        // fail the bounds check.
        int cellX = (int)(x / cellWidth);
        int cellY = (int)(y / cellHeight);
        if (cellX < gridWidth && cellY < gridHeight) {
            printerPattern.set(cellX, cellY, activePatternColour);
        }

    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        byte gridWidth = printerPattern.getGridWidth();
        byte gridHeight = printerPattern.getGridHeight();

        PrinterPattern.PatternColor[][] grid = printerPattern.getGrid();

        // Taking the padding off the pitch gives the square size; with width 110, padding 10 and 5
        // columns, 20 - 10 gives 10-pixel squares at 10, 30, 50, 70 and 90.
        int cellWidth = (int)((getWidth() - padding) / gridWidth) - padding;
        int cellHeight = (int)((getHeight() - padding) / gridHeight) - padding;

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                PrinterPattern.PatternColor cellColour = grid[x][y];

                byte cellActiveColourID;

                switch (cellColour) {
                    case PRIMARY:
                        cellActiveColourID = primaryColourID;
                        break;
                    case SECONDARY:
                        cellActiveColourID = secondaryColourID;
                        break;
                    default:
                        // Any other value becomes -1, which is drawn as translucent white instead
                        // of looking up a colour.
                        cellActiveColourID = -1;
                }
                if (cellActiveColourID == -1) {
                    batch.setColor(1, 1, 1, 0.4f);
                } else {
                    ColorMixDataReader.CompactColor compactColourForID = Sandship.API().Colours()
                            .getCompactColourForID(cellActiveColourID);
                    // Dividing each channel by 255 gives the 0 to 1 range Color expects; tmp is
                    // reused for every cell.
                    tmp.set(compactColourForID.r / 255f, compactColourForID.g / 255f,
                            compactColourForID.b / 255f, 1f);
                    batch.setColor(tmp);

                }

                cellDrawable.draw(batch, getX() + padding + x * (padding + cellWidth),
                        getY() + padding + y * (padding + cellHeight), cellWidth, cellHeight);
                // Resetting to opaque white keeps this cell's tint out of later draws on the
                // shared batch.
                batch.setColor(1, 1, 1, 1);
            }
        }

    }

    public void setActiveColor (PrinterPattern.PatternColor activePatternColour) {
        this.activePatternColour = activePatternColour;
    }

    public void clearPattern () {
        printerPattern.reset();
    }
}
