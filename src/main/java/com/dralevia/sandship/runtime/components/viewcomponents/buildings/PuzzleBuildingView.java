/*
 * Drives a building's timed show. Each pass of the ten-second accumulator restarts the
 * "all-animation" skeleton clip and resumes the particle effects of every auto-rendered child,
 * before the normal building render. Initialising or resetting puts skeletons back on
 * "hologram-idle" and lets particle effects run out. The accumulator is restarted only in reset,
 * not in init, so a freshly initialised view fires on its own schedule.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.ParticleView;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.utilities.Accumulator;

@ViewCompatibility(compatibleRootModelClass = BuildingModel.class)
public class PuzzleBuildingView extends BuildingView{

    // ten seconds in nanoseconds
    private transient Accumulator animateTimer = new Accumulator(10000000000L);


    @Override
    public void render(RenderingInterface renderer, BuildingModel root) {
        // Advances the accumulator each frame, then handles every step it reports. After a long
        // frame stall the restart can run more than once in the same frame.
        animateTimer.update();

        while(animateTimer.hasSteps()) {
            animateTimer.step();

            // Only auto-rendered children are touched. Children of other types are skipped and
            // keep whatever they were doing.
            for(int i = 0; i < getAutoRenderedChildren().size; ++i) {
                ViewComponent viewComponent = getAutoRenderedChildren().get(i);

                if(viewComponent instanceof SkeletonView) {
                    animate((SkeletonView)viewComponent, "all-animation");
                } else if(viewComponent instanceof ParticleView) {
                    playParticle((ParticleView)viewComponent);
                }
            }
        }

        super.render(renderer, root);
    }

    private void animate(SkeletonView skeletonView, String name) {
        // A skeleton whose state has no data yet is left alone, so a view whose resource is not
        // loaded does not fail. Track 0 is replaced and played once (no loop) at normal speed.
        if (skeletonView.getState().getData() != null) {
            skeletonView.getState().setAnimation(0, name, false);
            skeletonView.getState().setTimeScale(1f);
        }
    }

    private void playParticle(ParticleView particleView) {
        // Resumes the effect attached to the particle child. stopParticle below is its
        // counterpart.
        particleView.getParticleResource().getResource().resume();
    }

    private void stopParticle(ParticleView particleView) {
        // Lets running particles finish instead of cutting them off, so the effect fades out
        // rather than vanishing.
        particleView.getParticleResource().getResource().allowCompletion();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        Component.compatibleModelCheck(other,this);

        // No fields of its own are copied; all configuration comes from the parent class.
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        resetView();
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        PuzzleBuildingView puzzleBuildingView = new PuzzleBuildingView();
        // Returns a blank instance; set is what copies configuration into it.
        return (T) puzzleBuildingView;
    }

    @Override
    public void reset() {
        super.reset();
        resetView();
        animateTimer.reset();
    }

    private void resetView() {
        for(int i = 0; i < getAutoRenderedChildren().size; ++i) {
            ViewComponent viewComponent = getAutoRenderedChildren().get(i);

            if(viewComponent instanceof SkeletonView) {
                animate((SkeletonView)viewComponent, "hologram-idle");
            } else if(viewComponent instanceof ParticleView) {
                stopParticle((ParticleView)viewComponent);
            }
        }
    }
}
