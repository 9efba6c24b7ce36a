/*
 * Orange notification asking for a rating, with a star icon that zooms in and then spins. show
 * runs the base label animation and highlight, then restarts the icon animation; a click opens the
 * rate dialog and calls setup on the HUD's notification manager. The spin time lives on the outer
 * controller and is reset and advanced by the inner icon group.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.PuckWidget;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class RateNotifController extends PuckNotifController {

    /**
     * Seconds since the star started spinning; animate resets it, and it grows only while the spin
     * flag is set.
     */
    private float timePassed;

    private InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.RATE_US_SMART_TEXT);
    private AnimatedIcon icon = new AnimatedIcon();

    public void show () {
        super.show();
        icon.animate();
    }



    @Override
    public InternationalLabel getLabel() {
        return label;
    }

    @Override
    public SmartNotificationWidget.Style getStyle() {
        return SmartNotificationWidget.Style.ORANGE_LEFT_TO_RIGHT;
    }

    @Override
    public PuckWidget.Style getPuckStyle() {
        return PuckWidget.Style.ORANGE;
    }

    @Override
    public Actor getIcon() {
        return icon;
    }

    @Override
    public void onClick() {
        Sandship.API().UIController().Dialogs().showRateDialog();
        Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().setup();
    }

    private class AnimatedIcon extends Group {

        private final Image icon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_MIDDLE_STAR, Palette.MainUIColour.LIGHT_ORANGE));

        /**
         * False during the zoom-in, so the sine scaling in act does not fight the scale action.
         */
        private boolean rotateIcon;

        public AnimatedIcon () {
            addActor(icon);
            // The group takes the image's size so layout sees the icon's bounds, and the centred
            // origin makes scaling and flipping happen around the middle.
            setSize(icon.getWidth(), icon.getHeight());
            icon.setOrigin(com.badlogic.gdx.utils.Align.center);
        }

        public void animate () {
            rotateIcon = false;
            timePassed = 0;

            Interpolation interpolation = Interpolation.fastSlow;
            // Starts invisible and 50 times too large, then fades in and shrinks to normal over
            // 0.6 s; only after that does the spin flag turn on.
            icon.getColor().a = 0;
            icon.setScale(50);
            icon.addAction(Actions.sequence(
                Actions.parallel(
                    Actions.fadeIn(0.6f, interpolation),
                    Actions.scaleTo(1, 1, 0.6f, interpolation)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rotateIcon = true;
                    }
                })
            ));
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (rotateIcon) {
                timePassed += delta;
                // Scale X follows sin(2t), swinging between 1 and -1 every 3.14 s or so; e.g. t =
                // 0 gives 0, t = 0.785 gives 1, and negative values mirror the star, which reads
                // as a turn about its vertical axis.
                icon.setScaleX(MathUtils.sin(timePassed * 2));
            }
        }
    }
}
