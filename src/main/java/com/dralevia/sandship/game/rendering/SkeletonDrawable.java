/*
 * Lets a SkeletonActor be drawn as a scene2d drawable inside UI layouts. act fits the actor into a
 * box: it scales by the box height against the actor's viewport rectangle, applies the horizontal
 * flip, positions the actor and advances its animation by the frame delta. The plain draw then
 * renders the actor, clipped to the box through the stage's scissor stack when clipping is on.
 * Minimum size comes from the viewport rectangle, padding is always zero and the size setters do
 * nothing.
 */
package com.dralevia.sandship.game.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Pools;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;

public class SkeletonDrawable implements TransformDrawable {
    private boolean flipX = false;
    public boolean clipping = true;
    private SkeletonActor skeletonActor;

    public SkeletonActor getSkeletonActor() {
        return skeletonActor;
    }

    public void setSkeletonActor(SkeletonActor skeletonActor) {
        this.skeletonActor = skeletonActor;
    }

    public SkeletonDrawable(SkeletonActor skeletonActor) {
        this.skeletonActor = skeletonActor;
    }

    public void setFlipX(boolean val) {
        this.flipX = val;
    }

    public void setClipping(boolean val) {
        this.clipping = val;
    }

    public void act(float x, float y, float w, float h) {
        var vp = skeletonActor.getViewportRectangle();
        var flip = this.flipX;
        // Dividing by the config scale lets the actor's own config scale bring the viewport height
        // back to h, e.g. h 200, viewport height 100, config scale 2 gives scale 200 / 100 / 2 =
        // 1.
        var scale = h / vp.getHeight() / skeletonActor.getConfigScale();
        skeletonActor.setFlipX(flip);
        skeletonActor.setScale(scale, scale);

        // With the numbers above, a viewport origin of (10, 20) gives offsets 10 * 1 * 2 = 20 and
        // 20 * 1 * 2 = 40, shifting the actor so the viewport corner lands on (x, y).
        var offX = vp.getX() * scale * skeletonActor.getConfigScale();
        var offY = vp.getY() * scale * skeletonActor.getConfigScale();

        if (!flip) {
            skeletonActor.setPosition(x - offX, y - offY);
        } else {
            // When flipped, the anchor moves to the box's right edge and the x offset is added
            // instead of subtracted, mirroring the unflipped case.
            skeletonActor.setPosition(x + w + offX, y - offY);
        }

        skeletonActor.act(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        // Only x and y are used here; the actor is moved and drawn with no clipping.
        skeletonActor.setPosition(x, y);
        skeletonActor.draw(batch, 1f);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Flushing first keeps sprites batched earlier from being cut by the scissor pushed next;
        // the flush after drawing makes the skeleton reach the GPU before the scissor is popped.
        batch.flush();
        // With clipping on, a failed push (an empty scissor area) means nothing is drawn and
        // nothing is popped.
        if (!clipping || clipBegin(x, y, width, height)) {

            skeletonActor.draw(batch, 1f);

            batch.flush();

            if (clipping) {
                clipEnd();
            }
        }
    }

    private boolean clipBegin (float x, float y, float width, float height) {
        // Rectangle.tmp is a shared static scratch, used only as the input to calculateScissors.
        Rectangle tableBounds = Rectangle.tmp;
        tableBounds.x = x;
        tableBounds.y = y;
        tableBounds.width = width;
        tableBounds.height = height;
        // On a successful push the pooled rectangle stays on the ScissorStack and clipEnd returns
        // it to the pool; on failure it is freed right here.
        Rectangle scissorBounds = Pools.obtain(Rectangle.class);
        Sandship.API().UIController().UserInterface().getStage().calculateScissors(tableBounds, scissorBounds);
        if (ScissorStack.pushScissors(scissorBounds))
            return true;
        Pools.free(scissorBounds);
        return false;
    }

    private void clipEnd () {
        Pools.free(ScissorStack.popScissors());
    }

    @Override
    public float getMinWidth() {
        // Without an actor the minimum size falls back to 100.
        return skeletonActor != null ? skeletonActor.getViewportRectangle().width : 100;
    }

    @Override
    public void setMinWidth(float minWidth) {

    }

    @Override
    public float getMinHeight() {
        return skeletonActor != null ? skeletonActor.getViewportRectangle().height : 100;
    }

    @Override
    public void setMinHeight(float minHeight) {

    }

    @Override
    public float getTopHeight() {
        return 0;
    }

    @Override
    public void setTopHeight(float topHeight) {

    }

    @Override
    public float getLeftWidth() {
        return 0;
    }

    @Override
    public void setLeftWidth(float leftWidth) {

    }

    @Override
    public float getBottomHeight() {
        return 0;
    }

    @Override
    public void setBottomHeight(float bottomHeight) {

    }

    @Override
    public float getRightWidth() {
        return 0;
    }

    @Override
    public void setRightWidth(float rightWidth) {

    }
}
