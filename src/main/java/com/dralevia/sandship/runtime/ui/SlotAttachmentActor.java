/*
 * Keeps a scene2d actor attached to a Spine skeleton slot. The actor is wrapped in a
 * transform-enabled Table that, on each act, copies the slot bone's rotation, world position and
 * scale and the slot colour's alpha onto itself. Horizontal placement follows an alignment flag
 * measured against the target's width, and vertical placement centres the target on the bone. The
 * slot must be non-null whenever act or draw runs.
 */
package com.dralevia.sandship.runtime.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

public class SlotAttachmentActor extends Table {
    private Slot slot;
    private Actor target;
    private int alignmentX; // Left = 8, Center = 1, Right = 16

    /**
     * The new slot is picked up on the next act or draw, since both read the slot each time.
     */
    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    public Actor getTarget(){
        return target;
    }

    /**
     * alignmentX should be Align.left, Align.right or Align.center; any other value is placed like
     * center.
     */
    public SlotAttachmentActor(Slot slot, Actor target, int alignmentX) {
        this.slot = slot;
        this.target = target;
        this.alignmentX = alignmentX;

        // Transform must be on for the rotation and scale set in act to apply to the child.
        setTransform(true);
        add(target).grow();
        // pack sizes the table to the target before the origin is set, so rotation and scaling
        // pivot around the target's centre.
        this.pack();
        this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
        // Touch input passes to the target while the table itself does not take hits.
        this.setTouchable(Touchable.childrenOnly);
    }

    public SlotAttachmentActor(Slot slot, Actor target) {
        this(slot, target, Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Bone bone = slot.getBone();
        // The target's own scale multiplies the bone's, so the target can still be sized on its
        // own.
        setScale(bone.getScaleX() * target.getScaleX(), bone.getScaleY() * target.getScaleY());
        setRotation(bone.getRotation());
        // Subtracting half the target height centres it vertically on the bone's world Y.
        setPosition(getAlignedX(alignmentX), bone.getWorldY() - target.getHeight() / 2f);
        // Only the slot's alpha is copied; RGB is forced to white, so slot tints do not colour the
        // actor.
        setColor(1, 1, 1, slot.getColor().a);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Bone bone = slot.getBone();
        setScale(getScaleX(), getScaleY());
        // Rotation and alpha are reapplied from the slot just before drawing, which keeps them
        // current even if the bone changed after act.
        setRotation(bone.getRotation());
        setPosition(getX(), getY());
        setColor(1, 1, 1, slot.getColor().a);
        super.draw(batch, parentAlpha);
    }

    private float getAlignedX(int alignment) {
        Bone bone = slot.getBone();
        // For a target 40 wide on a bone at x = 100: left gives 100, center and default give 80,
        // right gives 120.
        switch (alignment) {
            case Align.left:
                return bone.getWorldX();
            case Align.right:
                return bone.getWorldX() + target.getWidth() / 2f;
            case Align.center:
                return bone.getWorldX() - target.getWidth() / 2f;
            default:
                return bone.getWorldX() - target.getWidth() / 2f;
        }
    }
}
