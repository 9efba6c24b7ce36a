/*
 * Red-puck countdown notification: setTime loads a remaining time in milliseconds, and each act
 * call subtracts the elapsed frame time, clamps at zero and writes the value into the label's
 * first parameter. show only animates the label and skips the base highlight. A click does
 * nothing.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.PuckWidget;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class MaintenanceNotifController extends PuckNotifController {

    /**
     * Starts with 0 as its parameter until setTime or act replaces it.
     */
    InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MAINTENANCE_TIMER, 0l);
    Image icon = new Image (BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_SETUP));

    private long millis;

    /**
     * Fraction of a millisecond left over from earlier frames, kept below one by act.
     */
    private float pendingMillis;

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
        return PuckWidget.Style.RED;
    }

    @Override
    public Actor getIcon() {
        return icon;
    }

    @Override
    public void onClick() {

    }

    /**
     * Replaces the remaining time and shows it at once, without waiting for the next act.
     */
    public void setTime(long time) {
        millis = time;
        updateTime();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // delta is in seconds, so 0.016 s takes 16 ms off; whole milliseconds are taken off and
        // the fraction is carried over to the next frame.
        pendingMillis += delta * 1000;
        long wholeMillis = (long) pendingMillis;
        pendingMillis -= wholeMillis;
        millis -= wholeMillis;

        // Clamps so the label shows 0 rather than a negative time once the countdown runs out;
        // e.g. 5 ms left and a 16 ms frame gives 0.
        if (millis < 0) millis = 0;

        updateTime();
    }

    private void updateTime() {
        label.updateParamObject(millis, 0);
    }

    @Override
    public void show() {
        widget.animateLabel();
    }
}
