/*
 * Confirmation popup for removing an item from a market. It shows a title, an orange warning, the
 * item's image and remaining count, the item's name and a delete button. The layout is built once
 * in the constructor, and set only updates the name, image and amount. set must be called with an
 * item before delete is pressed, because handleDelete reads the slot index from the stored
 * MarketItemData. Pressing delete asks the market API to remove the item in that slot and then
 * closes the popup.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class DeleteMarketItemDialog extends SimplePopupDialog {
    private final InternationalLabel titleLabel;
    private final Table window;

    private final ShopWidgetsLibrary.ShopMainItemWidget itemWidget;
    private final InternationalLabel nameLabel;

    /**
     * Null until set is called; handleDelete dereferences it.
     */
    private MarketRequest.MarketItemData marketItemData;

    public DeleteMarketItemDialog() {
        content.pad(0, 23, 20, 23);
        // Sets a default spacing of 18 between the title, the window and the button rows.
        content.defaults().space(18);

        // The title text comes from getTitleKey, which is called here during construction.
        titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, getTitleKey());
        titleLabel.toUpperCase();
        content.add(titleLabel).height(70);
        content.row();

        window = new Table();
        window.pad(18);
        window.defaults().space(8);
        window.top();
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(window).grow();

        final InternationalLabel deleteDesc = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.DELETE_ITEM_DESC);
        deleteDesc.toUpperCase();
        deleteDesc.wrapIfPossible();
        deleteDesc.setAlignment(Align.center);
        window.add(deleteDesc).growX();
        window.row();

        itemWidget = new ShopWidgetsLibrary.ShopMainItemWidget();
        window.add(itemWidget).size(164).expandY();

        window.row();
        // The name is the first parameter of TEXT_VALUE; set replaces it at index 0, so the
        // "--NAME--" text shows only until then.
        nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--NAME--");
        nameLabel.toUpperCase();
        window.add(nameLabel);

        content.row();

        final Actor deleteButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.DELETE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        content.add(deleteButton).size(306, 92);
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Removes the item first and closes the popup afterwards, so the removal request
                // is made even though the dialog disappears right away.
                DeleteMarketItemDialog.this.handleDelete();
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        layout();
    }

    private void handleDelete() {
        // Removes by slot index, not by material, so whatever occupies the stored slot is what the
        // market API is asked to remove.
        Sandship.API().Market().removeItemInSlot(marketItemData.getSlotIndex());
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.DELETE_ITEM_QUESTION;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    public void set(MarketRequest.MarketItemData marketItemData) {
        this.marketItemData = marketItemData;
        // Uses the shared helper, so a custom item name takes precedence over the material's
        // display name.
        nameLabel.updateParamObject(AbstractMarketPage.getDisplayNameForMarketItem(marketItemData), 0);
        itemWidget.setImage(marketItemData.getMaterialId());
        // The widget shows the remaining count, not the original amount listed.
        itemWidget.setAmount(marketItemData.getRemainingCount());
    }

    @Override
    public float getWidthPercent() {
        // Fixed 692 by 570 pixels expressed as fractions of the stage; on a 1384-wide stage the
        // width fraction is 0.5.
        return 692f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 570f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
