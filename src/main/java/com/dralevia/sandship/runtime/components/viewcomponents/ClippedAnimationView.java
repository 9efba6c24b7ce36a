/*
 * Draws one frame of an atlas animation through BatchClipper, clipped to a rectangle. The frame is
 * picked from the shared render time scaled by animationModifier. It is placed at the transform
 * position plus offset and sized by the transform. The clip rectangle, set with setClippingParams,
 * is measured from that same drawing origin.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.BatchClipper;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class ClippedAnimationView extends AnimationView {

    /**
     * The clip rectangle is relative to the frame's drawing position. The defaults are x 0, y 0,
     * width 0 and height 1 until setClippingParams runs.
     */
    private float clipX;
    private float clipY;
    private float clipWidth;
    private float clipHeight = 1f;

    @Override
    public void render(RenderingInterface ri, BasicModel model) {
        float renderTime = ViewComponent.getRenderTime();
        TextureAtlas.AtlasSprite currentFrame = animation.getResource().getKeyFrame(renderTime * animationModifier);
        Transform transform = getTransform();
        float modelX = transform.position.getX();
        float modelY = transform.position.getY();
        float curX = offset.getX() + modelX;
        float curY = modelY + offset.getY();
        float width = transform.size.getWidth();
        float height = transform.size.getHeight();

        // Each axis is flipped only when its state differs from the requested one. Calling this
        // every frame leaves an already-matched frame unchanged instead of toggling it.
        if (currentFrame.isFlipX() != flipX) {
            currentFrame.flip(true, false);
        }
        if (currentFrame.isFlipY() != flipY) {
            currentFrame.flip(false, true);
        }
        // Frame lookup and flipping happen even when the view is hidden. Only the drawing is
        // skipped.
        if (visible) {

            // Example: with position (2,3), offset (0.5,0) and clip params (0,0.25,1,0.5), the
            // frame is drawn at (2.5,3) and clipped to a 1 by 0.5 rectangle at (2.5,3.25).
            BatchClipper.renderClip(ri, this, currentFrame, curX, curY, width, height, false, curX + clipX, curY + clipY, clipWidth, clipHeight);
        }
    }

    public void setClippingParams (float x, float y, float width, float height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ClippedAnimationView();
    }

    @Override
    public <T extends Component> T set(T component) {
        // This class's set copies none of the clip fields itself.
        super.set(component);
        compatibleModelCheck(component, this);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {

        return (T) this;
    }
}
