/*
 * Builds the shop cards that sell a trophy device, showing its preview, price and specifications.
 * buildMainCard takes the trophy payload from the product description, looks up the engine
 * component for its ID, and hands the component's model and view to MainCard.MAKE. MAKE builds the
 * widget tree, then updateMainCard fills it with the price and product data. MainCard shows a
 * front (animated skeleton preview, price footer) and a back (size, rarity, colours, description).
 * The info button or a tap on the back side plays a squash animation that swaps between the two. A
 * tap anywhere else on the card starts the purchase.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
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
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.SkeletonDrawable;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.viewcomponents.TrophyView;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TrophyUIProvider extends BaseProductUIProvider<ProductDescriptionData, PayloadDataObjects.TrophyPayloadData, TrophyUIProvider.MainCard> {

    /**
     * Chooses the header, side and footer art set for each rarity; COMMON and RARE share the same
     * flavour index. ObjectMap.get returns null for any rarity that is not put here, and that null
     * is then passed to MainCard.build.
     */
    public ObjectMap<Rarity, SOFlavoursCatalogue.Flavour> rarityToFlavour = new ObjectMap<>();
    {
        rarityToFlavour.put(Rarity.COMMON, SOFlavoursCatalogue.Flavour.getFor(0));
        rarityToFlavour.put(Rarity.RARE, SOFlavoursCatalogue.Flavour.getFor(0));
        rarityToFlavour.put(Rarity.EPIC, SOFlavoursCatalogue.Flavour.getFor(3));
        rarityToFlavour.put(Rarity.LEGENDARY, SOFlavoursCatalogue.Flavour.getFor(5));
    }
    @Override
    public IProductWidget buildMainCard(ProductDescriptionData descriptionData) {
        // Only the first product to redeem is used, so a bundle of several payloads shows just its
        // first entry. It must be a trophy payload, or building fails below.
        PayloadDataObjects.PayloadData payloadData = descriptionData.getProductsToRedeem().first();
        if(!(payloadData instanceof PayloadDataObjects.TrophyPayloadData)) {
            throw new GdxRuntimeException("Invalid payload");
        }

        PayloadDataObjects.TrophyPayloadData trophyPayloadData = (PayloadDataObjects.TrophyPayloadData) payloadData;

        ComponentID trophyID = trophyPayloadData.getTrophyID();
        // The model and view are cast without a check, so the component for this ID must carry a
        // TrophyDeviceModel and a TrophyView.
        EngineComponent engineComponent = Sandship.API().Components().engineReference(trophyID);
        TrophyDeviceModel trophyDeviceModel = (TrophyDeviceModel) engineComponent.modelComponent;
        TrophyView trophyDeviceView = (TrophyView) engineComponent.viewComponent;

        // Data is filled only after MAKE returns, because MAKE's build step creates the labels and
        // tables that updateMainCard writes into.
        MainCard mainCard = MainCard.MAKE(trophyPayloadData, trophyDeviceModel, trophyDeviceView, rarityToFlavour.get(trophyDeviceModel.getRarity()));
        updateMainCard(descriptionData, mainCard);
        return mainCard;
    }

    @Override
    public void updateMainCard(ProductDescriptionData descriptionData, MainCard mainCard) {
        // The price is read in yik points from the game-currency cost. A description of any other
        // subclass throws ClassCastException here.
        GameCurrencyProductDescriptionData gameCurrencyProductDescriptionData = (GameCurrencyProductDescriptionData) descriptionData;
        mainCard.updateForData(descriptionData, gameCurrencyProductDescriptionData.getCost().getAmountOfYikPoints());
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.TrophyPayloadData payloadData) {
        ComponentID trophyID = payloadData.getTrophyID();
        EngineComponent engineComponent = Sandship.API().Components().engineReference(trophyID);
        // The small card needs only the display name and UI icon, so it reads the model through
        // the more general NetworkItemModel type.
        UIResourceDescriptor uiIcon = ((NetworkItemModel) engineComponent.modelComponent).uiIcon;

        BaseSmallCard smallDisplayCard = BaseSmallCard.MAKE();
        // Lets the title adapt so longer item names fit the small card.
        smallDisplayCard.setAdaptableTitle(true);
        smallDisplayCard.updateForData(((NetworkItemModel)engineComponent.modelComponent).displayName, uiIcon);

        return smallDisplayCard;
    }

    @Override
    public void updateSmallCard(PayloadDataObjects.TrophyPayloadData payloadData, MainCard payloadWidget) {

    }

    @Override
    public InternationalString fetchTitle(ProductDescriptionData descriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchShortDescription(ProductDescriptionData descriptionData) {
        return null;
    }

    @Override
    public InternationalString fetchDescription(ProductDescriptionData descriptionData) {
        return null;
    }

    /**
     * Two-sided product card. The fields are created during build, and updateForData writes into
     * them. facingFront records which side the flip animation should end on.
     */
    public static class MainCard extends BaseProductWidget<MainCard> {
        protected InternationalLabel priceLabel;

        protected InternationalLabel backSideDescriptionLabel;

        private Table backSide;
        private Table skeletonTable;
        private Table frontSide;
        private ImageButton infoWidget;
        private Table colorsContainerTable;
        private Table priceTable;
        private InternationalLabel typeValueLabel;
        private InternationalLabel sizeValueLabel;
        private final TrophyDeviceModel trophyDeviceModel;
        private final TrophyView trophyDeviceView;
        private SOFlavoursCatalogue.Flavour flavour;
        private Table footerTable;
        private Actor offerLayer;

        private boolean facingFront = true;

        private ComponentID trophyID;
        protected InternationalLabel titleLabel;

        public MainCard(ComponentID trophyID, TrophyDeviceModel trophyDeviceModel, TrophyView trophyDeviceView) {
            this.trophyID = trophyID;
            this.trophyDeviceModel = trophyDeviceModel;
            this.trophyDeviceView = trophyDeviceView;
        }

        public ComponentID getTrophyID() {
            return trophyID;
        }

        /**
         * Must run once, before updateForData, because that method writes into labels and tables
         * created here.
         */
        public void build(SOFlavoursCatalogue.Flavour flavour) {
            this.flavour = flavour;
            Table header = makeHeader();
            Table body = makeBody();

            add(header).growX().row();
            add(body).grow();

            ClickListener clickListener = new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The info button marks its event handled. This check stops the same tap from
                    // also starting a purchase when it reaches this card-level listener.
                    super.clicked(event, x, y);

                    if(event.isHandled()) {
                        return;
                    }

                    purchaseInitiated();
                }
            };

            addListener(clickListener);
        }

        private Table makeHeader() {
            Table header = new Table();
            // The header art comes from the flavour chosen by rarity, so build must have stored
            // flavour before this runs.
            header.setBackground(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).HEADER));

            Stack headerTopper = new Stack();
            Table bg = new Table();
            // A pattern image sits in the bottom-right of the stack, behind the title content
            // layered on top of it.
            Image image = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_HEADER_PATTERN));
            bg.add(image).bottom().right().expandX().padTop(18f).padRight(20f);
            headerTopper.add(bg);

            Table topperContent = new Table();
            // Placeholder text that updateForData replaces with the product's injected name.
            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Consumable");
            titleLabel.setAlignment(Align.bottom);
            titleLabel.setEllipsis(true);
            titleLabel.setTouchable(Touchable.enabled);

            headerTopper.add(topperContent);
            // A width of 0 with growX keeps a long title from widening the header; the cell takes
            // the space it is given and the ellipsis cuts off the rest.
            topperContent.add(titleLabel).padBottom(11f).padTop(27f).padLeft(40f).padRight(40f).width(0).growX();

            header.add(headerTopper).growX();
            return header;
        }

        private Table makeBody() {
            Table body = new Table();
            Table bg = makeBackground();
            Table frontSide = makeFrontSide();
            Table backSide = makeBackSide();

            // Stack order decides draw order: background first, then the two sides on top. Only
            // one side is visible at a time.
            body.stack(bg, frontSide, backSide).grow();
            return body;
        }



        private Table makeBackground() {
            Table bg = new Table();
            Table upperContent = new Table();
            Table upperSide = new Table();
            // The left and right edge strips are 19 wide, and the border below is padded by the
            // same 19 on its left, right and bottom so it lines up inside them.
            Image left = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).LEFT));
            Image right = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).RIGHT));
            upperSide.add(left).width(19f).growY();
            upperSide.add().grow();
            upperSide.add(right).width(19f).growY();
            upperContent.add(upperSide).grow().row();

            // This local footer is only decoration in the background. It is a different table from
            // the footerTable field, which holds the price.
            Table footerTable = new Table();
            footerTable.setBackground(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).FOOTER));
            upperContent.add(footerTable).growX().height(38f);


            Table borderTable = new Table();
            // The border has rounded bottom corners only and no top padding, so it joins the
            // header above.
            Image border = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.MainUIColour.BAKED_GRAY_40));
            borderTable.add(border).grow().pad(0, 19f, 19f, 19f);

            bg.stack(upperContent, borderTable).grow();

            return bg;
        }

        private Table makeFrontSide() {
            // Kept in a field because flip toggles its visibility.
            frontSide = new Table();

            frontSide.top();
            // These defaults give both rows below a horizontal inset of 48.
            frontSide.defaults().padLeft(48f).padRight(48f);

            Table contentTable = makeContent();
            footerTable = makeFooter();

            frontSide.add(contentTable).padTop(50f).grow().row();
            frontSide.add(footerTable).padTop(61f).padBottom(31f).growX();

            return frontSide;
        }

        private Table makeContent() {
            Table table = new Table();
            table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));


            // Left empty here; each updateForData call clears it and adds a fresh skeleton
            // preview.
            skeletonTable = new Table();

            Table infoButtonTable = new Table();
            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);
            infoWidget = BaseComponentProvider.obtainImageIconButton(background, Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            infoWidget.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Marking the event handled keeps the card's own listener from treating this
                    // tap as a purchase.
                    event.handle();
                    flip();
                }
            });
            // The info button is stacked over the skeleton and pinned to the top-right corner. An
            // ad-rewarded update later moves it into the footer.
            infoButtonTable.add(infoWidget).top().right().expand();

            table.stack(skeletonTable, infoButtonTable).grow();

            return table;
        }

        private Table makeBackSide() {
            backSide = new Table();
            Table backSideShape = new Table();
            backSideShape.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
            backSideShape.top();

            backSideDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--description--");
            backSideDescriptionLabel.setAlignment(Align.topLeft);
            backSideDescriptionLabel.setWrap(true);

            Table sizeTable = new Table();
            InternationalLabel sizeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.SIZE);
            // Takes two parameters, width and height; both start at 0 until updateForData sets
            // them.
            sizeValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.SIZE_X_STRING, 0, 0);
            sizeTable.add(sizeLabel).left();
            sizeTable.add(sizeValueLabel).right().expandX();
            backSideShape.add(sizeTable).pad(10f, 8f, 0f, 8f).growX().row();

            Table rarityTable = new Table();
            InternationalLabel rarityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.TYPE);
            // Starts empty; filled with the translated rarity name.
            typeValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            rarityTable.add(rarityLabel).left();
            rarityTable.add(typeValueLabel).right().expandX();
            backSideShape.add(rarityTable).pad(10f, 8f, 0f, 8f).growX().row();

            Table colorsTable = new Table();
            InternationalLabel colorsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.COLORS);
            // Receives one colour swatch per possible trophy colour on each update.
            colorsContainerTable = new Table();
            colorsTable.add(colorsLabel).left().expandX();
            colorsTable.add(colorsContainerTable).right().expandX();

            backSideShape.add(colorsTable).pad(10f, 8f, 10f, 8f).growX();



            // This box holds the back side's size, type and colour rows.
            backSide.add(backSideShape).pad(37f, 35f, 37f, 35f).growX().row();
            backSide.add(backSideDescriptionLabel).pad(10f, 35f, 10f, 35f).grow();
            // The back starts hidden, matching facingFront's initial true.
            backSide.setVisible(false);

            // Enabled so taps on the back reach its listener and flip the card back to the front.
            backSide.setTouchable(Touchable.enabled);
            backSide.addListener(new ClickListener(){

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    flip();
                }
            });

            return backSide;
        }

        private Table makeFooter() {
            // Assigns the field directly; makeFrontSide assigns the same object again from the
            // return value.
            footerTable = new Table();
            footerTable.pad(14f);
            footerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            priceTable = makePriceTable();

            footerTable.add(priceTable);

            return footerTable;
        }

        protected Table makePriceTable() {
            // Its single integer parameter is the price, written by updateForData for cards that
            // are not ad-rewarded.
            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

            Table priceTable = new Table();
            Image yikIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_YIK));
            // Fit scaling keeps the icon's aspect ratio inside its 63 by 63 cell.
            yikIcon.setScaling(Scaling.fit);

            priceTable.add(yikIcon).size(63f);
            priceTable.add(priceLabel);

            return priceTable;
        }

        private void flip() {
            // The flag is toggled at once, but the sides swap only at the animation's midpoint.
            // The runnable reads the flag when it runs, so a second tap mid-animation still ends
            // on the latest side.
            facingFront = !facingFront;

            // Transform must be on for the scale actions to affect how the children draw, and the
            // origin is centred so the card squashes toward its middle.
            setTransform(true);
            setOrigin(Align.center);
            // Cancels any running flip so two sequences never fight over the scale. The new
            // sequence scales to 0 from whatever scale is current.
            clearActions();
            Interpolation interpolation = Interpolation.fade;
            // X scale goes to 0 over 0.15 s, the sides swap while the card is edge-on, and X scale
            // returns to 1 over another 0.15 s, for a 0.3 s flip in total.
            addAction(Actions.sequence(Actions.scaleTo(0f, 1f, 0.15f, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(!facingFront) {
                                frontSide.setVisible(false);
                                backSide.setVisible(true);
                            } else {
                                frontSide.setVisible(true);
                                backSide.setVisible(false);
                            }
                        }
                    }),
                    Actions.scaleTo(1f, 1f, 0.15F, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Transform is turned off again once the card is back at full scale,
                            // since it is only needed during the animation.
                            setTransform(false);
                        }
                    })
            ));

            // The sound is posted right away, at the start of the animation rather than at its
            // end.
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);
        }

        private void updateForData(ProductDescriptionData descriptionData, int priceAmount) {
            setActivated(descriptionData.isActivated());

            titleLabel.updateParamObject(descriptionData.getInjectedName(), 0);

            backSideDescriptionLabel.updateParamObject(descriptionData.getInjectedDescription(), 0);

            // Size values are cast to int, so fractional sizes are truncated. A width of 3.7 and
            // height of 2.0 show as 3 and 2.
            sizeValueLabel.updateParamObject((int) trophyDeviceModel.size.getWidth(), 0);
            sizeValueLabel.updateParamObject((int) trophyDeviceModel.size.getHeight(), 1);

            typeValueLabel.updateParamObject(trophyDeviceModel.getRarity().getTranslatableName(), 0);

            // Clearing first means repeated updates replace the swatches instead of adding more. A
            // model with no possible colours leaves the row empty.
            colorsContainerTable.clearChildren();
            for(int i = 0; i < trophyDeviceModel.getTrophyPossibleColors().size; i++) {
                Table colorTable = new Table();
                TrophyColor trophyColor = trophyDeviceModel.getTrophyPossibleColors().get(i);
                colorTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, trophyColor.getUiColour()));
                // Each swatch is 32 square, with 8 spacing to its left.
                colorsContainerTable.add(colorTable).size(32f).padLeft(8f);
            }

            skeletonTable.clearChildren();

            // render skeleton into our table
            String skeletonName = trophyDeviceView.getSkeletonResourceName();
            // A new actor and drawable are made on every update, and the skeletonTable cleared
            // above drops the previous preview.
            SkeletonActor skeletonActor = new SkeletonActor(skeletonName);
            // Drawn at a quarter of its configured scale, with offsetting off so it stays centred
            // in the image.
            skeletonActor.setConfigScale(0.25f);
            skeletonActor.setOffsettingEnabled(false);
            skeletonActor.setToViewport("dialog-viewport");
            final SkeletonDrawable drawable = new SkeletonDrawable(skeletonActor);
            drawable.setClipping(false);
            drawable.setFlipX(false);

            Image skeletonImage = new Image(drawable) {

                @Override
                public void layout() {
                    super.layout();
                }

                @Override
                public void act(float delta) {
                    super.act(delta);
                }

                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // Animation update
                    drawable.act(getX() + getImageX(), getY() + getImageY(), getImageWidth() * getScaleX(), getImageHeight() * getScaleY());
                    super.draw(batch, parentAlpha);
                }

                @Override
                public void drawDebug(ShapeRenderer shapes) {
                    super.drawDebug(shapes);

                    // The debug outline marks the fitted image area, unscaled, on top of the usual
                    // debug lines.
                    shapes.rect(getX() + getImageX(), getY() + getImageY(), getImageWidth(), getImageHeight());
                }

                @Override
                public void invalidate() {
                    super.invalidate();

                    // Sets the skeleton's viewport again each time layout is invalidated.
                    drawable.getSkeletonActor().setToViewport("dialog-viewport");
                }
            };

            skeletonImage.setScaling(Scaling.fit);
            skeletonTable.add(skeletonImage).expand().grow();


            if(descriptionData.isAdRewarded()) {
                // For ad-rewarded products the price table is cleared away and replaced by the
                // rewarded-video item. The info button moves into the footer, which also takes it
                // out of its place over the preview.
                footerTable.clearChildren();
                Table makeRewardedVideoItem = makeRewardedVideoItem();
                footerTable.add(makeRewardedVideoItem).center().expand().padLeft(46f);
                footerTable.add(infoWidget).right().pad(16f);

            } else {
                // The price is written only when the product is not ad-rewarded.
                priceLabel.updateParamObject(priceAmount, 0);
            }

            int feature = descriptionData.getFeature();
            // A positive feature value adds an offer layer to the front side, inset by 16 and 7.
            // Any earlier layer is removed first so layers do not pile up. A zero or negative
            // value leaves any existing layer as it is.
            if(feature > 0) {
                if(offerLayer != null) {
                    offerLayer.remove();
                }
                offerLayer = makeOfferLayer(descriptionData, 16f, 7f);
                frontSide.addActor(offerLayer);
            }
        }


        public static MainCard MAKE(PayloadDataObjects.TrophyPayloadData trophyPayloadData,
                                   TrophyDeviceModel trophyDeviceModel,
                                   TrophyView trophyDeviceView,
                                    SOFlavoursCatalogue.Flavour flavour) {
            MainCard mainCard = new MainCard(trophyPayloadData.getTrophyID(), trophyDeviceModel, trophyDeviceView);
            mainCard.build(flavour);
            // The preferred size is fixed at 400 by 624 whatever the content.
            mainCard.setPrefSize(400f, 624f);

            return mainCard;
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
    }
}
