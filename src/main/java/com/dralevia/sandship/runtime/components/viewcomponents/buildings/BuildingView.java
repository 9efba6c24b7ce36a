/*
 * Renders a building's outside from its model. It places its transform at the model position plus
 * a jump offset, sizes it to the outside size, and converts the model's three colour IDs into
 * colours. Those colours are pushed into tagged child sprites and nine-patches before the base
 * class draws the children. A transient override view, when set, is drawn after this one with the
 * same model, receives the same jump call, and supplies the inside view in place of this one's.
 * startJump animates the jump offset through tweens that render reads each frame.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;
import com.dralevia.sandship.runtime.utilities.color.IColourMixingProvider;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.PositionTweenController;

@ViewCompatibility(compatibleRootModelClass = BuildingModel.class)
public class BuildingView extends ViewComponent<BuildingModel> {

    /**
     * Optional second view drawn after this one; set does not copy it, so it stays runtime-only
     * state.
     */
    private transient BuildingView buildingViewOverride;

    @EditorProperty(description = "Inside View", name = "Inside View")
    protected InjectedComponent<BuildingInsideView> insideViewInjectedComponent;

    /**
     * Reused colour buffers for the primary, secondary and tertiary colours; when a lookup returns
     * null the buffer keeps whatever it last held, starting from a new Color().
     */
    private transient Color tmpColor = new Color();
    private transient Color tmpColor2 = new Color();
    private transient Color tmpColor3 = new Color();

    /**
     * Offset added to the draw position, animated by startJump.
     */
    private transient Position jumpVector = new Position();
    /**
     * A full jump lasts jumpTime, split into two halves of 0.1 for up and down; jumpHeight is the
     * peak vertical offset.
     */
    private transient float jumpTime = 0.2f;
    private transient float jumpHeight = 0.25f;

    public BuildingView() {
        insideViewInjectedComponent = new InjectedComponent<>();
    }

    public BuildingView getBuildingViewOverride() {
        return buildingViewOverride;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        BuildingView other = (BuildingView) component;


        insideViewInjectedComponent.set(other.insideViewInjectedComponent);

        return (T) this;
    }

    /**
     * The override's inside view wins whenever an override is set, even if this view has its own.
     */
    public BuildingInsideView getInsideView() {
        if (buildingViewOverride != null) {
            return buildingViewOverride.insideViewInjectedComponent.getComponent(); // get from override
        }
        return insideViewInjectedComponent.getComponent(); // else get from actual
    }

    /**
     * Skipped on the server. Rises to (0, 0.25) in 0.1, then returns to (0, 0) in 0.1, both easing
     * with pow4Out; the override runs its own separate jump so both layers move together.
     */
    public void startJump() {
        if (!SandshipRuntime.isServer) {
            // jump up, then back down
            TweenManager.sequenceReturnFirst(
                    SandshipRuntime.Tween
                            .Tween(jumpVector, PositionTweenController.MOVE_TO_XY)
                            .duration(jumpTime / 2).interp(Interpolation.pow4Out)
                            .target(0, jumpHeight),
                    SandshipRuntime.Tween
                            .Tween(jumpVector, PositionTweenController.MOVE_TO_XY)
                            .duration(jumpTime / 2).interp(Interpolation.pow4Out)
                            .target(0, 0))
                    .startNow();

            if (buildingViewOverride != null) {
                buildingViewOverride.startJump();
            }
        }
    }

    @Override
    public void render(RenderingInterface ri, BuildingModel model) {
        // Position, jump and size are written before the children render so they draw at the
        // bouncing location; a jumpVector of (0, 0.25) lifts the building by 0.25.
        getTransform().position.setFrom(model.getPosition());
        getTransform().position.add(jumpVector.getX(), jumpVector.getY());
        getTransform().size.setFrom(model.getOutsideSize());

        IColourMixingProvider provider = SandshipRuntime.Colours;

        // Primary uses the plain colour table while secondary and tertiary use the emissive table.
        // Channels arrive as 0-255 values, so dividing by 255 maps 255 to 1.0 and 128 to about
        // 0.502; alpha comes from the model.
        ColorMixDataReader.CompactColor color = provider.getCompactColourForID(model.getPrimaryColor());
        if (color != null) {
            tmpColor.set(
                    color.r / 255f,
                    color.g / 255f,
                    color.b / 255f,
                    model.getAlpha()
            );
        }
        ColorMixDataReader.CompactColor color2 = provider.getEmissiveCompactColourForID(model.getSecondaryColor());
        if (color2 != null) {
            tmpColor2.set(
                    color2.r / 255f,
                    color2.g / 255f,
                    color2.b / 255f,
                    model.getAlpha()
            );
        }
        ColorMixDataReader.CompactColor color3 = provider.getEmissiveCompactColourForID(model.getTertiaryColor());
        if (color3 != null) {
            tmpColor3.set(
                    color3.r / 255f,
                    color3.g / 255f,
                    color3.b / 255f,
                    model.getAlpha()
            );
        }

        // Each child gets the model alpha and this view's emissive alpha, then a colour by tag.
        // The tag checks run in order, so a child with more than one colour tag ends with the last
        // match: tertiary over secondary over primary.
        for (int i = 0; i < getAutoRenderedChildren().size; i++) {
            ViewComponent viewComponent = getAutoRenderedChildren().get(i);

            viewComponent.setAlpha(model.getAlpha());
            viewComponent.setEmissiveAlpha(getEmissiveAlphaContainer().x);

            // Only NinePatchView and SpriteView children are recoloured; other tagged children
            // keep their colours.
            if (viewComponent.getTags().hasTag(TagsLibrary.PRIMARY_BUILDING_COLOR)) {
                if (viewComponent instanceof NinePatchView) {
                    ((NinePatchView)viewComponent).getNpResource().getResource().setColor(tmpColor);
                }

                if (viewComponent instanceof SpriteView) {
                    ((SpriteView)viewComponent).getSpriteResource().getResource().setColor(tmpColor);
                }
            }

            if (viewComponent.getTags().hasTag(TagsLibrary.SECONDARY_BUILDING_COLOR)) {
                if (viewComponent instanceof NinePatchView) {
                    ((NinePatchView)viewComponent).getNpResource().getResource().setColor(tmpColor2);
                }

                if (viewComponent instanceof SpriteView) {
                    ((SpriteView)viewComponent).getSpriteResource().getResource().setColor(tmpColor2);
                }
            }

            if (viewComponent.getTags().hasTag(TagsLibrary.TERTIARY_BUILDING_COLOR)) {
                if (viewComponent instanceof NinePatchView) {
                    ((NinePatchView)viewComponent).getNpResource().getResource().setColor(tmpColor3);
                }

                if (viewComponent instanceof SpriteView) {
                    ((SpriteView)viewComponent).getSpriteResource().getResource().setColor(tmpColor3);
                }
            }
        }
        // The base render draws the children with the colours just applied.
        super.render(ri, model);


        // The override is drawn afterwards with the same model but its own jump offset.
        if(buildingViewOverride != null) {
            buildingViewOverride.render(ri, model);
        }
    }

    /**
     * True if any auto-rendered child carries the primary colour tag; false when there are no
     * children. The secondary and tertiary checks below work the same way.
     */
    public boolean hasPrimaryColour() {
        for (int i = 0; i < getAutoRenderedChildren().size; i++) {
            ViewComponent viewComponent = getAutoRenderedChildren().get(i);
            if (viewComponent.getTags().hasTag(TagsLibrary.PRIMARY_BUILDING_COLOR)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSecondaryColour() {
        for (int i = 0; i < getAutoRenderedChildren().size; i++) {
            ViewComponent viewComponent = getAutoRenderedChildren().get(i);
            if (viewComponent.getTags().hasTag(TagsLibrary.SECONDARY_BUILDING_COLOR)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTertiaryColour() {
        for (int i = 0; i < getAutoRenderedChildren().size; i++) {
            ViewComponent viewComponent = getAutoRenderedChildren().get(i);
            if (viewComponent.getTags().hasTag(TagsLibrary.TERTIARY_BUILDING_COLOR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null clears the override, after which render, startJump and getInsideView use only
     * this view.
     */
    public void setBuildingViewOverride(BuildingView buildingViewOverride) {
        this.buildingViewOverride = buildingViewOverride;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
