/*
 * Draws a pipe device and lends its pipe sprites to other device views. Each frame, render uses
 * the model's pipe mask to pick one pipe sprite and draws it at this view's position. For the two
 * straight pieces it then overlays a fill bar, tinted by the material and sized by a smoothed
 * ratio of pressure to capacity; renderShadowLayer does the same mask lookup over the shadow set.
 * The renderPipe and renderPartialPipe families let another device draw a straight pipe, or a
 * clipped piece of one, at that device's position. They share the same sprite instances and one
 * scratch clipping rectangle, so each call rewrites offset and position before drawing.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.util.ClippingParams;
import com.dralevia.sandship.runtime.rendering.BatchClipper;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

/**
 * Each pipe sprite exists twice, once for the body and once for the shadow layer, and the two mask
 * lookups use the same table so a shadow matches its pipe.
 */
@ViewCompatibility(compatibleRootModelClass = PipeModel.class)
public class PipeView extends DeviceViewComponent<PipeModel> {

    /**
     * Body sprites, one per joint shape; getSpriteViewForMask picks one of them per frame, and the
     * horizontal and vertical ones are also borrowed by renderPipe and renderPartialPipe.
     */
    @EditorProperty(description = "Pipe corner up", name = "Pipe corner up LEFT")
    private SpriteView pipeCornerUpLeft = new SpriteView();

    @EditorProperty(description = "Pipe corner up", name = "Pipe corner up RIGHT")
    private SpriteView pipeCornerUpRight = new SpriteView();

    @EditorProperty(description = "Pipe corner down", name = "Pipe corner down LEFT")
    private SpriteView pipeCornerDownLeft = new SpriteView();

    @EditorProperty(description = "Pipe corner down", name = "Pipe corner down RIGHT")
    private SpriteView pipeCornerDownRight = new SpriteView();

    @EditorProperty(description = "Straight pipe vertical", name = "Straight pipe vertical")
    private SpriteView pipeVertical = new SpriteView();


    @EditorProperty(description = "Straight horizontal", name = "Straight pipe horizontal")
    private SpriteView pipeHorizontal = new SpriteView();

    @EditorProperty(description = "Pipe T UP pipe", name = "Pipe T UP")
    private SpriteView pipeTUp = new SpriteView();

    @EditorProperty(description = "Pipe T DOWN pipe", name = "Pipe T DOWN")
    private SpriteView pipeTDown = new SpriteView();

    @EditorProperty(description = "Pipe T LEFT pipe", name = "Pipe T LEFT")
    private SpriteView pipeTLeft = new SpriteView();

    @EditorProperty(description = "Pipe T right pipe", name = "Pipe T RIGHT")
    private SpriteView pipeTRight = new SpriteView();

    @EditorProperty(description = "Pipe T right pipe", name = "Pipe Cross")
    private SpriteView pipeCross = new SpriteView();

    /**
     * Frame and fill for the horizontal straight pipe; the fill is drawn first, tinted and scaled
     * to the fill level, and the frame is drawn over it.
     */
    @EditorProperty(description = "Inside", name = "Inside indicator horizontal")
    private SpriteView insideIndicator = new SpriteView();

    @EditorProperty(description = "Inside", name = "Inside indicator horizontal fill")
    private SpriteView insideIndicatorFill = new SpriteView();

    /**
     * Frame and fill for the vertical straight pipe, used the same way as the horizontal pair.
     */
    @EditorProperty(description = "Inside", name = "Inside indicator vert")
    private SpriteView insideIndicatorVert = new SpriteView();

    @EditorProperty(description = "Inside", name = "Inside indicator vert fill")
    private SpriteView insideIndicatorVertFill = new SpriteView();

    /**
     * Shadow counterparts of the body sprites, picked by getShadowSpriteViewForMask with the same
     * mask table and by getShadowViewForDirection for borrowed pipes.
     */
    @EditorProperty(description = "Pipe corner up", name = "Shadow Pipe corner up LEFT")
    private SpriteView shadowPipeCornerUpLeft = new SpriteView();

    @EditorProperty(description = "Pipe corner up", name = "ShadowPipe corner up RIGHT")
    private SpriteView shadowPipeCornerUpRight = new SpriteView();

    @EditorProperty(description = "Pipe corner down", name = "ShadowPipe corner down LEFT")
    private SpriteView shadowPipeCornerDownLeft = new SpriteView();

    @EditorProperty(description = "Pipe corner down", name = "ShadowPipe corner down RIGHT")
    private SpriteView shadowPipeCornerDownRight = new SpriteView();

    @EditorProperty(description = "Straight pipe vertical", name = "ShadowStraight pipe vertical")
    private SpriteView shadowPipeVertical = new SpriteView();


    @EditorProperty(description = "Straight horizontal", name = "ShadowStraight pipe horizontal")
    private SpriteView shadowPipeHorizontal = new SpriteView();

    @EditorProperty(description = "Pipe T UP pipe", name = "ShadowPipe T UP")
    private SpriteView shadowPipeTUp = new SpriteView();

    @EditorProperty(description = "Pipe T DOWN pipe", name = "ShadowPipe T DOWN")
    private SpriteView shadowPipeTDown = new SpriteView();

    @EditorProperty(description = "Pipe T LEFT pipe", name = "ShadowPipe T LEFT")
    private SpriteView shadowPipeTLeft = new SpriteView();

    @EditorProperty(description = "Pipe T right pipe", name = "ShadowPipe T RIGHT")
    private SpriteView shadowPipeTRight = new SpriteView();

    @EditorProperty(description = "Pipe T right pipe", name = "ShadowPipe Cross")
    private SpriteView shadowPipeCross = new SpriteView();


    /**
     * Smoothed fill level drawn by the fill bar; set does not copy it, and as a float field it
     * starts at 0, so a new view eases up from empty.
     */
    private transient float fillInterped;

    @Override
    public void renderShadowLayer (RenderingInterface ri, PipeModel model) {
        // The position is refreshed before the visibility check, so it stays current even while
        // the view is hidden.
        super.updateTransformPosition(model);
        if (!isVisible()) return;

        // Mask values outside 0 to 15 yield null, and then nothing is drawn on this layer.
        SpriteView spriteViewForMask = getShadowSpriteViewForMask(model);
        if (spriteViewForMask != null) {
            // The shadow sprite is a shared field, so it is moved to this view's position on every
            // call.
            spriteViewForMask.getTransform().position.setFrom(this.getTransform().position);
            spriteViewForMask.render(ri, model);
        }


    }

    @Override
    public void renderBeltLayer (RenderingInterface ri, PipeModel model) {
        super.renderBeltLayer(ri, model);
    }

    @Override
    public void render (RenderingInterface ri, PipeModel model) {
        super.render(ri, model);

        if (!isVisible()) {
            return;
        }

        SpriteView spriteViewForMask = getSpriteViewForMask(model);

        // straight pipes additionally show a tinted fill scaled by how full the pipe is, with the indicator frame on top

        SpriteView firstView = spriteViewForMask;
        // The offset is reset to zero because renderPipe and renderPartialPipe on this same
        // instance may have left a nonzero offset on the horizontal or vertical sprite.
        firstView.getTransform().position.setFrom(getTransform().position);
        firstView.offset.set(0,0);
        firstView.render(ri, model);

        // Pressure over capacity, clamped to 0..1: pressure 30 with capacity 120 gives 0.25, and
        // any pressure above capacity gives 1.
        float fill = MathUtils.clamp(model.getPressure() / model.getCapacity(), 0f, 1f);
        // Moves the smoothed level 10% of the remaining gap toward the target on each call: going
        // from 0 toward 1 it reads 0.1, then 0.19, then 0.271, so the bar eases in over several
        // frames instead of jumping.
        fillInterped = Interpolation.linear.apply(fillInterped, fill, 0.1f);

        // Without a resolved material tint the fill is drawn white, whose alpha is 1.
        Color materialInPipeTint;
        if(model.isHasMaterialTintResolved()) {
            materialInPipeTint = model.getMaterialInPipeTint();
        } else {
            materialInPipeTint = Color.WHITE;
        }

        // Only the two straight pieces get a fill bar; corners, T pieces and the cross do not. The
        // test compares by identity with the field returned by the mask lookup.
        if (spriteViewForMask == pipeHorizontal) {
            // Offset and size are saved here and written back after drawing, so the fill sprite's
            // stored layout survives for the next frame.
            float oldOffX = insideIndicatorFill.offset.getX();
            float oldOffY = insideIndicatorFill.offset.getY();

            float sizeW = insideIndicatorFill.size.getWidth();
            float sizeH = insideIndicatorFill.size.getHeight();

            insideIndicatorFill.setAlpha(materialInPipeTint.a);
            // The tint is set on the sprite resource itself, which the sprite keeps between
            // frames, so it is reapplied on every call.
            insideIndicatorFill.getSpriteResource().getResource().setColor(materialInPipeTint);
            // Only the height is scaled: with a stored height of 16 and a smoothed level of 0.25
            // the bar is drawn 4 high, and its width is unchanged.
            insideIndicatorFill.getTransform().size.setHeight(fillInterped * sizeH);

            insideIndicatorFill.getTransform().position.setFrom(getTransform().position);
            insideIndicatorFill.render(ri, model);
            // Alpha goes back to 1 once the fill has been drawn with the tint's alpha.
            insideIndicatorFill.setAlpha(1);

            // The frame is drawn after the fill so it sits on top of it.
            insideIndicator.getTransform().position.setFrom(getTransform().position);
            insideIndicator.render(ri, model);

            insideIndicatorFill.offset.set(oldOffX, oldOffY);
            insideIndicatorFill.size.set(sizeW, sizeH);
        }
        else if (spriteViewForMask == pipeVertical) {
            // Same steps as the horizontal branch, using the vertical fill and frame.
            float oldOffX = insideIndicatorVertFill.offset.getX();
            float oldOffY = insideIndicatorVertFill.offset.getY();

            float sizeW = insideIndicatorVertFill.size.getWidth();
            float sizeH = insideIndicatorVertFill.size.getHeight();

            insideIndicatorVertFill.setAlpha(materialInPipeTint.a);
            insideIndicatorVertFill.getSpriteResource().getResource().setColor(materialInPipeTint);
            insideIndicatorVertFill.getTransform().size.setHeight(fillInterped * sizeH);

            insideIndicatorVertFill.getTransform().position.setFrom(getTransform().position);
            insideIndicatorVertFill.render(ri, model);
            insideIndicatorVertFill.setAlpha(1);

            insideIndicatorVert.getTransform().position.setFrom(getTransform().position);
            insideIndicatorVert.render(ri, model);

            insideIndicatorVertFill.offset.set(oldOffX, oldOffY);
            insideIndicatorVertFill.size.set(sizeW, sizeH);
        }


    }

    @Override
    public <T extends Component> T copy () {
        // Returns a new default instance; the sprite settings are carried over by set, not here.
        PipeView copy = new PipeView();
        return (T) copy;
    }

    @Override
    public <T extends Component> T set (T other) {
        // The parent copy and the compatibility check run before the cast below, which expects
        // other to be a PipeView.
        super.set(other);
        Component.compatibleModelCheck(other, this);

        PipeView otherPipe = (PipeView) other;

        // Each sprite takes its settings from the matching field of the other view; fillInterped
        // and the scratch clipping params are not copied.
        this.pipeCornerUpLeft.set(otherPipe.pipeCornerUpLeft);
        this.pipeCornerUpRight.set(otherPipe.pipeCornerUpRight);
        this.pipeCornerDownLeft.set(otherPipe.pipeCornerDownLeft);
        this.pipeCornerDownRight.set(otherPipe.pipeCornerDownRight);
        this.pipeVertical.set(otherPipe.pipeVertical);
        this.pipeHorizontal.set(otherPipe.pipeHorizontal);
        this.pipeTUp.set(otherPipe.pipeTUp);
        this.pipeTDown.set(otherPipe.pipeTDown);
        this.pipeTLeft.set(otherPipe.pipeTLeft);
        this.pipeTRight.set(otherPipe.pipeTRight);
        this.pipeCross.set(otherPipe.pipeCross);
        this.insideIndicator.set(otherPipe.insideIndicator);
        this.insideIndicatorFill.set(otherPipe.insideIndicatorFill);

        this.insideIndicatorVert.set(otherPipe.insideIndicatorVert);
        this.insideIndicatorVertFill.set(otherPipe.insideIndicatorVertFill);


        this.shadowPipeCornerUpLeft.set(otherPipe.shadowPipeCornerUpLeft);
        this.shadowPipeCornerUpRight.set(otherPipe.shadowPipeCornerUpRight);
        this.shadowPipeCornerDownLeft.set(otherPipe.shadowPipeCornerDownLeft);
        this.shadowPipeCornerDownRight.set(otherPipe.shadowPipeCornerDownRight);
        this.shadowPipeVertical.set(otherPipe.shadowPipeVertical);
        this.shadowPipeHorizontal.set(otherPipe.shadowPipeHorizontal);
        this.shadowPipeTUp.set(otherPipe.shadowPipeTUp);
        this.shadowPipeTDown.set(otherPipe.shadowPipeTDown);
        this.shadowPipeTLeft.set(otherPipe.shadowPipeTLeft);
        this.shadowPipeTRight.set(otherPipe.shadowPipeTRight);
        this.shadowPipeCross.set(otherPipe.shadowPipeCross);
        return (T) this;
    }

    /**
     * 0, 1, 4 and 5 give the horizontal piece; 2, 8 and 10 the vertical piece; 3, 6, 9 and 12 the
     * four corners; 7, 11, 13 and 14 the four T pieces; 15 the cross. Any other value returns
     * null, which renderShadowLayer treats as nothing to draw.
     */
    private SpriteView getShadowSpriteViewForMask (PipeModel model) {
        int mask = model.getPipeMask();
        if (mask == 0) {
            return shadowPipeHorizontal;
        } else if (mask == 1) {
            return shadowPipeHorizontal;
        } else if (mask == 2) {
            return shadowPipeVertical;
        } else if (mask == 3) {
            return shadowPipeCornerUpRight;
        } else if (mask == 4) {
            return shadowPipeHorizontal;
        } else if (mask == 5) {
            return shadowPipeHorizontal;
        } else if (mask == 6) {
            return shadowPipeCornerUpLeft;
        } else if (mask == 7) {
            return shadowPipeTUp;
        } else if (mask == 8) {
            return shadowPipeVertical;
        } else if (mask == 9) {
            return shadowPipeCornerDownRight;
        } else if (mask == 10) {
            return shadowPipeVertical;
        } else if (mask == 11) {
            return shadowPipeTLeft;
        } else if (mask == 12) {
            return shadowPipeCornerDownLeft;
        } else if (mask == 13) {
            return shadowPipeTDown;
        } else if (mask == 14) {
            return shadowPipeTRight;
        } else if (mask == 15) {
            return shadowPipeCross;
        }
        return null;
    }

    /**
     * Same mask table as the shadow lookup, over the body sprites; render compares the result with
     * pipeHorizontal and pipeVertical to decide whether to draw a fill bar.
     */
    private SpriteView getSpriteViewForMask (PipeModel model) {
        int mask = model.getPipeMask();
        if (mask == 0) {
            return pipeHorizontal;
        } else if (mask == 1) {
            return pipeHorizontal;
        } else if (mask == 2) {
            return pipeVertical;
        } else if (mask == 3) {
            return pipeCornerUpRight;
        } else if (mask == 4) {
            return pipeHorizontal;
        } else if (mask == 5) {
            return pipeHorizontal;
        } else if (mask == 6) {
            return pipeCornerUpLeft;
        } else if (mask == 7) {
            return pipeTUp;
        } else if (mask == 8) {
            return pipeVertical;
        } else if (mask == 9) {
            return pipeCornerDownRight;
        } else if (mask == 10) {
            return pipeVertical;
        } else if (mask == 11) {
            return pipeTLeft;
        } else if (mask == 12) {
            return pipeCornerDownLeft;
        } else if (mask == 13) {
            return pipeTDown;
        } else if (mask == 14) {
            return pipeTRight;
        } else if (mask == 15) {
            return pipeCross;
        }
        return null;
    }

    @Override
    public <T extends Component> T init () {
        super.init();
        return (T) this;
    }

    /**
     * EAST and WEST share the horizontal sprite, NORTH and SOUTH the vertical one; any other value
     * throws a GdxRuntimeException, and a null orientation fails in the switch itself with a
     * NullPointerException.
     */
    private SpriteView getPipeViewForDirection(Orientation orientation) {
        switch (orientation) {
            case EAST:
                return pipeHorizontal;
            case NORTH:
                return pipeVertical;
            case WEST:
                return pipeHorizontal;
            case SOUTH:
                return pipeVertical;
        }
        throw new GdxRuntimeException("No belt found for direction: " + orientation);
    }

    /**
     * Same as the full overload with a zero offset.
     */
    public void renderPipe(RenderingInterface renderingInterface, Orientation direction, NetworkItemModel model, DeviceViewComponent fedDeviceView) {
        renderPipe(renderingInterface, direction, model, fedDeviceView, 0, 0);
    }

    /**
     * Draws a straight pipe at another device's position plus the given offset. It rewrites
     * offset, visibility and position on the shared sprite, which is why render on this pipe
     * resets the offset before drawing.
     */
    public void renderPipe(RenderingInterface renderingInterface, Orientation direction,
                           NetworkItemModel model, DeviceViewComponent fedDeviceView, float offX, float offY) {

        SpriteView spriteView = getPipeViewForDirection(direction);
        spriteView.offset.set(offX, offY);
        spriteView.setVisible(true);
        spriteView.getTransform().position.setFrom(fedDeviceView.getTransform().position);
        spriteView.render(renderingInterface, model);
    }

    /**
     * One scratch rectangle reused by every partial draw; genClippingParamsForClipSide writes it,
     * and the caller reads it straight afterwards.
     */
    private transient ClippingParams tempClippingParams = new ClippingParams();

    /**
     * Sets a strip along one side: EAST gives x 0, width 2/9 and full height; WEST gives x 7/9
     * with the same width; NORTH gives y 0, full width and height 2/9; SOUTH gives y 7/9, full
     * width and height 4/9. Any other orientation leaves the values from the previous call in
     * place.
     */
    private void genClippingParamsForClipSide(Orientation clipOrientation) {

        switch (clipOrientation) {
            case EAST:
                tempClippingParams.set(0, 0, 2f / 9f, 1f);
                break;
            case NORTH:
                tempClippingParams.set(0, 0, 1f, 2f / 9f);
                break;
            case WEST:
                tempClippingParams.set(7f / 9f, 0f, 2f / 9f, 1f);
                break;
            case SOUTH:
                tempClippingParams.set(0, 7f / 9f, 1f, 2f / 9f * 2f);
                break;
        }
    }

    /**
     * Same as the full overload with a zero offset.
     */
    public void renderPartialPipe(RenderingInterface renderingInterface, Orientation direction, Orientation partialDirection, NetworkItemModel model, DeviceViewComponent fedDeviceView) {
        renderPartialPipe(renderingInterface, direction, partialDirection, model, fedDeviceView, 0, 0);
    }

    public void renderPartialPipe(RenderingInterface renderingInterface, Orientation pipeDirection, Orientation partialDirection, NetworkItemModel model, DeviceViewComponent fedDeviceView, float offX, float offY) {

        // Must run before the clip fields are read below, since the scratch rectangle holds
        // whatever the last call set.
        genClippingParamsForClipSide(partialDirection);

        SpriteView spriteView = getPipeViewForDirection(pipeDirection);
        spriteView.offset.set(offX, offY);
        spriteView.setVisible(true);
        spriteView.getTransform().position.setFrom(fedDeviceView.getTransform().position);


        // The draw origin is the fed device's position plus the offset just set on the sprite.
        Position selfPos = fedDeviceView.getTransform().position;

        float selfX = selfPos.getX();
        float selfY = selfPos.getY();


        float renderOffsetXPartial = selfX + spriteView.offset.getX();
        float renderOffsetYPartial = selfY + spriteView.offset.getY();

        float renderWidth = spriteView.getSize().getWidth();
        float renderHeight = spriteView.getSize().getHeight();

        // The clip values are added to the origin as they are, in position units, not scaled by
        // the sprite size: origin (3, 5) with WEST clips from (3 + 7/9, 5), width 2/9 and height
        // 1.
        float clipX = tempClippingParams.x;
        float clipY = tempClippingParams.y;
        float clipW = tempClippingParams.width;
        float clipH = tempClippingParams.height;

        // The sprite's texture resource is drawn through BatchClipper rather than through
        // SpriteView.render, so only the part inside the clip rectangle appears.
        BatchClipper.renderClip(renderingInterface, this, spriteView.spriteResource.getResource(), renderOffsetXPartial, renderOffsetYPartial, renderWidth, renderHeight, false, renderOffsetXPartial + clipX, renderOffsetYPartial + clipY, clipW, clipH);



    }

    /**
     * Shadow twin of getPipeViewForDirection, with the same orientation mapping and the same
     * exception.
     */
    private SpriteView getShadowViewForDirection (Orientation orientation) {
        switch (orientation) {
            case EAST:
                return shadowPipeHorizontal;
            case NORTH:
                return shadowPipeVertical;
            case WEST:
                return shadowPipeHorizontal;
            case SOUTH:
                return shadowPipeVertical;
        }
        throw new GdxRuntimeException("No belt found for direction: " + orientation);
    }

    public void renderPipeShadow (RenderingInterface renderingInterface, Orientation direction, NetworkItemModel model, DeviceViewComponent fedDeviceView) {
        renderPipeShadow(renderingInterface, direction, model, fedDeviceView, 0f, 0f);
    }

    /**
     * Works like renderPipe but on the shadow sprite, and leaves the sprite's visibility
     * unchanged.
     */
    public void renderPipeShadow (RenderingInterface renderingInterface, Orientation direction, NetworkItemModel model, DeviceViewComponent fedDeviceView, float offX, float offY) {
        SpriteView spriteView = getShadowViewForDirection(direction);
        spriteView.offset.set(offX, offY);
        spriteView.getTransform().position.setFrom(fedDeviceView.getTransform().position);
        spriteView.render(renderingInterface, model);
    }

    public void renderPartialPipeShadow (RenderingInterface renderingInterface, Orientation direction, Orientation partialDirection, NetworkItemModel model, DeviceViewComponent fedDeviceView) {
        renderPartialPipeShadow(renderingInterface, direction, partialDirection, model, fedDeviceView, 0f, 0f);
    }

    /**
     * Same clipping steps as renderPartialPipe on the shadow sprite; here only the offset is
     * written to the sprite, not its position.
     */
    public void renderPartialPipeShadow (RenderingInterface renderingInterface, Orientation pipeDirection, Orientation partialDirection, NetworkItemModel model, DeviceViewComponent fedDeviceView, float offX, float offY) {
        genClippingParamsForClipSide(partialDirection);

        SpriteView spriteView = getShadowViewForDirection(pipeDirection);
        spriteView.offset.set(offX, offY);

        Position selfPos = fedDeviceView.getTransform().position;

        float selfX = selfPos.getX();
        float selfY = selfPos.getY();


        float renderOffsetXPartial = selfX + spriteView.offset.getX();
        float renderOffsetYPartial = selfY + spriteView.offset.getY();

        float renderWidth = spriteView.getSize().getWidth();
        float renderHeight = spriteView.getSize().getHeight();

        float clipX = tempClippingParams.x;
        float clipY = tempClippingParams.y;
        float clipW = tempClippingParams.width;
        float clipH = tempClippingParams.height;

        BatchClipper.renderClip(renderingInterface, this, spriteView.spriteResource.getResource(), renderOffsetXPartial, renderOffsetYPartial, renderWidth, renderHeight, false, renderOffsetXPartial + clipX, renderOffsetYPartial + clipY, clipW, clipH);

    }

    /**
     * Start, resume and stop each post one pipe audio event after the parent's handling; resume
     * posts the loop event.
     */
    @Override
    public void onExecutionStart () {
        super.onExecutionStart();
        postEvent(WwiseCatalogue.EVENTS.DEVICE_PIPE_START);
    }

    @Override
    public void onExecutionResume () {
        super.onExecutionResume();
        postEvent(WwiseCatalogue.EVENTS.DEVICE_PIPE_LOOP);
    }

    @Override
    public void onExecutionStop () {
        super.onExecutionStop();
        postEvent(WwiseCatalogue.EVENTS.DEVICE_PIPE_STOP);
    }
}
