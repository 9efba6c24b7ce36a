/*
 * Draws a pulsing rotate icon over a device. On each render the view sizes and positions itself
 * from the model, centres its own origin and the icon's origin, and then sets the icon's scale and
 * alpha from a cosine wave. The wave is driven by time that callers accumulate through updateTime.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class DeviceRotateView extends ManipulatableView<BasicModel> {

    @EditorProperty(description = "Device Rotate Icon", name = "Device Rotate")
    private final SpriteView deviceRotateIcon = new SpriteView();

    private final transient float duration = 1.25f;
    /**
     * Grows without bound; the modulo in render keeps the phase within one 1.25-second cycle.
     */
    private transient float time = 0;

    @Override
    public <T extends Component> T copy() {
        return (T) new DeviceRotateView();
    }

    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        compatibleModelCheck(source, this);
        DeviceRotateView other = (DeviceRotateView) source;
        deviceRotateIcon.set(other.deviceRotateIcon);
        return (T) this;
    }

    public void updateTime(float deltaTime) {
        time += deltaTime;
    }

    @Override
    public void render(RenderingInterface renderingInterface, BasicModel model) {
        Position position = model.getPosition();

        getTransform().setSize(model.getSize().getWidth(), model.getSize().getHeight());
        getTransform().setPosition(position.getX(), position.getY());

        // The origins are recentred on every frame after the size is set from the model, so the
        // centre matches the current size.
        setOriginCenter();
        deviceRotateIcon.setOriginCenter();

        // The phase is (time % duration) / duration. At time 0.3125 the phase is 0.25 and the
        // cosine is 0, so the value is 0.5, giving scale 0.75 and alpha 0.5.
        float sin = MathUtils.cos((float) ((time % duration/duration) * 2 * Math.PI)) * 0.5f + 0.5f;
        deviceRotateIcon.setScale(0.5f + sin * 0.5f);
        deviceRotateIcon.setAlpha(sin);

        super.render(renderingInterface, model);

    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
