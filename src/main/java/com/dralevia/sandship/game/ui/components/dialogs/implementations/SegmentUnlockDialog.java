/*
 * Offers to unlock a ship segment immediately for crystals and lists the materials the player is
 * short of. set must be called before showing: it stores the segment rectangle, rebuilds the
 * material list from the cost, and enables or disables the instant-buy button against the player's
 * crystal balance. Clicking the button calls forceUnlockSegment on the selected building
 * controller with the stored rectangle, then hides the pop-up.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class SegmentUnlockDialog extends PopUpDialog {

    private Table materialTable;
    private ButtonImplementations.GetInstantButton instantBuyBtn;
    /**
     * Stays null until set is called; unlockSegment passes whatever value set stored last.
     */
    private Rectangle rectangle;
    private Array<ItemsLibrary.RightPanelMaterialWidget> materialWidgets = new Array<>();

    /**
     * The button must be created before createUI, because createUI adds instantBuyBtn to the
     * content table.
     */
    public SegmentUnlockDialog() {
        initInstantBuyBtn();
        createUI();
    }

    private void initInstantBuyBtn() {
        instantBuyBtn = new ButtonImplementations.GetInstantButton();
        instantBuyBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                unlockSegment();
            }
        });
    }

    private void createUI() {
        // Uses the same 31 value for the outer padding and for the gap between the material table
        // and the button.
        content.pad(31);
        content.defaults().space(31);

        materialTable = new Table();
        materialTable.defaults().space(36);
        materialTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));


        // grow lets the material area take all space not used by the fixed 484x126 button below
        // it.
        content.add(materialTable).grow();
        content.row();
        content.add(instantBuyBtn).size(484f, 126f);
    }

    private void unlockSegment() {
        // Uses the rectangle from the most recent call to set.
        Sandship.API().Ship().getSelectedBuildingController().forceUnlockSegment(rectangle);
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
        disposeData();
    }

    public void set(Cost cost, int crystalsToBuy, Rectangle rectangle) {
        this.rectangle = rectangle;

        // Only the components map of the cost is used here; the crystal price comes separately as
        // crystalsToBuy.
        reinitMatTable(cost.getNewComponentsRequired());

        instantBuyBtn.setCrystalsToFinish(crystalsToBuy);

        // The button is enabled when the balance meets or exceeds the price. For example, 50
        // crystals against a price of 50 enables it, while 49 disables it.
        reinitBtn(Sandship.API().Player().getCrystals() >= crystalsToBuy, instantBuyBtn);
    }

    private void reinitMatTable(ObjectMap<ComponentID, Integer> requiredComponents) {
        // clear removes the previous call's entries so the list matches the latest cost. If the
        // permanent warehouse already holds everything, the table stays empty.
        materialTable.clear();

        for (ObjectMap.Entry<ComponentID, Integer> requiredComponent : requiredComponents) {
            // only materials the permanent warehouse lacks are listed
            if (Sandship.API().Player().getWarehouse().getMaterialAmount(requiredComponent.key, WarehouseType.PERMANENT) < requiredComponent.value) {
                // The tile is given the full required amount, not the shortfall. For example,
                // needing 10 while holding 7 creates a tile for 10.
                Table missingItemCont = getMissingItemTable(requiredComponent.key, requiredComponent.value);
                materialTable.add(missingItemCont);
            }

        }
    }

    private Table getMissingItemTable(ComponentID cid, int requiredAmount) {
        TableWithPrefSize missingItemContainer = new TableWithPrefSize();
        missingItemContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.BLACK));
        // Each tile reports a fixed 232x232 preferred size, whatever widget ItemsLibrary returns.
        missingItemContainer.setPrefSize(232f, 232f);


        Actor missingMat = ItemsLibrary.GET_MISSING_ITEM(cid, requiredAmount);

        missingItemContainer.add(missingMat);
        return missingItemContainer;
    }

    /**
     * Setting both flags makes the button look disabled and also stops it from receiving touch
     * input, so its click listener cannot call unlockSegment.
     */
    private void disableButton(BaseButton btn) {
        btn.setDisabled(true);
        btn.setTouchable(Touchable.disabled);
    }

    private void enableButton(BaseButton btn) {
        btn.setDisabled(false);
        btn.setTouchable(Touchable.enabled);
    }

    private void reinitBtn(boolean isEnough, BaseButton btn) {
        if (isEnough) {
            enableButton(btn);
        } else {
            disableButton(btn);
        }
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TITLE;
    }


    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    private void disposeData() {
    }

    @Override
    protected void build() {

    }

    @Override
    protected float getHeightPercent() {
        // The height fraction, used by PopUpDialog to size this pop-up.
        return 0.56f;
    }

    @Override
    protected float getWidthPercent() {
        // The width fraction, used the same way as the height fraction.
        return 0.52f;
    }
}
