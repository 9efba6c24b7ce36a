package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.CPUClippedImage;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ItemsLibrary {
    /**
     * T is the concrete subclass, so the fluent setters return the caller's own type. The (T)
     * casts are unchecked and rely on subclasses declaring themselves as T.
     */
    public static class UniversalItemWidget<T extends UniversalItemWidget<T>> extends TableWithPrefSize<UniversalItemWidget<T>> {

        private final WidgetsLibrary.VerticalProgressWidget verticalProgressWidget;
        private WidgetsLibrary.ItemStateIndicatorWidget.ItemState cachedState;
        private Table imageTable;
        private Cell<Image> imageCell;

        protected InternationalLabel titleLabel;

        private WidgetsLibrary.ProgressWidget progressWidget;

        protected WidgetsLibrary.UniversalAmountWidget amountWidget;

        private WidgetsLibrary.ItemStateIndicatorWidget stateIndicatorWidget;
        private WidgetsLibrary.ItemRarityIndicatorWidget rarityIndicatorWidget;

        private WidgetsLibrary.TimerWidget timerWidget;
        private WidgetsLibrary.UniversalAmountWidget temperatureWidget;
        protected Table postImageLayer;

        private Image favoriteWidget;
        protected ImageButton infoWidget;

        /**
         * Despite the parameter name, Cell.pad(float) applies the value to all four sides of the
         * image cell. The given table replaces whatever image the cell held.
         */
        protected T setImage(Table widget, float padLeft) {
            imageCell.pad(padLeft);
            imageCell.setActor(widget);
            return (T) this;
        }

        protected T setImagePadding(float padding) {
            setImagePadding(padding, padding, padding, padding);
            return (T) this;
        }

        /**
         * This pads the table that holds the image cell, so it adds to any padding set on the cell
         * by setImage.
         */
        protected T setImagePadding(float padLeft, float padTop, float padRight, float padBottom) {
            imageTable.padLeft(padLeft).padTop(padTop).padRight(padRight).padBottom(padBottom);

            return (T) this;
        }

        protected T addImageToPostImageLayer(Image image, float padding) {
            postImageLayer.add(image).pad(padding).grow();

            return (T) this;
        }

        public void unslash() {
            amountWidget.unslash();
        }

        protected T setTitle(Translatable title) {
            titleLabel.updateParamObject(title, 0);
            titleLabel.setVisible(true);
            return (T) this;
        }

        @Deprecated
        protected T setTitle(Object object) {
            titleLabel.updateParamObject(object, 0);
            titleLabel.setVisible(true);
            return (T) this;
        }

        protected T setCapacity(float maxCapacity) {
            verticalProgressWidget.setCap(maxCapacity);
            return (T) this;
        }

        protected float getCapacity() {
            return verticalProgressWidget.getCap();
        }

        protected T setCapFill(float amount) {
            verticalProgressWidget.setValue(amount);
            return (T) this;
        }

        public T setValueWithoutColor(float amount) {
            verticalProgressWidget.setValueWithoutColor(amount);
            return (T) this;
        }

        protected float getFill() {
            return verticalProgressWidget.getValue();
        }

        /**
         * Each progress setter also makes the bar visible, so calling either one is enough to show
         * it after reset.
         */
        protected T setProgressMaxAmount(float maxAmount) {
            progressWidget.setVisible(true);
            progressWidget.setMaxAmount(maxAmount);
            return (T) this;
        }

        protected T setProgressValue(float value) {
            progressWidget.setVisible(true);
            progressWidget.setValue(value);
            return (T) this;
        }

        protected void hideProgressWidget() {
            progressWidget.setVisible(false);
        }

        public void hideCapacityWidget() {
            verticalProgressWidget.setVisible(false);
        }

        protected void showCapacityWidget() {
            verticalProgressWidget.setVisible(true);
        }

        protected int getAmount() {
            return amountWidget.getAmount();
        }

        /**
         * Any amount setter shows the amount widget again, because reset hides it.
         */
        protected T setAmount(int amount) {
            amountWidget.setVisible(true);
            amountWidget.setAmount(amount);
            return (T) this;
        }

        protected int getRequiredAmount() {
            return amountWidget.getRequired();
        }

        protected T setRequired(int value) {
            amountWidget.setVisible(true);
            amountWidget.setRequired(value);
            return (T) this;
        }

        protected T setFloatValues(float treatedAmount, float requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setFloatValues(treatedAmount, requiredAmount);
            return (T) this;
        }

        protected T setSingleFloatValue(float amount) {
            amountWidget.setVisible(true);
            amountWidget.setSingleFloatValue(amount);
            return (T) this;
        }

        protected T setAmountWidgetColoring(WidgetsLibrary.UniversalAmountWidget.ColoringStateType coloringStateType) {
            amountWidget.setColoringStateType(coloringStateType);
            return (T) this;
        }

        /**
         * Meeting the requirement exactly counts as done. For example, 5 of 5 gives CHECKED, while
         * 4 of 5 gives NONE, and the layout changes with it.
         */
        protected T updateWidgetState(int amount, int requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setAndCompareAmounts(amount, requiredAmount);
            setChecked(amount >= requiredAmount);
            return (T) this;
        }

        /**
         * Uses the same rule as the int overload. For example, 2.5 of 2.5 is CHECKED.
         */
        protected T updateWidgetState(float amount, float requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setAndCompareFloatAmounts(amount, requiredAmount);
            setChecked(amount >= requiredAmount);
            return (T) this;
        }

        /**
         * The amount widget's parent must be a Table, or the cast fails. CHECKED stretches its
         * existing cell horizontally. Any other state detaches the widget and appends it in a new
         * cell pinned to the bottom-right corner.
         */
        private void setAmountWidgetState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            Table parent = (Table) getAmountWidget().getParent();

            if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED) {
                parent.getCell(getAmountWidget()).growX();
            } else {
                getAmountWidget().remove();
                parent.add(getAmountWidget()).right().bottom().expand();
            }
        }

        protected void setChecked(boolean checked) {
            if (checked) {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            } else {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
            }
        }

        /**
         * The indicator only animates when the state actually changes. On the very first call (no
         * cached state yet) it is set directly with no pop. A repeated state is simply reapplied.
         * A change to NONE hides it, and any other change runs popAction, which reveals the
         * indicator partway through the animation.
         */
        protected T setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            if (this.cachedState == null) {
                stateIndicatorWidget.setState(state);
                if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE) {
                    hideState();
                } else {
                    stateIndicatorWidget.setVisible(true);
                }
            } else if (state != this.cachedState) {
                this.cachedState = state;
                if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE) {
                    hideState();
                } else {
                    popAction();
                }
            } else {
                stateIndicatorWidget.setState(this.cachedState);
            }

            // This must run before popAction's runnable fires, because that runnable reads
            // cachedState when it executes. If states change quickly, the indicator shows the
            // latest state, not the one that started the pop.
            this.cachedState = state;

            return (T) this;
        }

        /**
         * The order matters. hideState (reached through setState for NONE) forces the image alpha
         * back to 100%, so the opacity is set last to make this method's choice final. LOCKED dims
         * the image to 40%; every other state shows it at full opacity.
         */
        protected T setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            setAmountWidgetState(state);
            setState(state);

            // Set the image opacity accordingly.
            if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED) {
                imageTable.getColor().a = Palette.Opacity.OPACITY_40.getOpacity();
            } else {
                imageTable.getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
            }


            return (T) this;
        }

        // Briefly scales the widget up and back, revealing the state indicator in between.
        void popAction() {
            setTransform(true);
            setOrigin(getWidth() / 2, getHeight() / 2);

            this.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stateIndicatorWidget.setVisible(true);
                            stateIndicatorWidget.setState(cachedState);
                        }
                    }),
                    Actions.scaleTo(1f, 1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                        }
                    })
            ));
        }


        protected T hideState() {
            stateIndicatorWidget.setVisible(false);
            imageTable.getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
            return (T) this;
        }

        /**
         * A null rarity hides the indicator instead of clearing it. The previously set rarity
         * stays on the hidden widget.
         */
        protected T setRarity(Rarity rarity) {
            if (rarity == null) {
                // hide
                rarityIndicatorWidget.setVisible(false);
            } else {
                rarityIndicatorWidget.setVisible(true);
                rarityIndicatorWidget.setRarity(rarity);
            }

            return (T) this;
        }

        /**
         * The timer's preferred size is reapplied on every call, so a size changed elsewhere is
         * overwritten here. Both time setters use the same size.
         */
        protected T setTimeSec(int secondsRemaining) {
            timerWidget.setVisible(true);
            timerWidget.setPrefSize(208, 56);
            timerWidget.updateTimeSec(secondsRemaining);
            return (T) this;
        }

        protected T setTimeMilli(long millisecondsRemaining) {
            timerWidget.setVisible(true);
            timerWidget.setPrefSize(208, 56);
            timerWidget.updateTimeMilli(millisecondsRemaining);
            return (T) this;
        }

        protected T setTemperature(int temperature) {
            temperatureWidget.setVisible(true);
            temperatureWidget.setAmount(temperature);
            return (T) this;
        }

        /**
         * This only toggles visibility. reset calls it with false.
         */
        protected T favorite(boolean favorite) {
            favoriteWidget.setVisible(favorite);
            return (T) this;
        }

        protected T setInfo(boolean show) {
            infoWidget.setVisible(show);
            return (T) this;
        }

        /**
         * Only the overlay widgets, title and image are cleared, and the background and favourite
         * mark are restored. The capacity bar, info button, amount coloring and cachedState keep
         * their current values, so the next setState after a reset still compares against the old
         * state.
         */
        @Override
        public void reset() {
            amountWidget.setVisible(false);
            progressWidget.setVisible(false);
            titleLabel.setVisible(false);
            stateIndicatorWidget.setVisible(false);
            rarityIndicatorWidget.setVisible(false);
            timerWidget.setVisible(false);
            temperatureWidget.setVisible(false);

            imageCell.setActor(null);


            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10);
            setBackground(background);
            favorite(false);
        }


        /**
         * This builds a standalone panel with a sample widget and one button per setter, for
         * trying the widget by hand.
         */
        public static Table TEST() {
            Table main = new Table();
            main.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            main.pad(16);
            main.defaults().space(16);


            UniversalItemWidget universalItemWidget = new UniversalItemWidget(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            universalItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
            universalItemWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM);
            universalItemWidget.setPrefSize(232, 232);

            main.add(universalItemWidget);
            main.row();

            universalItemWidget.addTestButton(main, "set background to blue", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLUE));
                }
            });

            universalItemWidget.addTestButton(main, "set image to building", new Runnable() {
                @Override
                public void run() {
                    EngineComponent engineComponent = Sandship.API().Components().engineReference(ComponentIDLibrary.EngineComponents.BASICBUILDINGEC);

                    universalItemWidget.setImage(((BuildingModel)engineComponent.modelComponent).uiIcon).setPrefSize(232, 400);
                }
            });

            universalItemWidget.addTestButton(main, "make bigger", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setPrefSize(300, 400);
                }
            });

            universalItemWidget.addTestButton(main, "set progress to 40%", new Runnable() {
                @Override
                public void run() {
                    // 40 over a maximum of 100 shows the bar at 40%.
                    universalItemWidget.setProgressValue(40).setProgressMaxAmount(100);
                }
            });

            universalItemWidget.addTestButton(main, "set amount to 36", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setAmount(36);
                }
            });

            universalItemWidget.addTestButton(main, "set required amount to 16", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setAmount(56);
                    universalItemWidget.setRequired(85);
                }
            });

            universalItemWidget.addTestButton(main, "set random state", new Runnable() {
                @Override
                public void run() {
                    // MathUtils.random(int, int) includes both ends, so any state, NONE included,
                    // can be picked.
                    universalItemWidget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.values()[MathUtils.random(0, WidgetsLibrary.ItemStateIndicatorWidget.ItemState.values().length - 1)]);
                }
            });

            universalItemWidget.addTestButton(main, "set random rarity", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setRarity(Rarity.values()[MathUtils.random(0, Rarity.values().length - 1)]);
                }
            });

            universalItemWidget.addTestButton(main, "set random time", new Runnable() {
                @Override
                public void run() {
                    // The range is up to 1234567 ms, which is about 20.6 minutes.
                    universalItemWidget.setTimeMilli(MathUtils.random(1234567));
                }
            });

            universalItemWidget.addTestButton(main, "set random temperature", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setTemperature(MathUtils.random(1234));
                }
            });

            universalItemWidget.addTestButton(main, "RESET", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.reset();
                }
            });


            return main;
        }

        @Deprecated
        public void addTestButton(Table table, String text, Runnable effect) {
            Actor testButton = ButtonsLibrary.TextButton.TEXT_VALUE(text);

            testButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Calling super keeps ClickListener's pressed and over tracking consistent
                    // before the effect runs.
                    super.clicked(event, x, y);
                    effect.run();
                }
            });

            table.add(testButton);
            table.row();
        }

        protected void onInfoClick() {

        }

    }

    /**
     * This is a research card built as a Stack. Layers added later draw on top, in this order:
     * image, title band, frame, state indicator, timer, and highlight frame.
     */
    public static class ResearchItemWidget extends TableWithPrefSize<WidgetsLibrary.ItemWithTimerWidget> {
        private ResearchState state;
        private CPUClippedImage researchImage;
        private Table titleContainer;
        private InternationalLabel researchTitleLabel;
        private final Table frameTable;
        private final WidgetsLibrary.ItemStateIndicatorWidget stateWidget;
        private final WidgetsLibrary.TimerWidget timerWidget;
        private final Table timerWrapper;
        private final Table highlightTable;

        /**
         * The state field starts as LOCKED, but none of the matching visuals are applied until
         * update or setState runs. Until then the indicator shows UNLOCKED and the timer is
         * visible.
         */
        public ResearchItemWidget() {
            state = ResearchState.LOCKED;
            WidgetsLibrary.ItemStateIndicatorWidget.ItemState initState = WidgetsLibrary.ItemStateIndicatorWidget.ItemState.UNLOCKED;

            setPrefSize(306, 232);
            Stack stack = new Stack();

            Table imageTable = new Table();
            researchImage = new CPUClippedImage(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_100, Palette.MainUIColour.GREY));
            researchImage.setScaling(Scaling.fillY);
            imageTable.add(researchImage).pad(7).grow();
            stack.add(imageTable);

            Table labelTable = new Table();
            titleContainer = new Table();
            researchTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Sample Long Name");
            researchTitleLabel.setEllipsis(true);
            researchTitleLabel.setAlignment(Align.center);
            // The title is limited to 90% of this widget's width, and longer names end in an
            // ellipsis.
            titleContainer.add(researchTitleLabel).width(Value.percentWidth(0.9f, this));
            labelTable.add(titleContainer).height(48).growX().top().padTop(7).expand();
            stack.add(labelTable);

            frameTable = new Table();
            frameTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.MainUIColour.DARK_GREEN));
            stack.add(frameTable);

            Table stateTable = new Table();
            stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(initState);
            stateTable.add(stateWidget).left().bottom().expand();
            stack.add(stateTable);

            Table timeOuterTable = new Table();
            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR, Palette.MainUIColour.DARK_ORANGE);
            timeOuterTable.setBackground(backgroundDrawable);
            timeOuterTable.pad(7);
            timerWidget = WidgetsLibrary.TimerWidget.MAKE();
            timeOuterTable.add(timerWidget);

            timerWrapper = new Table();
            timerWrapper.add(timeOuterTable).left().bottom().expand();
            stack.add(timerWrapper);

            highlightTable = new Table();
            backgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_ORANGE);
            highlightTable.setBackground(backgroundDrawable);
            stack.add(highlightTable);
            // The highlight starts hidden, and only highlight() shows it.
            hideHighlight();

            add(stack).grow();
        }

        public ResearchState getState() {
            return state;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Sandship.API().Render().getRenderingInterface();

            super.draw(batch, parentAlpha);
        }

        public void highlight() {
            highlightTable.setVisible(true);
        }

        public void hideHighlight() {
            highlightTable.setVisible(false);
        }

        /**
         * The frame takes the theme colour at full strength. The title band behind the label takes
         * it at 40% opacity.
         */
        private void setColorTheme(Palette.MainUIColour mainUIColour) {
            frameTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10_S_8, mainUIColour));
            titleContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_40, mainUIColour));
        }

        /**
         * The state is applied first, so the colour theme and timer visibility are correct before
         * the timer and title are filled in.
         */
        public void update(Research research) {
            setState(research.getState(Sandship.API().Player().getResearchProvider()));

            researchImage.setDrawable(BaseComponentProvider.obtainBackground(research.getIndustry().getIconDescriptor()));
            // The provider reads the research each time it is asked, so the timer follows live
            // progress rather than a snapshot. The research time is in seconds and is converted to
            // milliseconds. For example, 90 s gives 90000.
            timerWidget.updateFromProvider(new WidgetsLibrary.RemainingTimeProvider() {
                @Override
                public long getRemainingTime() {
                    return research.getTimeRemainingMillis();
                }

                @Override
                public long getMaxTime() {
                    return (long) (research.getResearchTime() * 1000.0f);
                }
            });
            researchTitleLabel.updateParamObject(research.displayName, 0);
        }

        /**
         * The timer is hidden and the indicator shown first, then each state overrides what it
         * needs. LOCKED uses brown with no indicator. UNLOCKED uses brown with an exclamation.
         * IN_PROGRESS uses orange with the timer only. FINISHED uses green with an exclamation.
         * CLAIMED uses green with a check. A state not listed keeps these defaults and the
         * previous colour theme.
         */
        private void setState(ResearchState state) {
            this.state = state;

            timerWrapper.setVisible(false);
            stateWidget.setVisible(true);
            stateWidget.setVisible(true);

            switch (this.state) {
                case LOCKED: {
                    setColorTheme(Palette.MainUIColour.BROWN);
                    stateWidget.setVisible(false);
                }
                break;
                case UNLOCKED: {
                    setColorTheme(Palette.MainUIColour.BROWN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.EXCLAMATION);
                }
                break;
                case IN_PROGRESS: {
                    setColorTheme(Palette.MainUIColour.DARK_ORANGE);
                    stateWidget.setVisible(false);
                    timerWrapper.setVisible(true);
                }
                break;
                case FINISHED: {
                    setColorTheme(Palette.MainUIColour.DARK_GREEN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.EXCLAMATION);
                }
                break;
                case CLAIMED: {
                    setColorTheme(Palette.MainUIColour.DARK_GREEN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
                }
                break;
            }
        }

        /**
         * update must run once after construction, because the constructor leaves the card's
         * visuals unset.
         */
        public static ResearchItemWidget RESEARCH(Research research) {
            ResearchItemWidget itemWidget = new ResearchItemWidget();
            itemWidget.update(research);

            return itemWidget;
        }

        public static Table TEST(Research research) {
            Table main = new Table();
            main.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            main.pad(16);
            main.defaults().space(16);
            main.top();

            ResearchItemWidget itemWidget = RESEARCH(research);
            Actor testButton = ButtonsLibrary.TextButton.TEXT_VALUE("randomize state");
            testButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Only the visual state is randomized. The image, title and timer provider
                    // still come from the research passed in.
                    itemWidget.setState(ResearchState.values()[MathUtils.random(0, ResearchState.values().length - 1)]);
                }
            });

            main.add(itemWidget);
            main.row();
            main.add(testButton);


            return main;
        }
    }
}
