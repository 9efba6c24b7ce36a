/*
 * Places a rectangle inside its parent's rectangle using anchors. Each anchor edge is a fraction
 * of the parent's width or height, and four stored distances say how far the rectangle's edges sit
 * inward from those anchor lines. The edit hooks and setAnchorOffsetsFromCurrentPosition capture
 * the distances from the current position and size. updateFromParent later rebuilds position and
 * size from the parent's current rectangle, so the rectangle moves and stretches with it. A parent
 * must be added before calling any method that reads it without a null check.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.viewcomponents.TransformProvider;
import com.dralevia.sandship.runtime.debug.DebugRenderer;

public class Transform extends Component {

    public Position position = new Position();
    public Size size = new Size();
    public Anchor anchor = new Anchor();

    /**
     * transient leaves this out of serialization, so a restored Transform has no parent until
     * addParent is called.
     */
    private transient TransformProvider parent;

    /**
     * These are -1 until first captured, and updateFromParent uses them as they are, so calling it
     * before that gives the anchor rectangle grown by 1 on every side.
     */
    private float distFromLeftAnchor = -1;
    private float distFromRightAnchor = -1;
    private float distFromTopAnchor = -1;
    private float distFromBottomAnchor = -1;


    public Anchor getAnchor() {
        return anchor;
    }

    public Position getPosition() {
        return position;
    }

    public void addParent(TransformProvider parent) {
        this.parent = parent;
    }

    /**
     * Captures the four distances from the current position and size. With propagateTransform, the
     * own position is treated as parent-relative and shifted by the parent's position first.
     * Example: parent at (0,0) sized 10x10 with anchors min (0.2,0.1) and max (0.8,0.9) gives
     * lines at x 2 and 8 and y 1 and 9. A child at (3,2) sized 4x5 then gets left 1, bottom 1,
     * right 8-7=1 and top 9-7=2.
     */
    public void setAnchorOffsetsFromCurrentPosition(boolean propagateTransform) {
        float x = this.position.getX();
        float y = this.position.getY();
        if (propagateTransform) {
            Transform parentTransform = parent.getTransform();
            x += parentTransform.position.getX();
            y += parentTransform.position.getY();
        }

        float x2 = x + size.getWidth();
        float y2 = y + size.getHeight();


        float worldLeft = getWorldMinX();
        float worldBottom = getWorldMinY();
        float worldRight = getWorldMaxX();
        float worldTop = getWorldMaxY();

        distFromLeftAnchor = x - worldLeft;
        distFromBottomAnchor = y - worldBottom;
        distFromRightAnchor = worldRight - x2;
        distFromTopAnchor = worldTop - y2;

    }

    public void removeParent() {
        this.parent = null;
    }

    public float getWorldMinX() {
        return getWorldMinX(anchor);
    }

    /**
     * Gives the anchor line in world units as parent x plus parent width times the fraction, e.g.
     * 10 + 20*0.25 = 15. The overload lets a caller test another Anchor against this parent.
     */
    public float getWorldMinX(Anchor anchor) {
        Transform parentTransform = parent.getTransform();
        Position position = parentTransform.position;
        Size size = parentTransform.size;
        return position.getX() + (size.getWidth()) * anchor.getMinX();
    }

    public float getWorldMinY() {
        return getWorldMinY(anchor);
    }

    public float getWorldMinY(Anchor anchor) {
        Transform parentTransform = parent.getTransform();
        Position position = parentTransform.position;
        Size size = parentTransform.size;
        return position.getY() + (size.getHeight()) * anchor.getMinY();
    }

    public float getWorldMaxX() {
        return getWorldMaxX(anchor);
    }

    public float getWorldMaxX(Anchor anchor) {
        Transform parentTransform = parent.getTransform();
        Position position = parentTransform.position;
        Size size = parentTransform.size;
        return position.getX() + (size.getWidth()) * anchor.getMaxX();
    }

    public float getWorldMaxY() {
        return getWorldMaxY(anchor);
    }

    public float getWorldMaxY(Anchor anchor) {
        Transform parentTransform = parent.getTransform();
        Position position = parentTransform.position;
        Size size = parentTransform.size;
        return position.getY() + (size.getHeight()) * anchor.getMaxY();
    }

    /**
     * Draws the parent box in gray, the own box in red with yellow corner dots, and pink lines
     * that run out from each edge midpoint by its stored distance; these lines end on the anchor
     * lines when the distances are current. The caller must have begun the ShapeRenderer.
     */
    public void renderDebug(ShapeRenderer shapeRenderer) {
        if (this.parent != null) {
            Transform parentTransform = parent.getTransform();

            Position position = parentTransform.position;
            Size size = parentTransform.size;
            shapeRenderer.setColor(Color.GRAY);
            shapeRenderer.rect(position.getX(), position.getY(), size.getWidth(), size.getHeight());

            shapeRenderer.setColor(Color.CYAN);

            shapeRenderer.setColor(Color.YELLOW);

            shapeRenderer.circle(this.position.getX(), this.position.getY(), 0.05f, 20);
            shapeRenderer.circle(this.position.getX(), this.position.getY() + this.size.getHeight(), 0.05f, 20);
            shapeRenderer.circle(this.position.getX() + this.size.getWidth(), this.position.getY() + this.size.getHeight(), 0.05f, 20);
            shapeRenderer.circle(this.position.getX() + this.size.getWidth(), this.position.getY(), 0.05f, 20);

            shapeRenderer.setColor(Color.RED);
            shapeRenderer.rect(this.position.getX(), this.position.getY(), this.size.getWidth(), this.size.getHeight());

            shapeRenderer.setColor(Color.PINK);

            // A negative distance, where the edge lies outside its anchor line, draws the line
            // back across the box.
            shapeRenderer.line(this.position.getX(), this.position.getY() + this.size.getHeight() / 2f, this.position.getX() - distFromLeftAnchor, this.position.getY()  + this.size.getHeight() / 2f);
            shapeRenderer.line(this.position.getX() + this.size.getWidth(), this.position.getY() + this.size.getHeight() / 2f, this.position.getX() + this.size.getWidth() + distFromRightAnchor, this.position.getY() + this.size.getHeight() / 2f);

            shapeRenderer.line(this.position.getX() + this.size.getWidth() / 2f, this.position.getY() - distFromBottomAnchor, this.position.getX() + this.size.getWidth() / 2f, this.position.getY());
            shapeRenderer.line(this.position.getX() + this.size.getWidth() / 2f, this.position.getY() + this.size.getHeight(), this.position.getX() + this.size.getWidth() / 2f, this.position.getY() + this.size.getHeight() + distFromTopAnchor);
        }
    }

    /**
     * Each edge becomes its anchor line moved inward by its stored distance. Continuing the
     * example above, widening the parent to 20 puts the x lines at 4 and 16, so x = 5, x2 = 15 and
     * the width grows from 4 to 10. Distances larger than the span between the lines give a
     * negative width or height.
     */
    public void updateFromParent() {
        if (this.parent != null) {

            Transform parentTransform = parent.getTransform();

            Position position = parentTransform.position;
            Size size = parentTransform.size;

            float left = anchor.getMinX();
            float right = anchor.getMaxX();
            float bottom = anchor.getMinY();
            float top = anchor.getMaxY();

            float worldLeft = position.getX() + (size.getWidth()) * left;
            float worldRight = position.getX() + (size.getWidth()) * right;
            float worldBottom = position.getY() + (size.getHeight()) * bottom;
            float worldTop = position.getY() + (size.getHeight()) * top;

            float x = worldLeft + distFromLeftAnchor;
            float y = worldBottom + distFromBottomAnchor;
            float x2 = worldRight - distFromRightAnchor;
            float y2 = worldTop - distFromTopAnchor;

            this.position.set(x, y);
            this.size.set(x2 - x, y2 - y);
        }
    }

    /**
     * Unlike the ShapeRenderer overload, this draws the rectangle that updateFromParent would
     * produce, not the current position, with cyan dots on the anchor corners. It opens and closes
     * its own world-space line batch.
     */
    public void renderDebug(DebugRenderer debugRenderer) {
        if (this.parent != null) {
            debugRenderer.beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.WORLD);

            Transform parentTransform = parent.getTransform();

            Position position = parentTransform.position;
            Size size = parentTransform.size;
            debugRenderer.rect(Color.GRAY, position.getX(), position.getY(), size.getWidth(), size.getHeight());

            float left = anchor.getMinX();
            float right = anchor.getMaxX();
            float bottom = anchor.getMinY();
            float top = anchor.getMaxY();

            float worldLeft = position.getX() + (size.getWidth()) * left;
            float worldRight = position.getX() + (size.getWidth()) * right;
            float worldBottom = position.getY() + (size.getHeight()) * bottom;
            float worldTop = position.getY() + (size.getHeight()) * top;

            Color cyan = Color.CYAN;
            debugRenderer.circle(cyan, worldLeft, worldBottom, 0.05f, 20);
            debugRenderer.circle(cyan, worldLeft, worldTop, 0.05f, 20);
            debugRenderer.circle(cyan, worldRight, worldTop, 0.05f, 20);
            debugRenderer.circle(cyan, worldRight, worldBottom, 0.05f, 20);

            float x = worldLeft + distFromLeftAnchor;
            float y = worldBottom + distFromBottomAnchor;
            float x2 = worldRight - distFromRightAnchor;
            float y2 = worldTop - distFromTopAnchor;

            Color yellow = Color.YELLOW;

            debugRenderer.circle(yellow, x, y, 0.05f, 20);
            debugRenderer.circle(yellow, x, y2, 0.05f, 20);
            debugRenderer.circle(yellow, x2, y2, 0.05f, 20);
            debugRenderer.circle(yellow, x2, y, 0.05f, 20);
            debugRenderer.rect(Color.RED, x, y, x2 - x, y2 - y);
            debugRenderer.endShapeRenderer();
        }
    }


    public void setSize(float width, float height) {
        this.size.set(width, height);
    }

    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }

    public void setPosition(float x, float y, float z) {
        this.position.set(x, y, z);
    }

    /**
     * Returns the anchor corner that lies within 0.2 of (x, y) on both axes, which is a square
     * test, not a circle. The lines come from screenTransform rather than the parent. Corners are
     * checked bottom-left, top-left, top-right, then bottom-right, so when anchors are closer than
     * the radius the earlier corner wins. Returns -1 when no corner is close.
     */
    public int hitAnchor(Transform screenTransform, float x, float y) {

        float left = anchor.getMinX();
        float right = anchor.getMaxX();
        float bottom = anchor.getMinY();
        float top = anchor.getMaxY();


        Position screenPosition = screenTransform.position;
        Size windowSize = screenTransform.size;
        float worldLeft = screenPosition.getX() + (windowSize.getWidth()) * left;
        float worldRight = screenPosition.getX() + (windowSize.getWidth()) * right;
        float worldBottom = screenPosition.getY() + (windowSize.getHeight()) * bottom;
        float worldTop = screenPosition.getY() + (windowSize.getHeight()) * top;


        float anchorHitRadius = 0.2f;

        if (MathUtils.isEqual(x, worldLeft, anchorHitRadius) && MathUtils.isEqual(y, worldBottom, anchorHitRadius)) {
            return Anchor.ANCHOR_BOTTOM_LEFT;
        }

        if (MathUtils.isEqual(x, worldLeft, anchorHitRadius) && MathUtils.isEqual(y, worldTop, anchorHitRadius)) {
            return Anchor.ANCHOR_TOP_LEFT;
        }

        if (MathUtils.isEqual(x, worldRight, anchorHitRadius) && MathUtils.isEqual(y, worldTop, anchorHitRadius)) {
            return Anchor.ANCHOR_TOP_RIGHT;
        }

        if (MathUtils.isEqual(x, worldRight, anchorHitRadius) && MathUtils.isEqual(y, worldBottom, anchorHitRadius)) {
            return Anchor.ANCHOR_BOTTOM_RIGHT;
        }

        return -1;
    }


    /**
     * Scratch vector shared by every Transform instance and overwritten on each
     * updateAnchorExternal call.
     */
    private static transient Vector2 tempVec = new Vector2();
    private static transient Vector2 tempVec2 = new Vector2();

    /**
     * Turns the world point into a parent-relative fraction in [0, 1]. isBottom picks min x over
     * max x, isRight picks max y over min y, and clamping keeps min from passing max. Example:
     * parent (0,0) sized 10x10, anchors 0.2 to 0.8, point (9,1), both flags false. The fraction is
     * (0.9,0.1), max x becomes 0.9, min y becomes 0.1, and anchorPos ends as (9,1).
     */
    public void updateAnchorExternal(Vector2 anchorPos, boolean isBottom, boolean isRight, boolean propagateAnchorGrouping) {
        toRelativeAnchor(anchorPos, tempVec);

        // Grouping is read before any edge changes, because moving one edge would break it.
        // Grouped anchors skip the clamps and are then all set to the point, so they move as one.
        boolean areAnchorsGrouped = propagateAnchorGrouping && areAnchorsGrouped();

        if (isBottom) {
            if (!areAnchorsGrouped) {
                tempVec.x = MathUtils.clamp(tempVec.x, 0f, anchor.getMaxX());
            }
            anchor.setMinX(tempVec.x);
        } else {
            if (!areAnchorsGrouped) {
                tempVec.x = MathUtils.clamp(tempVec.x, anchor.getMinX(), 1f);
            }
            anchor.setMaxX(tempVec.x);
        }

        if (isRight) {
            if (!areAnchorsGrouped) {
                tempVec.y = MathUtils.clamp(tempVec.y, anchor.getMinY(), 1f);
            }
            anchor.setMaxY(tempVec.y);
        } else {
            if (!areAnchorsGrouped) {
                tempVec.y = MathUtils.clamp(tempVec.y, 0f, anchor.getMaxY());
            }
            anchor.setMinY(tempVec.y);
        }

        if (areAnchorsGrouped) {
            setGlobalForAnchor(tempVec.x, tempVec.y);
        }

        // Writes the clamped fraction back to anchorPos in world units, so a point dragged outside
        // the parent comes back snapped to its edge.
        toWorldAnchor(anchorPos.set(tempVec));
    }

    /**
     * True when min and max are within 0.05 of each other on both axes.
     */
    private boolean areAnchorsGrouped() {
        return MathUtils.isEqual(anchor.getMinX(), anchor.getMaxX(), 0.05f) && MathUtils.isEqual(anchor.getMinY(), anchor.getMaxY(), 0.05f);
    }

    private void setGlobalForAnchor(float x, float y) {
        anchor.setMinX(x);
        anchor.setMaxX(x);
        anchor.setMinY(y);
        anchor.setMaxY(y);
    }

    /**
     * Reverses toRelativeAnchor without the clamp: it scales the vector in place by the parent
     * size, then adds the parent position.
     */
    private void toWorldAnchor(Vector2 vec2) {
        Transform screenTransform = parent.getTransform();
        Size screenSize = screenTransform.size;
        Position screenPosition = screenTransform.position;

        vec2.scl(screenSize.getWidth(), screenSize.getHeight()).add(screenPosition.getX(), screenPosition.getY());
    }

    // Converts a world point into parent-relative [0, 1] anchor coordinates
    private void toRelativeAnchor(Vector2 anchorPos, Vector2 output) {
        Transform screenTransform = parent.getTransform();
        Size screenSize = screenTransform.size;
        Position screenPosition = screenTransform.position;

        // Example: a parent at (2,2) sized 4x8 maps the point (4,6) to (0.5,0.5).
        output.set(anchorPos).sub(screenPosition.getX(), screenPosition.getY()).scl(1f / screenSize.getWidth(), 1f / screenSize.getHeight());

        output.x = MathUtils.clamp(output.x, 0f, 1f);
        output.y = MathUtils.clamp(output.y, 0f, 1f);
    }

    @SuppressWarnings("unused")
    public void startAnchorEdit() {
    }

    /**
     * Re-captures the distances from the position as it stands, treating it as already in world
     * space with no parent offset added. The next updateFromParent then reproduces the current
     * rectangle under the changed anchors.
     */
    public void onAnchorDragEdit() {
        float worldLeft = getWorldMinX();
        float worldBottom = getWorldMinY();
        float worldRight = getWorldMaxX();
        float worldTop = getWorldMaxY();

        distFromLeftAnchor = position.getX() - worldLeft;
        distFromBottomAnchor = position.getY() - worldBottom;
        distFromRightAnchor = worldRight - (position.getX() + size.getWidth());
        distFromTopAnchor = worldTop - (position.getY() + size.getHeight());
    }

    @SuppressWarnings("unused")
    public void startTranslateEdit() {
    }

    /**
     * Same capture as onAnchorDragEdit, run after the rectangle itself has been moved.
     */
    public void onTranslateEdit() {
        float worldLeft = getWorldMinX();
        float worldBottom = getWorldMinY();
        float worldRight = getWorldMaxX();
        float worldTop = getWorldMaxY();

        distFromLeftAnchor = position.getX() - worldLeft;
        distFromBottomAnchor = position.getY() - worldBottom;
        distFromRightAnchor = worldRight - (position.getX() + size.getWidth());
        distFromTopAnchor = worldTop - (position.getY() + size.getHeight());
    }

    /**
     * Returns a new Transform with default position, size and anchor; no state of this one is
     * carried over.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new Transform();
    }

    /**
     * After the base copy, takes the four distances and the anchor values from the other
     * Transform. The cast assumes the component is a Transform.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);

        compatibleModelCheck(component, this);

        Transform another = (Transform) component;

        this.distFromLeftAnchor = another.distFromLeftAnchor;
        this.distFromTopAnchor = another.distFromTopAnchor;
        this.distFromRightAnchor = another.distFromRightAnchor;
        this.distFromBottomAnchor = another.distFromBottomAnchor;

        this.anchor.setFrom(another.anchor);

        return (T) this;
    }

    /**
     * All four edges are inclusive, and x and y must be in the same space as position.
     */
    public boolean hit(float x, float y) {
        return (x >= position.getX() &&
                y >= position.getY())
                && (x <= position.getX() + size.getWidth() &&
                y <= position.getY() + size.getHeight());
    }

    @Override
    public void reset() {
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
