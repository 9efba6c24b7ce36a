/*
 * Contract for views that draw a shadow onto a model component and report that shadow's strength
 * for a renderer.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public interface FakeZRenderer<T extends ModelComponent> {

    float getShadowStrength(RenderingInterface ri);

    void renderShadow(RenderingInterface ri, T onModelComponent);
}
