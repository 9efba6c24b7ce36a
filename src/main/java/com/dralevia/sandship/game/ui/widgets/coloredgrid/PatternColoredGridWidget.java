/*
 * Editable grid for a printer pattern: touches map to cells and paint them with the active pattern
 * colour, optionally mirrored across either or both axes. A tap toggles a cell between the active
 * colour and NONE. A drag paints every cell along its path, interpolating between drag events so
 * fast moves leave no gaps. Touches made while two fingers are down do not paint. The widget owns
 * a 16 by 16 pattern that setEditingPattern fills from another pattern, and draw renders each cell
 * using the primary and secondary colour IDs.
 */
package com.dralevia.sandship.game.ui.widgets.coloredgrid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;

public class PatternColoredGridWidget extends AbstractColoredGridWidget {


    private boolean horisontalMirroringEnabled;
    private boolean verticalMirroringEnabled;

    private PrinterPattern editingPattern;

    /**
     * Colour-table IDs used only to render PRIMARY and SECONDARY cells in draw; they are not
     * written into the pattern.
     */
    private byte primaryColourID = 25;
    private byte secondaryColourID = 19;

    private PrinterPattern.PatternColor activePatternColour = PrinterPattern.PatternColor.PRIMARY;

    public PrinterPattern getEditingPattern() {
        return editingPattern;
    }

    /**
     * Last cell painted by a drag, reset to -1 on touch down; gridClicked compares against it so
     * the cell a drag ends on is set, not toggled back off, on release.
     */
    private int lastGridX = -1;
    private int lastGridY = -1;

    public PatternColoredGridWidget() {
        setTouchable(Touchable.enabled);

        addListener(new ClickListener() {

            int touchDownCol;
            int touchDownRow;
            // Cleared when a second finger is down at touch start; the next single-finger release
            // then only re-enables drawing and paints nothing.
            boolean allowDraw = true;
            // Drag position in grid units; lastDragColRow starts at the touched cell so the first
            // drag interpolates from there.
            Vector2 dragColRow = new Vector2();
            Vector2 lastDragColRow = new Vector2();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastGridX = -1;
                lastGridY = -1;
                touchDownCol = convertXToCol(x);
                touchDownRow = convertYToRow(y);
                lastDragColRow.set(touchDownCol, touchDownRow);
                dragColRow.set(-1, -1);

                if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
                    allowDraw = false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            private void convertXY(Vector2 vec) {
                vec.set(convertXToCol(vec.x), convertYToRow(vec.y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
                    return;
                }

                if (!allowDraw) {
                    allowDraw = true;
                    return;
                }
                // With one finger up and drawing allowed, the release point is painted; a plain
                // tap resets the last drag cell to -1, so it takes the toggle path.
                gridClicked(x, y);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (Gdx.input.isTouched(0) && Gdx.input.isTouched(1)) {
                    return;
                }

                if (allowDraw) {
                    dragColRow.set(x, y);
                    convertXY(dragColRow);


                    // Only a move into another cell triggers painting; movement within one cell is
                    // ignored.
                    if (dragColRow.x != lastDragColRow.x || dragColRow.y != lastDragColRow.y) {

                        float dst = dragColRow.dst(lastDragColRow);


                        float step = 0.5f;

                        // Samples the line between the previous and current cell every half cell;
                        // e.g. (0,0) to (3,0): dst 3, x values 0, 0.5 … 3 truncate to
                        // 0,0,1,1,2,2,3, and the last-cell check paints cells 0 to 3 once each.
                        for (float inc = 0; inc <= dst; inc += step) {

                            float factor = inc / dst;

                            int gridX = (int) (lastDragColRow.x * (1 - factor) + dragColRow.x * factor);
                            int gridY = (int) (lastDragColRow.y * (1 - factor) + dragColRow.y * factor);

                            if (lastGridX != gridX || lastGridY != gridY) {
                                gridDragged(gridX, gridY);
                            }

                            lastGridX = gridX;
                            lastGridY = gridY;
                        }
                    }
                    lastDragColRow.set(dragColRow);

                }
            }
        });
        // Fixed 16 by 16 pattern; every coordinate conversion and validity check reads its size.
        editingPattern = new PrinterPattern((byte) 16, (byte) 16);
    }

    public void setEditingPattern(PrinterPattern editingPattern) {
        // The owned pattern object is kept and filled from the argument through copyGrid; the
        // field is assigned only in the constructor.
        this.editingPattern.copyGrid(editingPattern);
    }

    /**
     * Maps a local x to a column using the same cell pitch as draw; e.g. pitch 12 and x 30 gives
     * column 2. The result is not range-checked here; painting paths call checkColRowIsValid.
     */
    private int convertXToCol(float x) {
        byte gridWidth = editingPattern.getGridWidth();
        int actualWidth = (int) ((getWidth() - innerPadding) / gridWidth) - innerPadding;
        return (int) (x / (actualWidth + innerPadding));
    }

    private int convertYToRow(float y) {
        byte gridHeight = editingPattern.getGridHeight();
        int actualHeight = (int) ((getHeight() - innerPadding) / gridHeight) - innerPadding;
        return (int) (y / (actualHeight + innerPadding));
    }

    private void gridClicked(float x, float y) {
        byte gridWidth = editingPattern.getGridWidth();
        byte gridHeight = editingPattern.getGridHeight();

        int actualWidth = (int) ((getWidth() - innerPadding) / gridWidth) - innerPadding;
        int actualHeight = (int) ((getHeight() - innerPadding) / gridHeight) - innerPadding;

        int col = (int) (x / (actualWidth + innerPadding));
        int row = (int) (y / (actualHeight + innerPadding));

        if (!checkColRowIsValid(col, row)) {
            return;
        }

        // The release lands on the cell a drag just painted, so it is set directly rather than
        // toggled off again.
        if (col == lastGridX && row == lastGridY) {
            setPatternColor(col, row, activePatternColour);
        } else {
            checkAndSet(col, row, activePatternColour);
        }
    }

    /**
     * Toggles a cell: choosing the colour it already holds clears it to NONE, and the mirrored
     * cells receive the same result. Column and row must be in range, as the grid is indexed
     * directly.
     */
    public void checkAndSet(int col, int row, PrinterPattern.PatternColor patternColor) {
        PrinterPattern.PatternColor ourColour = patternColor;

        PrinterPattern.PatternColor existingPattern = editingPattern.getGrid()[col][row];

        if (existingPattern == patternColor) {
            // then we want to clear it instead
            ourColour = PrinterPattern.PatternColor.NONE;
        }
        setPatternColor(col, row, ourColour);
    }

    private void setPatternColor(int col, int row, PrinterPattern.PatternColor color) {
        editingPattern.set(col, row, color);
        checkAndDoMirror(col, row, color);
    }

    /**
     * Dragging always sets the active colour and never toggles, so passing over painted cells
     * leaves them painted.
     */
    private void gridDragged(int col, int row) {
        if (!checkColRowIsValid(col, row)) {
            return;
        }

        editingPattern.set(col, row, activePatternColour);

        checkAndDoMirror(col, row, activePatternColour);
    }

    /**
     * Mirrors across the centre; for width 16, column 3 maps to column 12. With both axes on, the
     * diagonally opposite cell is also set, giving four-way symmetry.
     */
    private void checkAndDoMirror(int col, int row, PrinterPattern.PatternColor color) {
        int gridWidth = editingPattern.getGridWidth();
        int gridHeight = editingPattern.getGridHeight();

        if (horisontalMirroringEnabled) {
            editingPattern.set(gridWidth - 1 - col, row, color);
        }
        if (verticalMirroringEnabled) {
            editingPattern.set(col, gridHeight - 1 - row, color);
        }

        if (horisontalMirroringEnabled && verticalMirroringEnabled) {
            editingPattern.set(gridWidth - 1 - col, gridHeight - 1 - row, color);
        }
    }

    private boolean checkColRowIsValid(int col, int row) {
        byte gridWidth = editingPattern.getGridWidth();
        byte gridHeight = editingPattern.getGridHeight();
        if (col < 0 || row < 0 || col >= gridWidth || row >= gridHeight) {
            return false;
        }

        return true;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        byte gridWidth = editingPattern.getGridWidth();
        byte gridHeight = editingPattern.getGridHeight();
        PrinterPattern.PatternColor[][] patternGrid = editingPattern.getGrid();

        int actualWidth = (int) ((getWidth() - innerPadding) / gridWidth) - innerPadding;
        // Same pitch formula as convertXToCol and convertYToRow, so touches and drawn cells line
        // up.
        int actualHeight = (int) ((getHeight() - innerPadding) / gridHeight) - innerPadding;

        batch.setColor(1, 1, 1, 0.3f);
        cellDrawable.draw(batch, getX() - innerPadding + (gridWidth / 2) * (actualWidth + innerPadding), getY(), innerPadding, gridHeight * (actualHeight + innerPadding) - innerPadding);
        cellDrawable.draw(batch, getX(), getY() - innerPadding + (gridHeight / 2) * (actualHeight + innerPadding), gridWidth * (actualWidth + innerPadding) - innerPadding, innerPadding);

        for (int col = 0; col < gridWidth; col++) {
            for (int row = 0; row < gridHeight; row++) {

                PrinterPattern.PatternColor patternColor = patternGrid[col][row];

                byte colorId;

                switch (patternColor) {
                    case PRIMARY: {
                        colorId = primaryColourID;
                        break;
                    }
                    case SECONDARY: {
                        colorId = secondaryColourID;
                        break;
                    }
                    default: {
                        // NONE, and any other value, becomes -1 and is drawn as a faint empty
                        // cell.
                        colorId = -1;
                    }
                }

                if (colorId == -1) {
                    batch.setColor(1, 1, 1, 0.1f);
                } else {
                    ColorMixDataReader.CompactColor compactColourForID = Sandship.API().Colours().getCompactColourForID(colorId);
                    // Painted cells are drawn at 0.7 alpha so the guide lines beneath still show
                    // through.
                    tmp.set(compactColourForID.r / 255f, compactColourForID.g / 255f, compactColourForID.b / 255f, 0.7f);
                    batch.setColor(tmp);
                }

                cellDrawable.draw(batch, getX() + col * (innerPadding + actualWidth), getY() + row * (innerPadding + actualHeight), actualWidth, actualHeight);
                batch.setColor(1, 1, 1, 1);
            }
        }

    }

    /**
     * Affects only later taps and drags; cells already painted keep their colour.
     */
    public void setActiveColor(PrinterPattern.PatternColor activePatternColour) {
        this.activePatternColour = activePatternColour;
    }

    public void clearPattern() {
        editingPattern.reset();
    }

    public void swapColors() {
        editingPattern.swapColors();
    }

    /**
     * Takes effect on the next paint; existing cells are not re-mirrored.
     */
    public void setHorisontalMirroring(boolean horisontalMirroringEnabled) {
        this.horisontalMirroringEnabled = horisontalMirroringEnabled;

    }

    public void setVerticalMirroring(boolean verticalMirroringEnabled) {
        this.verticalMirroringEnabled = verticalMirroringEnabled;

    }
}
