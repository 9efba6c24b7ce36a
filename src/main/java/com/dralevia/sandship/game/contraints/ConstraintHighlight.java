/*
 * Draws a translucent shape that marks a constraint. Subclasses turn a source position and size
 * from world, building, widget or UI space into UI-space render bounds. draw refreshes those
 * bounds, draws the drawable on the active batch with the highlight's alpha, then restores an
 * opaque white tint. The render system draws these into a grey offscreen buffer that is multiplied
 * onto the screen, so brighter highlight pixels darken the screen less where they fall.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public abstract class ConstraintHighlight {
    /**
     * Output bounds in UI space, rewritten by updateToLocalSpace. The source position and size
     * below are left as they are.
     */
    protected Position renderPosition = new Position();
    protected Size renderSize = new Size();

    public static class WorldConstraintHighlight extends ConstraintHighlight {
        public WorldConstraintHighlight(Drawable drawable, Position position, Size size, float alpha) {
            super(drawable, position, size, alpha);
        }

        @Override
        void updateToLocalSpace() {
            temp.set(position.getX(), position.getY(), 0);
            SpaceUtils.worldToUISpace(temp);
            renderPosition.set(temp.x, temp.y);

            temp.set(position.getX() + size.getWidth(), position.getY() + size.getHeight(), 0);
            SpaceUtils.worldToUISpace(temp);
            // The size is the difference between the converted bottom-left and top-right corners.
            // It therefore follows whatever scaling the world-to-UI conversion applies instead of
            // copying the source size.
            float sizeWidth = temp.x - renderPosition.getX();
            float sizeHeight = temp.y - renderPosition.getY();
            renderSize.set(sizeWidth, sizeHeight);
        }
    }

    /**
     * Ignores the passed position and size and tracks the actor each frame, growing its bounds by
     * padding split over both sides. A 100x40 actor at stage (10,20) with padding 8 is drawn at
     * (6,16) with size 108x48.
     */
    public static class UIWidgetConstraintHighlight extends ConstraintHighlight{

        /**
         * Vector2 scratch used for the actor conversion. Inside this class it hides the outer
         * Vector3 temp.
         */
        private static Vector2 temp = new Vector2();

        private final Actor actor;
        private float padding;

        public UIWidgetConstraintHighlight(Drawable drawable, Position position, Size size, float alpha, Actor actor, float padding) {
            super(drawable, position, size, alpha);

            this.actor = actor;
            this.padding = padding;
        }

        @Override
        void updateToLocalSpace() {
            // Passing a zeroed vector converts the actor's local origin, giving its bottom-left
            // corner in stage coordinates.
            actor.localToStageCoordinates(temp.setZero());

            renderPosition.set(temp.x - padding/2f, temp.y - padding/2f);
            renderSize.set(actor.getWidth() + padding, actor.getHeight() + padding);
        }
    }

    public static class BuildingConstraintHighlight extends ConstraintHighlight{
        public BuildingConstraintHighlight(Drawable drawable, Position position, Size size, float alpha) {
            super(drawable, position, size, alpha);
        }

        @Override
        void updateToLocalSpace() {
            temp.set(position.getX(), position.getY(), 0);
            SpaceUtils.buildingSpaceToUISpace(temp);
            renderPosition.set(temp.x, temp.y);

            temp.set(position.getX() + size.getWidth(), position.getY() + size.getHeight(), 0);
            SpaceUtils.buildingSpaceToUISpace(temp);
            // Same corner-difference sizing as the world variant, but converted from building
            // space.
            float sizeWidth = temp.x - renderPosition.getX();
            float sizeHeight = temp.y - renderPosition.getY();
            renderSize.set(sizeWidth, sizeHeight);
        }
    }

    public static class UIConstraintHighlight extends ConstraintHighlight{
        public UIConstraintHighlight(Drawable drawable, Position position, Size size, float alpha) {
            super(drawable, position, size, alpha);
        }

        @Override
        void updateToLocalSpace() {

        }
    }

    // base code

    private static Vector3 temp = new Vector3();

    private final Drawable drawable;
    protected Position position;
    protected Size size;
    /**
     * Tint alpha applied to the drawable, in libGDX's 0 to 1 color range.
     */
    private float alpha;

    public ConstraintHighlight(Drawable drawable, Position position, Size size, float alpha) {
        this.drawable = drawable;

        this.position = position;
        this.size = size;

        this.alpha = alpha;
    }

    abstract void updateToLocalSpace();

    void draw(RenderingInterface renderingInterface) {
        // Bounds are recomputed on every draw, so highlights follow camera and actor movement
        // without outside updates.
        updateToLocalSpace();

        Batch batch = renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.ACTIVE);

        batch.setColor(1, 1, 1, alpha);
        drawable.draw(batch, renderPosition.getX(), renderPosition.getY(), renderSize.getWidth(), renderSize.getHeight());
        // Resets the tint to opaque white so later draws on the shared batch are not faded by this
        // alpha.
        batch.setColor(1, 1, 1, 1);
    }


}
