/*
 * Draws a pulsing delete icon over a device. On each render the view takes its size and position
 * from the model's box, and the icon's scale and alpha follow a cosine wave. The wave is driven by
 * time that callers accumulate through updateTime, so the pulse only moves if time is advanced
 * each frame.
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
public class DeviceDeleteView extends ManipulatableView<BasicModel> {

    @EditorProperty(description = "Device Delete Icon", name = "Delete Icon")
    private final SpriteView deviceDeleteIcon = new SpriteView();

    private final transient float duration = 1.25f;
    /**
     * Grows without bound; the modulo in render keeps the phase within one 1.25-second cycle.
     */
    private transient float time = 0;

    @Override
    public <T extends Component> T copy() {
        return (T) new DeviceDeleteView();
    }

    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        compatibleModelCheck(source, this);
        DeviceDeleteView other = (DeviceDeleteView) source;
        deviceDeleteIcon.set(other.deviceDeleteIcon);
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

        // (time % duration) / duration gives a phase from 0 to 1, and the cosine is mapped into
        // 0..1. At time 0 the value is 1, giving scale 1 and alpha 1. At 0.625 it is 0, giving
        // scale 0.5 and full transparency. At 1.25 it wraps back to 1.
        float sin = MathUtils.cos((float) ((time % duration/duration) * 2 * Math.PI)) * 0.5f + 0.5f;
        deviceDeleteIcon.setScale(0.5f + sin * 0.5f);
        deviceDeleteIcon.setAlpha(sin);

        super.render(renderingInterface, model);

    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
