/*
 * Draws debug lines, circles, rectangles, arrows and text through one ShapeRenderer and one
 * SpriteBatch. A begin call sets the projection for the chosen Space and remembers that Space.
 * Every draw call before the matching end reads it, and in WORLD_TO_SCREEN_SPACE each call first
 * projects the world position through the world camera into window pixels, which the screen camera
 * then maps. Shapes need beginShapeRenderer and text needs beginBatch. The world and UI cameras
 * come from the setters and must be set before any begin that uses them.
 */
package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class DebugRenderer implements Disposable {

    /**
     * Not owned here, so dispose leaves it alone; it is also what projects positions in
     * WORLD_TO_SCREEN_SPACE.
     */
    private OrthographicCamera worldCamera;
    private OrthographicCamera uiCamera;

    /**
     * Scratch vectors shared by the draw calls so drawing allocates nothing; each call overwrites
     * them.
     */
    private Vector3 tempVector1 = new Vector3();
    private Vector3 tempVector2 = new Vector3();
    private Vector3 tempVector3 = new Vector3();
    private Vector2 arrowTempVector = new Vector2();
    private Vector2 arrowTempVector2 = new Vector2();

    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private SpriteBatch spriteBatch = new SpriteBatch();
    /**
     * Rebuilt from the window size on every begin, so a resize is picked up without any event
     * handling. touchSpaceCamera is rebuilt the same way but with y pointing down.
     */
    private OrthographicCamera screenSpaceCamera = new OrthographicCamera();
    private OrthographicCamera touchSpaceCamera = new OrthographicCamera();
    private BitmapFont debugFont = new BitmapFont();
    /**
     * Set by whichever begin ran last, because beginShapeRenderer and beginBatch share this field.
     */
    private Space space;

    public DebugRenderer() {
        // Linear filtering smooths the font texture when text() scales it.
        debugFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void dispose() {
        shapeRenderer.dispose();
        spriteBatch.dispose();
        debugFont.dispose();
    }

    /**
     * Only the screen and touch cameras are rebuilt here; uiCamera and worldCamera are used just
     * as the caller left them.
     */
    public void beginShapeRenderer(ShapeRenderer.ShapeType shapeType, Space space) {
        screenSpaceCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        screenSpaceCamera.position.set(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f, 0);
        screenSpaceCamera.update();

        touchSpaceCamera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        touchSpaceCamera.position.set(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f, 0);
        touchSpaceCamera.update();

        switch (space) {

            case UI:
                shapeRenderer.setProjectionMatrix(uiCamera.combined);
                break;
            case WORLD:
                shapeRenderer.setProjectionMatrix(worldCamera.combined);
                break;
            case WORLD_TO_SCREEN_SPACE:
            case SCREEN_SPACE:
                shapeRenderer.setProjectionMatrix(screenSpaceCamera.combined);
                break;
            case TOUCH_SPACE:
                shapeRenderer.setProjectionMatrix(touchSpaceCamera.combined);
                break;
        }

        this.space = space;

        shapeRenderer.begin(shapeType);
    }

    public void endShapeRenderer() {
        shapeRenderer.end();
    }

    public void beginBatch(Space space) {
        screenSpaceCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        screenSpaceCamera.position.set(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f, 0);
        screenSpaceCamera.update();

        switch (space) {

            case UI:
                spriteBatch.setProjectionMatrix(uiCamera.combined);
                break;
            case WORLD:
                spriteBatch.setProjectionMatrix(worldCamera.combined);
                break;
            case WORLD_TO_SCREEN_SPACE:
            case SCREEN_SPACE:
                spriteBatch.setProjectionMatrix(screenSpaceCamera.combined);
                break;
            case TOUCH_SPACE:
                spriteBatch.setProjectionMatrix(touchSpaceCamera.combined);
                break;
        }

        this.space = space;

        spriteBatch.begin();
    }

    public void endBatch() {
        spriteBatch.end();
    }

    public void line(Color color, float a, float b, float c, float d) {

        shapeRenderer.setColor(color);
        tempVector1.set(a, b, 0);
        tempVector2.set(c, d, 0);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            worldCamera.project(tempVector1);
            worldCamera.project(tempVector2);
        }

        shapeRenderer.line(tempVector1.x, tempVector1.y, tempVector2.x, tempVector2.y);
    }

    public void circle(Color color, float x, float y, float radius, int segments) {

        shapeRenderer.setColor(color);
        tempVector1.set(x, y, 0);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            worldCamera.project(tempVector1);
        }

        // Only the center is projected, so in WORLD_TO_SCREEN_SPACE the radius is in pixels even
        // though the center was given in world units.
        shapeRenderer.circle(tempVector1.x, tempVector1.y, radius, segments);
    }

    public void rect(Color color, float x, float y, float width, float height) {
        shapeRenderer.setColor(color);
        tempVector1.set(x, y, 0);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            worldCamera.project(tempVector1);
        }

        // As in circle, only the corner is projected; width and height stay in the units of the
        // active projection.
        shapeRenderer.rect(tempVector1.x, tempVector1.y, width, height);
    }

    public void rect(Color color, float x, float y, float width, float height, float originX, float originY, float rotation) {

        shapeRenderer.setColor(color);
        tempVector1.set(x, y, 0);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            worldCamera.project(tempVector1);
        }

        float scaleX = 1f;
        float scaleY = 1f;

        // Scale stays fixed at 1. originX and originY are offsets from the corner, and the
        // rotation, given in degrees, turns about that point.
        shapeRenderer.rect(tempVector1.x, tempVector1.y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public void text(Color color, String text, float x, float y, float scale) {

        // The scale is set on the shared font data, so it stays in effect for later text calls
        // until one of them changes it.
        debugFont.getData().setScale(scale);
        debugFont.setColor(color);
        tempVector1.set(x, y, 0);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            // When the world camera shows more than 5 world units of height, the text is dropped
            // instead of drawn.
            if (worldCamera.zoom * worldCamera.viewportHeight > 5) {
                return;
            }
            worldCamera.project(tempVector1);
        }

        debugFont.draw(spriteBatch, text, tempVector1.x, tempVector1.y + 12f);
    }

    public enum Space {
        WORLD, WORLD_TO_SCREEN_SPACE, SCREEN_SPACE, TOUCH_SPACE, UI
    }

    public OrthographicCamera getWorldCamera() {
        return worldCamera;
    }

    public void setWorldCamera(OrthographicCamera worldCamera) {
        this.worldCamera = worldCamera;
    }

    public OrthographicCamera getUiCamera() {
        return uiCamera;
    }

    public void setUiCamera(OrthographicCamera uiCamera) {
        this.uiCamera = uiCamera;
    }


    /**
     * Draws only the two head strokes and no shaft. The angle is in degrees, because
     * Vector2.rotate takes degrees. With angle 0 and size 10 the offset vector is about (9.76, 0),
     * so the tip sits near (x + 4.88, y) and the first stroke ends near (x - 4.18, y - 4.23).
     */
    public void arrow(Color color, float x, float y, float angle, float size) {
        shapeRenderer.setColor(color);

        if (space == Space.WORLD_TO_SCREEN_SPACE) {
            // Arrows are drawn only in the other spaces; while WORLD_TO_SCREEN_SPACE is active
            // this call throws.
            throw new GdxRuntimeException("Not implemented");
        }

        // Head lines are 25 degrees off the shaft; 0.21816616 rad is half of that angle
        arrowTempVector.set(-size, 0).rotate(angle + 25f);
        arrowTempVector2.set(MathUtils.cos(0.21816616f), 0).scl(1 * size).rotate(angle);
        shapeRenderer.line(x + arrowTempVector2.x / 2, y + arrowTempVector2.y / 2, x + arrowTempVector.x + arrowTempVector2.x / 2, y + arrowTempVector.y + arrowTempVector2.y / 2);

        // Mirrors the stroke above: it is turned 25 degrees the other way, and the negated half
        // angle has the same cosine, so the tip does not move.
        arrowTempVector.set(-size, 0).rotate(angle - 25f);
        arrowTempVector2.set(MathUtils.cos(-0.21816616f), 0).scl(1 * size).rotate(angle);
        shapeRenderer.line(x + arrowTempVector2.x / 2, y + arrowTempVector2.y / 2, x + arrowTempVector.x + arrowTempVector2.x / 2, y + arrowTempVector.y + arrowTempVector2.y / 2);
    }
}
