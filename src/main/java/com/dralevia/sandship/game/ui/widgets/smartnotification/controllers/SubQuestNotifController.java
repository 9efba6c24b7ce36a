/*
 * Green notification for a sub-quest, with a label chosen per model: a non-empty description goes
 * into a shared default label, otherwise a label for the sub-quest type is built once, cached and
 * filled with the model's parameters. A click navigates to the stored sub-quest. getLabel returns
 * whichever label setSubQuestModel picked last.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.quests.QuestUtils;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class SubQuestNotifController extends ButtonNotifController {

    private SubQuestModel subQuestModel;
    /**
     * Null until setSubQuestModel runs, so getLabel returns null before that.
     */
    private InternationalLabel label;
    /**
     * One label per sub-quest type, reused across models of that type so that repeated updates do
     * not create new labels.
     */
    private final ObjectMap<SubQuestTypeEnum, InternationalLabel> labelsCache = new ObjectMap<>();

    private final InternationalLabel defaultLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.GREEN, I18NKeys.TEXT_VALUE, "Research new techno- longbla long text text tex.");
    private final Image icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION));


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
        Sandship.API().UIController().Dialogs().navigateToScreen(subQuestModel);
    }

    public void setSubQuestModel(SubQuestModel subQuestModel) {
        this.subQuestModel = subQuestModel;
        setDescription();
    }

    private void setDescription(){
        // Any non-empty description text takes priority over the type's template; only empty text
        // falls back to the per-type label.
        if (!subQuestModel.getDescription().toString().equals("")){
            label = defaultLabel;
            label.updateParamObject(subQuestModel.getDescription(), 0);
        }else {
            label = getLabelFor(subQuestModel.getSubQuestTypeEnum());
            // Cached labels are shared, so this overwrites the parameters set by any earlier model
            // of the same type.
            QuestUtils.updateSubQuestDescriptionParams(label, subQuestModel);
        }
    }

    private InternationalLabel getLabelFor(SubQuestTypeEnum sqte) {
        if (labelsCache.containsKey(sqte)) {
            return labelsCache.get(sqte);
        }

        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.GREEN, sqte.getText(), sqte.getDefaultParms());
        // Set once at creation, so cached labels keep left alignment; the default label's
        // alignment is not set here.
        label.setAlignment(Align.left);

        labelsCache.put(sqte, label);

        return label;
    }
}
