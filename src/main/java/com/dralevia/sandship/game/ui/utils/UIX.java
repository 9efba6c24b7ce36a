/*
 * Gives scene2d actors a press animation by adding a click listener that scales them around their
 * centre.
 */
package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Helpers for UI objects
 */
public class UIX {

    /**
     * Makes any UIWidget into a buttonized ui widget.
     * Meaning it will scale down while pressed
     * @param widget target widget
     */
    public static void buttonify(Actor widget){
        if (widget instanceof Group) {
            Group g = (Group) widget;
            // A Group applies its scale to its children only when transform is on, so without this
            // the press would not visibly shrink the content.
            g.setTransform(true);
        }
        if(widget instanceof Table){
            Table widgetTable = (Table) widget;
            // A table gets its preferred size here so the centre origin below has a real width and
            // height. The origin is set only once, so resizing later leaves it off-centre.
            widgetTable.setSize(widgetTable.getPrefWidth(), widgetTable.getPrefHeight());
        }
        final Actor actor = widget;

        actor.setOrigin(actor.getWidth()/2f, actor.getHeight()/2f);

        actor.addListener(new ClickListener(){

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                actor.addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
                // Returning the parent's result keeps ClickListener's own press tracking, and that
                // is what lets touchUp be delivered.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                actor.addAction(Actions.scaleTo(1.f, 1.f, 0.3f, Interpolation.swingOut));
            }
        });
    }

}
