/*
 * Lets a ViewComponent act as a scene2d drawable. The constructor turns on hard-reset blending for
 * the view and creates a model of the class named by the view's ViewCompatibility annotation. Each
 * draw copies the batch alpha into the view and the target rectangle into that model and the
 * view's transform, then renders the view with that model through the rendering interface.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

public class ViewComponentDrawable<T extends BasicModel, U extends ViewComponent<T>> extends BaseDrawable {

    protected U viewComponent;
    protected RenderingInterface renderingInterface;
    protected T dummyModel;
    public T getDummyModel() {
        return dummyModel;
    }

    public U getViewComponent() {
        return viewComponent;
    }

    private Matrix4 cachedProjectionMatrix = new Matrix4();
    private Matrix4 cachedTransformMatrix = new Matrix4();

    public ViewComponentDrawable(RenderingInterface renderingInterface, U viewComponent) {

        this.viewComponent = viewComponent;
        this.renderingInterface = renderingInterface;
        setMinSize(1,1);
        // views drawn through this drawable use the hard reset blend mode
        viewComponent.setHardResetBlendMode(true);

        try {
            // Requires the view class to carry ViewCompatibility. If instantiation fails, the
            // error is only printed and dummyModel stays null.
            dummyModel = (T)ClassReflection.newInstance(viewComponent.getClass().getAnnotation(ViewCompatibility.class).compatibleRootModelClass());
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float alpha = batch.getColor().a;

        viewComponent.setAlpha(alpha);
        viewComponent.resolveAlphas();


        // The position goes into the model first and is read back into the transform, so the model
        // and the transform agree.
        dummyModel.getPosition().set(x, y);
        dummyModel.getSize().set(width, height);

        viewComponent.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        viewComponent.getTransform().setSize(width, height);

        viewComponent.render(renderingInterface, dummyModel);

    }
}
