/*
 * A scene2d actor that keeps an on-screen guide attached to a Target. Each act() refreshes the
 * target, copies its UI-space position and size, adds the configured offsets and writes the result
 * into the drawable's render position. draw renders only once the target reports ready, and the
 * drawable reads the guide's rotation back through its parent argument. Targets either follow a
 * stage actor or convert world or building rectangles to UI space. Completing a target removes the
 * guide from its stage.
 */
package com.dralevia.sandship.game.guides;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;

public abstract class BaseGuide<T extends GuideDrawable> extends Actor {

    /**
     * Both this and drawable must be set through target() and drawable() before the first act or
     * draw, since update and draw dereference them without checks.
     */
    protected Target<BaseGuide> target;
    protected GuideDrawable<BaseGuide> drawable;

    protected Vector2 absoluteOffset = new Vector2();
    protected Vector2 relativeOffset = new Vector2();

    protected Position fixedPosition = new Position();
    protected Size fixedSize = new Size();
    protected boolean isReady = false;

    protected float track;

    /**
     * Angle read by the drawable; ArrowDrawable treats it as degrees.
     */
    protected float rotation;

    public BaseGuide() {

    }


    /**
     * Also gives the target a back-reference to this guide, which is how a target's completion
     * reaches onComplete.
     */
    public <U extends Target<BaseGuide>> BaseGuide<T> target(U target) {
        this.target = target;
        target.setParent(this);
        return this;
    }

    private void updatePosition() {
        fixedPosition.setFrom(target.getPosition());
    }

    private void updateSize() {
        fixedSize.setFrom(target.getSize());
    }

    public BaseGuide<T> drawable(T drawable) {
        this.drawable = drawable;
        return this;
    }

    public BaseGuide<T> setGuideRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public BaseGuide<T> setGuideRotation(Orientation orientation) {
        this.rotation = orientation.angle();
        return this;
    }

    public BaseGuide<T> absoluteOffset(float dx, float dy) {
        absoluteOffset.set(dx, dy);
        return this;
    }

    /**
     * Fractions of the target size, added after absoluteOffset: (0.5, 0.5) puts the render point
     * at the target's centre.
     */
    public BaseGuide<T> relativeOffset(float rdx, float rdy) {
        relativeOffset.set(rdx, rdy);
        return this;
    }


    /**
     * Detaches the guide from its stage or group; reached through Target.onComplete.
     */
    protected void onComplete() {

        remove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update(delta);
    }

    /**
     * Example: target at (100, 50), size 40×20, absoluteOffset (0, 5) and relativeOffset (0.5, 1)
     * give a render position of (120, 75). target.update() is called first on this path.
     */
    protected void update(float delta) {
        track += delta;
        target.update();
        updatePosition();
        updateSize();
        isReady = true;

        // calculate guide position and set to drawable
        float renderX = fixedPosition.getX() + absoluteOffset.x + relativeOffset.x * fixedSize.getWidth();
        float renderY = fixedPosition.getY() + absoluteOffset.y + relativeOffset.y * fixedSize.getHeight();

        drawable.getRenderPosition().set(renderX, renderY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Skips drawing while the target is not ready; for an ActorTarget, that is while its
        // WidgetGroup parent still needs layout.
        if (target.isReady()) {
            drawable.draw(batch, parentAlpha, this);
        }
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);

        drawable.debugDraw(shapes, this);
    }

    /**
     * Follows a scene2d actor in stage coordinates; when completeOnTap is set, a click on that
     * actor completes the guide.
     */
    public static class ActorTarget extends Target<BaseGuide> {

        private final Actor target;
        private static Vector2 temp = new Vector2();
        private Position position = new Position();
        private Size size = new Size();
        private ClickListener listener;

        public ActorTarget(Actor target, boolean completeOnTap) {
            this.target = target;
            if (completeOnTap) {
                listener = new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onComplete();
                    }
                };
                // Inserted at index 0 so it runs ahead of the actor's own listeners.
                target.getListeners().insert(0, listener);
            }
        }

        @Override
        Position getPosition() {
            // Converts the actor's centre to stage space, then backs off half the size. An actor
            // 100×40 whose centre maps to (300, 220) gives (250, 200).
            temp.set(target.getWidth() / 2, target.getHeight() / 2);
            target.localToStageCoordinates(temp);

            position.set(temp.x - target.getWidth() / 2, temp.y - target.getHeight() / 2);

            return position;
        }

        @Override
        Size getSize() {
            size.set(target.getWidth(), target.getHeight());
            return size;
        }

        @Override
        boolean isReady() {
            if (target.getParent() instanceof WidgetGroup) {
                WidgetGroup parent = (WidgetGroup) target.getParent();
                return !parent.needsLayout();
            }
            return true;
        }

        @Override
        void onComplete() {
            super.onComplete();
            if (listener != null) {
                target.removeListener(listener);
            }
        }

        @Override
        public void update() {

        }
    }

    /**
     * Target given as a world-space rectangle, converted to UI coordinates by SpaceUtils on every
     * getPosition and getSize call.
     */
    public static class WorldSpaceTarget extends Target<BaseGuide> {
        private final Rectangle rectangle = new Rectangle();
        private final Rectangle uiRect = new Rectangle();

        private Position position = new Position();
        private Size size = new Size();
        DynamicTarget dynamicTarget;

        public WorldSpaceTarget(float x, float y, float width, float height) {
            this.rectangle.set(x, y, width, height);
        }

        /**
         * The rectangle stays empty until update copies the dynamic target's bounds;
         * BaseGuide.update does this before reading the position.
         */
        public WorldSpaceTarget(DynamicTarget target) {
            this.dynamicTarget = target;
        }

        @Override
        Position getPosition() {
            SpaceUtils.convertWorldRectToUIRect(rectangle, uiRect);

            position.set(uiRect.getX(), uiRect.getY());

            return position;
        }

        @Override
        Size getSize() {
            SpaceUtils.convertWorldRectToUIRect(rectangle, uiRect);

            size.set(uiRect.getWidth(), uiRect.getHeight());

            return size;
        }

        @Override
        public void update() {
            if(dynamicTarget != null) {
                rectangle.set(dynamicTarget.getX(), dynamicTarget.getY(), dynamicTarget.getWidth(), dynamicTarget.getHeight());
            }
        }

        @Override
        boolean isReady() {
            return true;
        }


    }

    /**
     * Same as WorldSpaceTarget, but for rectangles in building space.
     */
    public static class BuildingSpaceTarget extends Target<BaseGuide> {
        private final Rectangle rectangle = new Rectangle();
        private final Rectangle uiRect = new Rectangle();

        private Position position = new Position();
        private Size size = new Size();
        DynamicTarget dynamicTarget;

        public BuildingSpaceTarget(float x, float y, float width, float height) {
            this.rectangle.set(x, y, width, height);
        }

        public BuildingSpaceTarget(DynamicTarget target) {
            this.dynamicTarget = target;
        }

        /**
         * Moves the rectangle but keeps its size. With a DynamicTarget, the next update overwrites
         * this.
         */
        public void updateWorldCoordinates(float x, float y) {
            this.rectangle.setX(x);
            this.rectangle.setY(y);
        }

        @Override
        Position getPosition() {
            SpaceUtils.convertBuildingRectToUIRect(rectangle, uiRect);

            position.set(uiRect.getX(), uiRect.getY());

            return position;
        }

        @Override
        Size getSize() {
            SpaceUtils.convertBuildingRectToUIRect(rectangle, uiRect);

            size.set(uiRect.getWidth(), uiRect.getHeight());

            return size;
        }

        @Override
        public void update() {
            if(dynamicTarget != null) {
                rectangle.set(dynamicTarget.getX(), dynamicTarget.getY(), dynamicTarget.getWidth(), dynamicTarget.getHeight());
            }
        }

        @Override
        boolean isReady() {
            return true;
        }


    }

    /**
     * The abstract methods are package-private, so concrete targets must live in this package.
     * parent is null until setParent, so onComplete needs a prior target() or toTarget() call.
     */
    public static abstract class Target<T extends BaseGuide> {

        T parent;

        void setParent(T parent) {
            this.parent = parent;
        }

        void onComplete() {
            parent.onComplete();
        }

        abstract Position getPosition();

        abstract Size getSize();

        abstract boolean isReady();

        public abstract void update();

        /**
         * Bounds source polled on each update by the world and building targets.
         */
        public interface DynamicTarget {
            float getX();
            float getY();
            float getWidth();
            float getHeight();
        }
    }
}
