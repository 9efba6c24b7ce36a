/*
 * Draws a ship's holographic view into a UI rectangle by aiming a private orthographic camera at
 * the ship plus fixed padding, then rendering the view component through the NORMAL batch. Each
 * draw eases the camera's zoom and position one step toward their fit targets, so the framing
 * settles over several frames. The GL viewport is narrowed to the rectangle for the render and
 * restored to the full window afterward.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.dralevia.sandship.runtime.components.modelcomponents.ShipBasicModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipHolographicView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.ViewComponentDrawable;

public class ShipHologramImageDrawable extends ViewComponentDrawable<ShipBasicModel, ShipHolographicView> {

    private OrthographicCamera tempCamera = new OrthographicCamera();
    /**
     * Identity matrix set as the batch transform on each draw, so no transform left over from
     * other drawing shifts the ship.
     */
    private Matrix4 emptyTransform = new Matrix4();

    private float interpCameraX;
    private float interpCameraY;

    /**
     * Eased zoom carried between draws; it starts at 0 and moves toward the fit ratio unless
     * setCameraZoom sets it first.
     */
    private float interpZoom;

    public ShipHologramImageDrawable(RenderingInterface renderingInterface, ShipHolographicView viewComponent) {
        super(renderingInterface, viewComponent);
    }

    public OrthographicCamera getTempCamera() {
        return tempCamera;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {

        // The padding values around the ship depend on the view
        final Size shipSize = dummyModel.getShipSize();

        float shipWidth = shipSize.getWidth();
        float shipHeight = shipSize.getHeight();

        HdpiUtils.glViewport((int) x, (int) y, (int) width, (int) height);

        float topPaddingWorld = 1.27f;
        float bottomPaddingWorld = 0.8f * 1.5f;

        float shipTotalHeight = shipHeight + topPaddingWorld + bottomPaddingWorld;

        float leftPaddingWorld = 0.85f * 2f;
        float rightPaddingWorld = 1.13f * 2f;

        float shipTotalWidth = shipWidth + leftPaddingWorld + rightPaddingWorld;

        // Each 128 pixels of width become one camera unit, and the height keeps the rectangle's
        // aspect: 512 by 256 pixels gives 4 by 2.
        float camWidth = width / 128f;
        float camHeight = camWidth / (width / height);

        tempCamera.viewportWidth = camWidth;
        tempCamera.viewportHeight = camHeight;

        float ratioX = shipTotalWidth / camWidth;
        float ratioY = shipTotalHeight / camHeight;

        // Taking the larger ratio makes the padded ship fit on both axes; ratios 1.5 and 2 give
        // zoom 2, leaving slack horizontally.
        float minRatio = Math.max(ratioX, ratioY);

        // Fade at alpha 0.25 closes about a tenth of the remaining gap per draw, so zoom
        // approaches its target over frames instead of jumping.
        interpZoom = Interpolation.fade.apply(interpZoom, minRatio, 0.25f);

        float centerX = interpZoom * camWidth / 2f;

        float scaledWidthDelta = camWidth * interpZoom - shipTotalWidth;
        float cFinalX = (scaledWidthDelta) / 2f;

        // The target reduces to -leftPaddingWorld + shipTotalWidth / 2, the middle of the padded
        // box, whatever the zoom; the Y target does the same with the bottom padding.
        interpCameraX = Interpolation.fade.apply(interpCameraX, -leftPaddingWorld + centerX - cFinalX, 0.25f);

        float centerY = interpZoom * camHeight / 2f;

        float scaledHeightDelta = camHeight * interpZoom - shipTotalHeight;
        float cFinalY = (scaledHeightDelta) / 2f;

        interpCameraY = Interpolation.fade.apply(interpCameraY, -bottomPaddingWorld + centerY - cFinalY, 0.25f);


        tempCamera.position.set(interpCameraX, interpCameraY, 0);
        tempCamera.zoom = interpZoom;
        tempCamera.update();

        renderingInterface.setProjectionMatrix(RenderingInterface.BatchType.NORMAL, tempCamera.combined);
        renderingInterface.setTransformMatrix(RenderingInterface.BatchType.NORMAL, emptyTransform);
        renderingInterface.beginBatch(RenderingInterface.BatchType.NORMAL);





        viewComponent.render(renderingInterface, dummyModel);


        renderingInterface.endBatch(RenderingInterface.BatchType.NORMAL);

        // Restores the full-window viewport so later drawing is not clipped to this rectangle.
        HdpiUtils.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void setCameraZoom(float zoom) {
        this.interpZoom = zoom;
    }
}
