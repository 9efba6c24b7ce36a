package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.custom.BoostedEffect;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.util.TimeCompletionListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class WidgetsLibrary {

    public static class TimerWidget extends TableWithPrefSize<TimerWidget> {

        private boolean backgroundDisabled;
        private Table boostedLeftIcon, boostedRightIcon;
        private long millis;
        private RemainingTimeProvider provider;
        private TimeCompletionListener timeCompletionListener;

        private boolean countDown = false;
        private final Palette.MainUIColour fontColor;
        private final boolean hasIcon;
        private Table contentTable;
        private Table boosteFrameTable;
        private HighlightTable boostedHighlightFrame;
        private final BoostedEffect boostedEffect;
        private final Image timeIcon;

        private TimerWidget(BaseLabel.FontStyle style, Palette.MainUIColour colour, Palette.Opacity opacity, boolean icon, TimerMode mode) {
            defaults().space(8);
            center();

            this.fontColor = colour;
            this.hasIcon = icon;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, Palette.MainUIColour.BLACK));

            contentTable = new Table();

            boosteFrameTable = new Table();

            boostedHighlightFrame = new HighlightTable(UICatalogue.Regions.Coreui.Common.Selection.GREEN_SQUIRCLE_SELECTION_R_10, 17);
            Drawable boostEffectDrawable = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Lights.BOOST_EFFECT_LIGHT, 1.0f, 1.0f, 1.0f, 1.0f);
            boostedEffect = new BoostedEffect(boostEffectDrawable, boostEffectDrawable);
            boostedEffect.setRadius(10f);
            boostedEffect.setDuration(3f);
            boostedEffect.setImageScale(1.5f);

            timeIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_70));
            initBoostedIcons();
            // timeIcon is only placed by setBoosted. Until then the constructor shows its own copy
            // when icon is true.
            timeIcon.setScaling(Scaling.fit);
            if(icon) {
                Image image = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME, Palette.Opacity.OPACITY_70));
                image.setScaling(Scaling.fit);
                contentTable.add(image).size(56);
            }

            this.mode = mode;
            if(this.mode == TimerMode.LONG) {
                // The initial argument type (long or float) matches what sync() later passes for
                // this mode.
                timerLabel = new InternationalLabel(style, this.fontColor, I18NKeys.TIMER_LONG_SHORTENED, 0L);
            } else {
                timerLabel = new InternationalLabel(style, this.fontColor, I18NKeys.TIMER_FLOAT_SHORTENED, 0.0f);
            }
            timerLabel.setAlignment(Align.left);
            contentTable.add(timerLabel).left();
            // The boost frame table is stacked above the content, so the highlight draws over the
            // timer text.
            stack(contentTable, boosteFrameTable).grow();
        }

        public void setTimeCompletionListener(TimeCompletionListener timeCompletionListener) {
            this.timeCompletionListener = timeCompletionListener;
        }

        /**
         * Uses OPACITY_20 for the background when no opacity is given.
         */
        private TimerWidget(BaseLabel.FontStyle style, Palette.MainUIColour colour, boolean icon, TimerMode type) {
            this(style, colour, Palette.Opacity.OPACITY_20, icon, type);
        }

        private TimerWidget disableBackground() {
            setBackground((Drawable) null);
            // setBoosted reads this flag to skip the highlight frame.
            backgroundDisabled = true;
            return this;
        }

        public void animateBoosed(float boostedCrossFadeDelay, float boostedCrossFadeFadeTime) {
            // fadeOut(0) hides the actor at once, so each part pops back in after the delay.
            timerLabel.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));

            // The icons drop 20 px while hidden over half the delay, then wait the full delay.
            // They return 20 px over a third of the fade time, so the net offset is zero. With
            // delay 1 and fade 0.6, the label starts fading in at 1.0 s but the icons start at 1.5
            // s.
            boostedLeftIcon.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0f), Actions.moveBy(0f, -20, boostedCrossFadeDelay / 2)), Actions.delay(boostedCrossFadeDelay), Actions.parallel(Actions.fadeIn(boostedCrossFadeFadeTime), Actions.moveBy(0f, 20, boostedCrossFadeFadeTime / 3))));

            boostedRightIcon.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0f), Actions.moveBy(0f, -20, boostedCrossFadeDelay / 2)), Actions.delay(boostedCrossFadeDelay), Actions.parallel(Actions.fadeIn(boostedCrossFadeFadeTime), Actions.moveBy(0f, 20, boostedCrossFadeFadeTime / 3))));

            boostedHighlightFrame.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));
            boostedEffect.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.delay(boostedCrossFadeDelay), Actions.fadeIn(boostedCrossFadeFadeTime)));
        }

        public void setBoosted(boolean boosted) {
            // The content is rebuilt from scratch on each call. From the first call on, the shared
            // timeIcon replaces the separate image added in the constructor.
            contentTable.clearChildren();
            boosteFrameTable.clearChildren();
            if (boosted) {
                timerLabel.setFontColor(Palette.MainUIColour.GREEN);
                // expandX on both side icons pushes them to the table edges and keeps the icon and
                // label between them.
                contentTable.add(boostedLeftIcon).size(56).expandX().left();
                if(hasIcon) contentTable.add(timeIcon).size(56);
                contentTable.add(timerLabel).left();
                contentTable.add(boostedRightIcon).size(56).expandX().right();
                // Widgets made with disableBackground never show the highlight frame or the light
                // effect, only the green text and side icons.
                if (!backgroundDisabled)
                    boosteFrameTable.stack(boostedHighlightFrame, boostedEffect).grow();
            } else {
                timerLabel.setFontColor(fontColor);
                if(hasIcon) contentTable.add(timeIcon).size(56);
                contentTable.add(timerLabel).left();
            }
        }

        private void initBoostedIcons() {
            Drawable topDrawableLeft = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);
            Drawable bottomDrawableLeft =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);

            Image topLeft = new Image(topDrawableLeft);
            Image bottomLeft = new Image(bottomDrawableLeft);

            boostedLeftIcon = new Table();
            boostedLeftIcon.add(topLeft).row();
            boostedLeftIcon.add(bottomLeft);

            Drawable topDrawableRight = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);
            Drawable bottomDrawableRight = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTED);

            Image topRight = new Image(topDrawableRight);
            Image bottomRight = new Image(bottomDrawableRight);

            boostedRightIcon = new Table();
            boostedRightIcon.add(topRight).row();
            boostedRightIcon.add(bottomRight);
        }

        enum TimerMode {
            FLOAT,
            LONG
        }

        private final InternationalLabel timerLabel;
        private TimerMode mode;

        public void updateTimeSec(int seconds) {
            countDown = false;
            millis = seconds * 1000;
            sync();
        }

        public void updateTimeMilli(long millis) {
            countDown = false;
            this.millis = millis;
            sync();
        }

        private void sync() {
            if(mode == TimerMode.LONG) {
                timerLabel.updateParamObject(millis, 0);
            } else if(mode == TimerMode.FLOAT) {
                // FLOAT mode shows seconds with a fraction, so 1500 ms is shown as 1.5.
                timerLabel.updateParamObject(millis/1000.0f, 0);
            }
        }

        public void countDownFrom(int seconds) {
            // The 1000L literal widens to long before multiplying, so large second counts do not
            // wrap as int.
            countDownFrom(seconds * 1000L);
        }

        public void countDownFrom(long millis) {
            updateTimeMilli(millis);
            // This has to come after updateTimeMilli, because that call resets countDown to false.
            countDown = true;
        }

        public void updateFromProvider(RemainingTimeProvider provider) {
            this.provider = provider;
            countDown = true;
        }

        public void setAlignment(int align) {
            contentTable.align(align);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(countDown) {
                // A provider, once set, is never cleared here and wins over the local decrement. A
                // later countDownFrom only resets the label until the next frame reads the
                // provider again.
                if(provider != null) {
                    millis = provider.getRemainingTime();
                } else if (millis > 0) {
                    // Only a positive value is decremented, so the last step can overshoot by up
                    // to one frame. For example, 10 ms left with delta 0.016 gives 10 - 16 = -6.
                    // The compound assignment truncates the float result, so 1000 - 16.6 becomes
                    // 983.
                    millis -= (delta * 1000);
                }
                sync();
            }

            // This check runs on every frame, even when no countdown is active, so onComplete
            // fires again on each act() while millis stays at or below zero. A fresh widget starts
            // at 0, so a listener set before any time is given fires right away.
            if(millis <= 0) {
                if(timeCompletionListener != null) {
                    timeCompletionListener.onComplete();
                }
            }
        }

        public static TimerWidget MAKE() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_40, true, TimerMode.LONG).setPrefSize(208, 56);
        }

        public static TimerWidget MAKE_FLOAT() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.FLOAT).setPrefSize(208, 56);
        }

        public static TimerWidget BIG() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(252, 78);
        }

        public static TimerWidget SMALL() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(131, 56).disableBackground();
        }

        public static TimerWidget EXTRA_BIG() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_40, true, TimerMode.LONG).setPrefSize(536, 78);
        }

        public static TimerWidget CLEAN() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, false, TimerMode.LONG).setPrefSize(170, 32).disableBackground();
        }

        public static TimerWidget CLEAN_ORANGE() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.ORANGE, false, TimerMode.LONG).setPrefSize(170, 32).disableBackground();
        }

        public static TimerWidget TRANSPARENT() {
            return MAKE().disableBackground();
        }

        public static TimerWidget BOOSTER_TIMER() {
            // No preferred size is set, so the layout decides the size from the content.
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, false, TimerMode.LONG).disableBackground();
        }

        public static TimerWidget CONTRACT_INFO_TIMER() {
            return new TimerWidget(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.DARK_ORANGE, true, TimerMode.LONG).setPrefSize(443, 78);
        }

    }

    public interface RemainingTimeProvider {
        long getMaxTime();
        long getRemainingTime();
    }

    public static class TimerWithProgressWidget extends TableWithPrefSize<TimerWithProgressWidget> {
        RemainingTimeProvider provider;
        TimerWidget timerWidget;
        ProgressWidget progressWidget;
        TimeCompletionListener completionListener;

        private TimerWithProgressWidget(Palette.MainUIColour colour, TimerWidget timerWidget) {
            this.timerWidget = timerWidget;
            progressWidget = ProgressWidget.BIG(colour);
            add(timerWidget); row();
            add(progressWidget);
        }

        public void setCompletionListener(TimeCompletionListener listener) {
            this.completionListener = listener;
            // Completion is driven by the timer's act(), so the listener is handed to the inner
            // timer widget.
            timerWidget.setTimeCompletionListener(listener);
        }

        public void updateFromProvider(RemainingTimeProvider provider) {
            this.provider = provider;
            timerWidget.updateFromProvider(provider);
            progressWidget.updateFromProvider(provider);
        }

        public static TimerWithProgressWidget BASIC() {
            return new TimerWithProgressWidget(Palette.MainUIColour.ORANGE, TimerWidget.CLEAN()).setPrefSize(170, 48);
        }

        public static TimerWithProgressWidget ORANGE() {
            return new TimerWithProgressWidget(Palette.MainUIColour.ORANGE, TimerWidget.CLEAN_ORANGE()).setPrefSize(170, 48);
        }

        /**
         * Only the width goes to the children, and each keeps its own preferred height.
         */
        @Override
        public TimerWithProgressWidget setPrefSize(float width, float height) {
            timerWidget.setPrefSize(width, timerWidget.getPrefHeight());
            progressWidget.setPrefSize(width, progressWidget.getPrefHeight());
            return super.setPrefSize(width, height);
        }
    }

    public static class PriceActionWidget extends TableWithPrefSize<PriceActionWidget> {

        private final InternationalLabel priceValueLabel;
        private Runnable actionHandler;

        public void setPrice(int price) {
            // Parameter 0 is the only value slot of the TEXT_VALUE text built in the constructor.
            priceValueLabel.updateParamObject(price, 0);
        }

        public void setActionHandler(Runnable actionHandler) {
            this.actionHandler = actionHandler;
        }

        public PriceActionWidget(int crystalCost, UIResourceDescriptor costSrc, ButtonsLibrary.TextButton actionButton) {
            top();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20));

            Table priceHeader = new Table() {
                @Override
                public float getPrefHeight() {
                    // A fixed header height, regardless of label or icon size.
                    return 87;
                }
            };
            priceHeader.pad(20f);
            priceHeader.left();

            InternationalLabel priceLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.PRICE);
            priceLabel.toUpperCase();
            priceHeader.add(priceLabel);
            // This empty growing cell pushes the currency icon and value to the right edge.
            priceHeader.add().growX();
            Image crystalIcon = new Image(Sandship.API().UIResources().getDrawable(costSrc));
            crystalIcon.setScaling(Scaling.fit);
            priceHeader.add(crystalIcon);
            priceValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, crystalCost);
            priceHeader.add(priceValueLabel);
            add(priceHeader).growX();
            row();

            // With a null button the widget shows only the price header, and setActionHandler has
            // no effect.
            if(actionButton != null) {
                add(actionButton).grow();

                actionButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The handler is read at click time, so it can be set after construction.
                        // A null handler makes the click do nothing.
                        if(actionHandler != null) {
                            actionHandler.run();
                        }
                    }
                });
            }
            setPrefSize(496, 256);
        }

        public static PriceActionWidget CRYSTALS(int crystalCost, I18NKeys key) {
            return new PriceActionWidget(crystalCost, UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, ButtonsLibrary.TextButton.BLUE(key));
        }

        public static PriceActionWidget COINS(int coinCost, I18NKeys key) {
            return new PriceActionWidget(coinCost, UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT, ButtonsLibrary.TextButton.GREEN(key));
        }

    }
}
