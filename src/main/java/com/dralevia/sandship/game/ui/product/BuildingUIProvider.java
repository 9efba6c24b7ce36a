/*
 * Builds shop cards for a building product: a large two-sided card and a compact small card. For
 * the large card, buildMainCard resolves the BuildingModel from the product's first payload,
 * builds the MainCard layout, then fills it through updateMainCard, which must come after the
 * layout exists because it writes into labels, tables and the footer cell created during build().
 * The MainCard front shows the building image and a footer with either a price or a lock state.
 * The back shows the description, maximum size and building type. The info button, the back side
 * itself, or a click while disabled swaps the sides with a horizontal scale animation. The title
 * and description fetchers return null, and the card takes its text from the injected name and
 * description in the product data instead.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel.FontColor;
import com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions.Coreui;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions.Missing;

import static com.dralevia.sandship.game.ui.refactored.BaseComponentProvider.obtainBackground;
import static com.dralevia.sandship.game.ui.refactored.BaseComponentProvider.obtainIcon;
import static com.dralevia.sandship.game.ui.refactored.BaseComponentProvider.obtainImageIconButton;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTEGER_FORMATTING_VALUE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.LOCKED;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.MAX_SIZE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.TEXT_VALUE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.TYPE;

/**
 * Pairs generic product description data for main cards, building payloads for small cards, and
 * MainCard as the widget type that the update methods receive.
 */
public class BuildingUIProvider extends
        BaseProductUIProvider<ProductDescriptionData, PayloadDataObjects.BuildingPayloadData, BuildingUIProvider.MainCard> {


    @Override
    public IProductWidget buildMainCard(ProductDescriptionData data) {
        // Only the first redeemable payload decides the card, and any further payloads are
        // ignored.
        PayloadDataObjects.PayloadData payloadData = data.getProductsToRedeem().first();

        if (payloadData instanceof PayloadDataObjects.BuildingPayloadData) {
            PayloadDataObjects.BuildingPayloadData buildingPayloadData = (PayloadDataObjects.BuildingPayloadData) payloadData;

            // The engine reference's model component is cast to BuildingModel, so an ID that
            // resolves to another kind of component throws ClassCastException here.
            BuildingModel buildingModel = (BuildingModel) Sandship.API().Components().engineReference(buildingPayloadData.getBuildingID()).modelComponent;

            // MAKE sets the preferred size and runs build(), so every field updateForData writes
            // to exists before updateMainCard is called.
            MainCard mainCard = MainCard.MAKE(buildingModel);
            updateMainCard(data, mainCard);
            return mainCard;
        } else {
            // Any payload other than a building payload is rejected rather than rendered with a
            // wrong layout.
            throw new GdxRuntimeException("Invalid payload");
        }
    }

    @Override
    public void updateMainCard(ProductDescriptionData data, MainCard widget) {
        widget.updateForData(data);
    }


    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.BuildingPayloadData data) {

        ComponentID buildingID = data.getBuildingID();
        // Uses the same model lookup and cast as the main card, but only the display name and icon
        // are read.
        BuildingModel buildingModel = (BuildingModel) Sandship.API().Components().engineReference(buildingID).modelComponent;

        UIResourceDescriptor buildingDescriptor = buildingModel.uiIcon;
        BaseSmallCard baseSmallCard = BaseSmallCard.MAKE();
        // An adaptable title lets long building names fit the small card instead of being cut at a
        // fixed size.
        baseSmallCard.setAdaptableTitle(true);
        baseSmallCard.updateForData(buildingModel.displayName, buildingDescriptor);
        return baseSmallCard;
    }

    /**
     * Intentionally empty; the small card's name and icon are set once in buildSmallCard and never
     * refreshed.
     */
    @Override
    public void updateSmallCard(PayloadDataObjects.BuildingPayloadData data, MainCard smallCard) {

    }

    /**
     * Returns null; the card title comes from the product data's injected name inside
     * updateForData.
     */
    @Override
    public InternationalString fetchTitle(ProductDescriptionData productDescriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchShortDescription(ProductDescriptionData productDescriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchDescription(ProductDescriptionData productDescriptionData) {
        return null;
    }

    /**
     * A two-sided card whose body stacks a front and back table in the same area; facingFront
     * records which one is visible, and flip() keeps the visibility flags in step with it.
     */
    public static class MainCard extends BaseProductWidget<MainCard> {
        private Table frontSide;
        private Table backSide;
        protected InternationalLabel titleLabel;
        protected InternationalLabel backSideDescriptionLabel;
        protected InternationalLabel priceLabel;
        protected InternationalLabel lockedLabel;
        private Image costIcon;
        private Image headerPattern;
        private Table headerTable;
        private Table priceTable;
        private Table lockedLevelTable;
        private Table lockedResearchTable;
        /**
         * The single footer slot; checkAndSetFooterState swaps its actor among the price,
         * research-locked and level-locked tables kept in the fields above.
         */
        private Cell<Table> footerCell;

        private Table footerTable;
        private Table bodyTable;
        private PayloadDataObjects.BuildingPayloadData buildingPayloadData;
        /**
         * Starts true to match the back side being hidden when it is built.
         */
        private boolean facingFront = true;
        private ImageButton infoWidget;
        private WidgetsLibrary.LevelIndicatorWidget levelIndicatorWidget;
        private InternationalLabel sizeValueLabel;
        /**
         * Source of the icon, the maximum size and the building type shown on the card.
         */
        private final BuildingModel buildingModel;
        private InternationalLabel typeValueLabel;
        /**
         * Both listeners are created once and handed to the base widget through the getters at the
         * bottom, so the same instances are returned on each call.
         */
        private final ClickListener clickListenerWhenEnabled;
        private final ClickListener clickListenerWhenDisabled;

        public MainCard(BuildingModel buildingModel) {
            this.buildingModel = buildingModel;
            clickListenerWhenEnabled = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The info button marks its own click as handled, so tapping it only flips the
                    // card and does not also start a purchase.
                    if(event.isHandled()){
                        return;
                    }
                    purchaseInitiated();
                }
            };
            clickListenerWhenDisabled = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // While disabled, any tap on the card flips it, letting the player read the
                    // back even when it cannot be bought.
                    flip();
                }
            };
            enable();
        }

        public boolean isFacingFront() {
            return facingFront;
        }

        public PayloadDataObjects.BuildingPayloadData getBuildingPayloadData() {
            return buildingPayloadData;
        }

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        /**
         * The header takes its preferred height across the full width, and the body fills
         * everything below it.
         */
        public void build() {
            add(makeHeader()).growX().row();
            add(makeBody()).grow();
        }

        private Table makeHeader() {
            this.headerTable = new Table();
            headerTable.setBackground(obtainBackground(Coreui.Shop_common.SHOP_CONTRACT_BOOSTER_HEADER));

            Stack headerTableStack = new Stack();

            Table patternTable = new Table();
            headerPattern = new Image(obtainBackground(Coreui.Shop_common.SHOP_SPECIAL_OFFER_HEADER_PATTERN));
            // Anchors the decorative pattern to the header's bottom-right corner behind the title,
            // which sits in the same stack.
            patternTable.add(headerPattern).bottom().right().padRight(20f).padTop(18f).expandX();
            headerTableStack.add(patternTable);


            Table textTable = new Table();
            titleLabel = new InternationalLabel(FontStyle.NEW_SIZE_44_BOLD, FontColor.WHITE, TEXT_VALUE, "Consumable");
            titleLabel.setAlignment(Align.bottom);
            titleLabel.setEllipsis(true);
            titleLabel.setTouchable(Touchable.enabled);
            headerTableStack.add(textTable);

            // The zero preferred width together with growX lets the cell shrink below the text
            // width, so a long title is cut with an ellipsis instead of widening the card.
            textTable.add(titleLabel).growX().width(0).padLeft(40f).padRight(40f).padTop(27f).padBottom(11f);
            headerTable.add(headerTableStack).growX();

            return headerTable;
        }

        private Table makeBody() {
            bodyTable = new Table();
            bodyTable.setBackground(obtainBackground(Coreui.Shop_common.SHOP_CONTRACT_BOOSTER_BACKGROUND));
            // Both sides occupy the same stacked area; only their visibility decides which one is
            // seen.
            bodyTable.stack(makeFrontSide(), makeBackSide()).grow();

            return bodyTable;
        }

        private Table makeFrontSide() {
            frontSide = new Table();

            frontSide.top();
            // These side paddings apply to both the image row and the footer row added below.
            frontSide.defaults().padLeft(48).padRight(48);
            frontSide.add(makeContent()).grow().padTop(50f).row();
            frontSide.add(makeFooter()).growX().padTop(61).padBottom(31);

            return frontSide;
        }

        private Table makeContent() {
            Table content = new Table();
            content.setBackground(obtainBackground(
                    Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK
            ));

            Table viewTable = new Table();
            Image image = new Image(obtainIcon(buildingModel.uiIcon, Palette.Opacity.OPACITY_100));
            // Fill scaling covers the whole view area, cropping the icon if its aspect ratio
            // differs.
            image.setScaling(Scaling.fill);
            viewTable.add(image);

            Table infoTable = new Table();
            infoWidget = obtainImageIconButton(
                    obtainBackground(Coreui.Common.Buttons.INFO_BUTTON),
                    Palette.MainUIColour.WHITE, Coreui.Icons.ICON_UI_MORE_INFO);
            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Marks the event handled before flipping; the card's enabled listener checks
                    // this flag to skip the purchase.
                    event.handle();
                    flip();
                }
            });

            // Expanding the cell and aligning it top-right places the button in the corner over
            // the image, since both tables are stacked.
            infoTable.add(infoWidget).expand().top().right();

            content.stack(viewTable, infoTable).grow();

            return content;
        }

        private Table makeBackSide() {
            backSide = new Table();

            Table content = new Table();
            content.setBackground(obtainBackground(
                    Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK
            ));

            content.top();

            Table desciptionLabelBackgroundTable = new Table();
            backSideDescriptionLabel = new InternationalLabel(FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.WHITE,
                    TEXT_VALUE, "--description--");
            backSideDescriptionLabel.setWrap(true);
            backSideDescriptionLabel.setAlignment(Align.topLeft);
            desciptionLabelBackgroundTable.add(backSideDescriptionLabel).grow().top();

            // The description wraps to the pane's width and scrolls vertically when it is longer
            // than the space left below the info rows.
            ScrollPane scrollPane = new ScrollPane(desciptionLabelBackgroundTable);


            Table infoTable = new Table();
            InternationalLabel maxSizeTitle = new InternationalLabel(FontStyle.NEW_SIZE_24, FontColor.WHITE, MAX_SIZE);
            // The two zero parameters are placeholders that updateForData replaces with the width
            // at index 0 and the height at index 1.
            sizeValueLabel = new InternationalLabel(FontStyle.NEW_SIZE_30_BOLD, FontColor.ORANGE, I18NKeys.SIZE_X_STRING, 0, 0);
            infoTable.add(maxSizeTitle).left();
            infoTable.add(sizeValueLabel).expandX().right();

            content.add(infoTable).growX().padTop(10).padBottom(0).padLeft(8).padRight(8).row();

            Table typeTable = new Table();
            InternationalLabel typeTitle = new InternationalLabel(FontStyle.NEW_SIZE_24, FontColor.WHITE, TYPE);
            typeValueLabel = new InternationalLabel(FontStyle.NEW_SIZE_24_BOLD, FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            typeTable.add(typeTitle).left();
            typeTable.add(typeValueLabel).expandX().right();

            content.add(typeTable).growX().padTop(10).padBottom(10).padLeft(8).padRight(8).row();


            backSide.add(content).growX().pad(37, 35, 37, 35).row();
            backSide.add(scrollPane).grow().pad(10, 35, 35, 35);

            // Hidden at build time so the front is shown first, consistent with facingFront
            // starting as true.
            backSide.setVisible(false);

            backSide.setTouchable(Touchable.enabled);
            // Tapping anywhere on the back returns to the front, and disableTouch turns this off.
            backSide.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    flip();
                }
            });

            return backSide;
        }


        private Table makeFooter() {
            footerTable = new Table();
            footerTable.pad(14);

            footerTable.setBackground(obtainBackground(
                    Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30,
                    Palette.MainUIColour.BLACK
            ));

            priceTable = makePriceTable();
            // Both lock tables assign lockedLabel, so after this method the field refers to the
            // label in the research-locked table created next.
            lockedLevelTable = makeNeedLevelUnlockedTable(0);
            lockedResearchTable = makeNeedsResearchUnlockedTable();

            // Only the price table is attached at first; the two lock tables stay detached until
            // checkAndSetFooterState places one of them in this cell.
            footerCell = footerTable.add(priceTable);

            return footerTable;
        }

        protected Table makePriceTable() {
            priceLabel = new InternationalLabel(FontStyle.NEW_SIZE_44_BOLD, FontColor.WHITE,
                    INTEGER_FORMATTING_VALUE, 0);

            Table binPriceTable = new Table();
            // Placeholder drawable that updateForData replaces with the credit or gem icon once
            // the cost is known.
            costIcon = new Image(Sandship.API().UIResources().getDrawable(Missing.MISSING));
            costIcon.setScaling(Scaling.fit);
            binPriceTable.add(costIcon).size(63);
            binPriceTable.add(priceLabel);

            return binPriceTable;
        }

        private Table makeNeedsResearchUnlockedTable() {
            lockedLabel = new InternationalLabel(FontStyle.NEW_SIZE_34_BOLD, FontColor.WHITE,
                   LOCKED);

            Table table = new Table();
            Image lockedIcon = new Image(Sandship.API().UIResources().getDrawable(Coreui.Icons.ICON_UI_RESEARCH));
            lockedIcon.setScaling(Scaling.fit);
            table.add(lockedLabel);
            lockedLabel.setAlignment(Align.right);
            // The empty growing cell pushes the icon to the far right, opposite the label.
            table.add().growX();
            table.add(lockedIcon).size(63);

            return table;
        }

        private Table makeNeedLevelUnlockedTable(int targetLevel) {
            lockedLabel = new InternationalLabel(FontStyle.NEW_SIZE_34_BOLD, FontColor.WHITE,
                    LOCKED);

            levelIndicatorWidget = WidgetsLibrary.LevelIndicatorWidget.MAKE();
            levelIndicatorWidget.setLevel(targetLevel);

            Table table = new Table();
            table.add(lockedLabel);
            lockedLabel.setAlignment(Align.right);
            table.add().growX();
            table.add(levelIndicatorWidget).size(63);

            return table;
        }

        /**
         * Toggles the flag immediately, then animates: width squeezes to zero over 0.15 s, the
         * sides swap while the card is edge-on, and width returns to full over another 0.15 s, for
         * 0.3 s in total.
         */
        private void flip() {
            facingFront = !facingFront;
            // Transform must be on for the scale actions to affect how children are drawn; the
            // final step of the sequence turns it off again.
            setTransform(true);
            setOrigin(Align.center);

            // Cancels a flip still in progress, so rapid taps restart the squeeze from the current
            // scale instead of queuing overlapping sequences.
            clearActions();
            Interpolation interpolation = Interpolation.fade;
            this.addAction(Actions.sequence(
                    Actions.scaleTo(0f, 1f, .15f, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Reads facingFront when the midpoint runs rather than when the flip
                            // started, so after interrupted flips the visible side still matches
                            // the latest flag.
                            if (!facingFront) {
                                frontSide.setVisible(false);
                                backSide.setVisible(true);
                            } else {
                                frontSide.setVisible(true);
                                backSide.setVisible(false);
                            }
                        }
                    }),
                    Actions.scaleTo(1f, 1f, .15f, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            MainCard.this.setTransform(false);
                        }
                    })
            ));

            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);
        }

        private void updateForData(ProductDescriptionData data) {
            // Assumes currency-priced product data; any other subclass throws ClassCastException
            // here, before any field is updated.
            GameCurrencyProductDescriptionData currencyData = (GameCurrencyProductDescriptionData) data;

            // Must come before checkAndSetFooterState, which chooses the footer content from
            // isActivated().
            setActivated(data.isActivated());

            checkAndSetFooterState(data);

            titleLabel.updateParamObject(data.getInjectedName(), 0);
            backSideDescriptionLabel.updateParamObject(data.getInjectedDescription(), 0);

            if (data.isAdRewarded()) {
                headerTable.setBackground(obtainBackground(Coreui.Shop_common.SHOP_ADMOB_HEADER));
                headerPattern.setDrawable(obtainBackground(Coreui.Shop_common.SHOP_ADMOB_HEADER_PATTERN));
                bodyTable.setBackground(obtainBackground(Coreui.Shop_common.SHOP_ADMOB_BACKGROUND));

                // Ad-rewarded offers replace the whole footer content with the rewarded-video
                // item, so the price branch below is skipped and its icon is never set.
                footerTable.clearChildren();
                footerTable.add(makeRewardedVideoItem()).growX();
            } else {
                // Coins take priority when both amounts are positive; for example, 500 coins and
                // 20 crystals shows 500 with the credit icon. If both are zero, an exception is
                // thrown.
                if (currencyData.getCost().amountOfCoins > 0) {
                    priceLabel.updateParamObject(currencyData.getCost().amountOfCoins, 0);
                    costIcon.setDrawable(Sandship.API().UIResources().getDrawable(Coreui.Icons.ICON_UI_CREDIT));
                } else if (currencyData.getCost().amountOfCrystals > 0) {
                    priceLabel.updateParamObject(currencyData.getCost().amountOfCrystals, 0);
                    costIcon.setDrawable(Sandship.API().UIResources().getDrawable(Coreui.Icons.ICON_UI_GEM));
                } else {
                    throw new GdxRuntimeException(" building payload price can be gem or credit");
                }
            }

            // The casts truncate fractional dimensions; for example, a maximum size of 3.0 by 4.0
            // fills the placeholders as 3 and 4.
            sizeValueLabel.updateParamObject((int) buildingModel.buildingStats.getMaxSize().getWidth(), 0);
            sizeValueLabel.updateParamObject((int) buildingModel.buildingStats.getMaxSize().getHeight(), 1);

            typeValueLabel.updateParamObject(buildingModel.buildingStats.getBuildingType(), 0);

            // Featured offers get an extra overlay drawn on top of the front side, using the given
            // offsets.
            if (data.getFeature() > 0) {
                frontSide.addActor(makeOfferLayer(data, 16f, 7f));
            }
        }

        private void checkAndSetFooterState(ProductDescriptionData data) {
            GameCurrencyProductDescriptionData currencyData = (GameCurrencyProductDescriptionData) data;
            // Takes the building ID from the first payload, the same entry buildMainCard used to
            // pick the model.
            PayloadDataObjects.BuildingPayloadData buildingPayloadData = (PayloadDataObjects.BuildingPayloadData) currencyData.getProductsToRedeem().first();

            ComponentID buildingID = buildingPayloadData.getBuildingID();

            int levelForBuildingUnlock = Sandship.API().Components().ResearchTree().getResearchDataUtility().getLevelForBuildingUnlock(buildingID);
            // A research unlock level of zero is treated as not set, and the product's own unlock
            // level is used instead.
            if (levelForBuildingUnlock == 0) {
                levelForBuildingUnlock = data.getUnlockLevel();
            }

            // Example: when not activated with an unlock level of 10, a level-12 player sees the
            // research lock, while a level-8 player sees the level lock showing 11, which is the
            // unlock level plus one.
            if (isActivated()) {
                footerCell.setActor(priceTable).growX();
            } else if (Sandship.API().Player().getLevel() >= levelForBuildingUnlock) {
                footerCell.setActor(lockedResearchTable).growX();
            } else {
                levelIndicatorWidget.setLevel(levelForBuildingUnlock + 1);
                footerCell.setActor(lockedLevelTable).growX();
            }
        }

        public static MainCard MAKE(BuildingModel buildingModel) {
            MainCard mainCard = new MainCard(buildingModel);
            // The fixed preferred size of 400 by 624 is set before build so the layout is computed
            // against it.
            mainCard.setPrefSize(400f, 624f);
            mainCard.build();
            return mainCard;
        }

        @Override
        protected void disableTouch() {
            // The card itself stays touchable so its disabled-state listener still receives taps,
            // while the info button and back side stop reacting so they cannot flip the card
            // through their own listeners.
            setTouchable(Touchable.enabled);
            infoWidget.setTouchable(Touchable.disabled);
            backSide.setTouchable(Touchable.disabled);
        }

        @Override
        public ClickListener getClickReactionWhenEnabled() {
            return clickListenerWhenEnabled;
        }

        @Override
        public ClickListener getClickReactionWhenDisabled() {
            return clickListenerWhenDisabled;
        }

        @Override
        public void update(float delta) {

        }
    }
}
