/*
 * Draws letterbox bars: two full-width strips that slide in from the top and bottom edges and
 * slide back out. The X position of an invisible child actor is the animated progress value, which
 * scene2d actions move between 0 and barSize. Each frame, act places both bars from that value and
 * hides the whole group while it is exactly 0.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class CinematicGroup extends Group {

    public static final float barSize = 150;

    public Image topBarImage;

    public Image bottomBarImage;

    /**
     * Only the X of this actor matters: 0 means the bars are fully off screen and barSize means
     * they are fully in.
     */
    public Actor dummyAnimator = new Actor();


    public CinematicGroup() {
        Drawable drawable = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0.0f, 0.0f, 0.0f, 1.0f);


        topBarImage = new Image(drawable);
        bottomBarImage = new Image(drawable);

        addActor(topBarImage);
        addActor(bottomBarImage);

        dummyAnimator.setX(0);

        addActor(dummyAnimator);

        setTransform(false);

    }

    @Override
    public void act(float delta) {
        /* update bars */
        topBarImage.setSize(getWidth(), barSize);
        // Worked: with a height of 1000, an X of 0 puts the top bar at Y 1000, just above the
        // group, and an X of 150 puts it at Y 850, flush with the top edge.
        topBarImage.setPosition(0, getHeight() - barSize + (barSize-dummyAnimator.getX()));

        bottomBarImage.setSize(getWidth(), barSize);
        // The bottom bar mirrors the top one: its Y is -150 when X is 0 and 0 when X is 150.
        bottomBarImage.setPosition(0, 0 -(barSize-dummyAnimator.getX()));

        // The exact float compare holds because the moveTo in barsOut ends on exactly 0.
        if(dummyAnimator.getX() == 0) {
            setVisible(false);
        } else {
            setVisible(true);
        }

        // The actions run inside super.act, after the bars were placed, so the bars follow the
        // animator one frame behind.
        super.act(delta);
    }

    public void barsIn() {
        // Clearing first cancels a running slide, so the new tween starts from wherever X
        // currently is.
        dummyAnimator.clearActions();
        dummyAnimator.addAction(Actions.moveTo(barSize, 0f, 2f, Interpolation.circleOut));
    }
    public void barsOut() {
        dummyAnimator.clearActions();
        dummyAnimator.addAction(Actions.moveTo(0f, 0f, 1f, Interpolation.circleOut));
    }
}
