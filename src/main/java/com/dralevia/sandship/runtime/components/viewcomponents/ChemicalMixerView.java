/*
 * Draws the chemical mixer from pipe segments supplied by an injected PipeView and a Spine
 * skeleton for the mixer body. init looks up two liquid-surface slots and stores copies of their
 * original colours. Each render then gives every slot either the model's resolved tint or its
 * stored original. The skeleton also draws into both particle layers.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Slot;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ChemicalMixerModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ChemicalMixerModel.class)
public class ChemicalMixerView extends DeviceViewComponent<ChemicalMixerModel> {


    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private SpriteView leftConnectionSprite = new SpriteView();


    @Deprecated
    private SpriteView rightConnectionSprite = new SpriteView();


    @Deprecated
    private SpriteView topConnectionSprite = new SpriteView();


    @Deprecated
    private SpriteView bottomConnectionSprite = new SpriteView();


    /**
     * These are parallel arrays: leftColors[i] is the original colour of leftSlots[i], and the
     * same holds on the right. setColors indexes both with the same i, so they must be filled
     * together.
     */
    private transient Array<Slot> leftSlots = new Array<>();
    private transient Array<Slot> rightSlots = new Array<>();
    private transient Array<Color> leftColors = new Array<>();
    private transient Array<Color> rightColors = new Array<>();

    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderInfrontParticles (RenderingInterface ri, ChemicalMixerModel model) {
        super.renderInfrontParticles(ri, model);
        skeleton.renderInfrontParticles(ri, model);
    }

    @Override
    public void renderBehindParticles (RenderingInterface ri, ChemicalMixerModel model) {
        super.renderBehindParticles(ri,model);
        skeleton.renderBehindParticles(ri, model);
    }

    @Override
    public void render(RenderingInterface ri, ChemicalMixerModel model) {
        super.render(ri, model);
        if(!isVisible()) return;

        // Tints are applied before the pipe check. The slots carry the current tint even when this
        // method returns early, and the particle layer renders see it too.
        setColors(model);

        PipeView pipeView = pipeViewInjectedComponent.getComponent();
        if (pipeView == null) {
            return;
        }

        // A full pipe runs along the clockwise-rotated orientation, and a partial pipe runs from
        // the orientation to its opposite. Both are drawn before the skeleton, so the skeleton
        // covers them.
        pipeView.renderPipe(ri, model.getOrientation().cw90(), model, this);
        pipeView.renderPartialPipe(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);

        Position modelPos = getTransform().position;

        // haxy offset
        skeleton.getTransform().setPosition(modelPos.getX(), modelPos.getY() - 0.5f);
        skeleton.render(ri, model);

        // For every orientation except NORTH, one more SOUTH-to-NORTH partial pipe is drawn after
        // the skeleton, so it sits on top of it.
        if (model.getOrientation() != Orientation.NORTH) {
            Orientation orientation = Orientation.SOUTH;
            pipeView.renderPartialPipe(ri, orientation , orientation.opposite(), model, this);
        }
    }

    private void setColors (ChemicalMixerModel model) {
        for (int i = 0; i < leftSlots.size; i++) {
            // Example: while the left tint is resolved, every left slot takes the model's left
            // tint. Once it is not, the slots go back to the colours captured at init, so no tint
            // lingers.
            if (model.isLeftTintResolved()) {
                leftSlots.get(i).getColor().set(model.getLeftTint());
            } else {
                leftSlots.get(i).getColor().set(leftColors.get(i));
            }
        }

        for (int i = 0; i < rightSlots.size; i++) {
            if (model.isRightTintResolved()) {
                rightSlots.get(i).getColor().set(model.getRightTint());
            } else {
                rightSlots.get(i).getColor().set(rightColors.get(i));
            }
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ChemicalMixerView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        ChemicalMixerView chemicalMixerView = (ChemicalMixerView) component;
        skeleton.set(chemicalMixerView.skeleton);

        pipeViewInjectedComponent.set(chemicalMixerView.pipeViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        // The looping "idle" animation is set only when the animation state has skeleton data.
        if(skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, "idle", true);
        }


        if (skeleton.skeletonResource != null && skeleton.skeletonResource.getResource() != null) {
            leftSlots.add(skeleton.skeletonResource.getResource().findSlot("device-chemical-mixer-liquid-surface"));
            // A new Color copies the slot colour. Later tinting mutates the slot's own Color, so
            // without the copy it would overwrite the stored original.
            leftColors.add(new Color(leftSlots.get(0).getColor()));

            rightSlots.add(skeleton.skeletonResource.getResource().findSlot("device-chemical-mixer-liquid-surface-2"));
            rightColors.add(new Color(rightSlots.get(0).getColor()));
        }

        return (T) this;
    }
}
