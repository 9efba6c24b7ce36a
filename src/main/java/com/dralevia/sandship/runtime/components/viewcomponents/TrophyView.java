/*
 * Animates a trophy device's skeleton: a non-working loop while its building is stopped, an idle
 * loop while it runs, and tap reactions that play once before an idle animation takes over. init
 * sorts the skeleton's animations by name into idle and tap-reaction lists. Taps step through both
 * lists in turn using two indices, which reset when the building stops. render watches the model's
 * active trophy colour and swaps the skeleton skin when it changes.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = TrophyDeviceModel.class)
public class TrophyView extends DeviceViewComponent<TrophyDeviceModel> {

    /**
     * These name fragments are matched with contains, so every animation whose name includes one
     * of them is grouped with it.
     */
    private final transient static String IDLE = "idle";
    private final transient static String NON_WORKING = "non-working";
    private final transient static String ON_TAP = "tap-reaction";

    @EditorProperty(description = "skeleton", name = "skeleton")
    private SkeletonView skeletonView;
    private TrophyColor currentTrophyColor;

    /**
     * Set by build start and stop; taps only trigger reactions while it is true.
     */
    private transient boolean isBuildingRunning = false;
    private transient int currentIdleStateIndex = 0;
    private transient int currentTapReactionStateIndex = 0;

    private final transient Array<Animation> idleAnimations = new Array<>();
    private final transient Array<Animation> tapReactionAnimations = new Array<>();

    public TrophyView() {
        this.skeletonView = new SkeletonView();
    }

    @Override
    public <U extends Component> U init() {
        super.init();
        skeletonView.setDefaultDelta(true);
        // Without a loaded skeleton resource, the animation lists stay empty and no animation is
        // set.
        if (skeletonView.getSkeletonResource().getResource() != null) {
            skeletonView.setAnimation(NON_WORKING, true, false);
            configureAnimations();
        }
        return (U) this;
    }

    @Override
    public <U extends Component> U copy() {
        return (U) new TrophyView();
    }

    @Override
    public <U extends Component> U set(U other) {
        super.set(other);
        compatibleModelCheck(other, this);
        final TrophyView trophyView = (TrophyView) other;

        skeletonView.set(trophyView.skeletonView);

        return (U) this;
    }

    private void configureAnimations() {
        Array<Animation> animations = skeletonView.getSkeletonResource().getResource().getData().getAnimations();

        for (Animation animation : animations) {
            final String animationName = animation.getName();
            // An animation whose name holds both fragments goes only into the idle list, because
            // idle is checked first.
            if (animationName.contains(IDLE)) {
                idleAnimations.add(animation);
            } else if (animationName.contains(ON_TAP)) {
                tapReactionAnimations.add(animation);
            }
        }
    }

    @Override
    public void onTap(NetworkItemModel model) {
        if (isBuildingRunning) {
            changeTapReactions();
        }
        super.onTap(model);
    }

    private void resetAnimationStateIndices() {
        currentIdleStateIndex = 0;
        currentTapReactionStateIndex = 0;
    }

    private void changeTapReactions() {
        // A tap while a tap reaction is still the current entry on track 0 is ignored, so a
        // reaction never restarts mid-play.
        if (skeletonView.getState().getCurrent(0).getAnimation().getName().contains(ON_TAP)) {
            return;
        }

        // Plays the tap reaction at the current index once, then advances both indices with
        // wrap-around; with three tap reactions the index runs 0, 1, 2, 0.
        skeletonView.setAnimation(tapReactionAnimations.get(currentTapReactionStateIndex), false, false);
        if (currentTapReactionStateIndex == (tapReactionAnimations.size - 1)) {
            currentTapReactionStateIndex = 0;
        } else {
            currentTapReactionStateIndex++;
        }

        if (currentIdleStateIndex == (idleAnimations.size - 1)) {
            currentIdleStateIndex = 0;
        } else {
            currentIdleStateIndex++;
        }

        // The next idle variant is queued to loop after the reaction, so each tap also moves the
        // idle animation on by one.
        skeletonView.addAnimation(idleAnimations.get(currentIdleStateIndex).getName(), true);
    }


    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();
        isBuildingRunning = true;
        // Starts the animation named exactly "idle"; the collected idle variants are only used
        // after taps.
        skeletonView.setAnimation(IDLE, true, false);
    }

    @Override
    public void onBuildingStopExecution() {
        super.onBuildingStopExecution();
        isBuildingRunning = false;
        skeletonView.setAnimation(NON_WORKING, true, false);
        // Resetting the indices makes the next run start from the first tap reaction and idle
        // variant.
        resetAnimationStateIndices();
    }

    public void onColorChange(NetworkItemModel model) {
        // Runs the inherited ammo-given handling before swapping the skin; a null colour leaves
        // the skin unchanged.
        super.onGiveAmmo(model);

        final TrophyColor activeTrophyColor = ((TrophyDeviceModel) model).getActiveTrophyColor();
        if (activeTrophyColor != null) {
            skeletonView.setSkin(activeTrophyColor.getSkinName());
        }
    }

    public String getSkeletonResourceName() {
        return skeletonView.skeletonResource.getResourceName();
    }

    @Override
    public void render(RenderingInterface ri, TrophyDeviceModel model) {
        super.render(ri, model);

        // currentTrophyColor holds the last colour applied, so the skin is set once per change and
        // not every frame; it starts null, so the first non-null colour is applied.
        if (model.getActiveTrophyColor() != null && !model.getActiveTrophyColor().equals(currentTrophyColor)) {
            onColorChange(model);
            currentTrophyColor = model.getActiveTrophyColor();
        }
    }
}
