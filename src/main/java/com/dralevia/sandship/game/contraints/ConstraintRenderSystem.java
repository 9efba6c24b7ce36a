/*
 * Draws the constraint overlay after the UI. Every frame it refreshes each active constraint's
 * UI-space rectangle. While touch is restricted and highlighting is on, it also darkens the screen
 * except where highlights are drawn. The overlay is built in a window-sized offscreen buffer
 * cleared to dark grey, highlights are drawn into it, and the buffer is multiplied onto the frame.
 * The main pass draws nothing.
 */
package com.dralevia.sandship.game.contraints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IConstraintController;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.RenderingInterface.BatchType;

public class ConstraintRenderSystem extends RenderingSystem {

    private final IConstraintController constraints;

    private FrameBuffer frameBuffer;

    public ConstraintRenderSystem(RenderEngine renderEngine, ConstraintRendererConfiguration configuration) {
        super(renderEngine, configuration);

        // The controller is fetched once, but its active constraint list is read again on every
        // frame.
        constraints = Sandship.API().Constraints();

        // Sized to the window at construction, 16-bit RGBA, without a depth buffer (false).
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA4444, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    }

    @Override
    protected void renderMain() {

    }

    @Override
    protected void renderPostUI() {

        RenderingInterface RenderingInterface = renderEngine.getRenderingInterface();
        // Standard alpha blending, which also applies to the highlight pass into the buffer.
        RenderingInterface.setBlendMode(BatchType.NORMAL, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        Camera uiCamera = Sandship.API().Cameras().UICameraController().getCamera();

        renderEngine.getRenderingInterface().setProjectionMatrix(BatchType.NORMAL, uiCamera.combined);

        // Runs even when the overlay is hidden, so uiSpaceRectangle, readable through the public
        // getter, stays current.
        for (Constraint activeConstraint : constraints.getActiveConstraints()) {
            activeConstraint.updateScreenSpaceRectangle();
        }

        if (!constraints.isBaseTouchEnabled() && !constraints.isHighlightingDisabled()) {

            // Flushes pending draws so they reach the screen and not the buffer that begin() is
            // about to bind.
            renderEngine.getRenderingInterface().flushBatch(BatchType.NORMAL);
            frameBuffer.begin();
            // This grey becomes the multiply factor, so uncovered pixels keep 30% of their
            // brightness. For example, a channel value of 200 becomes 60.
            Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            for (Constraint activeConstraint : constraints.getActiveConstraints()) {
                for (int i = 0; i < activeConstraint.highlights.size; i++) {
                    ConstraintHighlight constraintHighlight = activeConstraint.highlights.get(i);
                    constraintHighlight.updateToLocalSpace();
                    constraintHighlight.draw(renderEngine.getRenderingInterface());
                }
            }

            // Flushes before end() so the highlights are written into the buffer instead of
            // waiting in the batch.
            renderEngine.getRenderingInterface().flushBatch(BatchType.NORMAL);
            frameBuffer.end();
            // Multiply blending: result = source * destination + destination * 0. White highlight
            // areas leave the screen unchanged, and grey areas darken it.
            renderEngine.getRenderingInterface().setBlendMode(BatchType.NORMAL, GL20.GL_DST_COLOR, GL20.GL_ZERO);
            renderEngine.getRenderingInterface().render(null, frameBuffer.getColorBufferTexture(), 0, 0, (int) uiCamera.viewportWidth, (int) uiCamera.viewportHeight, 0, 0, 1, 1);

            // Restores standard alpha blending so later rendering is not multiplied.
            renderEngine.getRenderingInterface().setBlendMode(BatchType.NORMAL, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public void dispose() {
        // Releases the buffer's GPU resources. The buffer is created once in the constructor and
        // not recreated.
        frameBuffer.dispose();;
    }

    public static class ConstraintRendererConfiguration extends RenderingSystemConfiguration {

    }
}
