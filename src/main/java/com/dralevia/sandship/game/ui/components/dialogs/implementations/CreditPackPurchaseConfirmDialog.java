/*
 * Shows a confirmation card for buying a credit pack: an orange card with the pack icon behind its
 * name and amount, and a price button below it. The constructor builds the layout once with
 * placeholder text. Before each showing, updateForData fills in the pack's name, amount, icon and
 * price, and sets the purchase action. Clicking the button runs whatever Runnable the latest
 * updateForData call supplied.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.TransparentDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class CreditPackPurchaseConfirmDialog extends TransparentDialog {

    /**
     * Purchase action supplied by updateForData. It stays null until that method runs, so the
     * click listener depends on updateForData having been called first.
     */
    private Runnable callback;
    private final InternationalLabel packNameLabel;
    private final InternationalLabel amountLabel;
    private final Image creditImage;
    private final ButtonsLibrary.SimpleCenterAlignedPriceButton purchaseBtn;

    public ButtonsLibrary.SimpleCenterAlignedPriceButton getPurchaseBtn() {
        return purchaseBtn;
    }

    public CreditPackPurchaseConfirmDialog() {

        this.hidesUI = false;
        this.hidePrevious = false;
        // The card reports a fixed preferred size of 370 by 611 to the content table that lays it
        // out.
        TableWithPrefSize packCard = new TableWithPrefSize<>();
        packCard.setPrefSize(370, 611);

        packCard.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_ORANGE));



        packNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD,BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--PACK--");
        packNameLabel.setAlignment(Align.center);
        amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_60_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.SHOP_PACK_AMOUNT, 0);
        amountLabel.setAlignment(Align.center);

        Table creditIconTable = new Table();
        // Starts with the first pack icon; updateForData swaps the drawable for the descriptor it
        // is given.
        creditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_1));
        creditImage.setScaling(Scaling.fit);
        creditIconTable.add(creditImage);

        Table textTable = new Table();
        textTable.top();

        textTable.add(packNameLabel).padTop(21).row();
        textTable.add(amountLabel).padTop(7).row();

        // The icon table is stacked first, so the text table draws over it. textTable.top() keeps
        // the labels at the card's top edge instead of centring them.
        packCard.stack(creditIconTable, textTable).grow();

        content.add(packCard).padBottom(50).row();

        purchaseBtn = ButtonsLibrary.SimpleCenterAlignedPriceButton.GEM_FOR_CREDITS(I18NKeys.GET);

        content.add(purchaseBtn).size(376, 136);

        // The listener only runs the callback and does not hide the dialog itself.
        purchaseBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callback.run();
            }
        });

    }

    @Override
    protected void build() {

    }

    @Override
    protected boolean hide() {
        dialogSystem.hideCurrentPopup();
        return false;
    }

    @Override
    protected boolean readyToDismiss() {
        return false;
    }

    /**
     * Both labels take their value as parameter 0 of their i18n text, replacing the constructor's
     * placeholders. The callback is stored first, so any click after this call runs the new
     * action.
     */
    public void updateForData(InternationalString string, int amount, int price, UIResourceDescriptor whiteCredits, Runnable callback) {
        this.callback = callback;
        packNameLabel.updateParamObject(string,0);
        amountLabel.updateParamObject(amount, 0);
        creditImage.setDrawable(Sandship.API().UIResources().getDrawable(whiteCredits));
        purchaseBtn.updatePriceValue(price);
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
