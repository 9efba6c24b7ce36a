/*
 * A Table actor that renders a ship hologram drawable into its own screen rectangle and converts
 * world points into its local, parent or screen space. draw pauses the shared multi-bind batch and
 * gives the drawable the actor's bounds in bottom-up pixels. It then restores the saved projection
 * and transform and restarts the batch. Other methods forward sizes, zoom and tag queries to the
 * drawable's view component or dummy model, so setShipHologramImageDrawable must be called before
 * any of them.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.ShipBasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipHolographicView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class ShipHologramImage extends Table {

    ShipHologramImageDrawable shipHologramImageDrawable;
    /**
     * Copies of the batch matrices, saved before the hologram pass.
     */
    private Matrix4 cachedProjectionMatrix = new Matrix4();
    private Matrix4 cachedTransformMatrix = new Matrix4();

    /**
     * Scratch vectors reused by every conversion, so a result is overwritten by the next call.
     */
    private Vector2 temp2 = new Vector2();
    private Vector3 temp3 = new Vector3();
    private final Array<ViewComponent> parts = new Array<>();

    public ShipHologramImage() {
    }
    public void setShipHologramImageDrawable(ShipHologramImageDrawable shipHologramImageDrawable) {
        this.shipHologramImageDrawable = shipHologramImageDrawable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The actor's own alpha, not parentAlpha, is passed to the view component.
        float alpha = getColor().a;
        shipHologramImageDrawable.getViewComponent().setAlpha(alpha);


        cachedProjectionMatrix.set(batch.getProjectionMatrix());
        cachedTransformMatrix.set(batch.getTransformMatrix());

        RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();
        // The batch is ended so the drawable can render with its own camera. The closing
        // beginBatch reopens it with the saved matrices so later actors draw as before.
        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);


        // A shared static scratch rectangle, valid only until its next use.
        Rectangle rectangle = Rectangle.tmp;
        getViewportBounds(rectangle);

        shipHologramImageDrawable.draw(batch, rectangle.x, rectangle.y, rectangle.width, rectangle.height);


        // restore the batch state that was active before the hologram pass
        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL_MULTI_BIND, cachedProjectionMatrix);
        renderingInterface.setTransformMatrix(RenderingInterface.BatchType.NORMAL_MULTI_BIND, cachedTransformMatrix);
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
    }

    /**
     * Outlines a component and, recursively, each auto-rendered child in pink, converting world
     * corners to screen space and then to UI space.
     */
    private void debugRender(ViewComponent viewComponent) {
        Transform transform = viewComponent.getTransform();
        Position pos = transform.position;
        Size size = transform.size;
        worldToScreenSpace(temp3.set(pos.getX(), pos.getY(), 0));
        SpaceUtils.touchToUISpace(temp3);
        float x = temp3.x;
        float y = temp3.y;
        worldToScreenSpace(temp3.set(pos.getX() + size.getWidth(), pos.getY() + size.getHeight(), 0));
        SpaceUtils.touchToUISpace(temp3);

        float width = temp3.x - x;
        float height = temp3.y - y;

        ArbitraryDelayedRenderer.getInstance().uiRect(x, y, width, height, Color.PINK);
        Array children = viewComponent.getAutoRenderedChildren();
        for (int i = 0; i < children.size; i++) {
            debugRender((ViewComponent) children.get(i));
        }
    }

    /**
     * localToScreenCoordinates yields y-down pixels, so the bottom edge becomes screenHeight − y
     * and the height is bottom minus top. With height 1080, bottom 800 and top 500 this gives y
     * 280 and height 300, with values truncated to int.
     */
    private void getViewportBounds(Rectangle virtualViewport) {
        localToScreenCoordinates(temp2.set(0, 0));

        int virtualX = (int) temp2.x;
        int virtualY = (int) temp2.y;

        localToScreenCoordinates(temp2.set(getWidth(), getHeight()));

        int virtualR = (int) temp2.x;
        int virtualT = (int) temp2.y;

        virtualViewport.set(virtualX, Gdx.graphics.getHeight() - virtualY, virtualR - virtualX, virtualY - virtualT);
    }

    public void worldToLocalSpace(Vector3 vector3) {
        Rectangle tmp = Rectangle.tmp;
        getViewportBounds(tmp);
        // Projects into the viewport rectangle, which gives bottom-up screen pixels.
        shipHologramImageDrawable.getTempCamera().project(vector3, tmp.x, tmp.y, tmp.width, tmp.height);

        // Flips to y-down, as screenToLocalCoordinates expects; the depth is then dropped to 0.
        vector3.y = Gdx.graphics.getHeight() - vector3.y;

        temp2.set(vector3.x, vector3.y);

        screenToLocalCoordinates(temp2);

        vector3.set(temp2.x, temp2.y, 0f);
    }

    public void worldToParentSpace(Vector3 vector3) {
        worldToLocalSpace(vector3);

        temp2.set(vector3.x, vector3.y);

        localToParentCoordinates(temp2);

        vector3.set(temp2.x, temp2.y, 0f);
    }

    public void worldToScreenSpace(Vector3 vector3) {
        worldToLocalSpace(vector3);

        temp2.set(vector3.x, vector3.y);

        localToScreenCoordinates(temp2);

        vector3.set(temp2.x, temp2.y, 0f);
    }

    /**
     * Sets both the ship size and the general size on the dummy model.
     */
    public void setShipSize(int width, int height) {
        ShipBasicModel model = shipHologramImageDrawable.getDummyModel();
        model.getShipSize().set(width, height);
        model.getSize().set(width, height);
    }


    public void setForcedShipSize(int width, int height) {
        shipHologramImageDrawable.getViewComponent().setInterpW(width);
        shipHologramImageDrawable.getViewComponent().setInterpH(height);
    }

    public void setCameraZoom(float zoom) {
        shipHologramImageDrawable.setCameraZoom(zoom);
    }

    /**
     * Clears and refills the same array on every call, so callers must copy it before calling
     * again.
     */
    public Array<ViewComponent> getParts(Tags filters) {
        parts.clear();
        ShipHolographicView v = shipHologramImageDrawable.getViewComponent();
        v.gatherAllAutoRenderableChildrenWithTags(parts, filters);
        return parts;
    }

}
