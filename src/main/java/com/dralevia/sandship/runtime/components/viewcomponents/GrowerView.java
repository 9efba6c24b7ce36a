/*
 * Draws a grower device in three passes: the shadow pass only refreshes the view position from the
 * model, the belt pass draws one border sprite chosen by the model's pipe mask, and the main pass
 * draws corner segments and a recipe sub view. The corner segments depend on the connection and
 * neighbour-grower queries of the model. The sub view is drawn against a private GrowerSubModel
 * that the main pass refills every frame with the recipe progress and this view's position. set
 * copies the editor-configured sprites and injected sub views from another GrowerView; copy itself
 * only builds a default instance.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerSubModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = GrowerModel.class)
public class GrowerView extends DeviceViewComponent<GrowerModel> {

    /**
     * Fifteen border sprites picked by getSpriteViewForMask. Masks 1/2, 5/6, 9/10 and 13/14 map to
     * the other index of the pair, so mask 2 draws border1, not border2.
     */
    @EditorProperty(description = "Border 0", name = "Border 0")
    private SpriteView border0 = new SpriteView();

    @EditorProperty(description = "Border 1", name = "Border 1")
    private SpriteView border1 = new SpriteView();

    @EditorProperty(description = "Border 2", name = "Border 2")
    private SpriteView border2 = new SpriteView();

    @EditorProperty(description = "Border 3", name = "Border 3")
    private SpriteView border3 = new SpriteView();

    @EditorProperty(description = "Border 4", name = "Border 4")
    private SpriteView border4 = new SpriteView();

    @EditorProperty(description = "Border 5", name = "Border 5")
    private SpriteView border5 = new SpriteView();

    @EditorProperty(description = "Border 6", name = "Border 6")
    private SpriteView border6 = new SpriteView();

    @EditorProperty(description = "Border 7", name = "Border 7")
    private SpriteView border7 = new SpriteView();

    @EditorProperty(description = "Border 8", name = "Border 8")
    private SpriteView border8 = new SpriteView();

    @EditorProperty(description = "Border 9", name = "Border 9")
    private SpriteView border9 = new SpriteView();

    @EditorProperty(description = "Border 10", name = "Border 10")
    private SpriteView border10 = new SpriteView();

    @EditorProperty(description = "Border 11", name = "Border 11")
    private SpriteView border11 = new SpriteView();

    @EditorProperty(description = "Border 12", name = "Border 12")
    private SpriteView border12 = new SpriteView();

    @EditorProperty(description = "Border 13", name = "Border 13")
    private SpriteView border13 = new SpriteView();

    @EditorProperty(description = "Border 14", name = "Border 14")
    private SpriteView border14 = new SpriteView();

    /**
     * Each corner sprite serves two placements: render may draw it once flipped on X and once
     * unflipped in the same frame.
     */
    @EditorProperty(description = "Corner segment", name = "Bottom right corner segment")
    private SpriteView bottomRightCornerSegment = new SpriteView();

    @EditorProperty(description = "Corner segment", name = "Top right corner segment")
    private SpriteView topRightCornerSegment = new SpriteView();

    /**
     * Drawn by the belt pass whenever getSpriteViewForMask returns null.
     */
    @EditorProperty(description = "Corner segment", name = "Top right corner segment")
    private SpriteView repeatableBackground = new SpriteView();

    /**
     * Only one of the three injected views is drawn per frame, chosen by the model's active recipe
     * id.
     */
    @EditorProperty(description = "Algae sub view", name = "Algae subView")
    private InjectedComponent<ViewComponent> algaeSubView = new InjectedComponent<>();

    @EditorProperty(description = "Flower sub view", name = "Flower subView")
    private InjectedComponent<ViewComponent> flowerSubView = new InjectedComponent<>();

    @EditorProperty(description = "Cocoa sub view", name = "Cocoa subView")
    private InjectedComponent<ViewComponent> cocoaSubView = new InjectedComponent<>();

    /**
     * Reused every frame as the model passed to the chosen sub view; set does not copy it, so each
     * view keeps its own.
     */
    private GrowerSubModel subModel = new GrowerSubModel();

    private transient boolean startedProcessing = false;

    /**
     * Draws nothing in this pass; it only calls updateTransformPosition for visible views.
     */
    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, GrowerModel model) {
        if(!isVisible()) return;
        updateTransformPosition(model);
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, GrowerModel model) {
        // The base render runs before the visibility check, so hiding this view does not skip it.
        super.render(renderingInterface, model);

        if(!isVisible()) return;

        // Mask 15, or any value outside 0 to 14, gives null and falls through to the repeatable
        // background.
        SpriteView spriteView = getSpriteViewForMask(model);

        if(spriteView != null) {

            spriteView.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            // The height 1.1835938 matches the corner segments in render; changing one without the
            // other misaligns the tile art.
            spriteView.getTransform().setSize(1f, 1.1835938f);
            spriteView.render(renderingInterface, model);
        } else {

            repeatableBackground.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            repeatableBackground.getTransform().setSize(1f, 1.1835938f);
            repeatableBackground.render(renderingInterface, model);
        }
    }

    @Override
    public void render(RenderingInterface renderingInterface, GrowerModel model) {
        super.render(renderingInterface, model);

        if(!isVisible()) return;

        // True only when connections 1 and 2 both exist and the grower on one side lacks a
        // neighbour on the other. For example, with getGrower(1) non-null and
        // getGrower(1).getGrower(2) null it is true; if neither getGrower(1) nor getGrower(2)
        // exists it is false.
        boolean shouldRenderTopRightSegmentFlipped =
                model.hasConnection((byte) 1) &&
                        model.hasConnection((byte) 2) &&
                        (
                                model.getGrower((byte) 1) != null
                                        ? model.getGrower((byte) 1).getGrower((byte) 2) == null
                                        : model.getGrower((byte) 2) != null && model.getGrower((byte) 2).getGrower((byte) 1) == null
                        )
                ;

        // Same test with direction 4 in place of 1; directions 1 and 4 choose flipped or normal,
        // and 2 or 8 choose the top or bottom segment.
        boolean shouldRenderTopRightSegmentNormal =
                model.hasConnection((byte) 4) &&
                        model.hasConnection((byte) 2) &&
                        (
                                model.getGrower((byte) 4) != null
                                        ? model.getGrower((byte) 4).getGrower((byte) 2) == null
                                        : model.getGrower((byte) 2) != null && model.getGrower((byte) 2).getGrower((byte) 4) == null
                        )
                ;

        // bottom right corner segment
        boolean shouldRenderBottomRightSegmentFlipped =
                model.hasConnection((byte) 1) &&
                        model.hasConnection((byte) 8) &&
                        (
                                model.getGrower((byte) 1) != null
                                        ? model.getGrower((byte) 1).getGrower((byte) 8) == null
                                        : model.getGrower((byte) 8) != null && model.getGrower((byte) 8).getGrower((byte) 1) == null
                        )
                ;

        boolean shouldRenderBottomRightSegmentNormal =
                model.hasConnection((byte) 4) &&
                        model.hasConnection((byte) 8) &&
                        (
                                model.getGrower((byte) 4) != null
                                        ? model.getGrower((byte) 4).getGrower((byte) 8) == null
                                        : model.getGrower((byte) 8) != null && model.getGrower((byte) 8).getGrower((byte) 4) == null
                        )
                ;





        // render corner segments

        topRightCornerSegment.getTransform().setSize(1f, 1.1835938f);
        // Sizes are set before the flag checks so both draws of a segment in one frame share the
        // same size.
        bottomRightCornerSegment.getTransform().setSize(1f, 1.1835938f);

        // The flip flag is set before every draw because the sprite keeps it from the previous
        // draw; when both flipped and normal flags hold, the sprite is drawn twice.
        if(shouldRenderTopRightSegmentFlipped) {
            topRightCornerSegment.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            topRightCornerSegment.setFlipX(true);
            topRightCornerSegment.render(renderingInterface, model);
        }

        if(shouldRenderTopRightSegmentNormal) {
            topRightCornerSegment.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            topRightCornerSegment.setFlipX(false);
            topRightCornerSegment.render(renderingInterface, model);
        }

        if(shouldRenderBottomRightSegmentFlipped) {
            bottomRightCornerSegment.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            bottomRightCornerSegment.setFlipX(true);
            bottomRightCornerSegment.render(renderingInterface, model);
        }

        if(shouldRenderBottomRightSegmentNormal) {
            bottomRightCornerSegment.getTransform().position.setFrom(getTransform().position); // TODO: make sure this is allocation free
            bottomRightCornerSegment.setFlipX(false);
            bottomRightCornerSegment.render(renderingInterface, model);
        }


        ViewComponent viewToRender = null;
        // After one completed recipe the track is pinned at 1, so the sub view shows its finished
        // state instead of the current cycle time.
        subModel.setRecipeTrack(model.hasCompletedOneRecipe() ? 1f : model.getCurrentRecipeTrackTime());
        subModel.getPosition().setFrom(getTransform().position); // TODO: make sure this is allocation free
        // Any id other than the three recipe constants leaves viewToRender null, so no sub view is
        // drawn.
        ComponentID id = model.getActiveRecipeID();

        if(ComponentIDLibrary.ModelComponents.ALGAERECIPE.equals(id)) {
            viewToRender = algaeSubView.getComponent();
        } else if(ComponentIDLibrary.ModelComponents.FLOWERRECIPE.equals(id)) {
            viewToRender = flowerSubView.getComponent();
        } else if(ComponentIDLibrary.ModelComponents.COCOAPODRECIPE.equals(id)) {
            viewToRender = cocoaSubView.getComponent();
        }

        if(viewToRender != null) {
            Transform transform = viewToRender.getTransform();
            // The sub view is placed from the model position at unit size, while subModel gets
            // this view's transform position.
            transform.addParent(null);
            transform.setPosition(model.getPosition().getX(), model.getPosition().getY());
            transform.setSize(1f, 1f);
            // The sub view receives subModel rather than the GrowerModel.
            viewToRender.render(renderingInterface, subModel);
        }

    }

    @Override
    public <T extends Component> T copy() {
        // The new instance holds only default sprites; callers follow with set to copy
        // configuration.
        return (T) new GrowerView();
    }

    @Override
    public <T extends Component> T set(T componentFrom) {
        super.set(componentFrom);
        // The compatibility check runs before the cast.
        Component.compatibleModelCheck(componentFrom, this);

        final GrowerView growerView = (GrowerView) componentFrom;

        // Each sprite and injected view copies from its counterpart; subModel and
        // startedProcessing are not copied.
        border0.set(growerView.border0);
        border1.set(growerView.border1);
        border2.set(growerView.border2);
        border3.set(growerView.border3);
        border4.set(growerView.border4);
        border5.set(growerView.border5);
        border6.set(growerView.border6);
        border7.set(growerView.border7);
        border8.set(growerView.border8);
        border9.set(growerView.border9);
        border10.set(growerView.border10);
        border11.set(growerView.border11);
        border12.set(growerView.border12);
        border13.set(growerView.border13);
        border14.set(growerView.border14);
        bottomRightCornerSegment.set(growerView.bottomRightCornerSegment);
        topRightCornerSegment.set(growerView.topRightCornerSegment);
        repeatableBackground.set(growerView.repeatableBackground);
        algaeSubView.set(growerView.algaeSubView);
        flowerSubView.set(growerView.flowerSubView);
        cocoaSubView.set(growerView.cocoaSubView);

        return (T) this;
    }

    /**
     * Example: mask 9 returns border10 and mask 11 returns border11. Values with exactly one of
     * the two lowest bits set return the other member of their pair; all other values from 0 to 14
     * return the same index.
     */
    private SpriteView getSpriteViewForMask(GrowerModel model) {
        int mask = model.getPipeMask();

        if(mask == 0) {
            return border0;
        }

        if(mask == 1) {
            return border2;
        }

        if(mask == 2) {
            return border1;
        }

        if(mask == 3) {
            return border3;
        }

        if(mask == 4) {
            return border4;
        }

        if(mask == 5) {
            return border6;
        }

        if(mask == 6) {
            return border5;
        }

        if(mask == 7) {
            return border7;
        }

        if(mask == 8) {
            return border8;
        }

        if(mask == 9) {
            return border10;
        }

        if(mask == 10) {
            return border9;
        }

        if(mask == 11) {
            return border11;
        }

        if(mask == 12) {
            return border12;
        }

        if(mask == 13) {
            return border14;
        }

        if(mask == 14) {
            return border13;
        }

        return null;
    }

    @Override
    public <T extends Component> T init() {
        // Adds nothing beyond the base init, but still returns this for chaining.
        super.init();
        return (T) this;
    }
}
