/*
 * Lets the user drag out a rectangle over the UI and shows its width and height. The table fills
 * its parent and, while active, takes every hit, so its click listener writes the press point and
 * the signed drag extent into one shared Rectangle. render then draws that rectangle and a "w x h"
 * label in UI space through the debug renderer. toggle flips the active flag, and
 * handleInGameRuler does the same for the event system the constructor registers with.
 */
package com.dralevia.sandship.runtime.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

/**
 * Draw a rectangle with text to show resolution of the dimensions of the draw
 */
public class InGameRuler extends Table implements EventListener {

    private Rectangle rect = new Rectangle();
    private boolean active;

    public InGameRuler() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each press starts a zero-size rectangle; returning active means later drag and
                // release events only follow while the ruler is on.
                rect.set(x, y, 0, 0);
                return active;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Width and height stay signed, so dragging left or down gives negatives: press
                // (100,100), drag to (60,130) gives w=-40, h=30.
                float w = x - rect.x;
                float h = y - rect.y;
                rect.set(rect.x, rect.y, w, h);
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        this.setFillParent(true);
        this.setTouchable(Touchable.enabled);
        SandshipRuntime.Events.registerEventListener(this);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returning null while inactive lets input fall through to actors underneath.
        if(!active) return null;
        return this;
    }

    public void render(RenderingInterface render) {
        if(!active) return;
        render.getDebugRenderer().beginShapeRenderer(ShapeRenderer.ShapeType.Line, DebugRenderer.Space.UI);
        render.getDebugRenderer().rect(Color.CYAN, rect.x, rect.y, rect.width, rect.height);
        render.getDebugRenderer().endShapeRenderer();
        render.getDebugRenderer().beginBatch(DebugRenderer.Space.UI);
        // For rect (100,100,-40,30): y = 100+30-20 = 110 and x = 100-40-20+30 = 70, keeping the
        // label near the top-left corner whichever way the drag went.
        int y = (int) (rect.height > 0 ? rect.y + rect.height - 20 : rect.y - 20);
        int x = (int) (rect.width > 0 ? rect.x - 20 : rect.x + rect.width - 20) + 30;
        // Absolute values keep the label positive for reversed drags, here "40.0 x 30.0".
        render.getDebugRenderer().text(
                Color.WHITE,
                Math.abs(rect.width) + " x " + Math.abs(rect.height),
                x, y, 1);
        render.getDebugRenderer().endBatch();
    }

    public void handleInGameRuler() {
        toggle();
    }

    public void toggle() {
        active = !active;
    }
}
