/*
 * Draws a BasicModel as one sprite taken from a SpriteResource, mutating the returned Sprite in
 * place on each call. The regular render copies this view's flip, alpha, size, origin, scale,
 * position and rotation onto the sprite and passes it to the RenderingInterface. renderMultiSample
 * goes around that path: it builds its own quad with eight floats per vertex, adds a packed
 * special-info colour and a second set of UVs from a sample view, then draws straight to a Batch.
 * inject loads the resource and sets the size's aspect ratio from the sprite's pixel dimensions.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.SpriteResource;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class SpriteView extends ManipulatableView<BasicModel> implements Injectable {

    @EditorProperty(description = "Sprite for this view", name = "Sprite")
    public SpriteResource spriteResource = new SpriteResource();

    @Deprecated
    float alpha = 1;

    /**
     * Holds the reference given to setSpecialInfo, not a copy.
     */
    private transient Color specialInfo = new Color(); // packed into each vertex as extra info for multi-sample rendering

    public SpriteResource getSpriteResource() {
        return spriteResource;
    }

    public void setSpriteResource(SpriteResource spriteResource) {
        this.spriteResource = spriteResource;
    }

    @Override
    public void render(RenderingInterface ri, BasicModel model) {
        // Runs even when the view is invisible, before the visibility check.
        resolveAlphas();
        if (visible) {
            Sprite sprite = spriteResource.getResource();
            // With no sprite loaded, the method returns here, so super.render is skipped as well.
            if (sprite == null) {
                return;
            }

            Transform transform = this.getTransform();

            float px = transform.position.getX();
            float py = transform.position.getY();
            px += getOffset().getX();
            py += getOffset().getY();

            float width = transform.size.getWidth();
            float height = transform.size.getHeight();

            // flip toggles the current state, so it is applied only when the state differs from
            // the wanted one; calling render again does not flip back.
            if (sprite.isFlipX() != flipX) {
                sprite.flip(true, false);
            }

            if (sprite.isFlipY() != flipY) {
                sprite.flip(false, true);
            }
            // Shadows vanish during the emissive pass; otherwise they dim with global
            // illumination, so alpha 0.8 at illumination 0.5 gives 0.4.
            if (shadow) {
                if (ViewComponent.renderingEmissive) {
                    sprite.setAlpha(0);
                } else {
                    sprite.setAlpha(getAlpha(ri) * ri.getEnvironmentModel().getGlobalIllumination());
                }
            } else {
                sprite.setAlpha(getAlpha(ri));
            }
            sprite.setSize(width, height);
            sprite.setOrigin(getRotationOrigin().getX(), getRotationOrigin().getY());
            sprite.setScale(getScale());
            sprite.setPosition(px, py);
            sprite.setRotation(rotation.getRotationDegrees());

            ri.render(this, sprite);
        }

        super.render(ri, model);
    }

    /**
     * A static scratch buffer of 4 vertices times 8 floats, shared by every SpriteView and
     * overwritten on each call.
     */
    private static transient float[] sst = new float[32];

    /**
     * Expects both this view's sprite and sampleView's sprite to be loaded, since it dereferences
     * both. It does not call resolveAlphas or super.render.
     */
    public void renderMultiSample(RenderingInterface ri, Batch batch, BasicModel model, SpriteView sampleView) {
        Sprite sprite = spriteResource.getResource();
        if (visible) {
            Transform transform = this.getTransform();

            float px = transform.position.getX();
            float py = transform.position.getY();

            px += offset.getX();
            py += offset.getY();

            float width = transform.size.getWidth();
            float height = transform.size.getHeight();

            if (sprite.isFlipX() != flipX) {
                sprite.flip(true, false);
            }

            if (sprite.isFlipY() != flipY) {
                sprite.flip(false, true);
            }
            sprite.setAlpha(getAlpha(ri));
            sprite.setSize(width, height);
            sprite.setOrigin(getRotationOrigin().getX(), getRotationOrigin().getY());
            sprite.setScale(getScale());
            sprite.setPosition(px, py);
            sprite.setRotation(rotation.getRotationDegrees());


            // The setters run first, so the 20-float libGDX sprite vertex array (x, y, packed
            // colour, u, v per corner) reflects this frame's transform.
            Texture texture = getSpriteResource().getResource().getTexture();
            float[] vertices = getSpriteResource().getResource().getVertices();
            // toFloatBits packs the RGBA colour into a single float so it fits one vertex slot.
            float infoValue = specialInfo.toFloatBits();
            // Assuming we are in sync:
            TextureRegion coordinatesSprite = sampleView.getSpriteResource().getResource();


            // x, y, color, info, U, V, sampleU, sampleV
            // Vertex 1

            for (int i = 0; i < 3; i++) {
                // Each 5-float source vertex expands to 8 floats: x, y and colour go to slots 0-2,
                // info to 3, u and v to 4-5 (hence i + 1), and sample UVs to 6-7.
                sst[i] = vertices[i];
            }
            sst[3] = infoValue;
            for (int i = 3; i < 5; i++) {
                sst[i + 1] = vertices[i];
            }
            // The sample UVs follow the sprite's corner order: (U, V2), (U, V), (U2, V), (U2, V2).
            sst[6] = coordinatesSprite.getU();
            sst[7] = coordinatesSprite.getV2();

            // Vertex 2
            for (int i = 0; i < 3; i++) {
                // Vertex 2 reads source floats 5-9 and writes output floats 8-15; each later
                // vertex shifts by 5 in and 8 out.
                sst[i + 8] = vertices[i + 5];
            }
            sst[11] = infoValue;
            for (int i = 3; i < 5; i++) {
                sst[i + 9] = vertices[i + 5];
            }
            sst[14] = coordinatesSprite.getU();
            sst[15] = coordinatesSprite.getV();

            // Vertex 3
            for (int i = 0; i < 3; i++) {
                sst[i + 16] = vertices[i + 10];
            }
            sst[19] = infoValue;
            for (int i = 3; i < 5; i++) {
                sst[i + 17] = vertices[i + 10];
            }
            sst[22] = coordinatesSprite.getU2();
            sst[23] = coordinatesSprite.getV();

            // Vertex 4
            for (int i = 0; i < 3; i++) {
                sst[i + 24] = vertices[i + 15];
            }
            sst[27] = infoValue;
            for (int i = 3; i < 5; i++) {
                sst[i + 25] = vertices[i + 15];
            }
            sst[30] = coordinatesSprite.getU2();
            sst[31] = coordinatesSprite.getV2();

            // Draws 32 floats, so the batch must be set up for this 8-float vertex layout.
            batch.draw(texture, sst, 0, 32);
        }
    }

    /**
     * This variant ignores offset and scale; with invertColor true, the sprite keeps whatever
     * alpha the previous draw left.
     */
    public void render(RenderingInterface ri, BasicModel model, boolean invertColor) {
        if (visible) {
            Sprite sprite = spriteResource.getResource();
            Transform transform = this.getTransform();

            float px = transform.position.getX();
            float py = transform.position.getY();
            float width = transform.size.getWidth();
            float height = transform.size.getHeight();

            if (sprite.isFlipX() != flipX) {
                sprite.flip(true, false);
            }

            if (sprite.isFlipY() != flipY) {
                sprite.flip(false, true);
            }
            if (!invertColor) {
                sprite.setAlpha(getAlpha(ri));
            }
            sprite.setSize(width, height);
            sprite.setOrigin(getRotationOrigin().getX(), getRotationOrigin().getY());
            sprite.setPosition(px, py);
            sprite.setRotation(rotation.getRotationDegrees());

            ri.render(this, sprite);
        }

        super.render(ri, model);
    }

    @Override
    public void inject(Resources resources, boolean memberInject) {
        super.inject(resources, memberInject);
        spriteResource.inject(resources);
        // The local shadows the field; a 64x32 sprite gives a ratio of 2.0 for the size.
        Sprite spriteResource = this.spriteResource.getResource();
        if (spriteResource != null) {
            float width = 1f * spriteResource.getWidth();
            float height = 1f * spriteResource.getHeight();
            float ratio = width / height;
            getSize().setAspectRatio(ratio);
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SpriteView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        SpriteView target = (SpriteView) other;
        // Shares the other view's SpriteResource object instead of copying it.
        spriteResource = target.spriteResource;
        return (T) this;
    }

    public void setSpecialInfo(Color specialInfo) {
        this.specialInfo = specialInfo;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
