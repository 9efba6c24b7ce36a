/*
 * Draws a ContainerMaterial with one SpriteView: the view mapped to the current childComponentID,
 * or emptyView when there is no id or no mapping. Before drawing, render packs a colour into the
 * chosen view's special info. Its red channel is the temperature relative to the melting point,
 * and its green channel is renderTime modulo 256. UI mode hands off to renderUI; otherwise
 * renderMaterial sizes, centres and positions the sprite and sends it down the rendering
 * interface's multi-sample path. State moves between instances through set, since copy only
 * returns a blank instance.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ContainerMaterial.class)
public class SpriteMapContainerView extends ContainerMaterialView {


    /**
     * Keys are inner component ids; when render finds childComponentID here, the mapped view
     * replaces emptyView for that frame.
     */
    @EditorProperty(description = "sprite map per inner component id", name = "view map")
    protected ObjectMap<ComponentID, SpriteView> componentSpriteMap = new ObjectMap<>();

    @EditorProperty(description = "when container is empty", name = "empty view")
    public SpriteView emptyView = new SpriteView();

    /**
     * Reused every frame to avoid allocation; setSpecialInfo stores this same object in the view,
     * so the view sees each later update.
     */
    private transient Color tmpColor = new Color();


    public ObjectMap<ComponentID, SpriteView> getComponentSpriteMap() {
        return componentSpriteMap;
    }

    public SpriteView getEmptyView() {
        return emptyView;
    }

    @Override
    public void render(RenderingInterface ri, ContainerMaterial model) {
        // The local shadows the field and ends up holding whichever view is drawn; a null id or an
        // id with no mapping keeps the empty view.
        SpriteView emptyView = this.emptyView;
        if (childComponentID != null) {
            if (componentSpriteMap.containsKey(childComponentID)) {
                emptyView = componentSpriteMap.get(childComponentID);
            }
        }
        // A null selection, either a null map value or emptyView set to null, skips drawing
        // entirely.
        if (emptyView != null) {
            float meltingTemperature = model.meltingTemperature;
            // Example: meltingTemperature 1000 and temperature 850 give 850 / 1700 = 0.5; 2000
            // gives about 1.18, clamped to 0.99; 0 is raised to 0.01.
            float temperatureVal = MathUtils.clamp(model.getTemperature() / (1.7f * meltingTemperature), 0.01f, 0.99f);
            tmpColor.set(temperatureVal, renderTime % (256), 1f, 1f);
            if (this.isUi()) {
                renderUI(ri, emptyView, model);
            } else {
                // The same view is passed as both the drawn view and the sample view, so the
                // sample UVs equal the sprite's own region.
                renderMaterial(ri, emptyView, emptyView, model);
            }
        }
    }

    private void renderMaterial(RenderingInterface ri, SpriteView view, SpriteView sampleView, BasicModel model) {
        // Render the sprite (main inner material) using infos for parent
        view.setSpecialInfo(tmpColor);
        view.setScale(getScale());
        view.size.set(renderWidth, renderHeight);
        view.getRotationOrigin().set(halfRenderWidth, halfRenderHeight);

        // Negative half extents centre the sprite on the transform position; a 32-wide view gets
        // an x offset of -16.
        view.offset.setX(-halfRenderWidth);
        view.offset.setY(-halfRenderHeight);

        view.getTransform().setSize(renderWidth, renderHeight);

        // interp is called on the Position returned by getPreviousPosition, moving it toward the
        // current position by INTERPOLATION_STEP; the drawn location comes from that result.
        Position renderPosition = model.getPreviousPosition();
        renderPosition.interp(model.getPosition(), INTERPOLATION_STEP);

        view.getTransform().setPosition(renderPosition.getX(), renderPosition.getY());
        ri.renderMultiSample(this, model, view, sampleView);

    }

    @Override
    public <T extends Component> T copy() {

        // Returns a fresh instance without state; callers fill it through set.
        return (T) new SpriteMapContainerView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        SpriteMapContainerView otherComp = (SpriteMapContainerView) other;
        childComponent = otherComp.childComponent;
        // Clearing first drops keys that the other instance lacks; putAll shares the other map's
        // SpriteView objects rather than duplicating them.
        componentSpriteMap.clear();
        componentSpriteMap.putAll(otherComp.componentSpriteMap);
        // emptyView keeps its own object and takes the other's state through set, unlike the map
        // values.
        emptyView.set(otherComp.emptyView);
        return (T) this;
    }

    @Override
    protected void onEditorMaterialChange(ComponentID materialComponentRef) {
        super.onEditorMaterialChange(materialComponentRef);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
