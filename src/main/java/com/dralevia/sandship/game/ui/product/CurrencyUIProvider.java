/*
 * Shared base for providers that sell currency packs: it takes the title and short description
 * from the product's injected name and description, and it defines the common main-card widget.
 * The widget is a rounded coloured panel with a pack name, an amount, a pack icon behind them and
 * a price box; providers fill it through updateForData and may recolour the price. Touching the
 * card scales it down briefly, releasing scales it back, and a completed click starts the
 * purchase.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class CurrencyUIProvider<T extends ProductDescriptionData, C extends PayloadDataObjects.PayloadData<?>> extends BaseProductUIProvider<T, C, CurrencyUIProvider.CurrencyMainWidget>  {

    @Override
    public InternationalString fetchTitle(T productDescriptionData) {
        return productDescriptionData.getInjectedName();
    }

    @Override
    public InternationalString fetchShortDescription(T productDescriptionData) {
        return productDescriptionData.getInjectedDescription();
    }

    @Override
    public InternationalString fetchDescription(T productDescriptionData) {
        return null;
    }


    public static class CurrencyMainWidget extends BaseProductWidget<CurrencyMainWidget> {
        private final InternationalLabel packNameLabel;
        private final InternationalLabel amountLabel;
        private final InternationalLabel priceLabel;
        private final Image creditImage;


        /**
         * The last price text passed to updateForData; it is null until the first update.
         */
        private String price;
        public String getPrice() {
            return price;
        }

        public CurrencyMainWidget(UIResourceDescriptor resource, Palette.MainUIColour background) {
            setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, background));

            // Tables default to letting only their children receive touches, so the panel itself
            // is made touchable for its click listener to fire anywhere on it.
            setTouchable(Touchable.enabled);

            packNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--PACK--");
            packNameLabel.setAlignment(Align.center);

            // The amount starts at 0 and, like the name and price placeholders, is replaced in
            // updateForData.
            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_60_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.SHOP_PACK_AMOUNT, 0);
            amountLabel.setAlignment(Align.center);

            Table iconTable = new Table();
            // The pack 1 art is only an initial image; updateForData sets the real pack icon.
            creditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Shop.Shop_credit_icons.SHOP_CREDIT_PACK_1));
            creditImage.setScaling(Scaling.fit);
            iconTable.add(creditImage);

            Table priceTable = new Table();
            priceTable.setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--PRICE--");
            priceLabel.setAlignment(Align.center);
            // With a null resource the price box has no currency icon, only text; the one-argument
            // MAKE takes this path.
            if(resource != null) {
                Image priceImage = new Image(BaseComponentProvider.obtainBackground(resource));
                priceImage.setScaling(Scaling.fit);
                priceTable.add(priceImage).size(63);
            }
            priceTable.add(priceLabel).pad(15);

            Table contentTable = new Table();
            contentTable.add(packNameLabel).padTop(21).row();
            contentTable.add(amountLabel).padTop(7).row();
            // The empty growing row pushes the price box to the bottom of the card, below the name
            // and amount.
            contentTable.add().growY().row();
            contentTable.add(priceTable).growX().bottom().padLeft(33).padRight(33).padBottom(27);

            // The pack icon layer is stacked under the text layer, so the art sits behind the
            // labels.
            stack(iconTable, contentTable).grow();

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Shrinking starts on touch down and is undone on touch up, whether or not the
                    // touch ends as a click.
                    popActionIn();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);

                    popActionOut();
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // clicked fires only when the touch is released over the card, so dragging off
                    // it scales the card back without a purchase.
                    purchaseInitiated();
                }
            });
        }

        public void updateForData(ProductDescriptionData productDescriptionData, InternationalString packName, int amount, String price, UIResourceDescriptor iconDescriptor) {
            this.price = price;
            packNameLabel.updateParamObject(packName, 0);
            amountLabel.updateParamObject(amount, 0);
            priceLabel.updateParamObject(price, 0);
            creditImage.setDrawable(Sandship.API().UIResources().getDrawable(iconDescriptor));

            // Each call with a positive feature value adds another offer layer actor on top of the
            // card.
            if (productDescriptionData.getFeature() > 0) {
                addActor(makeOfferLayer(productDescriptionData,16f, 21f));
            }
        }

        public void enablePriceLabel() {
            priceLabel.setFontColor(Palette.MainUIColour.WHITE);
        }

        public void disablePriceLabel() {
            priceLabel.setFontColor(Palette.MainUIColour.RED);
        }

        /**
         * Transform is switched on so the scale affects drawing, and the origin is centered so the
         * card shrinks toward its middle to 95% over 0.05 seconds.
         */
        private void popActionIn() {
            setTransform(true);
            setOrigin(getWidth() / 2f, getHeight() / 2f);
            addAction(Actions.scaleTo(0.95f, 0.95f, 0.05f));
        }

        /**
         * The Runnable turns transform off only after the scale back to 1 finishes, so the return
         * animation is still drawn scaled.
         */
        private void popActionOut() {
            addAction(Actions.sequence(
                    Actions.scaleTo(1f, 1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                        }
                    })
            ));
        }

        @Override
        public ClickListener getClickReactionWhenEnabled() {
            return null;
        }

        @Override
        public ClickListener getClickReactionWhenDisabled() {
            return null;
        }

        @Override
        public void update(float delta) {}

        public static CurrencyMainWidget MAKE(Palette.MainUIColour background) {
            return MAKE(null, background);
        }
        public static CurrencyMainWidget MAKE(UIResourceDescriptor priceImage, Palette.MainUIColour background) {
            CurrencyMainWidget currencyMainCard = new CurrencyMainWidget(priceImage, background);
            // The preferred size works out to 370 by 611.
            currencyMainCard.setPrefSize(541 - 171f,1014 - 403f);
            return currencyMainCard;
        }
    }
}
