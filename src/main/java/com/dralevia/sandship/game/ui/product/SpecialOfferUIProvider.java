/*
 * Builds and runs the shop widget for a special offer. The widget is a main card that groups small
 * cards for the redeemable products, with a flavour-themed header showing a title and a multiplier
 * leaf, a countdown, and a price or free footer. buildMainCard asks the product UI service for one
 * small card per product and creates a MainCard through MAKE, which stores the sub cards before
 * building the layout. It then pushes the offer data in through updateMainCard. While shown, the
 * card's update tick counts down to expiry and activates the card when time runs out, and act
 * replays the header shine at random intervals; the info button flips the card to a scrollable
 * description side.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.particle.ParticleActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionType;
import com.dralevia.sandship.runtime.billing.refactor.RealCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Provider for special offers only: it builds and refreshes main cards, while small-card building
 * is refused and the text fetchers return null.
 */
public class SpecialOfferUIProvider extends BaseProductUIProvider<ProductDescriptionData,
        PayloadDataObjects.PayloadData<?>, SpecialOfferUIProvider.MainCard> {

    @Override
    public IProductWidget buildMainCard(ProductDescriptionData productDescriptionData) {
        // Each redeemable payload becomes one candidate sub card; an empty array gives a main card
        // with an empty card row.
        Array<PayloadDataObjects.PayloadData<?>> productsToRedeem = productDescriptionData.getProductsToRedeem();
        Array<BaseSmallCard> subCards = new Array<>();

        for (PayloadDataObjects.PayloadData<?> payloadDataObject : productsToRedeem) {
            IProductWidget prodWidget = Sandship.API().ProductUI().buildSmallCardFor(payloadDataObject);
            // Widgets that are not BaseSmallCard instances are dropped silently, so the main card
            // can show fewer cards than there are products.
            if (prodWidget instanceof BaseSmallCard) {
                subCards.add((BaseSmallCard) prodWidget);
            }
        }

        // The flavour is resolved before building because header, body and footer drawables,
        // colours and the background effect are all looked up from it during build.
        MainCard mainCard = MainCard.MAKE(subCards, SOFlavoursCatalogue.Flavour.getFor(productDescriptionData.getFlavour()));
        // Layout must exist before data is applied, since update writes into labels and tables
        // that build creates.
        this.updateMainCard(productDescriptionData, mainCard);
        return mainCard;
    }

    @Override
    public IProductWidget buildSmallCard(PayloadDataObjects.PayloadData<?> payloadData) {
        // Special offers are only shown as main cards, so a request for a small card here is
        // treated as a runtime error.
        throw new GdxRuntimeException("Trying to fetch small card from special offer ui provider");
    }


    /**
     * Applies offer data to an already built card: activation flag first, then the texts, price
     * and timer through MainCard.update, then an optional offer layer.
     */
    @Override
    public void updateMainCard(ProductDescriptionData productDescriptionData, MainCard mainCardWidget) {
        mainCardWidget.setActivated(productDescriptionData.isActivated());
        String price;
        // Only real-currency offers carry a price string; every other type passes an empty string,
        // which MainCard.update turns into the free footer.
        if(productDescriptionData.getType() == ProductDescriptionType.REAL_CURRENCY) {
            RealCurrencyProductDescriptionData realProduct = (RealCurrencyProductDescriptionData) productDescriptionData;
            price = realProduct.getInjectedPrice();
        } else {
            price = "";
        }
        mainCardWidget.update(productDescriptionData.getInjectedName(), productDescriptionData.getValueMultiplier(),
                price, productDescriptionData.getExpireTime(),
                productDescriptionData.getInjectedDescription(), productDescriptionData.isAdRewarded(),
                productDescriptionData.isDaily(), productDescriptionData.isActivated());

        // A feature value above zero stacks an extra offer layer on top of the card's children,
        // built with the 16 and 4 values passed here.
        if(productDescriptionData.getFeature() > 0) {
            Actor layer = mainCardWidget.makeOfferLayer(productDescriptionData, 16f, 4f);
            mainCardWidget.addActor(layer);
        }
    }

    @Override
    public void updateSmallCard(PayloadDataObjects.PayloadData<?> payloadData, MainCard cardWidget) {
    }

    /**
     * Returns null; the card takes its name and description from the injected strings in
     * updateMainCard instead.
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
     * Flippable offer card. The front shows the sub cards and a footer; the back shows a
     * scrollable description. It keeps its own expiry countdown and a randomly timed shine effect.
     */
    public static class MainCard extends BaseProductWidget<MainCard> {


        private Table bodyTable;
        private Table headerTable;

        private Table frontSide;
        private Table backSide;

        private Image headerPattern;

        private InternationalLabel titleLabel;
        private InternationalLabel valueLabel;
        private Label freeLabel;
        private InternationalLabel exclamation;

        private InternationalLabel nextIn;

        private InternationalLabel remainingTimeLabel;

        private Table footerTable;

        /**
         * Must be filled through setSubCards before build, because the content and back side
         * layouts read it.
         */
        private Array<BaseSmallCard> subCards = new Array<>();

        private InternationalLabel priceLabel;

        private ImageButton infoWidget;

        private InternationalLabel descriptionLabel;

        /**
         * Computed in makeHeaderValue from the exclamation label width, then clamped to at most
         * 150 in buildHeaderTable before it pads the title.
         */
        private float titleHorizontalPadding;

        private ParticleActor backgroundParticle;
        private ParticleActor reflectionParticle;

        private Table leafTable;

        /**
         * Absolute expiry moment in milliseconds, set by update as the given duration plus the
         * current clock.
         */
        private long timeOfExpire;
        /**
         * Last whole-second value shown on the timer label; the label is refreshed only when this
         * changes.
         */
        private long secondsTillExpire;
        /**
         * Seconds left until the next header shine; it counts down in act and is re-rolled into
         * the 4 to 7 range after each shine.
         */
        private float shineTimer;

        private SOFlavoursCatalogue.Flavour flavour;
        private boolean isDaily;
        private boolean isDailyAdRewarded;

        /**
         * Which side is meant to be visible. flip toggles it before its animation starts, so the
         * animation callbacks read the new side.
         */
        private boolean facingFront = true;

        /**
         * Random first delay, so several cards on screen do not shine in step.
         */
        public MainCard() {
            shineTimer = MathUtils.random(4.0f, 7.0f);
        }

        public boolean isFacingFront() {
            return facingFront;
        }

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        @Override
        public ClickListener getClickReactionWhenDisabled() {
            return null;
        }

        @Override
        public ClickListener getClickReactionWhenEnabled() {
            return null;
        }

        /**
         * Ticks the shine timer only when the card is visible and not transformed; transform is on
         * only while a flip is animating, so shines pause during a flip.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if(!this.isVisible() || this.isTransform()) {
                return;
            }
            shineTimer -= delta;
            // With a timer of 0.3 and a delta of 0.5, the timer goes to -0.2, the reflection
            // effect restarts and a new delay between 4 and 7 seconds is chosen.
            if(shineTimer <= 0) {
                reflectionParticle.restart();
                shineTimer = MathUtils.random(4.0f, 7.0f);
            }
        }

        /**
         * Countdown tick, skipped while hidden or mid-flip. Integer division truncates toward
         * zero, so 61500 ms left gives 61 seconds and the label receives 61000 ms.
         */
        @Override
        public void update(float delta) {
            if(!this.isVisible() || this.isTransform()) {
                return;
            }
            long seconds = ((timeOfExpire - TimeUtils.millis()) / 1000);
            // secondsTillExpire starts at 0, so a card with less than one second left on its first
            // tick keeps the old label until the value reaches -1.
            if(secondsTillExpire != seconds) {
                secondsTillExpire = seconds;
                remainingTimeLabel.updateParamObject(1000 * seconds, 0);
                // Once fewer than 1000 ms remain, seconds truncates to 0. An inactive card then
                // flips its flag and calls enable and activate exactly once, because isActivated
                // guards the next ticks.
                if(secondsTillExpire <= 0) {
                    if(!isActivated()) {
                        setActivated(true);
                        enable();
                        activate();
                    }
                }
            }
        }

        /**
         * Layout order matters: the header creates the title, leaf and exclamation labels and the
         * reflection effect, the background needs the flavour, and the content needs the sub
         * cards.
         */
        public void build(SOFlavoursCatalogue.Flavour flavour) {
            this.flavour = flavour;

            headerTable = buildHeaderTable();

            bodyTable = makeBackgroundTable();

            // content

            Table contentTable = makeContentTable();

            Table internalContainer = new Table();

            // Background slices and content are layered in one stack, so the cards and footer draw
            // over the flavour artwork at the same size.
            Stack stack = new Stack();
            stack.add(bodyTable);
            stack.add(contentTable);

            internalContainer.add(stack).grow();

            // The header is fixed at 96 units tall and the body takes the rest of the card's
            // height.
            this.add(headerTable).height(96).growX().row();
            this.add(internalContainer).grow().row();

            // Created after the content but before any update, so both enable and update can put
            // it into the footer when the offer is free.
            freeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
                    BaseLabel.FontColor.WHITE, I18NKeys.FREE_NO_CONTEXT);

            nextIn = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.NEXT_IN);

            Table nextInTable = new Table();
            nextInTable.left();
            // Overlaid on the body stack 240 units down and 40 from the left; update shows it only
            // for daily offers that are not yet activated.
            nextInTable.add(nextIn).padTop(240).padLeft(40).growX();

            stack.addActor(nextInTable);
        }

        /**
         * Besides the base enabling, daily offers swap the countdown footer for a free footer and
         * daily ad offers swap it for the rewarded video item; any other offer keeps its footer.
         */
        @Override
        public void enable() {
            super.enable();
            // update footer for the daily and daily-ad offers
            if(isDaily) {
                remainingTimeLabel.remove();
                nextIn.setVisible(false);

                footerTable.clearChildren();
                Table free = new Table();
                free.add(freeLabel).center().expand().padLeft(66f);
                // infoWidget is reused, so adding it to this new table moves it out of its
                // previous parent in scene2d.
                free.add(infoWidget).right().pad(16f);

                footerTable.add(free).grow();
            } else if(isDailyAdRewarded) {
                remainingTimeLabel.remove();
                nextIn.setVisible(false);

                footerTable.clearChildren();
                Table free = makeRewardedVideoItem();
                footerTable.add(free).center().expand().padLeft(46f);
                footerTable.add(infoWidget).right().pad(16f);
            }
        }

        /**
         * The stack layers, from back to front, are the flavour header image, the pattern pinned
         * bottom right, the title, the multiplier leaf and the reflection effect on top.
         */
        private Table buildHeaderTable() {
            reflectionParticle = new ParticleActor(EngineResourceCatalogue.Particles.PARTICLE_UI_SHOP_BOX_REFLEXTION);

            Table table = new Table();
            Image background = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).HEADER));
            Table headerTable = new Table();
            Table titleTable = new Table();
            // Must run before the padding clamp below, since this call sets
            // titleHorizontalPadding.
            Table valueTable = makeHeaderValue();

            headerPattern = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_SPECIAL_OFFER_HEADER_PATTERN));
            Stack internalStack = new Stack();

            internalStack.add(background);
            headerTable.add(headerPattern).right().bottom().padTop(18f).padRight(20f).expandX();

            internalStack.add(headerTable);
            internalStack.add(titleTable);
            internalStack.add(valueTable);
            internalStack.add(reflectionParticle);
            table.add(internalStack).grow();

            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE,
                    "--title--");
            // Made touchable so taps on the title are caught by the header instead of passing
            // through.
            titleLabel.setTouchable(Touchable.enabled);

            // Caps the title inset at 150, so the title still has room when the exclamation label
            // is wide; no lower bound is applied.
            if(titleHorizontalPadding > 150f) {
                titleHorizontalPadding = 150f;
            }

            // right side is tuned slightly tighter than the left
            titleTable.add(titleLabel).padBottom(11f).padTop(27f).padLeft(titleHorizontalPadding).padRight(titleHorizontalPadding - 10f).center().expandX();

            return table;
        }

        /**
         * Builds the 49 by 49 flavour-coloured leaf in the top-left corner, holding the multiplier
         * label, and attaches the exclamation label to it.
         */
        private Table makeHeaderValue() {
            Table table = new Table();
            leafTable = new Table();
            leafTable.setBackground(BaseComponentProvider.obtainDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, SOFlavoursCatalogue.get(flavour).COLOR));
            valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.BLACK,
                    I18NKeys.X_VALUE, 0);
            // The black multiplier text is drawn at 50 percent opacity and forced to lower case.
            valueLabel.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
            valueLabel.setCaseOverride(InternationalLabel.CaseOverride.LOWER);
            leafTable.add(valueLabel).center();

            exclamation = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE,
                    I18NKeys.VALUE_EXCLAMATION, " ");

            exclamation.getColor().set(SOFlavoursCatalogue.get(flavour).COLOR);
            // Placed at y 68 inside a 49-unit-tall leaf, so the exclamation sits above the leaf,
            // outside the table layout.
            exclamation.setPosition(0, 68);
            leafTable.addActor(exclamation);
            table.add(leafTable).width(49).height(49).left().top().expand().padLeft(18).padTop(18);

            // The net effect is prefWidth minus 12. An exclamation 100 units wide gives 88; one
            // 200 wide gives 188, which the header then clamps to 150.
            titleHorizontalPadding = exclamation.getPrefWidth() + 18f + 5f;
            titleHorizontalPadding -= 35f;

            return table;
        }

        /**
         * Three-slice body: 19-unit side borders around a centre that is 514 units tall, with a
         * 38-unit footer strip below.
         */
        private Table makeBackgroundTable() {
            Table table = new Table();

            Table innerTable = new Table();
            Image left = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).LEFT));
            Image center = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).BACKGROUND));
            Image right = new Image(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).RIGHT));

            innerTable.add(left).width(19).growY();
            innerTable.add(center).grow().height(514);
            innerTable.add(right).width(19).growY();

            table.add(innerTable).growX().row();

            Table filler = makeFooter();

            table.add(filler).growX().height(38);

            return table;
        }

        /**
         * Footer strip holding the flavour's background effect, pre-warmed through preHeat(20) so
         * it does not start empty.
         */
        private Table makeFooter() {
            Table table = new Table();
            table.setBackground(BaseComponentProvider.obtainBackground(SOFlavoursCatalogue.get(flavour).FOOTER));
            backgroundParticle = new ParticleActor(SOFlavoursCatalogue.get(flavour).VFX);
            backgroundParticle.preHeat(20);
            table.add(backgroundParticle).center().bottom().grow().padBottom(10).padLeft(5).padRight(15);
            return table;
        }


        /**
         * Content side: the timer on top, then a flip stack whose front shows the sub card grid
         * and the price footer and whose back shows the description.
         */
        private Table makeContentTable() {
            Table table = new Table();

            remainingTimeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                    BaseLabel.FontColor.WHITE, I18NKeys.TIMER_LONGEST_DATE, 0L);
            // Made touchable so taps on the timer are not routed to elements behind it.
            remainingTimeLabel.setTouchable(Touchable.enabled);

            table.add(remainingTimeLabel).top().padTop(14f);
            table.row();

            Table cards = new Table();

            // check for full row element
            boolean fullCardExist = false;
            // Only the first card flagged as full-row is kept; the row loop below skips every
            // full-row card, so any further ones are left out.
            BaseSmallCard fullRowCard = null;
            for (BaseSmallCard subCard : subCards) {
                if(subCard.isFullRow()) {
                    fullCardExist = true;
                    fullRowCard = subCard;
                    break;
                }
            }

            // Non-full cards are laid out in at most two rows. The break comes after index (size -
            // 1) / 2: 5 cards give rows of 3 and 2, 4 give 2 and 2, and 3 give 2 and 1.
            Table tempRow = new Table();
            int size = subCards.size;
            int counter = 0;
            for (BaseSmallCard subCard : subCards) {

                if(subCard.isFullRow()) continue;

                tempRow.add(subCard).padLeft(7f).padRight(7f).center();

                if(counter == (((size - 1) / 2))) {
                    // The row never splits for a single card or when a full-row card exists; in
                    // that case every normal card stays in one row and the full-row card sits
                    // alone below.
                    if(size != 1 && !fullCardExist) {
                        cards.add(tempRow).padTop(7f).padBottom(7f).row();
                        tempRow = new Table();
                    }
                }

                counter++;
            }

            // Adds the last or only row. With no sub cards, (0 - 1) / 2 is 0 in Java, the loop
            // never runs and an empty row is added.
            cards.add(tempRow).expandX().padBottom(7f).padTop(7f).row();

            if(fullCardExist) {
                Table fullWidth = new Table();
                fullWidth.add(fullRowCard).padLeft(7f).padRight(7f).grow();
                cards.add(fullWidth).growX().padBottom(7f).padTop(7f);
            }

            // front and back sides of the flippable card
            frontSide = new Table();
            // The back side is built here and hidden at once, so the card first shows its front;
            // flip toggles both sides' visibility.
            backSide = makeBackSide();

            Stack sideStack = new Stack();

            sideStack.add(frontSide);
            sideStack.add(backSide);

            backSide.setVisible(false);

            frontSide.add(cards).padLeft(28).padRight(28).expand().grow().row();


            // Footer on a translucent black squircle; enable and update may later replace its
            // contents with the free, rewarded video or countdown variants.
            footerTable = new Table();
            footerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

            footerTable.add(getPriceTable()).grow();

            frontSide.add(footerTable).bottom().padBottom(29f).padLeft(35f).padRight(35f).growX().height(96);

            table.add(sideStack).expand().grow();

            // A tap anywhere on the front starts a purchase, except when a child such as the info
            // button has already handled the event.
            frontSide.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if(event.isHandled()) return;
                    purchaseInitiated();
                }
            });
            frontSide.setTouchable(Touchable.enabled);

            return table;
        }

        /**
         * Back side: the description in a vertical-only scroll pane 450 units tall. A tap on it
         * flips the card back to the front.
         */
        private Table makeBackSide() {
            Table table = new Table();
            Table content = new Table();

            content.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));


            ScrollPane scrollPane = new ScrollPane(content);
            // Horizontal scrolling is disabled and overscroll is off on both axes, so only long
            // descriptions scroll, and only vertically.
            scrollPane.setScrollingDisabled(true, false);
            scrollPane.setOverscroll(false, false);

            table.add(scrollPane).growX().height(450f).pad(14, 35, 30, 35);

            InternationalLabel descLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                    BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, " ");
            descriptionLabel = descLabel;
            // With two or fewer sub cards, the description is wrapped at a fixed 300 width; with
            // more, it expands without wrapping.
            if(subCards.size <= 2) {
                content.add(descLabel).left().expandY().width(300).pad(14f).top();

                descriptionLabel.setWrap(true);
            } else {
                content.add(descLabel).left().expand().pad(14f).top();
            }

            content.setTouchable(Touchable.enabled);
            content.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The guard stops a tap from flipping the card again while the front is meant
                    // to be showing.
                    if(!facingFront) {
                        flip();
                    }
                }
            });

            return table;
        }

        /**
         * Builds the default footer content: the price label centred with a 66-unit left inset and
         * the info button on the right.
         */
        private Table getPriceTable() {
            Table table = new Table();

            priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE,
                    " ");

            infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
                    Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);

            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Marking the event handled keeps the front side's purchase listener from
                    // firing when the event bubbles up to it.
                    event.handle();
                    flip();
                }
            });

            table.add(priceLabel).center().expand().padLeft(66f);
            table.add(infoWidget).right().pad(16f);

            return table;
        }

        /**
         * Turns the card by squashing it horizontally to zero around its centre, swapping sides at
         * that point, then scaling it back. Both halves take 0.15 seconds.
         */
        private void flip() {
            facingFront = !facingFront;

            // Transform must be on for the scale actions to apply, and it also pauses act and
            // update until the last step turns it off.
            setTransform(true);
            setOrigin(Align.center);

            // Both effects are hidden at zero alpha during the turn so that the final step can
            // fade them in over 0.3 seconds.
            backgroundParticle.setVisible(false);
            backgroundParticle.getColor().a = 0;
            reflectionParticle.setVisible(false);
            reflectionParticle.getColor().a = 0;

            // Clearing the actions first lets a fresh flip take over from one that is still
            // running.
            this.clearActions();
            hideExclamation();
            Interpolation interpolation = Interpolation.fade;
            this.addAction(Actions.sequence(
                    Actions.scaleTo(0, 1f, 0.15f, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Runs while the card is edge-on, so the side swap is not seen; the
                            // exclamation comes back only when the front side is restored.
                            if(!facingFront) {
                                frontSide.setVisible(false);
                                backSide.setVisible(true);
                            } else {
                                frontSide.setVisible(true);
                                backSide.setVisible(false);
                                showExclamation();
                            }
                        }
                    }),
                    Actions.scaleTo(1f, 1f, 0.15f, interpolation),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);

                            backgroundParticle.clearActions();
                            backgroundParticle.setVisible(true);
                            backgroundParticle.addAction(Actions.fadeIn(.3f, Interpolation.fastSlow));
                            reflectionParticle.clearActions();
                            reflectionParticle.setVisible(true);
                            reflectionParticle.addAction(Actions.fadeIn(.3f, Interpolation.fastSlow));
                        }
                    })
            ));
            // The flip sound plays at the start of the animation, on each turn in either
            // direction.
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_COLLECTIBLE_CARD_FLIP);
        }

        private void showExclamation() {
            exclamation.clearActions();
            exclamation.setOrigin(0, 0);
            exclamation.addAction(Actions.parallel(Actions.fadeIn(.15f)));
        }

        /**
         * Fades the exclamation out over 0.15 seconds from its current alpha; it is called at the
         * start of every flip.
         */
        private void hideExclamation() {
            exclamation.clearActions();
            exclamation.clearActions();
            exclamation.setOrigin(0, 0);
            exclamation.addAction(Actions.parallel(Actions.fadeOut(.15f)));
        }

        /**
         * Applies offer data to a built card. It must not run before build, since every label and
         * table it touches is created there.
         */
        public void update(InternationalString name, int multiplier, String price,
                           long expireTime, InternationalString description, boolean isAdRewarded,
                           boolean isDaily, boolean isActivated) {

            // The two flags cannot both be true: a daily offer is either a plain daily one or an
            // ad-rewarded daily one, and a non-daily offer sets neither.
            this.isDaily = isDaily && !isAdRewarded;
            this.isDailyAdRewarded = isDaily && isAdRewarded;

            // Ad-rewarded offers swap the header, pattern and body artwork, and replace the footer
            // with the rewarded video item whatever the price is.
            if(isAdRewarded) {
                headerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_HEADER));
                headerPattern.setDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_HEADER_PATTERN));
                bodyTable.setBackground(BaseComponentProvider.obtainBackground( UICatalogue.Regions.Coreui.Shop_common.SHOP_ADMOB_BACKGROUND));

                footerTable.clearChildren();
                Table free = makeRewardedVideoItem();
                footerTable.add(free).center().expand().padLeft(46f);
                footerTable.add(infoWidget).right().pad(16f);

            } else {
                // An empty price, such as the one updateMainCard passes for non-real-currency
                // offers, shows the free footer in place of the price label.
                if(price.isEmpty()) {
                    footerTable.clearChildren();
                    Table free = new Table();
                    free.add(freeLabel).center().expand().padLeft(66f);
                    free.add(infoWidget).right().pad(16f);

                    footerTable.add(free).grow();
                } else {
                    priceLabel.updateParamObject(price, 0);
                }
            }

            // Daily offers that are not yet activated show the next-in caption and move the timer
            // into the footer, replacing whatever footer was set above.
            if(isDaily && !isActivated) {
                nextIn.setVisible(true);

                remainingTimeLabel.remove();
                footerTable.clearChildren();
                footerTable.add(remainingTimeLabel);
            } else {
                nextIn.setVisible(false);
            }

            // The leaf shows only for multipliers of 2 or more; a multiplier of 3, for example,
            // fills the X_VALUE text with 3.
            if(multiplier >= 2) {
                leafTable.setVisible(true);
                valueLabel.updateParamObject(multiplier, 0);
            } else {
                leafTable.setVisible(false);
            }

            titleLabel.updateParamObject(name, 0);

            // expireTime is taken as the time left in milliseconds, not as a clock value. For
            // example, 90000 makes the card expire 90 seconds after this call, and each call
            // restarts the countdown.
            timeOfExpire = expireTime + TimeUtils.millis();

            descriptionLabel.updateParamObject(description, 0);
        }

        /**
         * Appends to the existing list instead of replacing it, so calling this twice would keep
         * the earlier cards too.
         */
        protected void setSubCards(Array<BaseSmallCard> subCards) {
            this.subCards.addAll(subCards);
        }

        /**
         * Factory that guarantees the sub cards are stored before build lays them out.
         */
        public static MainCard MAKE(Array<BaseSmallCard> subCarts, SOFlavoursCatalogue.Flavour f) {
            MainCard card = new MainCard();
            card.setSubCards(subCarts);
            card.build(f);
            return card;
        }
    }
}
