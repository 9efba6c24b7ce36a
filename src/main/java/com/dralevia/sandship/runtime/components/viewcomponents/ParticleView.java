/*
 * Renders a Talos particle effect from an injected resource. The effect is placed at a Spine
 * bone's world position when one is attached, otherwise at the center of the view's transform plus
 * offset. Outside emissive rendering it is advanced by the frame delta before drawing. set gives
 * each view its own copy of the effect and binds this view's ScopePayload to it, and render writes
 * the scale and height into that payload.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.GL20;
import com.esotericsoftware.spine.Bone;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.ParticleResource;
import com.dralevia.sandship.runtime.resources.Resources;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class ParticleView extends ManipulatableView<BasicModel> implements Injectable {

    @EditorProperty(description = "particle for this view", name = "particle")
    public ParticleResource particleResource = new ParticleResource();

    /**
     * Overrides the inherited scale accessors, so getScale and setScale read and write this field.
     * It is passed to the effect as dynamic value 0.
     */
    @EditorProperty(description = "global variable for size changes", name = "global variable")
    public float scale = 1;

    /**
     * When set, render positions the effect from the bone and skips the transform, offset and
     * scope updates.
     */
    private transient Bone boneAttachment;

    private transient ScopePayload scopePayload = new ScopePayload();
    /**
     * When true, render advances the effect with the DEFAULT delta time instead of the general
     * one.
     */
    private transient boolean isStaticView = false;

    public ParticleResource getParticleResource() {
        return particleResource;
    }

    public void setParticleResource(ParticleResource particleResource) {
        this.particleResource = particleResource;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bone getBoneAttachment() {
        return boneAttachment;
    }

    public void setBoneAttachment(Bone boneAttachment) {
        this.boneAttachment = boneAttachment;
    }

    public ScopePayload getScopePayload() {
        return scopePayload;
    }

    public void setScopePayload(ScopePayload scopePayload) {
        this.scopePayload = scopePayload;
    }

    public void setStaticView(boolean staticView) {
        isStaticView = staticView;
    }

    @Override
    public void render(RenderingInterface ri, BasicModel model) {
        resolveAlphas();
        if (visible) {
            ParticleEffectInstance instance = particleResource.getResource();
            // With no instance, render returns before super.render, which the invisible case still
            // reaches.
            if(instance == null) return;

            if(boneAttachment != null) {
                instance.setPosition(boneAttachment.getWorldX(), boneAttachment.getWorldY());
            }else {
                Transform localTransform = getTransform();
                Position localPos = localTransform.position;

                float x = localPos.getX();
                float y = localPos.getY();

                x += getOffset().getX();
                y += getOffset().getY();

                float width = localTransform.size.getWidth();
                float height = localTransform.size.getHeight();

                // Centers the effect on the transform. Position (1,2), offset (0,0) and size (4,2)
                // place it at (3,3).
                instance.setPosition(x + width / 2, y + height / 2);

                // dynamic values passed to the effect's scope: 0 is the scale, 9 the height
                scopePayload.setDynamicValue(0, scale);
                scopePayload.setDynamicValue(9, height);

                // Only the editor re-binds the payload every frame. Elsewhere the effect keeps the
                // scope bound in set, which sees these values through the same payload object
                // unless setScopePayload replaced it.
                if(ViewComponent.isEditor) {
                    instance.setScope(scopePayload);
                }
            }

            instance.alpha = getAlpha(ri);

            // During emissive rendering the effect is drawn without advancing time.
            if (!ViewComponent.renderingEmissive) {
                if (shouldUpdate) {
                    float s = isStaticView ? ViewComponent.getDeltaTime(ViewComponent.DEFAULT) : ViewComponent.getDeltaTime();
                    instance.update(s);
                }
            }

            ri.render(this, instance);

            // Restores standard alpha blending after the effect has been drawn.
            if (hardResetBlendMode) {
                ri.setBlendMode(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
        super.render(ri, model);
    }

    @Override
    public void inject(Resources resources, boolean isDefaultProvider) {
        super.inject(resources, isDefaultProvider);
        particleResource.inject(resources);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ParticleView();
    }

    @Override
    public <T extends Component> T set(T comp) {
        super.set(comp);
        Component.compatibleModelCheck(comp, this);
        ParticleView ref = (ParticleView) comp;

        // Copied rather than shared, so each view drives its own effect instance.
        this.particleResource = ref.particleResource.copy();

        if(particleResource.getResource() != null) {
            // bind this view's scope to the copied effect
            this.particleResource.getResource().setScope(this.scopePayload);
        }

        this.scale = ref.scale;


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
