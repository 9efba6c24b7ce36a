/*
 * Draws an electric repeater device through one skeleton sub-view, bound to the same power bank
 * model type as the power bank view. The skeleton is drawn after the superclass in both the behind
 * and in-front particle passes, so it comes after whatever the device view draws. An empty view
 * from copy gets its skeleton state through set, which keeps its own skeleton object and applies
 * the other's state to it.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ElectricPowerBankModel.class)
public class ElectricRepeaterView extends DeviceViewComponent<ElectricPowerBankModel> {

    @EditorProperty(description = "Repeater skeleton", name = "Electric repeater skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, ElectricPowerBankModel rootModel) {
        super.renderBehindParticles(renderingInterface, rootModel);
        skeleton.renderBehindParticles(renderingInterface, rootModel);
    }


    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, ElectricPowerBankModel rootModel) {
        super.renderInfrontParticles(renderingInterface, rootModel);
        skeleton.renderInfrontParticles(renderingInterface, rootModel);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank view; state is copied in afterwards through set.
        return (T) new ElectricRepeaterView();
    }


    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ElectricRepeaterView view = (ElectricRepeaterView) other;
        skeleton.set(view.skeleton);
        return (T) this;
    }
}
