/*
 * Builds the shop widgets for consumable products: a large flippable purchase card and a small
 * card, filled from a product description and the consumable model looked up by its component ID.
 * buildMainCard takes the first redeemable payload, resolves its model, lets MainCard.MAKE pick a
 * card subclass by the model's runtime type, and then fills it through updateMainCard. Each card
 * is laid out once by build(), where subclasses supply the short-info, bottom-left, secondary-row
 * and price widgets; updateForData later writes model and billing values into those widgets, so
 * build must come first. Tapping the card starts a purchase, while the info button flips it with a
 * squash animation to a back side with details.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.I18NTag;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ConsumableUIProvider extends BaseProductUIProvider<ProductDescriptionData, PayloadDataObjects.ConsumableData, ConsumableUIProvider.MainCard> {

    @Override
    public IProductWidget buildMainCard(ProductDescriptionData descriptionData) {
        // Only the first redeemable entry is read; any further entries in the list play no part in
        // the card.
        PayloadDataObjects.PayloadData productToRedeem = descriptionData.getProductsToRedeem().first();
        // The instanceof test also rejects a null entry, so both a null and a non-consumable
        // payload end in the same exception.
        if (!(productToRedeem instanceof PayloadDataObjects.ConsumableData)) {
            throw new GdxRuntimeException("Invalid payload");
        }
        PayloadDataObjects.ConsumableData consumableData = (PayloadDataObjects.ConsumableData) productToRedeem;
        // The cast assumes the component registered under this ID is a ConsumableModel; any other
        // model type throws ClassCastException here.
        ConsumableModel model = (ConsumableModel) Sandship.API().Components().modelReference(consumableData.getConsumableID());
        // MAKE returns an already laid-out card, which updateMainCard needs because updateForData
        // writes into labels and tables that are created only during build().
        MainCard mainCard = MainCard.MAKE(model);
        updateMainCard(descriptionData, mainCard);

        return mainCard;
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.ConsumableData data) {
        ComponentID consumableID = data.getConsumableID();
        // A non-consumable model under this ID fails the cast with ClassCastException, just as in
        // buildMainCard.
        ConsumableModel model = (ConsumableModel) Sandship.API().Components().modelReference(consumableID);

        // Full-row payloads take the wide layout, which never shows data.getCount(); only the
        // regular small card displays the count.
        if (data.isSubCardFullRow()) {
            return ConsumableUIProvider.FullRowSmallCard.MAKE(model);
        }

        UIResourceDescriptor resourceDescriptor = model.getUiIcon();

        BaseSmallCard baseSmallCard = BaseSmallCard.MAKE();
        // An adaptable title is switched on before the data is set, so it is already in effect
        // when the name is applied.
        baseSmallCard.setAdaptableTitle(true);
        baseSmallCard.updateForData(model.getConsumableName(), resourceDescriptor, data.getCount());


        return baseSmallCard;
    }


    @Override
    public void updateSmallCard(PayloadDataObjects.ConsumableData data, MainCard cardWidgetToUpdate) {

    }

    @Override
    public void updateMainCard(ProductDescriptionData descriptionData, MainCard mainCard) {
        // Reads index 0, the same entry buildMainCard checked, but casts without a check; a direct
        // caller with a different payload type gets ClassCastException instead of the
        // GdxRuntimeException.
        PayloadDataObjects.ConsumableData payloadData = (PayloadDataObjects.ConsumableData) descriptionData.getProductsToRedeem().get(0);
        ComponentID consumableID = payloadData.getConsumableID();

        ConsumableModel model = (ConsumableModel) Sandship.API().Components().modelReference(consumableID);

        // Model-specific rows, pricing, title, durations, icon and offer overlay are all set in
        // this single call.
        mainCard.updateForData(model, descriptionData);
    }


    /**
     * No title comes from the provider; the main card writes the consumable name into its own
     * title label in updateForData.
     */
    @Override
    public InternationalString fetchTitle(ProductDescriptionData descriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchDescription(ProductDescriptionData descriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchShortDescription(ProductDescriptionData descriptionData) {
        return null;
    }

    /**
     * Wide small card for a whole row; transporter consumables get a subclass that also shows a
     * timer and an icon.
     */
    private static class FullRowSmallCard extends BaseSmallCard {


        public FullRowSmallCard() {
            // The full-row flag is inherited from BaseSmallCard and is set in the constructor so
            // that it is already in place when MAKE calls build().
            isFullRow = true;
        }

        /**
         * Transporter models get a card filled with name, duration and a fixed icon; for every
         * other model the card is built but returned without any data written into it.
         */
        public static FullRowSmallCard MAKE(ConsumableModel model) {
            if (model instanceof TransporterConsumableModel) {
                TransporterConsumableSmallCard transporterConsumableSmallCard = new ConsumableUIProvider.TransporterConsumableSmallCard(model);
                transporterConsumableSmallCard.build();
                // The icon is a fixed shop region, not model.getUiIcon(), so every transporter
                // shows the same picture in this layout.
                UIResourceDescriptor uiIcon = UICatalogue.Regions.Shop.Contract_boosters.SHOP_CONTRACT_BOOSTER_TRANSPORTER;

                transporterConsumableSmallCard.updateForData(model.getConsumableName(), model.getDurationMillis(), uiIcon);
                return transporterConsumableSmallCard;
            }

            FullRowSmallCard fullRowSmallCard = new FullRowSmallCard();
            fullRowSmallCard.build();
            return fullRowSmallCard;
        }
    }

    /**
     * Full-row card with a timer label above the title, both over the left part of a right-aligned
     * icon.
     */
    public static class TransporterConsumableSmallCard extends ConsumableUIProvider.FullRowSmallCard {
        private InternationalLabel subscriptionLabel;

        public TransporterConsumableSmallCard(ConsumableModel model) {

            isFullRow = true;
        }


        @Override
        protected void build() {


            // Replaces the base layout with a black squircle background at 40 percent opacity.
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--title--");
            titleLabel.setTouchable(Touchable.enabled);
            titleLabel.setAlignment(Align.center);
            titleLabel.setWrap(true);

            // Timer label whose millisecond argument starts at 0 and is set to the model duration
            // by updateForData.
            subscriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.TIMER_MINIMAL, 0L);
            subscriptionLabel.setTouchable(Touchable.enabled);
            subscriptionLabel.setAlignment(Align.center);

            icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Shop.Contract_boosters.SHOP_CONTRACT_BOOSTER_TRANSPORTER));
            icon.setScaling(Scaling.fit);

            // The stack places its layers in the same space: the icon layer hugs the right edge at
            // 214x152, and the text layer hugs the left edge in a 170-wide column, so the text
            // overlaps only the left part of the card.
            Stack stack = new Stack();
            Table iconLayer = new Table();
            iconLayer.right();
            iconLayer.padRight(10f);
            iconLayer.add(icon).width(214f).height(152f);


            Table titleLayer = new Table();
            titleLayer.left();
            titleLayer.padLeft(10f);


            Table bodyTable = new Table();
            bodyTable.add(subscriptionLabel).growX().row();
            bodyTable.add(titleLabel).growX();

            titleLayer.add(bodyTable).width(170f);


            stack.add(iconLayer);
            stack.add(titleLayer);

            add(stack).grow();

            // Only the preferred height is fixed, at 170, leaving the width to the row that
            // contains the card.
            setPrefHeightOnly(170f);
        }


        /**
         * Each call replaces parameter 0 of both labels; the duration is in milliseconds, taken
         * from model.getDurationMillis() by MAKE.
         */
        public void updateForData(InternationalString title, long updateDuration, UIResourceDescriptor icon) {
            this.titleLabel.updateParamObject(title, 0);
            this.subscriptionLabel.updateParamObject(updateDuration, 0);
            // The drawable is looked up through the UI resources service for the descriptor passed
            // in, replacing the one set in build().
            this.icon.setDrawable(Sandship.API().UIResources().getDrawable(icon));
        }
    }

    /**
     * Real-money main card; its secondary row shows a count in green, which updateForData sets to
     * the transporter's bot count.
     */
    public static class TransporterConsumableMainCard extends RealPriceConsumableCard {

        public TransporterConsumableMainCard(ConsumableModel model) {
            super(model);
        }

        @Override
        protected InternationalLabel makeShortInfoLabel() {
            // The blank argument is a placeholder that updateForData overwrites with the model's
            // short description.
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, " ");
        }

        @Override
        protected InternationalLabel makeBottomLeftLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_TIMER_LONG_SHORTENED, 0L);
        }

        @Override
        protected I18NTag getSecondaryParamTitleKey() {
            return I18NKeys.COUNT;
        }

        @Override
        protected InternationalLabel getSecondaryParamLabel() {
            // The initial 1 is replaced by getBotCount() in updateForData.
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.INTEGER_FORMATTING_VALUE, 1);
        }
    }

    /**
     * Gem-priced main card; updateForData hides its secondary row, so the multiplier widgets
     * created here are never visible.
     */
    public static class BuildingConsumableMainCard extends GemPriceConsumableCard {
        public BuildingConsumableMainCard(ConsumableModel model) {
            super(model);
        }

        @Override
        protected InternationalLabel makeShortInfoLabel() {
            // The 0 is a placeholder; updateForData passes the building consumable title string as
            // parameter 0.
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, 0);
        }

        @Override
        protected InternationalLabel makeBottomLeftLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_TIMER_LONG_SHORTENED, 0L);
        }

        @Override
        protected I18NTag getSecondaryParamTitleKey() {
            return I18NKeys.CONSUMABLE_PACK_CONTRACT_MULTIPLIER;
        }

        @Override
        protected InternationalLabel getSecondaryParamLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_MULTIPLIER_VALUE, 0);
        }
    }

    /**
     * Gem-priced main card; updateForData writes the rounded reciprocal of the model multiplier
     * into its short info, its secondary value and its back description.
     */
    public static class ContractConsumableMainCard extends GemPriceConsumableCard {

        public ContractConsumableMainCard(ConsumableModel model) {
            super(model);
        }

        @Override
        protected InternationalLabel makeShortInfoLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_SHORT_DESCRIPTION, 0);
        }

        @Override
        protected InternationalLabel makeBottomLeftLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_TIMER_LONG_SHORTENED, 0L);
        }

        @Override
        protected I18NTag getSecondaryParamTitleKey() {
            return I18NKeys.CONSUMABLE_PACK_CONTRACT_MULTIPLIER;
        }

        @Override
        protected InternationalLabel getSecondaryParamLabel() {
            // The 120 is only an initial value, replaced in updateForData by round(1 /
            // multiplier).
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.CONSUMABLE_PACK_CONTRACT_MULTIPLIER_VALUE, 120);
        }
    }

    /**
     * Two-sided shop card; build() creates every widget field below, and the abstract factory
     * methods let subclasses choose the label formats and the price footer.
     */
    public static abstract class MainCard extends BaseProductWidget<MainCard> {

        private Table backSide;


        protected InternationalLabel backSideDescriptionLabel;
        /**
         * Taken from the model in the constructor because makeBackSide needs it while build()
         * runs.
         */
        protected final InternationalString descriptionString;
        private ComponentID consumableID;

        private Image headerPattern;

        private Table headerTable;

        protected InternationalLabel titleLabel;
        protected InternationalLabel shortInfoLabel;
        protected InternationalLabel durationBackLabel;
        protected InternationalLabel priceLabel;

        protected InternationalLabel secondaryParamValueLabel;
        protected Table secondaryRow;
        private Table bodyTable;


        protected Image gemIcon;

        private Table frontSide;
        private Table priceTable;

        protected InternationalLabel bottomLeftFrontLabel;

        /**
         * Shows the side the card is turning to; flip() toggles it at the start of the animation,
         * before the visible sides are swapped.
         */
        private boolean facingFront = true;

        /**
         * Created once per card and used only as the short info text of building consumables.
         */
        private final InternationalString buildingBoosterTitle;

        private InternationalLabel amountLabel;
        private Image mainIcon;
        private Table footerTable;
        protected InternationalLabel freeLabel;
        private ImageButton infoWidget;
        /**
         * The offer overlay currently attached to the front side, or null; kept so the next update
         * can remove it.
         */
        private Actor offerLayer;


        /**
         * Only data is captured here; no widgets exist until build() runs, so updateForData must
         * not be called before it.
         */
        public MainCard(ConsumableModel model) {
            descriptionString = model.getDescription();
            consumableID = model.getComponentID();
            buildingBoosterTitle = new InternationalString(I18NKeys.BUILDING_CONSUMABLE);
        }

        public boolean isFacingFront() {
            return facingFront;
        }

        public ComponentID getConsumableID() {
            return consumableID;
        }

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        /**
         * Header goes in the first row, body in the second and fills the rest; a click anywhere on
         * the card reaches the listener added last.
         */
        public void build() {
            Table header = makeHeader();
            add(header).growX().row();
            Table body = makeBody();
            add(body).grow();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Only listeners that call event.handle() keep a tap from starting a purchase;
                    // the info button does, and the back side's flip listener does not.
                    if (event.isHandled()) return;
                    purchaseInitiated();
                }
            });
        }


        @Override
        public void update(float delta) {

        }

        @Override
        public ClickListener getClickReactionWhenEnabled() {
            return null;
        }

        @Override
        public ClickListener getClickReactionWhenDisabled() {
            return null;
        }


        private Table makeHeader() {
            headerTable = new Table();
            headerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_CONTRACT_BOOSTER_HEADER));

            Stack stack = new Stack();

            Table topLayer = new Table();
            headerPattern = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_HEADER_PATTERN));
            // The pattern sits bottom-right with top and right padding, on the lower stack layer,
            // and the title layer is drawn over it.
            topLayer.add(headerPattern).right().bottom().padTop(18f).padRight(20f).expandX();

            stack.add(topLayer);

            Table bottomLayer = new Table();


            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Consumable");
            titleLabel.setAlignment(Align.bottom);
            titleLabel.setEllipsis(true);
            titleLabel.setTouchable(Touchable.enabled);

            stack.add(bottomLayer);

            // width(0) with growX lets the title shrink below its text width, so long names are
            // cut with an ellipsis instead of widening the header.
            bottomLayer.add(titleLabel).padBottom(11f).padTop(27f).padLeft(40f).padRight(40f).width(0).growX();
            headerTable.add(stack).growX();

            return headerTable;
        }

        private Table makeBody() {
            bodyTable = new Table();
            bodyTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_CONTRACT_BOOSTER_BACKGROUND));
            // Front and back share one stacked cell at full size; only their visibility decides
            // which one shows, and the back starts hidden.
            bodyTable.stack(makeFrontSide(), makeBackSide()).grow();
            return bodyTable;
        }


        private Table makeShortInfoTable() {
            Table table = new Table();
            shortInfoLabel = makeShortInfoLabel();
            shortInfoLabel.setEllipsis(true);
            shortInfoLabel.setAlignment(Align.bottom);
            // The same width(0) with grow trick lets the ellipsis take effect instead of the label
            // stretching the card.
            table.add(shortInfoLabel).width(0).grow();

            return table;
        }


        private Table makeFrontSide() {
            frontSide = new Table();
            frontSide.top();
            // Default side padding is 48 for each row, but the short-info row sets its left and
            // right padding back to 0.
            frontSide.defaults().padLeft(48f).padRight(48f);

            Table shortInfo = makeShortInfoTable();
            frontSide.add(shortInfo).padTop(7).padRight(0).padLeft(0).growX().row();

            Table contentTable = makeContent();
            frontSide.add(contentTable).padTop(12f).grow().row();


            Table footerTable = makeFooter();
            // The footer holds the price table from makePriceTable; ad-rewarded products later
            // have its content replaced.
            frontSide.add(footerTable).padTop(61f).padBottom(31f).growX();

            return frontSide;
        }

        protected abstract InternationalLabel makeShortInfoLabel();

        private Table makeContent() {
            Table contentTable = new Table();
            contentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));


            Table stackTable = new Table();
            // A translucent squircle stands in as the icon until updateForData sets the model
            // icon.
            mainIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            mainIcon.setScaling(Scaling.fit);
            // Padding order is top, left, bottom, right: 45 above and below and 69 on each side of
            // the icon.
            stackTable.add(mainIcon).pad(45f, 69f, 45f, 69f).grow();

            Table bottomLeftStackTable = new Table();
            bottomLeftStackTable.bottom();
            bottomLeftFrontLabel = makeBottomLeftLabel();
            bottomLeftFrontLabel.setAlignment(Align.bottom);
            bottomLeftFrontLabel.setTouchable(Touchable.enabled);
            bottomLeftFrontLabel.setTouchable(Touchable.enabled);

            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);
            amountLabel.setTouchable(Touchable.enabled);

            bottomLeftStackTable.add(bottomLeftFrontLabel).padLeft(14);
            // The empty expanding cell pushes the duration label to the left and the amount label
            // to the right edge.
            bottomLeftStackTable.add().expandX();
            bottomLeftStackTable.add(amountLabel).padRight(10);

            Table topLeftStackTable = new Table();
            infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON), Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Marking the event handled stops the card's own listener from starting a
                    // purchase when the info button is tapped.
                    event.handle();
                    flip();
                }
            });

            topLeftStackTable.add(infoWidget).top().right().expand();

            // Three layers fill the same area: the icon, the bottom labels and the info button in
            // the top-right corner.
            contentTable.stack(stackTable, bottomLeftStackTable, topLeftStackTable).grow();


            return contentTable;
        }

        protected abstract InternationalLabel makeBottomLeftLabel();

        private Table makeBackSide() {
            backSide = new Table();

            Table flipSide = new Table();
            flipSide.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            flipSide.top();
            flipSide.pad(10, 20, 10, 20);


            Table durationTableBack = new Table();
            InternationalLabel durationLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.CONSUMABLE_PACK_CONTRACT_DURATION, 0);
            durationLabel.setAlignment(Align.bottomLeft);
            durationTableBack.add(durationLabel).width(188f);
            // The starting millisecond value is replaced by model.getDurationMillis() in
            // updateForData.
            durationBackLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.CONSUMABLE_PACK_CONTRACT_TIMER_LONG_SHORTENED, 43200000L);
            durationBackLabel.setAlignment(Align.center);

            durationTableBack.add(durationBackLabel).growX();

            flipSide.add(durationTableBack).growX().row();


            secondaryRow = new Table();

            // The subclass supplies the title key, so the same row reads as count or multiplier
            // depending on the card type.
            InternationalLabel multiplierLabelBack = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, getSecondaryParamTitleKey(), 0);
            multiplierLabelBack.setAlignment(Align.bottomLeft);
            secondaryRow.add(multiplierLabelBack).width(188f);
            secondaryParamValueLabel = getSecondaryParamLabel();
            secondaryParamValueLabel.setAlignment(Align.center);

            secondaryRow.add(secondaryParamValueLabel).growX();

            flipSide.add(secondaryRow).padTop(10).growX().row();


            // Description text with two parameters: index 0 an int, set only for contract models,
            // and index 1 a long that updateForData sets to the duration in milliseconds.
            backSideDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, descriptionString, 0, 0L);
            backSideDescriptionLabel.setAlignment(Align.topLeft);
            backSideDescriptionLabel.setWrap(true);

            flipSide.add(backSideDescriptionLabel).padTop(14).grow();

            backSide.add(flipSide).pad(25f, 39f, 37f, 39f).grow();

            // Hidden at start to match facingFront being true.
            backSide.setVisible(false);

            // Tables by default pass touches only to their children; enabling touch lets taps on
            // empty parts of the back side flip the card.
            backSide.setTouchable(Touchable.enabled);
            backSide.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    flip();
                }
            });


            return backSide;
        }

        /**
         * Implementations must assign priceLabel and freeLabel, because updateForData writes to
         * them or adds them depending on the billing type.
         */
        protected abstract Table makePriceTable();


        protected abstract I18NTag getSecondaryParamTitleKey();

        protected abstract InternationalLabel getSecondaryParamLabel();

        private Table makeFooter() {
            footerTable = new Table();
            footerTable.pad(14);
            footerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            // Kept as a field so that a free gem price can swap its content for the free label.
            Table costTableNode = makePriceTable();
            priceTable = costTableNode;

            footerTable.add(costTableNode);

            return footerTable;
        }

        /**
         * Starts the 0.3 second flip: the flag toggles at once, the card squashes horizontally
         * around its centre for 0.15 s, the sides swap at zero width so the change is not seen,
         * and then it grows back for 0.15 s.
         */
        private void flip() {
            facingFront = !facingFront;
            // Transform must be on for the scale actions to render; the last step turns it off
            // again when the flip ends.
            setTransform(true);
            setOrigin(Align.center);

            // A second tap during a flip cancels the running sequence; since the swap step reads
            // facingFront when it runs, the card settles on the side picked last.
            clearActions();
            addAction(Actions.sequence(
                    Actions.scaleTo(0f, 1f, .15f, Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (facingFront) {
                                frontSide.setVisible(true);
                                backSide.setVisible(false);
                            } else {
                                frontSide.setVisible(false);
                                backSide.setVisible(true);
                            }

                        }
                    }),
                    Actions.scaleTo(1f, 1f, .15f, Interpolation.fade),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                        }
                    })

            ));

            // The flip sound is posted on every call, including calls that cancel a running flip.
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);
        }


        private void updateForData(ConsumableModel model, ProductDescriptionData descriptionData) {
            // Rows are set for the model type first, then billing, then the common title,
            // durations, icon and offer overlay.
            setActivated(descriptionData.isActivated());

            // Made visible again on each call, so only a building model leaves the row hidden.
            secondaryRow.setVisible(true);
            if (model instanceof ContractConsumableModel) {
                // The reciprocal is rounded to an int: a multiplier of 0.5 gives 2 and 0.3 gives
                // round(3.33) = 3; a multiplier of 0 gives Infinity, which Math.round turns into
                // Integer.MAX_VALUE.
                int duration = Math.round(1f / ((model).getMultiplier()));
                backSideDescriptionLabel.updateParamObject(duration, 0);
                shortInfoLabel.updateParamObject(duration, 0);
                secondaryParamValueLabel.updateParamObject(duration, 0);
            } else if (model instanceof TransporterConsumableModel) {
                TransporterConsumableModel consumableModel = (TransporterConsumableModel) model;
                secondaryParamValueLabel.updateParamObject(consumableModel.getBotCount(), 0);
                shortInfoLabel.updateParamObject(model.getShortDescription(), 0);
            } else if (model instanceof BuildingConsumableModel) {
                shortInfoLabel.updateParamObject(buildingBoosterTitle, 0);
                secondaryRow.setVisible(false);
            }

            // update billing data
            if (descriptionData.isAdRewarded()) {
                headerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_HEADER));
                headerPattern.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_HEADER_PATTERN));
                bodyTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_BACKGROUND));

                footerTable.clearChildren();
                footerTable.add(makeRewardedVideoItem()).growX();

            } else if (descriptionData instanceof RealCurrencyProductDescriptionData) {
                RealCurrencyProductDescriptionData realCurrencyProductDescriptionData = (RealCurrencyProductDescriptionData) descriptionData;
                // The injected real-money price is shown as text.
                priceLabel.updateParamObject(realCurrencyProductDescriptionData.getInjectedPrice(), 0);
            } else if (descriptionData instanceof GameCurrencyProductDescriptionData) {
                GameCurrencyProductDescriptionData gameCurrencyProductDescriptionData = (GameCurrencyProductDescriptionData) descriptionData;
                int crystals = gameCurrencyProductDescriptionData.getCost().getAmountOfCrystals();
                // A positive crystal count is shown next to the gem; for zero or a negative count
                // the price table is emptied and shows only the free label.
                if (crystals > 0) {
                    priceLabel.updateParamObject(crystals, 0);
                } else {
                    priceTable.clearChildren();
                    priceTable.add(freeLabel);
                }
            }

            titleLabel.updateParamObject(model.getConsumableName(), 0);
            // Parameter index 1 of the back description receives the duration; index 0 was set
            // above only for contract models.
            backSideDescriptionLabel.updateParamObject(model.getDurationMillis(), 1);
            bottomLeftFrontLabel.updateParamObject(model.getDurationMillis(), 0);
            durationBackLabel.updateParamObject(model.getDurationMillis(), 0);

            // The amount label is hidden on every update, whatever the model or billing type.
            amountLabel.setVisible(false);


            mainIcon.setDrawable(Sandship.API().UIResources().getDrawable(model.getUiIcon()));

            // Removes the previous overlay so that repeated updates do not stack offer layers on
            // the front side.
            if (offerLayer != null) {
                offerLayer.remove();
                offerLayer = null;
            }
            // Only a feature value above zero adds an overlay; 0 or below leaves the card without
            // one.
            if (descriptionData.getFeature() > 0) {
                offerLayer = makeOfferLayer(descriptionData, 16f, 7f);
                frontSide.addActor(offerLayer);
            }

        }

        /**
         * Chooses the card class by model type, builds it and sets a preferred size of 400x624;
         * any other model type returns null without building anything.
         */
        public static MainCard MAKE(ConsumableModel model) {
            MainCard mainCard = null;
            if (model instanceof TransporterConsumableModel) {
                mainCard = new TransporterConsumableMainCard(model);
            } else if (model instanceof ContractConsumableModel) {
                mainCard = new ContractConsumableMainCard(model);
            } else if (model instanceof BuildingConsumableModel) {
                mainCard = new BuildingConsumableMainCard(model);
            }

            if (mainCard != null) {
                mainCard.build();
                mainCard.setPrefSize(400, 624);
            }

            return mainCard;
        }
    }

    /**
     * Gem-priced footer: a 63-pixel gem icon followed by an integer price; the free label is
     * created but added only when the cost is zero or less.
     */
    public static abstract class GemPriceConsumableCard extends MainCard {

        public GemPriceConsumableCard(ConsumableModel model) {
            super(model);
        }

        @Override
        protected Table makePriceTable() {
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            freeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.GREEN, I18NKeys.FREE_NO_CONTEXT);
            Table table = new Table();
            gemIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
            gemIcon.setScaling(Scaling.fit);
            table.add(gemIcon).size(63f);
            table.add(priceLabel);
            return table;
        }

    }

    /**
     * Real-money footer showing the price as text alone, with no currency icon.
     */
    public static abstract class RealPriceConsumableCard extends MainCard {
        public RealPriceConsumableCard(ConsumableModel model) {
            super(model);
        }

        @Override
        protected Table makePriceTable() {
            BaseLabel.FontStyle fontStyle = BaseLabel.FontStyle.NEW_SIZE_44_BOLD;
            priceLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, " ");
            freeLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.GREEN, I18NKeys.FREE_NO_CONTEXT);
            Table table = new Table();
            table.add(priceLabel);
            return table;
        }
    }


    /**
     * Each of the four rarities maps to its own booster background; any other constant returns
     * null, and a null rarity throws NullPointerException in the switch.
     */
    public static Drawable getBackgroundForRarity(Rarity rarity) {
        Drawable drawable = null;

        switch (rarity) {
            case COMMON:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.BOOSTER_COMMON_BACKGROUND);
                break;
            case RARE:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.BOOSTER_RARE_BACKGROUND);
                break;
            case EPIC:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.BOOSTER_EPIC_BACKGROUND);
                break;
            case LEGENDARY:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.BOOSTER_LEGENDARY_BACKGROUND);
                break;
        }

        return drawable;
    }

    /**
     * Uses the same mapping as the background lookup but returns the highlight light regions; any
     * unlisted rarity gives null.
     */
    public static Drawable getHighlightDrawable(Rarity rarity) {
        Drawable drawable = null;

        switch (rarity) {
            case COMMON:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Lights.BOOSTER_COMMON_HIGHLIGHT);
                break;
            case RARE:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Lights.BOOSTER_RARE_HIGHLIGHT);
                break;
            case EPIC:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Lights.BOOSTER_EPIC_HIGHLIGHT);
                break;
            case LEGENDARY:
                drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Lights.BOOSTER_LEGENDARY_HIGHLIGHT);
                break;
        }

        return drawable;
    }
}
