/*
 * Green notification with a fixed finish-research label; setResearch stores the research whose ID
 * a click passes to the research dialog. Show, hide and act come unchanged from the base.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class ResearchNotifController extends BaseNotifController{

    /**
     * Must be set before any click, since onClick reads its component ID.
     */
    private Research research;

    /**
     * Has no parameters, so setResearch does not change the shown text.
     */
    private final InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.GREEN, I18NKeys.FINISH_RESEARCH);

    public void setResearch(Research research) {
        this.research = research;
    }

    @Override
    public InternationalLabel getLabel() {
        return label;
    }

    @Override
    public SmartNotificationWidget.Style getStyle() {
        return SmartNotificationWidget.Style.GREEN_RIGHT_TO_LEFT;
    }

    @Override
    public void onClick() {
        Sandship.API().UIController().Dialogs().showResearchDialog(research.getComponentID());
    }
}
