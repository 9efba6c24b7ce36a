/*
 * Holds the timing and placement state for an animated arrow shown above a device or building. A
 * setFrom method copies the target's position and size and keeps the target, and startRendering
 * then starts a timer that update advances each frame to compute a fade-in alpha. The view reads
 * the alpha, the warm-up flag and the stored position and size to draw. stopRendering hides the
 * arrow and drops the target, and setEnabled(false) stops startRendering from turning it on again.
 */
package com.dralevia.sandship.runtime.ui.translation_arrow;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class TranslationArrowModel extends ModelComponent {
    /**
     * Must be set by a setFrom method before update runs with rendering on, since update
     * dereferences it.
     */
    private transient EngineComponent<? extends ModelComponent, ? extends ViewComponent> target;

    private transient boolean shouldRender = false;

    /**
     * With these values alpha stays 0 until 0.2 s, then climbs linearly to 1 at 0.8 s.
     */
    private transient float WARM_UP_TIME = 0.2f;
    private transient float TOTAL_TIME = 0.8f;
    /**
     * The view's bodyWidth table has three entries, so this count cannot grow without that table.
     */
    private final transient int barCount = 3;
    private transient float alpha = 0f;
    private transient float trackTime = 0f;

    /**
     * isEnabled is the only field here not marked transient.
     */
    private boolean isEnabled = true;

    private transient Position devicePosition = new Position();
    private transient Size deviceSize = new Size();

    public Position getDevicePosition () {
        return devicePosition;
    }

    public Size getDeviceSize () {
        return deviceSize;
    }

    public EngineComponent<? extends ModelComponent, ? extends ViewComponent> getTarget () {
        return target;
    }

    public TranslationArrowModel () {
    }

    public void setShouldRender (boolean shouldRender) {
        this.shouldRender = shouldRender;
    }

    public float getAlpha () {
        return alpha;
    }

    public boolean isEnabled () {
        return isEnabled;
    }

    public void setEnabled (boolean enabled) {
        isEnabled = enabled;
    }

    public void setFromDevice (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device) {
        this.devicePosition.setFrom(device.getModelComponent().getPosition());
        this.deviceSize.setFrom(device.getModelComponent().getSize());

        this.target = device;
    }

    public void setFromBuilding (EngineComponent<BuildingModel, BuildingView> buildingModelBuildingViewEngineComponent) {
        this.devicePosition.setFrom(buildingModelBuildingViewEngineComponent.getModelComponent().getPosition());
        // For buildings the outside size is used rather than the model's general size.
        this.deviceSize.setFrom(buildingModelBuildingViewEngineComponent.getModelComponent().getOutsideSize());

        this.target = buildingModelBuildingViewEngineComponent;
    }

    @Override
    public void reset () {
        trackTime = 0f;
        alpha = 0f;
        // reset also re-enables the arrow, which undoes a previous setEnabled(false).
        isEnabled = true;
    }

    public void update (float delta) {
        if (shouldRender) {
            trackTime += delta;

            // Example: at trackTime 0.5, (0.5 - 0.2) / 0.6 gives alpha 0.5; before 0.2 the value
            // is negative and clamps to 0.
            alpha = MathUtils.clamp((trackTime - WARM_UP_TIME) / (TOTAL_TIME - WARM_UP_TIME), 0f, 1f);

            // Only building targets have their position refreshed each frame; device positions and
            // every size stay as set by setFrom.
            if (target.getModelComponent() instanceof BuildingModel) {
                BuildingModel val = (BuildingModel) target.getModelComponent();
                devicePosition.setFrom(val.getPosition());
            }
        }
    }

    public void startRendering () {
        // reset runs after the isEnabled check, so a disabled arrow stays disabled and its timer
        // is left untouched.
        if (isEnabled) {
            shouldRender = true;
            reset();
        }
    }

    public void stopRendering () {
        shouldRender = false;
        target = null;
    }

    public boolean shouldRender () {
        return shouldRender;
    }

    public boolean isWarmingUp () {
        // Inclusive, so the exact moment trackTime equals 0.2 still counts as warming up and the
        // view draws nothing.
        return trackTime <= WARM_UP_TIME;
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new TranslationArrowModel();
    }

    @Override
    public <T extends Component> T set (T sourceComponent) {
        super.set(sourceComponent);
        // Only the base state is copied; timing, target and the enabled flag are not taken from
        // the source.
        compatibleModelCheck(sourceComponent, this);


        return (T) this;
    }

    public int getBarCount () {
        return barCount;
    }

    @Override
    public <T extends Component> T init () {
        //NOOP
        return (T) this;
    }
}
