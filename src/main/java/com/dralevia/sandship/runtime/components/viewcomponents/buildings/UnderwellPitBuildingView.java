/*
 * Wraps one configurable skeleton for a building and switches it between the "activate",
 * "non-working" and "idle" animations through public setters. init starts the idle animation, and
 * set copies the skeleton configuration from another instance of the same class. Each setter does
 * nothing while the skeleton resource is not loaded. Rendering and reset are handed to the parent
 * unchanged.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BuildingModel.class)
public class UnderwellPitBuildingView extends BuildingView implements EventListener {

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView buildingView = new SkeletonView();

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        Component.compatibleModelCheck(other, this);

        UnderwellPitBuildingView view = (UnderwellPitBuildingView) other;

        // Copies the skeleton configuration only; the animation currently playing is chosen again
        // through the setters or init.
        buildingView.set(view.buildingView);

        return (T) this;
    }

    public void setWinningAnimation() {
        // Skipped when no skeleton resource is loaded, so calling it early does nothing and does
        // not fail.
        if (buildingView.getSkeletonResource().getResource() != null) {
            buildingView.setAnimation("activate", true, false);
        }
    }

    public void setDefeatedAnimation() {
        if (buildingView.getSkeletonResource().getResource() != null) {
            buildingView.setAnimation("non-working", true, false);
        }
    }

    public void setIdleAnimation() {
        if (buildingView.getSkeletonResource().getResource() != null) {
            buildingView.setAnimation("idle", true, false);
        }
    }

    @Override
    public void render(RenderingInterface renderer, BuildingModel root) {
        super.render(renderer, root);
    }

    @Override
    public <T extends Component> T init() {
        // If the resource is not loaded at init time, no idle animation is set until a setter is
        // called again.
        setIdleAnimation();
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        UnderwellPitBuildingView underwellPitBuildingView = new UnderwellPitBuildingView();
        return (T) underwellPitBuildingView;
    }

    @Override
    public void reset() {
        super.reset();
    }
}
