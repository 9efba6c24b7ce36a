/*
 * Pop-up that lists the materials a cost needs beyond what the permanent warehouse holds, and
 * sells that shortfall for gems. setData stores the two callbacks and rebuilds the list. Each
 * rebuild fills missingMaterialsMap and recomputes the gem price from it, and buy later reads
 * both. Widgets are cached per material across rebuilds and only given new amounts. closeCallback
 * runs each time a hide begins.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.player.MissingResourcePurchaseEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.material.MaterialUtils;

public class GetResourcesDialog extends PopUpDialog {


    /**
     * One widget per material id, kept for the dialog's lifetime, so reopening for the same
     * material reuses it with a new amount.
     */
    private ObjectMap<ComponentID, ItemsLibrary.GetMissingItemWidget> itemsCache = new ObjectMap<>();
    /**
     * Shortfall per material from the latest rebuild; buy grants exactly these amounts and reports
     * them in the purchase event.
     */
    private ObjectMap<ComponentID, Integer> missingMaterialsMap = new ObjectMap<>();

    private Table materialsTable;


    private ButtonsLibrary.SimpleCenterAlignedPriceButton buyButton;
    private InternationalLabel textLabel;

    /**
     * Gem price of the current shortfall, set only through setCost, so the button label and the
     * amount charged stay equal.
     */
    private int calculatedCost;

    private Runnable closeCallback;

    private Runnable getResourcesCallback;

    public GetResourcesDialog() {
        content.pad(31);
        content.defaults().space(31);

        createText();
        createMaterialsTable();
        createButtons();
    }



    private void createText() {
        textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.NOT_ENOUGH_MATERIALS_GET);
        content.add(textLabel).padTop(20).row();
    }

    private void createMaterialsTable() {

        materialsTable = new Table();
        materialsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));


        content.add(materialsTable).padTop(20).grow().row();
    }

    private void createButtons() {
        ButtonsLibrary.TextButton closeButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.DIALOG_CANCEL);
        buyButton = ButtonsLibrary.SimpleCenterAlignedPriceButton.GEM(I18NKeys.GET);

        Table innerTable = new Table();

        innerTable.add(closeButton).size(360,136);
        innerTable.add(buyButton).size(360,136).padLeft(40);

        content.add(innerTable).padTop(30);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dialogSystem.hideCurrentPopup();
            }
        });

        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                buy();
            }
        });
    }

    public void setData(Cost cost, Runnable closeCallback, Runnable buyMaterialsCallback) {
        this.closeCallback = closeCallback;
        this.getResourcesCallback = buyMaterialsCallback;

        reinitMatTable(cost.getNewComponentsRequired());
    }

    /**
     * Clears both the table and the map first, so materials from a previous cost do not carry
     * over. A material counts only when stock is below need: needing 10 with 4 stored adds 6,
     * while 10 or more stored adds nothing.
     */
    private void reinitMatTable(ObjectMap<ComponentID, Integer> materials) {
        materialsTable.clear();
        missingMaterialsMap.clear();

        for (ObjectMap.Entry<ComponentID, Integer> entry : materials) {
            if (Sandship.API().Player().getWarehouse().getMaterialAmount(entry.key, WarehouseType.PERMANENT) < entry.value) {
                int amount = entry.value - Sandship.API().Player().getWarehouse().getMaterialAmount(entry.key, WarehouseType.PERMANENT);
                materialsTable.add(getMissingItem(entry.key, amount)).pad(20);
                missingMaterialsMap.put(entry.key, amount);
            }
        }

        setCost(MaterialUtils.getGemTradeCost(Sandship.API().Components(), missingMaterialsMap));
    }

    private void setCost(int cost) {
        calculatedCost = cost;
        buyButton.updatePriceValue(calculatedCost);
    }

    /**
     * On a cache hit the existing widget is returned through setAmount, and that method's return
     * value is what gets added to the table.
     */
    private ItemsLibrary.GetMissingItemWidget getMissingItem(ComponentID id, Integer value) {
        if (itemsCache.containsKey(id)) {
            ItemsLibrary.GetMissingItemWidget widget = itemsCache.get(id);
            return widget.setAmount(value);
        }

        ItemsLibrary.GetMissingItemWidget newWidget = ItemsLibrary.GET_MISSING_ITEM(id, value);
        itemsCache.put(id, newWidget);
        return newWidget;
    }

    /**
     * With too few crystals the shop opens and this dialog stays up. Otherwise, when a buy
     * callback is set, the missing materials are put into the permanent warehouse past its limit
     * and the crystals are spent. A MissingResourcePurchaseEvent carrying the price and the
     * shortfall map is then fired, and the callback runs. The dialog hides after that.
     */
    private void buy() {
        if (Sandship.API().Player().getCrystals() >= calculatedCost) {
            if (getResourcesCallback != null) {
                for (ObjectMap.Entry<ComponentID, Integer> missingMaterial : missingMaterialsMap) {

                    Sandship.API().Player().getWarehouse().putMaterialBypassingLimit(missingMaterial.key, missingMaterial.value, WarehouseType.PERMANENT);
                }

                Sandship.API().Player().spendCrystals(calculatedCost, "RESOURCE_DIALOG_PURCHASE");

                MissingResourcePurchaseEvent event = Sandship.API().Events().obtainFreeEvent(MissingResourcePurchaseEvent.class);
                event.set(calculatedCost, missingMaterialsMap);
                Sandship.API().Events().fireEvent(event);
                getResourcesCallback.run();
            }

        } else {
            Sandship.API().UIController().Dialogs().showShopDialogForGems();
            return;
        }

        Sandship.API().UIController().Dialogs().hideCurrentPopup();

    }

    /**
     * Runs closeCallback each time a hide begins, whatever started it.
     */
    @Override
    public void beginHide() {
        super.beginHide();
        if (closeCallback != null) {
            closeCallback.run();
        }

    }

    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NOT_ENOUGH_MATERIALS;
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getHeightPercent() {
        return 0.56f;
    }

    @Override
    protected float getWidthPercent() {
        return 0.52f;
    }
}
