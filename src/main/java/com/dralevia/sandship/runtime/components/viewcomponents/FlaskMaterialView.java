/*
 * Draws a flask-shaped container material in three layers (bottle, tinted ink and overlay), or a
 * single perfume sprite when the container's child is an essential oil. The ink color is resolved
 * once from the child's ink metadata, the tint override, or the child's liquid tint, and is cached
 * in inkColor. Each frame the container's temperature relative to its melting point is packed with
 * the render time into tmpColor, which renderMaterial passes to each sprite as special info before
 * multi-sample rendering. UI mode routes every layer through renderUI instead.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.FilteredProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.SizeView;
import com.dralevia.sandship.runtime.components.properties.Tint;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ContainerMaterial.class)
public class FlaskMaterialView extends ContainerMaterialView {

    @EditorProperty(description = "Base image", filters = {
            @FilteredProperty(filteredClass = SizeView.class, name="Size"),
            @FilteredProperty(filteredClass = Position.class, name="Offset"),
            @FilteredProperty(filteredClass = Rotation.class, name="Rotation"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipX"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipY"),
            @FilteredProperty(filteredClass = boolean.class, name="Visible"),
    }, name = "Flask bottle")
    private SpriteView baseFlask = new SpriteView();
    @EditorProperty(description = "ink image", filters = {
            @FilteredProperty(filteredClass = SizeView.class, name="Size"),
            @FilteredProperty(filteredClass = Position.class, name="Offset"),
            @FilteredProperty(filteredClass = Rotation.class, name="Rotation"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipX"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipY"),
            @FilteredProperty(filteredClass = boolean.class, name="Visible"),
    }, name = "Ink image")
    private SpriteView inkSprite = new SpriteView();
    @EditorProperty(description = "overlay image", filters = {
            @FilteredProperty(filteredClass = SizeView.class, name="Size"),
            @FilteredProperty(filteredClass = Position.class, name="Offset"),
            @FilteredProperty(filteredClass = Rotation.class, name="Rotation"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipX"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipY"),
            @FilteredProperty(filteredClass = boolean.class, name="Visible"),
    }, name = "Overlay image")
    private SpriteView overlayImage = new SpriteView();
    @EditorProperty(description = "Perfume view override", filters = {
            @FilteredProperty(filteredClass = SizeView.class, name="Size"),
            @FilteredProperty(filteredClass = Position.class, name="Offset"),
            @FilteredProperty(filteredClass = Rotation.class, name="Rotation"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipX"),
            @FilteredProperty(filteredClass = boolean.class, name="FlipY"),
            @FilteredProperty(filteredClass = boolean.class, name="Visible"),
    }, name = "Perfume view")
    private SpriteView perfumeViewOverride = new SpriteView();

    @EditorProperty(description = "Override default tint", name = "Override default tint")
    private Tint defaultTint = new Tint();
    /**
     * When true, defaultTint replaces the child's liquid tint for non-ink children, and it lets a
     * flask with no child still resolve a color and show the ink layer.
     */
    @EditorProperty(description = "Used if we want to voerride internal material tints", name = "Tint override flag")
    private boolean hasTintOverride = false;

    /**
     * Latches after the first successful resolution so inkColor is not recomputed; while it is
     * false the ink layer is skipped.
     */
    transient boolean isColorResolved = false;
    /**
     * Per-frame special-info color: red holds the temperature fraction and green the render time
     * modulo 256.
     */
    private transient Color tmpColor = new Color();
    private transient Color inkColor = new Color();

    @Override
    public void render(RenderingInterface ri, ContainerMaterial onModelComponent) {

        // An essential-oil child bypasses the ink and temperature logic and draws only the perfume
        // sprite.
        if(childComponent != null && childComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.ESSENTIALOILSEC)) {
            renderPerfume(ri, onModelComponent);
            return;
        }


        // resolve the ink color once

        if(!isColorResolved && childComponent != null) {

            // Metadata is read from the child's component ID; only InkMetaData supplies an
            // explicit color, and alpha is always forced to 1.
            MetaData metaData = childComponent.getComponentID().getMetaData();

            if(metaData instanceof InkMetaData) {
                // ink component: take the color from its metadata
                InkMetaData inkMetaData = (InkMetaData)metaData;

                inkColor.set(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1);
            } else {
                // no ink metadata: use the tint override or the liquid's own tint

                if(hasTintOverride) {
                    inkColor.set(defaultTint.getR(), defaultTint.getG(), defaultTint.getB(), 1);
                } else {
                    Tint liquidTint = childComponent.getModelComponent().getLiquidTint();
                    inkColor.set(liquidTint.getR(), liquidTint.getG(), liquidTint.getB(), 1);
                }

            }

            isColorResolved = true;
        } else if(!isColorResolved && childComponent == null) {
            // if we don't have a child we have to check for hasTintOverride of parent
            if(hasTintOverride) {
                // Without a child, only the override can resolve the color; otherwise resolution
                // is retried on every frame and the ink layer stays hidden.
                inkColor.set(defaultTint.getR(), defaultTint.getG(), defaultTint.getB(), 1);
                isColorResolved = true;
            }
        }



        float meltingTemperature = onModelComponent.meltingTemperature;
        // Temperature is measured against 1.7 times the melting point: with melting 1000 and
        // temperature 850, 850 / 1700 gives 0.5.
        float temperatureToColor = onModelComponent.getTemperature() / (meltingTemperature * 1.7f);

        // The clamp keeps the value within 0.01 to 0.99, so 0 becomes 0.01 and anything above 1.7
        // times the melting point becomes 0.99.
        temperatureToColor = MathUtils.clamp(temperatureToColor, 0.01f, 0.99f);

        // tmpColor is filled before any layer draws because renderMaterial hands it to every
        // sprite.
        tmpColor.set(temperatureToColor, renderTime % 256, 1, 1);

        // render the base layer

        if(isUi()) {
            renderUI(ri, baseFlask, onModelComponent);
        } else {
            renderMaterial(ri, baseFlask, baseFlask, onModelComponent);
        }

        // now let's render inkSprite

        if(isColorResolved) {
            // The ink sprite's resource color is set to inkColor on each frame before it draws, so
            // the ink sits tinted between bottle and overlay.
            inkSprite.getSpriteResource().getResource().setColor(inkColor);
            if(isUi()) {
                renderUI(ri, inkSprite, onModelComponent);
            } else {
                renderMaterial(ri, inkSprite, inkSprite, onModelComponent);
            }
        }

        // now let's render the overlay for the basic model

        if(isUi()) {
            renderUI(ri, overlayImage, onModelComponent);
        } else {
            renderMaterial(ri, overlayImage, overlayImage, onModelComponent);
        }
    }

    private void renderPerfume(RenderingInterface ri, ContainerMaterial onModelComponent) {
        // The perfume path uses a fixed special-info color instead of the temperature mapping.
        tmpColor.set(15/1000f, 1, 1, 1);

        if(isUi()) {
            renderUI(ri, perfumeViewOverride, onModelComponent);
        } else {
            renderMaterial(ri, perfumeViewOverride, perfumeViewOverride, onModelComponent);
        }
    }

    private void renderMaterial(RenderingInterface ri, SpriteView spriteView, SpriteView sampleSpriteView, BasicModel onModelComponent) {
        // Every sprite drawn this way receives the same tmpColor and this view's scale.
        spriteView.setSpecialInfo(tmpColor);
        spriteView.setScale(getScale());
        // The sprite takes the shared material render size, rotates about its center, and is
        // offset by minus half that size so it is centered on the model position.
        spriteView.size.set(MaterialView.renderWidth, MaterialView.renderHeight);
        spriteView.getRotationOrigin().set(MaterialView.halfRenderWidth, MaterialView.halfRenderHeight);

        spriteView.offset.setX(-MaterialView.halfRenderWidth);
        spriteView.offset.setY(-MaterialView.halfRenderHeight);
        spriteView.getTransform().setSize(MaterialView.renderWidth, MaterialView.renderHeight);

        // previousPosition is interpolated toward the current position by INTERPOLATION_STEP and
        // then read back as the sprite position.
        Position previousPosition = onModelComponent.getPreviousPosition();
        previousPosition.interp(onModelComponent.getPosition(), MaterialView.INTERPOLATION_STEP);

        spriteView.getTransform().setPosition(previousPosition.getX(), previousPosition.getY());

        // The same sprite is passed as both the drawn sprite and the sample sprite.
        ri.renderMultiSample(this, onModelComponent, spriteView, sampleSpriteView);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new FlaskMaterialView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // The compatibility check follows super.set; the cast below expects a FlaskMaterialView.
        Component.compatibleModelCheck(component, this);

        FlaskMaterialView other = (FlaskMaterialView)component;
        this.baseFlask.set(other.baseFlask);
        this.inkSprite.set(other.inkSprite);
        this.overlayImage.set(other.overlayImage);
        this.perfumeViewOverride.set(other.perfumeViewOverride);
        // defaultTint is shared by reference. isColorResolved is not copied, so this view
        // resolves its ink color again on the next render.
        this.defaultTint = other.defaultTint;
        this.hasTintOverride = other.hasTintOverride;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // Returns itself without calling super.init.
        return (T) this;
    }
}
