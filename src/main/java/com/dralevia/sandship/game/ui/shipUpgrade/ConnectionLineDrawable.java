/*
 * Draws a two-segment leader line from the centre of one actor to a label: an angled segment, then
 * a horizontal underline 5/3 of the label's preferred width long. Both segments use the same
 * tinted nine-patch. Positions come from the two actors' own x and y, not from the bounds passed
 * to draw, so both actors need to share one coordinate space.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ConnectionLineDrawable extends BaseDrawable {
    /**
     * Length of the underline as a multiple of the label's preferred width.
     */
    private float ratioHorizontalToTextWidth = 5f / 3f;
    private boolean transitionOn = true;
    private NinePatchDrawable rotatedLine, horizontalLine;
    private Actor from;
    private InternationalLabel to;
    private int thickness;

    public ConnectionLineDrawable(Actor from, InternationalLabel to, Palette.MainUIColour colour) {
        NinePatchDrawable line = (NinePatchDrawable) BaseComponentProvider.obtainDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LINE, colour.getColourValue());

        thickness = 1;
        this.from = from;
        this.to = to;

        rotatedLine = line;
        horizontalLine = line;


    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, width, height);


        double fromX = from.getX() + from.getWidth() / 2f;
        double fromY = from.getY() + from.getHeight() / 2f;
        
        double diffY = to.getY() - fromY;

        double diffX;
        double rX, rY;
        // If the label's right edge lies right of the start point, the underline ends at that edge
        // and begins 2/3 of the width to its left. With preferred width 60 it runs from label x −
        // 40 to label x + 60. Otherwise it runs 100 right from label x, and the angled segment
        // meets its far end.
        if (to.getX() + to.getPrefWidth() - fromX > 0) {
            diffX = to.getX() - fromX - (ratioHorizontalToTextWidth - 1) * to.getPrefWidth();
            rX = fromX + diffX;
            rY = fromY + diffY;
        } else {
            diffX = to.getX() + ratioHorizontalToTextWidth * to.getPrefWidth() - fromX;

            rX = to.getX();
            rY = to.getY();

        }

        // atan2 returns radians, but the nine-patch rotation takes degrees. With origin 0,0 the
        // rotation turns about the segment start.
        double angle = Math.atan2(diffY, diffX) * 180 / Math.PI;
        double distLine = Math.sqrt(Math.pow(diffY, 2) + Math.pow(diffX, 2));


        rotatedLine.draw(batch, (float) fromX, (float) fromY, 0, 0, (float) distLine, thickness, 1f, 1f, (float) angle);
        horizontalLine.draw(batch, (float) rX, (float) rY, 0, 0, ratioHorizontalToTextWidth * to.getPrefWidth(), thickness, 1f, 1f, 0);


    }
}
