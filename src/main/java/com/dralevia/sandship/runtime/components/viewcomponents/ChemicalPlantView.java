/*
 * Draws the chemical plant's body sprite with partial pipe segments from an injected PipeView. The
 * pipe directions come from a fixed EAST base rather than the model orientation. The orientation
 * only chooses between a horizontal layout (EAST or WEST) and a vertical one (NORTH or SOUTH),
 * which differ in the two trailing integers passed to each segment. In each layout, three segments
 * are drawn under the body and one on top of it.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ChemicalPlantModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ChemicalPlantModel.class)
public class ChemicalPlantView extends DeviceViewComponent<ChemicalPlantModel> {

    @EditorProperty(description = "Body TextureRegion", name = "Body")
    private SpriteView bodySprite = new SpriteView();

    @Deprecated
    private SpriteView leftTopConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView leftBottomConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView rightTopConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView rightBottomConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView topLeftConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView topRightConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView bottomLeftConnectionSprite = new SpriteView();
    @Deprecated
    private SpriteView bottomRightConnectionSprite = new SpriteView();

    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void render(RenderingInterface ri, ChemicalPlantModel model) {
        super.render(ri, model);

        if(!isVisible()) return;

        // Without a pipe view, nothing is drawn here, not even the body sprite.
        PipeView pipeView = pipeViewInjectedComponent.getComponent();
        if (pipeView == null) {
            return;
        }

        // Because the base is fixed, WEST draws exactly as EAST does, and SOUTH exactly as NORTH.
        Orientation orientation = Orientation.EAST;
        switch (model.getOrientation()) {
            case EAST:
            case WEST:
                // The horizontal layout passes 1,1 for the segments that start at the base
                // direction and at its counter-clockwise turn, and 0,0 for the other two.
                pipeView.renderPartialPipe(ri, orientation, orientation.opposite(), model, this, 1, 1);
                pipeView.renderPartialPipe(ri, orientation.ccw90(), orientation.ccw90().opposite(), model, this, 1, 1);
                pipeView.renderPartialPipe(ri, orientation.opposite(), orientation, model, this, 0, 0);
                bodySprite.getTransform().position.setFrom(getTransform().position);
                bodySprite.render(ri, model);
                // This segment is drawn after the body, so it shows over the sprite.
                pipeView.renderPartialPipe(ri, orientation.cw90(), orientation.ccw90(), model, this, 0, 0);
                break;
            case NORTH:
            case SOUTH:
                // The vertical layout passes 0,1 for the first two segments and 1,0 for the last
                // two. The opposite direction comes first here.
                pipeView.renderPartialPipe(ri, orientation.opposite(), orientation, model, this, 0, 1);
                pipeView.renderPartialPipe(ri, orientation.ccw90(), orientation.ccw90().opposite(), model, this, 0, 1);
                pipeView.renderPartialPipe(ri, orientation, orientation.opposite(), model, this, 1, 0);
                bodySprite.getTransform().position.setFrom(getTransform().position);
                bodySprite.render(ri, model);
                pipeView.renderPartialPipe(ri, orientation.cw90(), orientation.ccw90(), model, this, 1, 0);
                break;
            // Any other orientation value draws neither pipes nor body.
            default:
                break;
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ChemicalPlantView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        ChemicalPlantView chemicalPlantView = (ChemicalPlantView) component;
        // Only the body sprite and the pipe reference are copied. The deprecated connection
        // sprites are not.
        bodySprite.set(chemicalPlantView.bodySprite);
        pipeViewInjectedComponent.set(chemicalPlantView.pipeViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }
}
