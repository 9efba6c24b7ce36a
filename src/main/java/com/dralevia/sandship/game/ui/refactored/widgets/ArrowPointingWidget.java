/*
 * Draws an arrow from a start point to an end point on top of the widget's children, using a white
 * square stretched into line segments, quarter-curve pieces for corners and a right-pointing
 * triangle, rotated where needed, for the head. The current ArrowState picks a shared, stateless
 * RenderLogic, which takes the drawables from the widget passed in and the two points set by
 * setTargetPositions. Points are used as given, with no offset by the widget's position, and each
 * shape stops its line at the head's base, TRIANGLE_SIZE short of the end.
 */
package com.dralevia.sandship.game.ui.refactored.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ArrowPointingWidget extends WidgetGroup {

    private Vector2 start = new Vector2();
    private Vector2 end = new Vector2();
    private ArrowState arrowState = ArrowState.RIGHT;

    /**
     * Drawables are looked up per instance at construction; the triangle is cast to
     * TransformDrawable so it can be drawn rotated.
     */
    Drawable curveNE = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE);
    Drawable curveNW = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NW);
    Drawable curveSE = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SE);
    Drawable curveSW = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SW);
    Drawable whiteSquare = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE);
    TransformDrawable whiteTriangle = (TransformDrawable) Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT);

    /**
     * Curve pieces are CURVE_SIZE squares; lines are LINE_WIDTH thick and centred on the path,
     * hence the half-width offsets.
     */
    private static final float CURVE_SIZE = 50f;
    private static final float LINE_WIDTH = 10f;
    private static final float HALF_LINE_WIDTH = LINE_WIDTH / 2f;
    private static final float TRIANGLE_SIZE = 40f;
    private static final float HALF_TRIANGLE_SIZE = TRIANGLE_SIZE / 2f;

    public void setTargetPositions(float fromX, float fromY, float toX, float toY){
        start.set(fromX, fromY);
        end.set(toX, toY);
    }

    public void setArrowState(ArrowState state){
        this.arrowState = state;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first, so the arrow appears above them.
        super.draw(batch, parentAlpha);

        RenderLogic renderLogic = arrowState.getRenderLogic();
        renderLogic.render(this, batch, parentAlpha, start, end);
    }

    private abstract static class RenderLogic {

        abstract void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end);

    }

    /**
     * Horizontal shaft at end.y from start.x to the head's base; start.y is ignored. E.g. start.x
     * 100 and end.x 300 give a 160-long shaft and a head over 260 to 300.
     */
    private static class StraightRight extends RenderLogic {

        @Override
        void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end) {
            //lay it sideways
            widget.whiteSquare.draw(batch, start.x, end.y - HALF_LINE_WIDTH, end.x - start.x - TRIANGLE_SIZE, LINE_WIDTH);
            //draw triangle with apex at the end
            widget.whiteTriangle.draw(batch, end.x - TRIANGLE_SIZE, end.y - HALF_TRIANGLE_SIZE, TRIANGLE_SIZE, TRIANGLE_SIZE);
        }
    }

    private static class StraightUp extends RenderLogic {

        @Override
        void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end) {
            widget.whiteSquare.draw(batch, end.x - HALF_LINE_WIDTH, start.y, LINE_WIDTH, end.y - start.y - TRIANGLE_SIZE);
            // Rotating 90 degrees about the triangle's centre turns the head upward; e.g. start.y
            // 0 and end.y 200 give a 160-high shaft and a head over 160 to 200.
            widget.whiteTriangle.draw(batch, end.x - HALF_TRIANGLE_SIZE, end.y - TRIANGLE_SIZE, HALF_TRIANGLE_SIZE, HALF_TRIANGLE_SIZE, TRIANGLE_SIZE, TRIANGLE_SIZE, 1f, 1f, 90f);
        }
    }

    private static class StraightDown extends RenderLogic {

        @Override
        void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end) {
            // The shaft runs from the head's top edge at end.y + TRIANGLE_SIZE up to start.y, and
            // a -90 degree turn points the head down.
            widget.whiteSquare.draw(batch, end.x - HALF_LINE_WIDTH, end.y + TRIANGLE_SIZE, LINE_WIDTH, start.y - end.y - TRIANGLE_SIZE);
            widget.whiteTriangle.draw(batch, end.x - HALF_TRIANGLE_SIZE, end.y, HALF_TRIANGLE_SIZE, HALF_TRIANGLE_SIZE, TRIANGLE_SIZE, TRIANGLE_SIZE, 1f, 1f, -90f);
        }
    }

    private static class DownRight extends RenderLogic {

        @Override
        void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end) {
            //draw lines
            widget.whiteSquare.draw(batch, start.x - HALF_LINE_WIDTH, end.y + CURVE_SIZE - HALF_LINE_WIDTH, LINE_WIDTH, start.y - end.y - CURVE_SIZE + HALF_LINE_WIDTH);
            // Traced with start (100, 300) and end (400, 100): the vertical line covers y 145 to
            // 300 at x 95, the SW curve fills 95 to 145 on both axes, and the horizontal line runs
            // from x 145 to 360, where the head begins.
            widget.curveSW.draw(batch, start.x - HALF_LINE_WIDTH, end.y - HALF_LINE_WIDTH, CURVE_SIZE, CURVE_SIZE);
            widget.whiteSquare.draw(batch, start.x - HALF_LINE_WIDTH + CURVE_SIZE, end.y - HALF_LINE_WIDTH, end.x - start.x - TRIANGLE_SIZE - CURVE_SIZE + HALF_LINE_WIDTH, LINE_WIDTH);

            //draw triangle at the end
            widget.whiteTriangle.draw(batch, end.x - TRIANGLE_SIZE, end.y - HALF_TRIANGLE_SIZE, TRIANGLE_SIZE, TRIANGLE_SIZE);
        }
    }

    private static class UpRight extends RenderLogic {

        @Override
        void render(ArrowPointingWidget widget, Batch batch, float parentAlpha, Vector2 start, Vector2 end) {
            //draw lines
            widget.whiteSquare.draw(batch, start.x - HALF_LINE_WIDTH, start.y, LINE_WIDTH, end.y + HALF_LINE_WIDTH - CURVE_SIZE - start.y);
            // The vertical line ends CURVE_SIZE - HALF_LINE_WIDTH below end.y, where the NW curve
            // begins, and the horizontal line starts at the curve's right edge.
            widget.curveNW.draw(batch, start.x - HALF_LINE_WIDTH, end.y + HALF_LINE_WIDTH - CURVE_SIZE, CURVE_SIZE, CURVE_SIZE);
            widget.whiteSquare.draw(batch, start.x - HALF_LINE_WIDTH + CURVE_SIZE, end.y - HALF_LINE_WIDTH, end.x - start.x - TRIANGLE_SIZE - CURVE_SIZE + HALF_LINE_WIDTH, LINE_WIDTH);

            //draw triangle at the end
            widget.whiteTriangle.draw(batch, end.x - TRIANGLE_SIZE, end.y - HALF_TRIANGLE_SIZE, TRIANGLE_SIZE, TRIANGLE_SIZE);
        }
    }

    /**
     * Each constant owns one RenderLogic instance shared by every widget; the widget starts in
     * RIGHT.
     */
    public enum ArrowState {
        DOWN(new StraightDown()),
        UP(new StraightUp()),
        RIGHT(new StraightRight()),
        DOWN_RIGHT(new DownRight()),
        UP_RIGHT(new UpRight());

        private final RenderLogic renderLogic;

        public RenderLogic getRenderLogic() {
            return renderLogic;
        }

        ArrowState(RenderLogic renderLogic) {
            this.renderLogic = renderLogic;
        }
    }

}
