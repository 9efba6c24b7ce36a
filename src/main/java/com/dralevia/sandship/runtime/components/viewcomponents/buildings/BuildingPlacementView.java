/*
 * Draws a placement indicator around a building or network item: a tinted nine-patch frame plus
 * four bobbing arrow sprites, green when the model says it can be placed and red otherwise. Each
 * public render method loads a shared static scratch model with a position and size, quantizes the
 * position, and hands off to renderImpl. renderImpl reads that scratch model, then overwrites its
 * position while placing the arrows. The scratch model and tint colours are static, so every
 * instance shares them, and each entry point has to reload the position before calling renderImpl.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class BuildingPlacementView extends ViewComponent<NetworkItemModel> {

    /**
     * Frame drawn over the scratch model's whole rectangle, tinted with the placement colour.
     */
    @EditorProperty(description = "Background when selected", name = "Background")
    private NinePatchView back;
    @Deprecated
    private SpriteView backSprite;
    /**
     * One sprite drawn four times per frame; its resource colour is set to the current tint on
     * each call.
     */
    @EditorProperty(description = "Arrow icon", name = "Arrow")
    private SpriteView triangle;

    /**
     * Scratch model reused for every draw; renderImpl moves its position to each arrow spot, so it
     * holds the target rectangle only right after an entry point resets it.
     */
    private static transient BasicModel dummyModel = new BasicModel();
    private static transient Color okTint = new Color(0.5176471f, 0.7529412f, 0.21960784f, 1);
    private static transient Color badTint = new Color(1, 0, 0, 1);

    public BuildingPlacementView() {
        back = new NinePatchView();
        backSprite = new SpriteView();
        triangle = new SpriteView();
    }

    /**
     * Draws only while the model reports being out of bounds, using the model's own size; the
     * white batch colour first clears any tint left from earlier draws.
     */
    @Override
    public void render(RenderingInterface ri, NetworkItemModel model) {
        ri.setActiveBatchColor(Color.WHITE);

        dummyModel.set(model);
        dummyModel.getPosition().quantize();

        boolean canPlace = model.isCanPlace();

        if(model.isOutOfBounds()) {
            renderImpl(ri, canPlace);
        }
    }


    /**
     * Same flow as the network-item overload, for a building model.
     */
    public void render(RenderingInterface ri, BuildingModel model) {
        ri.setActiveBatchColor(Color.WHITE);

        dummyModel.set(model);
        dummyModel.getPosition().quantize();

        boolean canPlace = model.isCanPlace();

        if(model.isOutOfBounds()) {
            renderImpl(ri, canPlace);
        }
    }

    /**
     * Uses the building's outside size instead of its own size. While placing, nothing is drawn
     * when out of bounds and the tint follows isCanPlace; when not placing, the frame is always
     * drawn green.
     */
    public void renderOutside(RenderingInterface ri, BuildingModel model) {
        Size outsideSize = dummyModel.getSize();
        outsideSize.setFrom(model.getOutsideSize());
        dummyModel.getPosition().setFrom(model.getPosition());
        dummyModel.getPosition().quantize();

        if(model.isPlacing()) {
            if(!model.isOutOfBounds()) {
                renderImpl(ri, model.isCanPlace());
            }
        } else {
            renderImpl(ri, true);
        }
    }

    /**
     * Expects dummyModel to hold the target rectangle; on return its position points at the last
     * arrow drawn and the batch colour is white again.
     */
    private void renderImpl(RenderingInterface ri, boolean canPlace) {
        Color tint = canPlace ? okTint : badTint;

        back.getSize().set(dummyModel.getSize().getWidth(), dummyModel.getSize().getHeight());

        triangle.getSpriteResource().getResource().setColor(tint);

        back.getTransform().setSize(dummyModel.getSize().getWidth(), dummyModel.getSize().getHeight());
        back.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        ri.setActiveBatchColor(tint);
        back.render(ri, dummyModel);
        ri.setActiveBatchColor(Color.WHITE);
        // Bob distance from the frame edge: (sin+1)/2 maps the sine to 0..1, so offset runs from
        // 0.2 to about 0.25; at sin 0 it is 0.5*0.05+0.2 = 0.225.
        float offset = (MathUtils.sin(getRenderTime(DEFAULT) * 3f) + 1) / 2f * 0.049999997f + 0.2f;

        // Arrows are 0.3 square with their rotation origin at the centre, so subtracting 0.15
        // below centres each arrow on its target point.
        triangle.getSize().set(0.3f, 0.3f);
        triangle.getRotationOrigin().set(0.15f, 0.15f);
        triangle.getTransform().setSize(0.3f, 0.3f);



        //up
        float gwidth = dummyModel.getSize().getWidth();
        float gheight = dummyModel.getSize().getHeight();
        // Centre of the rectangle; for position (2,3) and size 4x2 this is (4,4), and the up arrow
        // lands at (3.85, 4.85 + offset).
        float x = dummyModel.getPosition().getX() + dummyModel.getSize().getWidth()/2f;
        float y = dummyModel.getPosition().getY() + dummyModel.getSize().getHeight()/2f;
        dummyModel.getPosition().set(x - 0.15f, y + gheight/2f - 0.15f + offset);
        triangle.getRotation().setRotationDegrees(0f);
        triangle.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        triangle.render(ri, dummyModel);


        //right
        dummyModel.getPosition().set(x + gwidth/2f - 0.15f + offset, y - 0.15f);
        triangle.getRotation().setRotationDegrees(270f);
        triangle.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        triangle.render(ri, dummyModel);


        //down
        dummyModel.getPosition().set(x - 0.15f, y - gheight/2f - 0.15f - offset);
        triangle.getRotation().setRotationDegrees(180f);
        triangle.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        triangle.render(ri, dummyModel);

        //left
        dummyModel.getPosition().set(x - gwidth/2f - 0.15f - offset, y - 0.15f);
        triangle.getRotation().setRotationDegrees(90);
        triangle.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        triangle.render(ri, dummyModel);

        ri.setActiveBatchColor(1, 1, 1, 1);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingPlacementView();
    }

    /**
     * Copies the frame and arrow from another placement view; back is recreated when null so it
     * can receive the copy, and backSprite is not copied.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        BuildingPlacementView other = (BuildingPlacementView) component;
        if (back == null) {
            back = new NinePatchView();
        }
        back.set(other.back);
        triangle.set(other.triangle);
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
