/*
 * Orange notification with an exclamation icon and a fixed end-chapter label; a click opens the
 * end-chapter dialog for the player's current camp. The label and icon are built once per
 * controller and returned on every get call, so the widget keeps showing the same actors.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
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

public class EndChapterNotifController extends PuckNotifController {

    /**
     * No parameter is passed, so nothing here changes the text after construction.
     */
    InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.END_CHAPTER);
    Image icon = new Image (BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION));


    @Override
    public InternationalLabel getLabel() {
        return label;
    }

    @Override
    public PuckWidget.Style getPuckStyle() {
        return PuckWidget.Style.ORANGE;
    }

    @Override
    public SmartNotificationWidget.Style getStyle() {
        return SmartNotificationWidget.Style.ORANGE_LEFT_TO_RIGHT;
    }

    @Override
    public Actor getIcon() {
        return icon;
    }

    @Override
    public void onClick() {
        // The camp is looked up at click time rather than stored, so a camp change between show
        // and click is picked up.
        Sandship.API().UIController().Dialogs().showEndCampChapterDialog(Sandship.API().Player().getCampProvider().getCurrentCamp());
    }

}
