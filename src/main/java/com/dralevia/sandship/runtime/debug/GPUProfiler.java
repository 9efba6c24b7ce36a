/*
 * Collects GL counts for named sections into a tree and draws them as indented text over a dimmed
 * screen. All state is static. push adds a child under the current node and resets the GLProfiler.
 * pop adds the counts since the last reset to the current node, folds its totals into its parent,
 * and steps back up. enable or toggle must run before pushes so the profiler exists. renderStats
 * then walks the tree from the current node, which is the root once every push has been popped.
 */
package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class GPUProfiler {

    public static final int STATS = 0;
    public static final int SPINE = 1;

    private static GLProfiler profiler;
    private static StringBuilder stringBuilder = new StringBuilder();

    private static SpriteBatch spriteBatch;
    private static BitmapFont font;
    private static Texture tex;

    /**
     * Without clear, pushes keep adding children to the same tree from one frame to the next.
     */
    private static StatNode currentNode = new StatNode("Whole");

    public static boolean enabled;
    private static int renderMode;
    private static boolean shouldRender;


    public static void toggleRender() {
        shouldRender = !shouldRender;
    }

    public static void enable() {
        if(profiler == null) {
            profiler = new GLProfiler(Gdx.graphics);
        }
        if(!enabled) {
            profiler.enable();
            enabled = true;

            // A 1x1 black texture that renderStats stretches over the whole screen at half alpha
            // to dim the view behind the text.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
            pixmap.setColor(Color.BLACK);
            pixmap.fill();

            tex = new Texture(pixmap);

            pixmap.dispose();
        }
    }

    public static void clear() {
        currentNode = new StatNode("Whole");
    }

    /**
     * Ignores shouldRender, unlike push(tag). Because of the reset, counts the parent gathered
     * since its own last reset are discarded and never credited to it.
     */
    public static void push(String tag, boolean metaEnable) {
        StatNode newNode = new StatNode(tag);
        newNode.parent = currentNode;
        newNode.metaEnabled = metaEnable;
        currentNode.children.add(newNode);
        currentNode = newNode;
        profiler.reset();
    }

    public static void push(String tag) {
        if(!shouldRender) return;

        push(tag, false);
    }

    public static void pop() {
        if(!shouldRender) return;

        StatNode oldNode = currentNode;
        // update must run before the reset below, because it reads the profiler's counters.
        oldNode.update();

        profiler.reset();

        currentNode = oldNode.parent;
    }

    public static void pushMeta(String tag) {
        if(currentNode.metaEnabled) {
            push(tag);
        }
    }

    public static void popMeta() {
        // After pushMeta the current node is the child, so its parent is the node whose flag
        // decided the push, which keeps this paired with pushMeta.
        if(currentNode.parent.metaEnabled) {
            pop();
        }
    }

    public static void renderStats() {
        if(!shouldRender) return;

        if(font == null) {
            font = new BitmapFont();
            spriteBatch = new SpriteBatch();
        }

        spriteBatch.begin();

        spriteBatch.setColor(1, 1, 1, 0.5f);
        spriteBatch.draw(tex, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.setColor(1, 1, 1, 1);

        // If a push is still open, only that section's subtree is drawn.
        renderNode(currentNode, 0, Gdx.graphics.getHeight() - 5);
        spriteBatch.end();
    }

    /**
     * Walks depth first. A node with zero counts is not drawn, but its children still are, each
     * level indented 10 pixels more. It returns the y where the next line goes.
     */
    private static float renderNode(StatNode node, float x, float y) {
        if(!node.isZero()) {
            font.setColor(node.getColor());
            font.draw(spriteBatch, node.getString(), x, y);

            y -= font.getLineHeight();
        }

        x += 10;
        for (int i = 0; i < node.children.size; i++) {
            StatNode childNode = node.children.get(i);
            y = renderNode(childNode, x, y);
        }

        return y;
    }

    public static void setRenderMode(int mode) {
        renderMode = mode;
    }

    public static void toggle() {

        if(!enabled) {
            enable();
        }

        if (shouldRender) {
            // enable() above already turned the profiler on at first use, so this keeps the
            // profiler's state in step with shouldRender after the flip.
            profiler.disable();
        } else {
            profiler.enable();
        }
        shouldRender = !shouldRender;
    }

    public static void dispose() {
        if(spriteBatch != null) {
            spriteBatch.dispose();
            font.dispose();
            spriteBatch = null;
            font = null;
        }
        if(tex != null) {
            tex.dispose();
            tex = null;
        }
        if(profiler != null) {
            profiler.disable();
        }
        profiler = null;
        enabled = false;
    }

    private static class StatNode {
        private static Color temp = new Color();

        boolean metaEnabled = false;
        StatNode parent;
        int drawCalls;
        int textureBindings;
        int shaderSwitches;
        int calls;
        int vertices;
        Array<StatNode> children = new Array<>();

        String tag;

        StatNode(String tag) {
            this.tag = tag;
        }

        public void update() {
            // Adds the counts since the last reset, then passes this node's total, which already
            // holds its children's totals, up to the parent.
            drawCalls += profiler.getDrawCalls();
            textureBindings += profiler.getTextureBindings();
            shaderSwitches += profiler.getShaderSwitches();
            calls += profiler.getCalls();
            vertices += profiler.getVertexCount().total;

            updateParent();
        }

        private void updateParent() {
            parent.drawCalls += drawCalls;
            parent.textureBindings += textureBindings;
            parent.shaderSwitches += shaderSwitches;
            parent.calls += calls;
            parent.vertices += vertices;
        }

        private CharSequence getString() {
            // Returns the one shared builder, so the text holds only until the next getString;
            // renderNode draws it at once.
            stringBuilder.setLength(0);

            stringBuilder.append(tag);
            stringBuilder.append(" draw=");
            stringBuilder.append(drawCalls);
            stringBuilder.append(" tex=");
            stringBuilder.append(textureBindings);
            stringBuilder.append(" shader=");
            stringBuilder.append(shaderSwitches);
            stringBuilder.append(" calls=");
            stringBuilder.append(calls);
            stringBuilder.append(" verts=");
            stringBuilder.append(vertices);

            return stringBuilder;
        }

        private Color getColor() {
            // Fades from cyan at zero draw calls to red at 30 or more; 15 draw calls give interp
            // 0.5, which is grey (0.5, 0.5, 0.5).
            float interp = MathUtils.clamp(((float)drawCalls) / 30f, 0, 1);
            temp.set(0, 1, 1, 1).lerp(1, 0, 0, 1, interp);
            return temp;
        }

        /**
         * Vertices are not checked, so a node that has only vertex counts is treated as empty and
         * is not drawn.
         */
        public boolean isZero() {
            return drawCalls == 0 &&
                    textureBindings == 0 &&
                    shaderSwitches == 0 &&
                    calls == 0;
        }
    }
}
