/*
 * Builds shop cards for chest products. buildMainCard reads the product's first redeem payload,
 * which must be a ChestPayloadData, and looks up the ChestModel by its chest ID. MainCard.MAKE
 * then lays out the card from that model, and updateMainCard fills in the name, the price or a
 * rewarded-video footer, and any offer layer. updateMainCard also stores the product data that the
 * info dialog reads later. Small cards show the payload's total amount next to the chest icon. The
 * three text fetchers return null.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestType;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ChestUIProvider extends BaseProductUIProvider<ProductDescriptionData, PayloadDataObjects.ChestPayloadData, ChestUIProvider.MainCard> {
    @Override
    public IProductWidget buildMainCard(ProductDescriptionData productDescriptionData) {
        // Only the first redeem payload is examined; any further payloads in the product are
        // ignored by this card.
        PayloadDataObjects.PayloadData payloadData = productDescriptionData.getProductsToRedeem().first();
        if (!(payloadData instanceof PayloadDataObjects.ChestPayloadData)) {
            throw new GdxRuntimeException("Invalid payload");
        }

        PayloadDataObjects.ChestPayloadData cast = (PayloadDataObjects.ChestPayloadData) payloadData;

        // MAKE constructs and lays out the card before updateMainCard runs, because the update
        // writes into the labels and footer that build creates.
        MainCard mainCard = MainCard.MAKE(Sandship.API().Components().modelReference(cast.getChestID()));
        updateMainCard(productDescriptionData, mainCard);

        return mainCard;
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.ChestPayloadData packPayloadData) {
        // The small card shows the payload's total amount as text beside the chest model's icon;
        // for example, a total of 3 shows "3".
        ChestModel chestModel = Sandship.API().Components().modelReference(packPayloadData.getChestID());
        UIResourceDescriptor uiIcon = chestModel.getUiIcon();
        BaseSmallCard baseSmallCard = BaseSmallCard.MAKE();
        baseSmallCard.setAdaptableTitle(true);
        baseSmallCard.updateForData(String.valueOf(packPayloadData.getTotalAmount()), uiIcon);
        return baseSmallCard;
    }


    @Override
    public void updateMainCard(ProductDescriptionData productDescriptionData, MainCard mainCard) {
        // The data is stored after the widgets are updated. showInfo reads this stored copy when
        // the info button is tapped, so a card must pass through this method before that tap.
        mainCard.updateForData(productDescriptionData);
        mainCard.setProductDescriptionData(productDescriptionData);
    }

    /**
     * Nothing is refreshed for the small card here; buildSmallCard sets it up completely.
     */
    @Override
    public void updateSmallCard(PayloadDataObjects.ChestPayloadData packPayloadData, MainCard widget) {
    }

    /**
     * Description, short description and title all return null; the card draws its name from the
     * product's injected name instead.
     */
    @Override
    public InternationalString fetchDescription(ProductDescriptionData productDescriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchShortDescription(ProductDescriptionData productDescriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchTitle(ProductDescriptionData productDescriptionData) {
        return null;
    }


    /**
     * Card for a single chest: a stack with a rarity-specific background table under a content
     * table that holds the name, the chest icon and a footer with the price and an info button.
     */
    public static class MainCard extends BaseProductWidget<MainCard> {
        private final ChestModel chestModel;
        private Stack mainStack;
        private Table backgroundTable;
        private Table contentTable;
        private InternationalLabel nameLabel;
        private InternationalLabel priceLabel;
        private Table footerTable;
        private ProductDescriptionData productDescriptionData;
        private ImageButton infoWidget;

        /**
         * Two-level lookup from chest type, then rarity, to background art; it is filled once in
         * the constructor and read only by createBackground.
         */
        private ObjectMap<ChestType, ObjectMap<Rarity, UIResourceDescriptor>> backgroundUIResourceMap = new ObjectMap<>();

        public void setProductDescriptionData(ProductDescriptionData productDescriptionData) {
            this.productDescriptionData = productDescriptionData;
        }

        public MainCard(ChestModel chestModel) {
            this.chestModel = chestModel;
            initBackgrounds();
        }

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        /**
         * Covers SCIENCE and ARTIFACT chests at COMMON, RARE, EPIC and LEGENDARY; the outer lookup
         * yields null for any other type, and a rarity map yields null for any other rarity.
         */
        private void initBackgrounds() {
            ObjectMap<Rarity, UIResourceDescriptor> scienceMap = new ObjectMap<>();
            scienceMap.put(Rarity.COMMON, UICatalogue.Regions.Coreui.Shop_common.SHOP_COMMON_SCIENCE_CRATE_BACKGROUND);
            scienceMap.put(Rarity.RARE, UICatalogue.Regions.Coreui.Shop_common.SHOP_RARE_SCIENCE_CRATE_BACKGROUND);
            scienceMap.put(Rarity.EPIC, UICatalogue.Regions.Coreui.Shop_common.SHOP_EPIC_SCIENCE_CRATE_BACKGROUND);
            scienceMap.put(Rarity.LEGENDARY, UICatalogue.Regions.Coreui.Shop_common.SHOP_LEGENDARY_SCIENCE_CRATE_BACKGROUND);

            ObjectMap<Rarity, UIResourceDescriptor> artifactMap = new ObjectMap<>();
            artifactMap.put(Rarity.COMMON, UICatalogue.Regions.Coreui.Shop_common.SHOP_COMMON_ARTEFACT_CRATE_BACKGROUND);
            artifactMap.put(Rarity.RARE, UICatalogue.Regions.Coreui.Shop_common.SHOP_RARE_ARTEFACT_CRATE_BACKGROUND);
            artifactMap.put(Rarity.EPIC, UICatalogue.Regions.Coreui.Shop_common.SHOP_EPIC_ARTEFACT_CRATE_BACKGROUND);
            artifactMap.put(Rarity.LEGENDARY, UICatalogue.Regions.Coreui.Shop_common.SHOP_LEGENDARY_ARTEFACT_CRATE_BACKGROUND);

            backgroundUIResourceMap.put(ChestType.SCIENCE, scienceMap);
            backgroundUIResourceMap.put(ChestType.ARTIFACT, artifactMap);
        }

        @Override
        public ClickListener getClickReactionWhenDisabled() {
            return null;
        }

        @Override
        public ClickListener getClickReactionWhenEnabled() {
            return null;
        }

        @Override
        public void update(float delta) {

        }

        /**
         * Order matters: the background goes into mainStack before the content so it renders
         * underneath, and both must exist before mainStack is added to the card.
         */
        public void build() {
            mainStack = new Stack();
            createBackground();
            createContent();
            add(mainStack).grow();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // A tap that the info button's listener has already handled arrives here
                    // marked as handled, so it opens the info dialog without also starting a
                    // purchase.
                    if (event.isHandled()) {
                        return;
                    }

                    purchaseInitiated();
                }
            });
        }

        private void createContent() {
            contentTable = new Table();
            // The placeholder text is replaced by the injected name in updateForData; wrapping and
            // center alignment let long names break across lines inside the 45-unit side padding.
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--NAME--");
            nameLabel.setWrap(true);
            nameLabel.setAlignment(Align.center);
            nameLabel.toUpperCase();
            contentTable.add(nameLabel).pad(38, 45, 20, 45).growX().row();

            // The icon comes from the chest model passed to the constructor, so it stays fixed for
            // the card's life, unlike the name and price.
            Image chestIconImage = new Image(Sandship.API().UIResources().getDrawable(chestModel.getUiIcon()));
            chestIconImage.setScaling(Scaling.fit);
            contentTable.add(chestIconImage).pad(0, 50, 0, 50).grow().row();
            Table footer = makeFooter();
            contentTable.add(footer).pad(40f, 50, 40, 50).growX();
            mainStack.add(contentTable);
        }

        /**
         * The footer is kept in a field because updateForData may clear it and put a
         * rewarded-video item in its place; priceLabel and infoWidget are kept so they can be
         * updated or exposed.
         */
        private Table makeFooter() {
            footerTable = new Table();
            footerTable.pad(14);
            footerTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            Table priceTable = new Table();
            // Starts at 0 and is set to the crystal cost by updateForData unless the product is
            // ad-rewarded.
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            Image priceImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
            priceImage.setScaling(Scaling.fit);
            priceTable.add(priceImage).size(63);
            priceTable.add(priceLabel);

            Table btnTable = new Table();
            btnTable.right();

            infoWidget = BaseComponentProvider.obtainImageIconButton(
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);

            // The click sound plays before the dialog opens, and the dialog's callback can itself
            // start the purchase.
            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // audio event id
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);

                    showInfo();
                }
            });


            btnTable.add(infoWidget).size(50f).pad(7f);

            // stack overlays the price row and the right-aligned button table in one cell, so the
            // button sits at the footer's right edge over the price.
            footerTable.stack(priceTable, btnTable).grow();

            return footerTable;
        }

        private void createBackground() {
            backgroundTable = new Table();
            // Example: a RARE ARTIFACT chest resolves to artifactMap and then to
            // SHOP_RARE_ARTEFACT_CRATE_BACKGROUND.
            backgroundTable.setBackground(BaseComponentProvider.obtainBackground(backgroundUIResourceMap.get(chestModel.getType()).get(chestModel.getRarity())));
            mainStack.add(backgroundTable);
        }

        /**
         * Opens the chest info dialog with the crystal cost and the chest ID; the Runnable lets
         * the dialog trigger the same purchaseInitiated path as tapping the card.
         */
        private void showInfo() {
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    purchaseInitiated();
                }
            };

            // Requires the stored data to be a GameCurrencyProductDescriptionData; any other
            // subtype makes this cast throw ClassCastException.
            GameCurrencyProductDescriptionData gameCurrencyProductDescriptionData = ((GameCurrencyProductDescriptionData) productDescriptionData);
            int amountOfCrystals = gameCurrencyProductDescriptionData.getCost().amountOfCrystals;
            Sandship.API().UIController().Dialogs().showShopChestInfoDialog(amountOfCrystals, chestModel.getComponentID(), callback);
        }

        /**
         * Must run after build, because it writes into nameLabel, priceLabel and footerTable.
         */
        private void updateForData(ProductDescriptionData productDescriptionData) {
            setActivated(productDescriptionData.isActivated());

            // The cast happens before the ad-rewarded check, so even ad-rewarded products must be
            // GameCurrencyProductDescriptionData.
            GameCurrencyProductDescriptionData gameCurrencyProductDescriptionData = ((GameCurrencyProductDescriptionData) productDescriptionData);

            nameLabel.updateParamObject(productDescriptionData.getInjectedName(), 0);

            if (productDescriptionData.isAdRewarded()) {
                // For ad-rewarded products the footer's price and info button are removed and
                // replaced, so showInfo can no longer be reached from this card.
                footerTable.clearChildren();
                footerTable.add(this.makeRewardedVideoItem()).growX();
            } else {
                priceLabel.updateParamObject(gameCurrencyProductDescriptionData.getCost().amountOfCrystals, 0);
            }


            // A positive feature value adds an offer layer on top of the card; each call with such
            // a value adds another actor rather than replacing an earlier one.
            if (productDescriptionData.getFeature() > 0) {
                addActor(makeOfferLayer(productDescriptionData,16f, 4f));
            }
        }

        public static MainCard MAKE(ChestModel chestModel) {
            MainCard mainCard = new MainCard(chestModel);
            mainCard.build();
            // The preferred size works out to 405 by 644.
            mainCard.setPrefSize(300f + 105f,300f + 344f);
            return mainCard;
        }
    }
}
