/*
 * Pop-up for offering an owned warehouse material for sale. It shows the item's picture, name and
 * price per item, lets the player pick a count and a price with sliders or a numeric keypad, and
 * sends the choice to a publish listener. The constructor builds the layout once through the
 * create helpers and registers the dialog for engine events. setItem must then be called for each
 * item to fill in the labels and set the slider and keypad ranges. The two NumPadListener fields
 * connect the keypad to the sliders: they read the default from a slider, write the confirmed
 * number back into it, and show this dialog again afterwards.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class PublishMarketItemDialog extends PopUpDialog implements EventListener {

    /**
     * Keypad bridge for the price: both the default value and the result go through
     * priceSliderWidget.
     */
    private final NumPadDialog.NumPadListener priceNumListener;
    /**
     * Keypad bridge for the count, working through countSliderWidget in the same way.
     */
    private final NumPadDialog.NumPadListener amountNumListener;

    private ShopWidgetsLibrary.ShopMainItemWidget itemWidget;

    private WidgetsLibrary.AmountSliderWidget countSliderWidget;
    private WidgetsLibrary.AmountSliderWidget priceSliderWidget;

    private ButtonsLibrary.NumPadButton priceDialButton;
    private ButtonsLibrary.NumPadButton countDialButton;

    private InternationalLabel itemNameLabel;
    private InternationalLabel itemPriceLabel;

    private ButtonsLibrary.TextButton publishButton;

    /**
     * Receives the final publish call. It is set by setItem together with slotIndex and
     * componentID, which are passed back unchanged.
     */
    private MarketMyPage.PublishItemListener publishItemListener;
    private ComponentID componentID;

    private int slotIndex;

    public PublishMarketItemDialog() {
        // The sliders used here are created later in the constructor. This works because these
        // methods only run when a keypad calls them.
        priceNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return priceSliderWidget.getAmount();
            }

            @Override
            public void set(int number) {
                priceSliderWidget.setAmount(number);
            }

            @Override
            public void close() {
                // After the keypad closes, this dialog is shown again so the player comes back to
                // it with the updated slider.
                reopenDialog();;
            }
        };

        amountNumListener = new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return countSliderWidget.getAmount();
            }

            @Override
            public void set(int number) {
                countSliderWidget.setAmount(number);
            }

            @Override
            public void close() {
                reopenDialog();;
            }
        };

        content.pad(20);

        Table window = new Table();
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        window.pad(20);
        window.defaults().space(21);
        content.add(window).grow();

        window.add(createInfoTable()).growX();
        window.row();
        window.add(createCountTable()).growX();
        window.row();
        window.add(createPriceTable()).growX();
        window.row();
        window.add(createPublishTable()).growX().expandY().bottom();

        // Registers the dialog with the engine event system once, at construction.
        Sandship.API().Events().registerEventListener(this);
    }

    private void reopenDialog() {
        Sandship.API().UIController().Dialogs().showBackPublishMarketItemDialog();
    }

    private Table createInfoTable() {
        final Table table = new Table();
        table.defaults().space(14);

        // Item picture widget; setItem and updateCount set the amount it shows.
        table.add(itemWidget = new ShopWidgetsLibrary.ShopMainItemWidget()).size(164);

        // The initial values "No" and "36" are placeholders that setItem overwrites.
        itemNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "No");
        itemNameLabel.toUpperCase();
        itemPriceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "36");


        table.add(
                createStatsTable(
                        createStatRow(I18NKeys.ITEM, false, itemNameLabel),
                        createStatRow(I18NKeys.PRICE_PER_ITEM, true, itemPriceLabel)
                )
        ).growX().expandY().top().padTop(9);

        return table;
    }

    private Table createCountTable() {
        final Table table = new Table();

        // The header spans both columns; the row below holds the keypad button and the slider.
        table.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.COUNT)).expandX().left().colspan(2);
        table.row().space(11);

        table.add(countDialButton = ButtonsLibrary.NumPadButton.MAKE());
        // The starting range of 1 to 2 applies until setItem changes it to 1 through the owned
        // amount.
        table.add(countSliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 2)).growX().padLeft(24).padRight(17);

        countSliderWidget.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int newAmount) {
                // Moving the count slider changes the amount on the item picture, so the picture
                // shows the count being offered.
                updateCount();
            }
        });

        // The keypad button uses amountNumListener, so a keypad result goes into the count slider.
        countDialButton.setResultListener(amountNumListener);

        return table;
    }

    private Table createPriceTable() {
        final Table table = new Table();

        table.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PRICE)).expandX().left().colspan(2);
        table.row().space(11);

        table.add(priceDialButton = ButtonsLibrary.NumPadButton.MAKE());
        // The starting range of 1 to 100 applies until setItem works out the real price range.
        table.add(priceSliderWidget = new WidgetsLibrary.AmountSliderWidget(1, 100)).growX().padLeft(24).padRight(17);

        priceSliderWidget.setAmountChangeListener(new WidgetsLibrary.AmountSliderWidget.AmountChangeListener() {
            @Override
            public void onAmountChange(int newAmount) {
                // Keeps the price-per-item label in step with the slider.
                updatePrice();
            }
        });

        priceDialButton.setResultListener(priceNumListener);

        return table;
    }

    private Table createPublishTable() {
        final Table table = new Table();

        table.add(publishButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.PUBLISH, BaseLabel.FontStyle.NEW_SIZE_34_BOLD)).size(232, 92).expandX().right();

        publishButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The pop-up is hidden before the publish call is made.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();

                handlePublish();
            }
        });

        return table;
    }

    /**
     * Stacks the given rows vertically, one per argument, aligned to the top left.
     */
    private Table createStatsTable(Table... statAssets) {
        final Table table = new Table();
        table.top().left();
        table.defaults().space(6);

        for(Table statAsset : statAssets) {
            table.add(statAsset).growX();
            table.row();
        }

        return table;
    }

    /**
     * Builds one label row: the name dimmed to 30% opacity, an optional 46-unit credit icon, then
     * the value label. The caller keeps a reference to that value label so it can update it later.
     */
    private Table createStatRow(I18NKeys labelKey, boolean addCoinImage, InternationalLabel valueElement) {
        final Table table = new Table();
        table.left();
        table.defaults().space(10);

        final Actor nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, labelKey);
        nameLabel.getColor().a = Palette.Opacity.OPACITY_30.getOpacity();

        table.add(nameLabel);

        if(addCoinImage) {
            final Image coinImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinImage.setScaling(Scaling.fit);

            table.add(coinImage).size(46);
        }

        table.add(valueElement);

        return table;
    }

    /**
     * Must be called before the dialog is shown. The component's model must be a MaterialModel, or
     * the casts below throw ClassCastException.
     */
    public void setItem(MarketMyPage.PublishItemListener publishItemListener, int slotIndex, ComponentID componentID) {
        this.publishItemListener = publishItemListener;
        this.slotIndex = slotIndex;
        this.componentID = componentID;

        final EngineComponent component = Sandship.API().Components().engineReference(componentID);
        final int ownedAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(componentID, WarehouseType.PERMANENT);

        // A sell price of zero or less is treated as 1, so the price range below is never empty.
        float coins = ((MaterialModel) component.modelComponent).getCost().getSellPriceCoinsFloat();
        if(coins <= 0) {
            coins = 1;
        }

        // The price range runs from half to ten times the sell price, rounded down: 7.5 coins
        // gives 3 to 75. When half rounds down to 0, as for any price under 2, the range becomes a
        // fixed 1 to 10, so 1.9 coins gives 1 to 10 rather than 1 to 19.
        int minPrice = MathUtils.floor(coins * 0.5f);
        int maxPrice = MathUtils.floor(coins * 10f);

        if(minPrice < 1) {
            minPrice = 1;
            maxPrice = 10;
        }


        itemWidget.setImage(componentID);
        itemWidget.setAmount(ownedAmount);

        itemNameLabel.updateParamObject(((MaterialModel) component.modelComponent).getDisplayName(), 0);
        // The price label starts at the lowest allowed price, matching the price slider value set
        // below.
        itemPriceLabel.updateParamObject(minPrice, 0);

        // The count defaults to everything owned, within 1 and the owned amount.
        countSliderWidget.setRange(1, ownedAmount);
        countSliderWidget.setAmount(ownedAmount);

        priceSliderWidget.setRange(minPrice, maxPrice);
        priceSliderWidget .setAmount(minPrice);

        // The keypad buttons get the same bounds as their sliders.
        countDialButton.setRange(1, ownedAmount);
        priceDialButton.setRange(minPrice, maxPrice);
    }

    /**
     * Sends the current slider values, count then price, along with the slot and component stored
     * by setItem.
     */
    private void handlePublish() {
        // publish logic
        publishItemListener.publish(slotIndex, componentID, countSliderWidget.getAmount(), priceSliderWidget.getAmount());
    }

    private void updatePrice() {
        itemPriceLabel.updateParamObject(priceSliderWidget.getAmount(), 0);
    }

    private void updateCount() {
        itemWidget.setAmount(countSliderWidget.getAmount());
    }

    // Fill out to setup content
    @Override
    protected void build() {
        //ALL THE CONTENT BUILDING IN CONSTRUCTOR ABOVE
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.EDIT_ITEM;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    // No constants, all of these return percentages of screen sizes
    @Override
    protected float getWidthPercent() {
        // Same 623 by 802 size as NumPadDialog, given as fractions of the stage size.
        return 623f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 802f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }



}
