/*
 * The winning end of an Underwell session: a new-record title on the standard dialog header, with
 * isWin reporting true.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class UnderwellWinDialog extends UnderwellSessionEndDialog {

    public UnderwellWinDialog() {
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.UNDERWELL_NEW_RECORD;
    }

    @Override
    protected UIResourceDescriptor getHeaderBackgroundDescriptor() {
        return UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER;
    }

    @Override
    protected boolean isWin() {
        return true;
    }
}
