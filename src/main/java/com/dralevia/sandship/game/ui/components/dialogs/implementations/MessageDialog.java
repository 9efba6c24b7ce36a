/*
 * A general-purpose popup that shows a title and a description label supplied by the caller, in a
 * background panel. The caller passes both through set: the title goes into parameter 0 of the
 * header, and the label replaces any earlier description. build does nothing, and the size is a
 * fixed fraction of the stage.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class MessageDialog extends PopUpDialog {

    private InternationalLabel titleLabel, descLabel;
    protected Table contentTable;

    public MessageDialog() {

        contentTable = new Table();
        contentTable.setBackground(
                BaseComponentProvider.obtainBackground(
                        UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_BACKGROUND
                ));
        // Pads the panel by 50 on every side.
        content.add(contentTable).grow().pad(50);

        content.row();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TEXT_VALUE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }


    /**
     * The title key is TEXT_VALUE, and its parameter 0 receives the given title.
     */
    public void set(InternationalString title, InternationalLabel description) {
        headerWidget.updateTitleParam(title, 0);
        setDescriptionLabel(description);
    }

    private void setDescriptionLabel(InternationalLabel descriptionLabel) {
        // Clearing first means that repeated calls leave only the newest description in the panel.
        contentTable.clearChildren();

        this.descLabel = descriptionLabel;
        // Changes the caller's label itself, centring and wrapping it.
        this.descLabel.setAlignment(Align.center);
        this.descLabel.setWrap(true);

        contentTable.add(this.descLabel).grow().pad(20);
    }

    @Override
    protected void build() {

    }

    @Override
    protected float getHeightPercent() {
        // Fixed fractions rather than pixel sizes: half the stage tall and three tenths wide at
        // any resolution.
        return 0.5f;
    }

    @Override
    protected float getWidthPercent() {
        return 0.3f;
    }

}
