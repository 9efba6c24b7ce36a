/*
 * The losing end of an Underwell session: a try-again title on a red header, with isWin reporting
 * false.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class UnderwellLoseDialog extends UnderwellSessionEndDialog {

    public UnderwellLoseDialog() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.UNDERWELL_TRY_AGAIN;
    }

    @Override
    protected UIResourceDescriptor getHeaderBackgroundDescriptor() {
        return UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER_RED;
    }

    @Override
    protected boolean isWin() {
        return false;
    }
}
