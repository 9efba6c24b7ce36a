/*
 * A popup for moving or discarding a chosen amount of one material from a player warehouse. The
 * constructor builds three stacked sections: item info, a count slider with a num-pad button, and
 * a single action-button cell. It also registers the dialog as an event listener. configure must
 * then run before the dialog is used. It stores the material, the source warehouse and the mode,
 * puts the save or delete button into the shared cell, and fits the slider and num-pad ranges to
 * the stored amount. Either button runs handleTransfer, which fires a SingleTransferResourceEvent
 * and hides the popup.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.market.NumPadDialog;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.SingleTransferResourceEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class TransferItemDialog extends PopUpDialog implements EventListener {

    private ShopWidgetsLibrary.ShopMainItemWidget itemWidget;
    private InternationalLabel itemNameLabel;
    private WidgetsLibrary.AmountSliderWidget countSliderWidget;
    private ButtonsLibrary.NumPadButton countDialButton;

    /**
     * One cell shared by the save and delete buttons; configure swaps its actor, so only the
     * button for the current mode is shown, with the same size and alignment.
     */
    private Cell<ButtonsLibrary.TextButton> buttonCell;

    private ButtonsLibrary.TextButton saveButton, deletebutton;

    public ButtonsLibrary.NumPadButton getCountDialButton() {
        return countDialButton;
    }

    public ButtonsLibrary.TextButton getSaveButton() {
        return saveButton;
    }

    public ButtonsLibrary.TextButton getDeletebutton() {
        return deletebutton;
    }

    /**
     * These three fields are null or false until configure sets them, and handleTransfer reads
     * them, so a click before configure has no material or warehouse to act on.
     */
    private ComponentID materialID;
    private WarehouseType fromWarehouseType;
    private boolean isDelete;

    private InternationalString deleteString;
    private InternationalString toPermString;
    private InternationalString toTempString;

    /**
     * Links the num-pad to the slider: the pad opens at the slider's current amount, writes its
     * result back into the slider, and closes by hiding the current popup.
     */
    private final NumPadDialog.NumPadListener amountNumListener;

    public TransferItemDialog() {
        content.pad(20f);
        deleteString = new InternationalString(I18NKeys.TRANSFER_TO_VOID);
        toPermString = new InternationalString(I18NKeys.TRANSFER_TO_PERMANENT);
        toTempString = new InternationalString(I18NKeys.TRANSFER_TO_TEMP);

        Table mainContentTable = new Table();
        mainContentTable.setTouchable(Touchable.enabled);

        mainContentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        mainContentTable.pad(20);
        mainContentTable.defaults().space(21f);
        content.add(mainContentTable).grow();

        mainContentTable.add(createInfoTable()).growX();
        mainContentTable.row();
        mainContentTable.add(createCountTable()).growX();
        mainContentTable.row();
        mainContentTable.add(createSaveTable()).growX().expandY().bottom();

        Sandship.API().Events().registerEventListener(this);

        // The anonymous methods read countSliderWidget when they are called, not when the listener
        // is created, so they see the widget assigned in createCountTable.
        amountNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return countSliderWidget.getAmount();
            }

            @Override
            public void set(int value) {
                countSliderWidget.setAmount(value);
            }

            @Override
            public void close() {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        };
    }

    private Table createInfoTable() {
        final Table table = new Table();

        table.defaults().space(14f);

        // item
        ShopWidgetsLibrary.ShopMainItemWidget materialWidget = new ShopWidgetsLibrary.ShopMainItemWidget();
        // Shows the material image and a number; after configure the number follows the slider's
        // chosen amount, not the stock.
        table.add(itemWidget = materialWidget).size(164f);

        // item name
        final InternationalLabel itemname = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
        itemname.toUpperCase();

        itemNameLabel = itemname;

        // item stats table
        final Table itemStatsTable = createStatsTable(
                createStatRow(I18NKeys.ITEM, false, itemname)
        );
        table.add(itemStatsTable).growX().expandY().top().padTop(9f);
        return table;
    }

    private Table createCountTable() {
        final Table countTable = new Table();

        countTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.COUNT)).expandX().left().colspan(2);

        countTable.row().space(11f);

        final ButtonsLibrary.NumPadButton countNumPadButton = ButtonsLibrary.NumPadButton.MAKE();
        countTable.add(countDialButton = countNumPadButton);

        // The starting range of 1 to 2 is replaced by configure with 0 to the warehouse amount.
        WidgetsLibrary.AmountSliderWidget sliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 2);
        countTable.add(countSliderWidget = sliderWidget).growX().padLeft(24).padRight(17);

        // Each slider change copies the chosen amount into the item widget, so the picture always
        // shows what will be moved.
        sliderWidget.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int amount) {
                updateCount();
            }
        });

        return countTable;
    }

    private Table createSaveTable() {
        final Table saveTable = new Table();

        final ButtonsLibrary.TextButton saveButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.SAVE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        final ButtonsLibrary.TextButton deleteButton = ButtonsLibrary.TextButton.RED_R_20(I18NKeys.DELETE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);

        this.saveButton = saveButton;
        this.deletebutton = deleteButton;

        // The save button is the initial occupant; size and right alignment are cell settings, so
        // they carry over when configure swaps in the delete button.
        buttonCell = saveTable.add(saveButton);
        buttonCell.size(232f, 92f).expandX().right();

        // Both buttons call the same handler; the action is chosen by the isDelete flag set in
        // configure, not by which button was pressed.
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleTransfer();
            }
        });

        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                handleTransfer();
            }
        });
        return saveTable;
    }

    /**
     * Reads the amount at click time, clamps it to current stock, then either removes the material
     * or only announces a transfer, and always closes the popup.
     */
    private void handleTransfer() {
        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();

        final WarehouseType warehouseType = fromWarehouseType;

        int amount = countSliderWidget.getAmount();

        // Stock can change between configure and the click, so the amount is clamped again here:
        // slider at 50 with 30 now in stock sends 30.
        int material = warehouse.getMaterialAmount(materialID, warehouseType);
        amount = Math.min(material, amount);

        // Only the delete branch changes stock in this class, by taking the material out before
        // firing the event with the flag true. The other branch only fires the event with the flag
        // false.
        if (isDelete) {
            warehouse.takeMaterial(materialID, amount, warehouseType);

            SingleTransferResourceEvent resourceEvent = Sandship.API().Events().obtainFreeEvent(SingleTransferResourceEvent.class);

            resourceEvent.set(materialID, amount, warehouseType, true);

            Sandship.API().Events().fireEvent(resourceEvent);

        } else {
            SingleTransferResourceEvent resourceEvent = Sandship.API().Events().obtainFreeEvent(SingleTransferResourceEvent.class);

            resourceEvent.set(materialID, amount, warehouseType, false);

            Sandship.API().Events().fireEvent(resourceEvent);
        }


        // Runs after either branch, so the dialog closes once per transfer.
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }


    /**
     * Puts each given row on its own line, stretched to the table's width, with 6 px spacing and
     * the content anchored top-left.
     */
    private Table createStatsTable(Table... rows) {
        final Table statsTable = new Table();
        statsTable.top().left();
        statsTable.defaults().space(6f);
        for (Table row : rows) {
            statsTable.add(row).growX();
            statsTable.row();
        }
        return statsTable;
    }

    /**
     * The key label is dimmed to 30% opacity. When needCreditIcon is set, a credit icon sits
     * between the key label and valueLabel.
     */
    private Table createStatRow(final I18NKeys keys, boolean needCreditIcon, InternationalLabel valueLabel) {
        final Table statRow = new Table();
        statRow.left();
        statRow.defaults().space(10f);
        final InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, keys);
        label.getColor().a = Palette.Opacity.OPACITY_30.getOpacity();
        statRow.add(label);

        if (needCreditIcon) {
            final Image creditIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            creditIcon.setScaling(Scaling.fit);
            statRow.add(creditIcon).size(46f);
        }

        statRow.add(valueLabel);

        return statRow;
    }

    /**
     * Must be called before the dialog is used, since it fills every field that handleTransfer and
     * the widgets depend on. Title choice: delete mode gives the void title; otherwise a TEMPORARY
     * source gives the to-permanent title and any other source gives the to-temporary title.
     */
    public void configure(ComponentID id, WarehouseType fromWarehouseType, boolean isDelete) {
        this.materialID = id;
        this.fromWarehouseType = fromWarehouseType;
        this.isDelete = isDelete;

        if (isDelete) {
            buttonCell.setActor(deletebutton);
            headerWidget.updateTitleParam(deleteString, 0);
        } else {
            buttonCell.setActor(saveButton);

            if (fromWarehouseType == WarehouseType.TEMPORARY) {
                headerWidget.updateTitleParam(toPermString, 0);
            } else {
                headerWidget.updateTitleParam(toTempString, 0);
            }
        }

        itemWidget.setImage(id);

        // The slider starts at the full stored amount, so the default action moves everything.
        // With 0 in stock both ranges become 0 to 0.
        int fullAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(id, fromWarehouseType);
        itemWidget.setAmount(fullAmount);

        itemNameLabel.updateParamObject(id, 0);
        countSliderWidget.setRange(0, fullAmount);
        countSliderWidget.setAmount(fullAmount);
        // The num-pad gets the same 0 to fullAmount range as the slider, so both inputs allow the
        // same values.
        countDialButton.setRange(0, fullAmount);
        countDialButton.setResultListener(amountNumListener);

    }

    private void updateCount() {
        itemWidget.setAmount(countSliderWidget.getAmount());
    }

    @Override
    protected float getWidthPercent() {
        // Converts a fixed 700 px width into a fraction of the stage; with a stage 1400 wide this
        // gives 0.5. The float stage width makes this float division.
        return 700 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Same conversion for a fixed 502 px height; a stage 1004 high gives 0.5.
        return 502 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    /**
     * Left empty because the whole layout is built in the constructor.
     */
    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TRANSFER_ITEM;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

}
