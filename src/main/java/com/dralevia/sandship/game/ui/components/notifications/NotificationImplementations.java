/*
 * Two ready-made notification badges: an alert with an exclamation icon on a red holographic
 * circle, and a counter that shows a value in a centred white label. Both get their
 * parent-relative positioning from NotificationWidget.
 */
package com.dralevia.sandship.game.ui.components.notifications;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class NotificationImplementations {

    public static class AlertNotification extends NotificationWidget {
        public AlertNotification() {
            super.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_CIRCLE_R_12, Palette.MainUIColour.WHITE));

            Drawable exclamationDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION_SMALL);
            Image image = new Image(exclamationDrawable);
            // Scaling.fit keeps the icon's aspect ratio while fitting it inside its cell.
            image.setScaling(Scaling.fit);
            super.add(image);
        }
    }

    public static class CounterNotification extends NotificationWidget {
        private InternationalLabel notificationLabel;
        public CounterNotification() {
            setBackground(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));

            // The text comes from the TEXT_VALUE key, with 0 as the label's starting parameter
            // until setNotificationCount is called.
            notificationLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24,BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, 0);
            notificationLabel.setAlignment(Align.center);

            // grow lets the label fill the whole badge, and the centre alignment keeps the value
            // in the middle.
            super.add(notificationLabel).grow();
        }

        public void setNotificationCount(int count) {
            // Passes count to the label as its parameter, so the shown value follows the latest
            // call.
            notificationLabel.updateParamObject(count, 0);
        }

    }
}
