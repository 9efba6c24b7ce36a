/*
 * Draws a read-only colour grid from a byte array whose first two bytes give width and height and
 * whose remaining bytes are colour IDs, row after row. Cell size comes from the widget size, each
 * ID is looked up in the colour table, and faint centre guide lines are drawn under the cells. The
 * array must be set before the first draw.
 */
package com.dralevia.sandship.game.ui.widgets.coloredgrid;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;

public class ByteArrayColoredGridWidget extends AbstractColoredGridWidget {


    private byte[] byteArray;


    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public ByteArrayColoredGridWidget() {
        setTouchable(Touchable.enabled);
        cellDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        byte gridWidth = byteArray[0];
        byte gridHeight = byteArray[1];

        // Cell size after reserving one gap per cell plus a leading one; e.g. width 100, grid 8,
        // padding 3: 97/8 = 12.125, truncated to 12, minus 3 gives 9, so cell plus gap spans 12
        // pixels.
        int actualWidth = (int) ((getWidth() - innerPadding) / gridWidth) - innerPadding;
        int actualHeight = (int) ((getHeight() - innerPadding) / gridHeight) - innerPadding;

        float previousColor = batch.getPackedColor();
        batch.setColor(1, 1, 1, 0.3f);
        // Translucent vertical guide at the middle column boundary; the integer halving puts it
        // before column 4 for width 8 and before column 3 for width 7.
        cellDrawable.draw(batch, getX() - innerPadding + (gridWidth / 2) * (actualWidth + innerPadding), getY(), innerPadding, gridHeight * (actualHeight + innerPadding) - innerPadding);
        cellDrawable.draw(batch, getX(), getY() - innerPadding + (gridHeight / 2) * (actualHeight + innerPadding), gridWidth * (actualWidth + innerPadding) - innerPadding, innerPadding);

        for (int col = 0; col < gridWidth; col++) {
            for (int row = 0; row < gridHeight; row++) {
                // Row-major index past the two header bytes; for width 8, column 2 row 1 reads
                // byte 2 + 2 + 8 = 12.
                byte b = byteArray[2 + col + row * gridWidth];
                ColorMixDataReader.CompactColor compactColourForID = Sandship.API().Colours().getCompactColourForID(b);

                // IDs with no colour-table entry are drawn as a faint white cell.
                if (compactColourForID == null) {
                    batch.setColor(1, 1, 1, 0.1f);
                } else {
                    tmp.set(compactColourForID.r / 255f, compactColourForID.g / 255f, compactColourForID.b / 255f, 1);
                    batch.setColor(tmp);
                }

                cellDrawable.draw(batch, getX() + col * (innerPadding + actualWidth), getY() + row * (innerPadding + actualHeight), actualWidth, actualHeight);
                batch.setColor(1, 0, 0, 1);
            }
        }
        // Restores the tint the batch had before this widget drew, so later actors are unaffected.
        batch.setPackedColor(previousColor);
    }



}
