/*
 * Confirms a redeemed promo code and offers a button that leads to the inbox. The OK callback
 * hides the HUD's left panel and all popups, then navigates to the inbox.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class RedeemSuccessDialog extends MessageDialog {

    public RedeemSuccessDialog () {
        setContentValues(new InternationalString(I18NKeys.REDEEM_SUCCESS),
                new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE,
                        I18NKeys.REDEEM_PROMO_CODE_ACTIVATED),
                new InternationalString(I18NKeys.REDEEM_GO_INBOX)
        );

        setOkCallback(new Runnable() {
            @Override
            public void run() {
                // This runs after the click handler has already hidden the current popup;
                // hideAllPopups then clears any others that remain.
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
                Sandship.API().UIController().Dialogs().hideAllPopups();
                Sandship.API().UIController().Dialogs().navigateToInbox();
            }
        });
    }

    /**
     * Fixed fractions, half the stage height and 35% of its width, replace the parent's
     * pixel-derived sizes.
     */
    @Override
    protected float getHeightPercent() {
        return .5f;
    }

    @Override
    protected float getWidthPercent() {
        return .35f;
    }

}
