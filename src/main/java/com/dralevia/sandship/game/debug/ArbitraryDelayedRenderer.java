/*
 * Queues debug lines, rectangles and text during a frame and draws them later in render(), each
 * tied to the UI, building or world camera picked by the request method. Each request is a pooled
 * Line, Rect or Text object held in one of three arrays. render() draws all lines, then
 * rectangles, then texts, then returns every object to its pool and clears the arrays, so a
 * request is drawn by one render call only. Text is always projected through the UI camera, after
 * building or world coordinates are converted into UI space through the shared static temp vector.
 * getInstance lazily creates one shared instance.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.runtime.debug.IArbitraryRenderer;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.ui.BaseLabel;

import java.util.Iterator;

public class ArbitraryDelayedRenderer implements IArbitraryRenderer {

    /**
     * Created on the first getInstance call; the public constructor can still build separate
     * instances with their own queues.
     */
    private static ArbitraryDelayedRenderer instance;

    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private SpriteBatch spritebatch = new SpriteBatch();
    private BitmapFont font = new BitmapFont();

    /**
     * Recycles Line objects between frames; render hands every queued line back here after
     * drawing.
     */
    private PoolWithBookkeeping<Line> linePool = new PoolWithBookkeeping<Line>("ArbitraryDelayedRenderer LinePool") {
        @Override
        protected Line newObject() {
            return new Line();
        }
    };
    /**
     * Lines queued since the last render, each holding the camera captured when it was requested.
     */
    private Array<Line> lines = new Array<>();

    private PoolWithBookkeeping<Rect> rectPool = new PoolWithBookkeeping<Rect>("ArbitraryDelayedRenderer RectPool") {
        @Override
        protected Rect newObject() {
            return new Rect();
        }
    };
    private Array<Rect> rects = new Array<>();


    private PoolWithBookkeeping<Text> textPool = new PoolWithBookkeeping<Text>("ArbitraryDelayedRenderer TextPool") {
        @Override
        protected Text newObject() {
            return new Text();
        }
    };
    private Array<Text> texts = new Array<>();

    public static ArbitraryDelayedRenderer getInstance() {
        if (instance == null) {
            instance = new ArbitraryDelayedRenderer();
        }
        return instance;
    }

    public ArbitraryDelayedRenderer() {
        // Turns on bracketed color markup in strings drawn with this font.
        font.getData().markupEnabled = true;
    }

    @Override
    public void uiText(CharSequence text, float x, float y, Color color) {
        // Stores the UI camera and, through the five-argument set, leaves both conversion flags
        // false, so render draws the text at x and y unchanged.
        texts.add(textPool.obtain().set(text, x, y, color, Sandship.API().Cameras().UICameraController().getCamera()));
    }

    @Override
    public void uiLine(float x, float y, float x2, float y2, Color color) {
        lines.add(linePool.obtain().set(x, y, x2, y2, color, Sandship.API().Cameras().UICameraController().getCamera()));
    }

    @Override
    public void uiRect(float x, float y, float w, float h, Color color) {
        // UI rectangles pass fill true and are always filled; the five-argument world and building
        // variants default to outlines.
        rects.add(rectPool.obtain().set(x, y, w, h, color, Sandship.API().Cameras().UICameraController().getCamera(), true));
    }

    @Override
    public void buildingText(CharSequence text, float x, float y, Color color) {
        // buildingUI is set so render converts x and y from building space into UI space before
        // drawing.
        texts.add(textPool.obtain().set(text, x, y, color, Sandship.API().Cameras().BuildingCameraController().getCamera(), true, false));
    }

    @Override
    public void buildingLine(float x, float y, float x2, float y2, Color color) {
        lines.add(linePool.obtain().set(x, y, x2, y2, color, Sandship.API().Cameras().BuildingCameraController().getCamera()));
    }


    @Override
    public void worldText(CharSequence text, float x, float y, Color color) {
        // worldUI is set so render converts x and y from world space into UI space before drawing.
        texts.add(textPool.obtain().set(text, x, y, color, Sandship.API().Cameras().WorldCameraController().getCamera(), false, true));
    }

    @Override
    public void worldLine(float x, float y, float x2, float y2, Color color) {
        lines.add(linePool.obtain().set(x, y, x2, y2, color, Sandship.API().Cameras().WorldCameraController().getCamera()));
    }

    @Override
    public void worldRect(float x, float y, float w, float h, Color color) {
        // The six-argument Rect.set defaults fill to false, so this draws an outline.
        rects.add(rectPool.obtain().set(x, y, w, h, color, Sandship.API().Cameras().WorldCameraController().getCamera()));
    }

    @Override
    public void worldRect(float x, float y, float w, float h, Color color, boolean fill) {
        rects.add(rectPool.obtain().set(x, y, w, h, color, Sandship.API().Cameras().WorldCameraController().getCamera(), fill));
    }

    @Override
    public void buildingRect(float x, float y, float w, float h, Color color) {
        rects.add(rectPool.obtain().set(x, y, w, h, color, Sandship.API().Cameras().BuildingCameraController().getCamera()));
    }

    @Override
    public void buildingRect(float x, float y, float w, float h, Color color, boolean fill) {
        rects.add(rectPool.obtain().set(x, y, w, h, color, Sandship.API().Cameras().BuildingCameraController().getCamera(), fill));
    }

    /**
     * Each queued item gets its own begin and end pair with the combined matrix of the camera
     * stored on it, so items from different cameras can be mixed in one queue.
     */
    @Override
    public void render() {
        for (Line line : lines) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(line.camera.combined);
            shapeRenderer.setColor(line.color);
            shapeRenderer.line(line.x, line.y, line.x2, line.y2);
            shapeRenderer.end();
        }

        // The array is cleared separately after freeing so the next frame starts empty and a
        // pooled object is never drawn again from a stale entry.
        linePool.freeAll(lines);
        lines.clear();

        for (Rect rect : rects) {
            // fill chooses between a solid rectangle and an outline; x and y are the corner, w and
            // h the size.
            shapeRenderer.begin(rect.fill ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
            shapeRenderer.setProjectionMatrix(rect.camera.combined);
            shapeRenderer.setColor(rect.color);
            shapeRenderer.rect(rect.x, rect.y, rect.w, rect.h);
            shapeRenderer.end();
        }

        rectPool.freeAll(rects);
        rects.clear();

        for (Text text : texts) {
            // Copies the queued position into the shared scratch vector with z at 0; the
            // conversions below overwrite it in place.
            temp.set(text.x, text.y, 0);
            if (text.buildingUI) {
                SpaceUtils.buildingSpaceToUISpace(temp);
            }
            if (text.worldUI) {
                SpaceUtils.worldToUISpace(temp);
            }
            spritebatch.begin();
            // Every text is projected with the UI camera because its position is in UI space by
            // this point.
            spritebatch.setProjectionMatrix(Sandship.API().Cameras().UICameraController().getCamera().combined);
            BaseLabel.FontStyle fontStyle = BaseLabel.FontStyle.NEW_SIZE_30;
            // Text uses the UI resource font for the fixed NEW_SIZE_30 style, tinted with the
            // queued color just before drawing.
            BitmapFont fontResource = Sandship.API().UIResources().getFont(fontStyle);
            fontResource.setColor(text.color);
            fontResource.draw(spritebatch, text.text, temp.x, temp.y);
            spritebatch.end();
        }

        textPool.freeAll(texts);
        texts.clear();
    }

    /**
     * Pooled record of one text request; set fills every field, so a reused object carries nothing
     * over from its last use.
     */
    private static class Text {
        private CharSequence text;
        private float x, y;
        private Color color;
        private OrthographicCamera camera;
        private boolean buildingUI;
        private boolean worldUI;

        private Text set(CharSequence text, float x, float y, Color color, OrthographicCamera camera) {
            return set(text, x, y, color, camera, false, false);
        }

        private Text set(CharSequence text, float x, float y, Color color, OrthographicCamera camera, boolean buildingUI, boolean worldUI) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
            this.camera = camera;
            this.buildingUI = buildingUI;
            this.worldUI = worldUI;
            return this;
        }
    }


    /**
     * Shared scratch vector for text positions; because it is static, all instances write into the
     * same object during render.
     */
    private static Vector3 temp = new Vector3();

    /**
     * Pooled record of one rectangle request; fill decides solid or outline when drawn.
     */
    private static class Rect {
        private float x, y, w, h;
        private Color color;
        private OrthographicCamera camera;
        private boolean fill;

        private Rect set(float x, float y, float w, float h, Color color, OrthographicCamera camera) {
            return set(x, y, w, h, color, camera, false);
        }

        private Rect set(float x, float y, float w, float h, Color color, OrthographicCamera camera, boolean fill) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.color = color;
            this.camera = camera;
            this.fill = fill;
            return this;
        }
    }

    /**
     * Pooled record of one line request from (x, y) to (x2, y2).
     */
    private static class Line {
        private float x, y, x2, y2;
        private Color color;
        private OrthographicCamera camera;

        private Line set(float x, float y, float x2, float y2, Color color, OrthographicCamera camera) {
            this.x = x;
            this.y = y;
            this.x2 = x2;
            this.y2 = y2;
            this.color = color;
            this.camera = camera;
            return this;
        }
    }
}
