/*
 * A per-frame profiler drawn as nested coloured bars. start returns all pooled segments and opens
 * a root, and beginSection and endSection push and pop child segments under the current one.
 * startAccumulatedSegment and endAccumulatedSegment record repeated spans, grouped by key, on the
 * current segment, and end closes the root. render draws only once the root is complete, laying
 * each child out horizontally in proportion to its parent's span, one 16 pixel row deeper. While
 * disabled, every recording and drawing call returns at once, and toggle flips that flag.
 */
package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * Drawable sections of time to visualise time spent on tasks
 */
public class TimerDisplay {

    private static final Logger logger = LoggerFactory.getLogger(TimerDisplay.class);


    public static TimerDisplay LOADING_TIMER = new TimerDisplay();
    public static TimerDisplay RENDER_TIMER = new TimerDisplay();

    private SpriteBatch spriteBatch;
    private BitmapFont font;
    private Segment rootSegment;
    private Segment currentSegment;
    private Texture tex;
    private boolean shouldRender = true;
    /**
     * One hundred random colours with each channel from 0.3 to 1; sections take them in order
     * starting from index 0 after each start.
     */
    private Array<Color> colours = new Array<>();
    /**
     * Every segment obtained since the last reset, including accumulated spans that hang off no
     * child map, so reset can free all of them.
     */
    private Array<Segment> liveInstances = new Array<>();
    private int colourIndex;

    private Pool<Segment> segmentPool = new Pool<Segment>() {
        @Override
        protected Segment newObject() {
            return new Segment();
        }

        @Override
        public Segment obtain() {
            Segment free = super.obtain();
            liveInstances.add(free);
            return free;
        }
    };
    private boolean enabled;

    TimerDisplay() {
        for (int i = 0; i < 100; i++) {
            colours.add(new Color(
                    MathUtils.random(0.3f, 1),
                    MathUtils.random(0.3f, 1), MathUtils.random(0.3f, 1), 1));
        }
    }

    public void toggle() {
        enabled = !enabled;
    }

    public void startAccumulatedSegment(String key) {
        if(!enabled) return;
        currentSegment.startAccumulatedSegment(key, segmentPool);
    }

    public void endAccumulatedSegment(String key) {
        if(!enabled) return;
        currentSegment.endAccumulatedSegment(key);
    }

    /**
     * Pool.free calls Segment.reset, which clears each recycled node before reuse.
     */
    private void reset() {
        if(!enabled) return;
        for (Segment liveInstance : liveInstances) {
            segmentPool.free(liveInstance);
        }
        liveInstances.clear();
    }

    /**
     * start must run before any section or accumulated call, because this is where currentSegment
     * is set.
     */
    public void start() {
        if(!enabled) return;
        reset();
        colourIndex = 0;
        rootSegment = segmentPool.obtain();
        rootSegment.segmentName = "root";
        rootSegment.startTime = System.nanoTime();
        rootSegment.tint = colours.get(colourIndex++);
        currentSegment = rootSegment;
    }

    public void end() {
        if(!enabled) return;
        rootSegment.endTime = System.nanoTime();
        rootSegment.complete = true;
    }

    public void beginSection(String name) {
        if(!enabled) return;
        Segment section = segmentPool.obtain();
        section.segmentName = name;
        section.startTime = System.nanoTime();
        section.parent = currentSegment;
        section.tint = colours.get(colourIndex++);
        // Children are keyed by name, so a second section with the same name under one parent
        // replaces the earlier map entry.
        section.parent.children.put(name, section);
        currentSegment = section;
    }

    /**
     * The segment closed is always the current one, whatever name is passed; the name is only
     * checked against the new current segment's children to log a nesting mismatch.
     */
    public void endSection(String name) {
        if(!enabled) return;
        currentSegment.complete = true;
        currentSegment.endTime = System.nanoTime();
        currentSegment = currentSegment.parent == null ? rootSegment : currentSegment.parent;
        if(!currentSegment.children.containsKey(name)) {
            logger.warn("Corruption in stack: " + name + " not found");
        }
    }

    public void render() {
        if(!shouldRender) return;
        if(!enabled) return;
        // Nothing is drawn until a full start/end pair has completed.
        if(rootSegment == null || !rootSegment.complete) return;
        // The font, batch and 1x1 white texture used for the bars are created on the first draw
        // and then reused.
        if(font == null) {
            font = new BitmapFont();
            spriteBatch = new SpriteBatch();
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            tex = new Texture(pixmap);
            pixmap.dispose();
        }
        // The projection is reset every call so pixel coordinates follow the current window size.
        spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.begin();
        int depth = 0;
        // The root spans from x=0 to 100 pixels short of the right edge.
        renderSegment(spriteBatch, font, rootSegment, depth, 0, Gdx.graphics.getWidth() - 100);
        spriteBatch.end();
    }

    private void renderSegment(SpriteBatch spriteBatch, BitmapFont font, Segment rootSegment, int depth, float startX, float endX) {
        spriteBatch.setColor(rootSegment.tint);
        // A segment is placed by its offset and length as fractions of its parent's span. For a
        // parent timed 0-10ms drawn over 0-500px, a child starting at 2ms and lasting 3ms gets
        // xFrom = 0.2*500 = 100 and xTo = (0.2+0.3)*500 = 250. The root has no parent, so it fills
        // its whole range.
        long passedTime = (rootSegment.parent == null ? rootSegment.startTime : rootSegment.parent.startTime);
        long fullTime = (rootSegment.parent == null ? rootSegment.endTime : rootSegment.parent.endTime) - passedTime;
        long fullSegmentTime = rootSegment.endTime - rootSegment.startTime;
        float xFrom = startX + ((rootSegment.startTime - passedTime) / (float) fullTime) * (endX - startX);
        float xTo = startX + (((rootSegment.startTime - passedTime) / (float) fullTime) + (fullSegmentTime / (float) fullTime)) * (endX - startX);
        float y = depth * 16f;
        spriteBatch.draw(tex, xFrom, y, xTo - xFrom, 16f);
        // The label shows whole milliseconds, since nanoseconds are divided by 1,000,000.
        font.draw(spriteBatch, rootSegment.segmentName + " -> " + (fullSegmentTime / 1000000L),  xFrom, y + 16f);

        for (ObjectMap.Entry<String, Array<Segment>> accumulatedStat : rootSegment.accumulatedStats) {
            if(accumulatedStat.value.isEmpty()) continue;
            long fullTimeAccumulated = 0;
            for (Segment segment : accumulatedStat.value) {
                fullTimeAccumulated += segment.endTime - segment.startTime;
            }
            // Accumulated totals are in microseconds. With a segment of 4000µs and a 200px bar,
            // 1000µs of accumulated time gives a 50px red bar labelled 1000.
            fullTimeAccumulated /= 1000L;

            depth++;
            y = depth * 16f;

            spriteBatch.setColor(Color.RED);

            spriteBatch.draw(tex, xFrom, y, (xTo - xFrom) * (fullTimeAccumulated / (fullSegmentTime / 1000f)), 16f);
            font.draw(spriteBatch, "[Accum] "+ accumulatedStat.key + " -> " + (fullTimeAccumulated),  xFrom, y + 16f);
        }

        for (String key : rootSegment.children.orderedKeys()) {
            Segment childSegment = rootSegment.children.get(key);
            depth++;
            renderSegment(spriteBatch, font, childSegment, depth, xFrom, xTo);
        }
    }

    /**
     * One timed node. Tree sections and accumulated spans both use it, and all come from the same
     * pool.
     */
    private static class Segment implements Pool.Poolable{
        private String segmentName;
        private Segment parent;
        private long startTime;
        public long endTime;
        private boolean complete;
        private Color tint;
        private OrderedMap<String, Segment> children = new OrderedMap<>();
        private OrderedMap<String, Array<Segment>> accumulatedStats = new OrderedMap<>();

        public void startAccumulatedSegment(String key, Pool<Segment> segmentPool) {
            if(!accumulatedStats.containsKey(key)) {
                accumulatedStats.put(key, new Array<>());
            }
            Array<Segment> accumulatedSegments = accumulatedStats.get(key);
            Segment accum = segmentPool.obtain();
            accum.segmentName = segmentName;
            accum.startTime = System.nanoTime();
            accum.tint = Color.CYAN;
            accumulatedSegments.add(accum);
        }

        public void endAccumulatedSegment(String key) {
            Array<Segment> accumulatedSegments = accumulatedStats.get(key);
            // Only the most recently started span for the key is closed, so the key must already
            // have been started on this same current segment.
            Segment last = accumulatedSegments.peek();
            last.complete = true;
            last.endTime = System.nanoTime();
        }

        /**
         * Keys in accumulatedStats survive with empty arrays, which is why render skips empty
         * entries; the span objects themselves go back through liveInstances.
         */
        @Override
        public void reset() {
            children.clear();
            for (Array<Segment> value : accumulatedStats.values()) {
                value.clear();
            }
            tint = null;
            startTime = 0;
            endTime = 0;
            complete = false;
            parent = null;
            segmentName = null;
        }
    }
}
