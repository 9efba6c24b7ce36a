/*
 * Draws a libGDX NinePatch sized from the transform in world units. baseSize converts world units
 * to patch pixels and back, so the patch corners keep their pixel size while the middle stretches.
 * Flip flags mirror the patch around the opposite edge, and shadow rendering dims alpha by global
 * illumination. The patch resource is resolved through inject, and getTotalWidth/getTotalHeight
 * report the patch's natural size in world units.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.NinePatchResource;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class NinePatchView extends ManipulatableView<BasicModel> implements Injectable {

    @EditorProperty(description = "Sprite for this view", name = "NinePatch")
    public NinePatchResource npResource = new NinePatchResource();

    /**
     * Pixels per world unit. A transform width of 2 with baseSize 128 gives a 256-pixel patch,
     * which the 1/128 scale in render brings back to 2 world units.
     */
    @EditorProperty(description = "Multiplyer to bring world to ninepatch pixel", name = "World to Pixel")
    public float baseSize = 128.0f;

    public NinePatchResource getNpResource() {
        return npResource;
    }

    public void setNpResource(NinePatchResource npResource) {
        this.npResource = npResource;
    }

    public float getBaseSize() {
        return baseSize;
    }

    public void setBaseSize(float baseSize) {
        this.baseSize = baseSize;
    }

    @Override
    public void render(RenderingInterface ri, BasicModel model) {
        if (visible) {
            NinePatch patch = npResource.getResource();
            Transform localTransform = getTransform();
            Position localPos = localTransform.position;

            float x = localPos.getX();
            float y = localPos.getY();


            // Copied into a local that shadows the field for the rest of render.
            float baseSize = this.baseSize;

            float width = baseSize * localTransform.size.getWidth();
            float height = baseSize * localTransform.size.getHeight();


            float originX = 0f;
            float originY = 0f;
            float rotation = 0f;
            float scaleX = 1f;
            float scaleY = 1f;
            // Computed before flipping, so the draw width and height stay positive and only the
            // scale sign carries the mirror.
            float scaleWidth = width * scaleX;
            float scaleHeight = height * scaleY;

            // flipping moves the origin to the opposite edge and mirrors the scale
            if (isFlipX()) {
                // The shift uses the world-unit size, because x is still a world coordinate at
                // this point.
                x += localTransform.size.getWidth();
                scaleX = -1.f;
            }
            if (isFlipY()) {
                y += localTransform.size.getHeight();
                scaleY = -1.f;
            }

            if (patch != null) {

                // The alpha is written into the patch's own color on every frame, so each render
                // overwrites whatever the previous one left there.
                if (shadow) {
                    patch.getColor().a = getAlpha(ri) * ri.getEnvironmentModel().getGlobalIllumination();
                } else {
                    patch.getColor().a = getAlpha(ri);
                }

                // With flipX and baseSize 128, scaleX becomes -1/128, which mirrors the patch and
                // converts its pixel size back to world units in one step.
                scaleX *= 1f / baseSize;
                scaleY *= 1f / baseSize;
                ri.renderPatch(this, patch, x, y, originX, originY, scaleWidth, scaleHeight, scaleX, scaleY, rotation);
            }
        }
        // The superclass render runs after the patch is drawn, and also when the view is hidden.
        super.render(ri, model);
    }

    /**
     * Natural patch width in pixels divided by baseSize, or 0 when no patch is loaded. For
     * example, 256 pixels at 128 gives 2 world units.
     */
    public float getTotalWidth() {
        if(getNpResource().getResource() == null) return 0;

        return getNpResource().getResource().getTotalWidth() / baseSize;
    }
    public float getTotalHeight() {
        if(getNpResource().getResource() == null) return 0;
        return getNpResource().getResource().getTotalHeight() / baseSize;
    }

    /**
     * The resource is resolved against the same Resources object after the base injection.
     */
    @Override
    public void inject(Resources resources, boolean isDefaultProvider) {
        super.inject(resources, isDefaultProvider);
        npResource.inject(resources);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new NinePatchView();
    }

    /**
     * npResource is assigned by reference, so the source and this view share one resource object
     * afterwards.
     */
    @Override
    public <T extends Component> T set(T comp) {
        super.set(comp);
        Component.compatibleModelCheck(comp, this);
        NinePatchView ref = (NinePatchView) comp;

        this.npResource = ref.npResource;
        this.baseSize = ref.baseSize;
        return (T) this;
    }

    /**
     * Returns this view as it is, without calling the superclass init.
     */
    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
