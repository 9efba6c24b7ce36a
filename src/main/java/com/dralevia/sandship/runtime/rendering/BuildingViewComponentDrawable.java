/*
 * Renders a building view component as a scene2d Drawable by feeding it a model instance that is
 * moved and resized to the drawable's bounds on every draw. Drawing temporarily takes over the
 * NORMAL batch of the RenderingInterface and gives it the UI batch's matrices. Afterwards it
 * restores that batch's matrices and reopens the NORMAL_MULTI_BIND batch.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BuildingViewComponentDrawable<T extends BuildingModel, U extends BuildingView> extends BaseDrawable {

    private Matrix4 cachedProjectionMatrix = new Matrix4();
    private Matrix4 cachedTransformMatrix = new Matrix4();

    protected RenderingInterface renderingInterface;
    protected U viewComponent;
    protected T dummyModel;

    public T getDummyModel () {
        return dummyModel;
    }

    public U getViewComponent() {
        return viewComponent;
    }

    /**
     * The passed dummy only supplies the minimum size. The model actually rendered is a new
     * instance of the class named by the view's ViewCompatibility annotation. If creating it
     * throws ReflectionException, the stack trace is printed and dummyModel stays null.
     */
    public BuildingViewComponentDrawable(RenderingInterface renderingInterface, T dummy, U viewComponent) {
        this.viewComponent = viewComponent;
        this.renderingInterface = renderingInterface;

        setMinSize(dummy.getOutsideSize().getWidth(), dummy.getOutsideSize().getHeight());

        viewComponent.setHardResetBlendMode(true);

        try {
            ViewCompatibility viewCompatibility = viewComponent.getClass().getAnnotation(ViewCompatibility.class);
            dummyModel = (T) ClassReflection.newInstance(viewCompatibility.compatibleRootModelClass());
        } catch (ReflectionException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {


        float parentAlpha = batch.getColor().a;

        // Forces full opacity on the view before each draw and resolves the derived alphas.
        viewComponent.setAlpha(1f);
        viewComponent.resolveAlphas();

        dummyModel.getPosition().set(x, y);
        dummyModel.getOutsideSize().set(width, height);

        viewComponent.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
        viewComponent.getTransform().setSize(width, height);

        // Closes the multi-bind batch before the NORMAL batch begins, and reopens it at the end,
        // so that batch is open again when draw returns.
        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);


        // Copies the NORMAL batch's matrices into cached fields, because the getters return the
        // batch's live matrices, which are replaced below.
        cachedTransformMatrix.set(renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.NORMAL).getTransformMatrix());
        cachedProjectionMatrix.set(renderingInterface.getBatchUnsafe(RenderingInterface.BatchType.NORMAL).getProjectionMatrix());

        // The matrices are set before beginBatch so the view renders in the UI batch's coordinate
        // space.
        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL, batch.getProjectionMatrix());
        renderingInterface.setTransformMatrix(RenderingInterface.BatchType.NORMAL, batch.getTransformMatrix());
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);

        viewComponent.render(renderingInterface, dummyModel);

        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL);

        renderingInterface.setTransformMatrix(RenderingInterface.BatchType.NORMAL, cachedTransformMatrix);
        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL, cachedProjectionMatrix);


        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);


    }


}
