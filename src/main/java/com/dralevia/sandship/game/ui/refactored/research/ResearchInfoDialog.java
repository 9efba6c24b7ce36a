/*
 * Shows one research's details in a sliding side panel: its name, industry, unlocks with XP
 * reward, required materials, and an action area whose button and timer follow the research state.
 * setFromResearch stores the research and pushes it into each sub-widget, and update() re-runs it
 * when an event handler sees a change to that research or a level-up. show and hide slide the
 * panel against its parent's width, so the dialog must already have a parent. The
 * InteractionWidget buttons call collect, finishNow and startResearch on the outer instance, which
 * read the stored research, so setFromResearch must run before any button is clicked.
 */
package com.dralevia.sandship.game.ui.refactored.research;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelExp;

import java.util.Iterator;

public class ResearchInfoDialog extends TableWithPrefSize<ResearchInfoDialog> implements EventListener {

    /**
     * Set true as soon as show starts, but set false only after hide's slide-out finishes and the
     * dialog is removed from its parent.
     */
    private boolean isShown;

    /**
     * Null until the first setFromResearch call; every event handler checks for null before
     * calling update.
     */
    private Research research;

    private WidgetsLibrary.HeaderWidget headerWidget;
    private InternationalLabel industryName;

    private UnlocksWidget unlocksWidget;

    private RequiredWidget requiredWidget;
    public boolean isShown() {
        return isShown;
    }


    public InteractionWidget getInteractionWidget() {
        return interactionWidget;
    }

    /**
     * An inner, non-static class, so its listeners and the gem price obtainer can reach the outer
     * research field and the outer helper methods.
     */
    private final InteractionWidget interactionWidget;
    private PreviousResearchLockedWidget previousResearchLockedWidget;
    private final BackgroundImage backgroundImage;
    /**
     * Top layer of the stack, made visible only in the LOCKED state when the player's level is
     * below the research level.
     */
    private WidgetsLibrary.ResearchStripeRequiredLevelWidget requiredLevelWidget;


    public ResearchInfoDialog() {
        top();
        setPrefSize(854, 982f);
        setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Dialogs_and_panels.DIALOG_BACKGROUND));

        headerWidget = WidgetsLibrary.HeaderWidget.MAKE(I18NKeys.TEXT_VALUE, Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER);

        add(headerWidget).growX().height(81);
        row();

        industryName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.INDUSTRY, "--set an industry--");
        industryName.setAlignment(Align.left);
        add(industryName).expandX().left().padLeft(20);

        row();

        unlocksWidget = new UnlocksWidget();
        add(unlocksWidget).growX().pad(20).padTop(10).padBottom(33);

        row();

        // A Stack draws its children in the order they are added, so the required-level widget
        // ends up on top and the background image at the bottom; InteractionWidget.setFromResearch
        // toggles layer visibility to pick what is seen.
        final Stack stack = new Stack();

        requiredWidget = new RequiredWidget();
        interactionWidget = new InteractionWidget();
        previousResearchLockedWidget = new PreviousResearchLockedWidget();


        Table imageTable = new Table();
        backgroundImage = new BackgroundImage();
        imageTable.add(backgroundImage).grow().pad(4).padTop(0);

        Table auxTable = new Table();
        auxTable.top();
        auxTable.add(requiredWidget).grow().padLeft(4).padRight(4).padBottom(4);

        Table auxTable2 = new Table();
        auxTable2.bottom();
        auxTable2.add(interactionWidget).growX();

        Table auxTable3 = new Table();
        auxTable3.add(previousResearchLockedWidget).growX().height(491).padLeft(4).padRight(4).padBottom(4);

        Table auxTable4 = new Table();
        requiredLevelWidget = WidgetsLibrary.ResearchStripeRequiredLevelWidget.CREATE();
        auxTable4.add(requiredLevelWidget).padLeft(4).padRight(4).padBottom(4).grow();

        stack.add(imageTable);
        stack.add(auxTable);
        stack.add(auxTable2);
        stack.add(auxTable3);
        stack.add(auxTable4);
        add(stack).grow();

        pack();

        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * The value passed to fadeIn is the fade duration: 0.5 s when animated, otherwise 0, which
     * applies full alpha immediately.
     */
    public void showRequired(boolean animated) {
        float delayTime = 0f;

        if (animated) {
            delayTime = 0.5f;
        }

        // Touch is re-enabled here because hideRequired only fades the widget out and leaves it in
        // the stack, where it could otherwise catch clicks while invisible.
        requiredWidget.addAction(Actions.fadeIn(delayTime));
        requiredWidget.setTouchable(Touchable.enabled);
    }

    public void hideRequired(boolean animated) {
        float delayTime = 0f;

        if (animated) {
            delayTime = 0.5f;
        }

        requiredWidget.addAction(Actions.fadeOut(delayTime));
        requiredWidget.setTouchable(Touchable.disabled);
    }


    /**
     * Slides the dialog off the right edge, e.g. parent width 1920 gives a target x of 1940, over
     * 0.3 s, and only then removes it and clears isShown.
     */
    public void hide() {
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_WHOOSH);
        addAction(Actions.sequence(
                Actions.moveTo(getParent().getWidth() + 20,  getY(), 0.3f, Interpolation.fastSlow),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                        isShown = false;
                    }
                })
        ));
    }

    /**
     * The target x is the parent width minus the dialog width, e.g. 1920 - 854 = 1066, so the
     * panel ends flush with the right edge; the y position is unchanged.
     */
    public void show() {
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_WHOOSH);
        isShown = true;
        addAction(Actions.sequence(
                Actions.moveTo(getParent().getWidth() - getWidth(),  getY(), 0.3f, Interpolation.fastSlow)
        ));
    }

    /**
     * The material cost panel, with one widget per required material showing the owned amount
     * against the required amount.
     */
    private static class RequiredWidget extends Table {

        /**
         * Caches widgets by material id across researches; entries from earlier researches stay in
         * the map, so onMaterialUpdate also refreshes widgets that are not currently in the table.
         */
        private ObjectMap<ComponentID, ItemsLibrary.RequiredItemWidget> widgetMap = new ObjectMap<>();

        private final Table requiredItemsTable;

        private RequiredWidget() {

            defaults().top();

            padLeft(34f).padTop(13f);

            defaults().spaceTop(14f).spaceBottom(14f);

            setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

            InternationalLabel requiredLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.REQUIRED);
            requiredLabel.setAlignment(Align.left);

            add(requiredLabel).growX();

            row();

            requiredItemsTable = new Table();
            requiredItemsTable.left();
            requiredItemsTable.defaults().space(26f);


            add(requiredItemsTable).expand().growX().padLeft(15).top();

        }

        /**
         * Rebuilds the row from the research cost map, reusing cached widgets. The owned amount
         * comes from the permanent warehouse, and the widget is checked when owned >= required,
         * e.g. owned 5 and required 8 leaves it unchecked. setRequired is applied on every call,
         * so a reused widget takes this research's amount rather than the one it was created with.
         */
        public void setFromResearch(Research research) {
            requiredItemsTable.clear();

            Iterator<ObjectMap.Entry<ComponentID, Integer>> iterator = research.getCost().getNewComponentsRequired().iterator();

            while (iterator.hasNext()) {
                ObjectMap.Entry<ComponentID, Integer> entry = iterator.next();

                ItemsLibrary.RequiredItemWidget requiredItemWidget;
                if (widgetMap.containsKey(entry.key)) {
                    requiredItemWidget = widgetMap.get(entry.key);
                } else {
                    requiredItemWidget = ItemsLibrary.RESEARCH_REQUIREMENT(entry.key, entry.value);
                    widgetMap.put(entry.key, requiredItemWidget);
                }

                int playerHasAmount = Sandship.API().Player().getWarehouse().getPermItemAmount(entry.key);
                int requiredAmount = entry.value;

                requiredItemWidget.setAmount(playerHasAmount);
                requiredItemWidget.setRequired(requiredAmount);
                requiredItemWidget.setChecked(playerHasAmount >= requiredAmount);

                requiredItemsTable.add(requiredItemWidget);
            }
        }

        /**
         * Refreshes only materials that already have a cached widget, and compares against the
         * required amount stored on the widget by the last setFromResearch.
         */
        void onMaterialUpdate(MaterialChangeEvent event) {
            ComponentID materialId = event.getMaterialId();
            if (widgetMap.containsKey(materialId)) {
                ItemsLibrary.RequiredItemWidget requiredItemWidget = widgetMap.get(materialId);

                int playerHasAmount = Sandship.API().Player().getWarehouse().getPermItemAmount(materialId);

                requiredItemWidget.setAmount(playerHasAmount);

                requiredItemWidget.setChecked(playerHasAmount >= requiredItemWidget.getRequired());
            }
        }

    }

    /**
     * The header row holds the unlock count and the XP reward, with a horizontally arranged,
     * scrollable list of unlock items below it.
     */
    private static class UnlocksWidget extends Table {

        private InternationalLabel unlockCountLabel;
        private InternationalLabel xpLabel;
        private final Table researchUnlocks;
        private final ScrollPane scrollPane;

        private UnlocksWidget() {

            setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

            Table headerTable;
            Table auxiliaryTableOne;

            padLeft(18F).padRight(10f).padTop(11f);

            defaults().spaceTop(14f).spaceBottom(14f);

            headerTable = new Table();

            auxiliaryTableOne = new Table();
            auxiliaryTableOne.left();
            auxiliaryTableOne.defaults();

            headerTable.add(auxiliaryTableOne).growX();

            unlockCountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UNLOCKS_COUNT, 0);
            unlockCountLabel.toUpperCase();

            xpLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.PLUS_XP, 0);
            xpLabel.setAlignment(Align.right);

            auxiliaryTableOne.add(unlockCountLabel);
            auxiliaryTableOne.add(xpLabel).expandX().right();

            researchUnlocks = new Table();
            researchUnlocks.left();
            researchUnlocks.defaults().space(26f);

            scrollPane = new ScrollPane(researchUnlocks) {
                // extends the clip area vertically so unlock items are not cut off at the edges
                @Override
                public boolean clipBegin(float x, float y, float width, float height) {
                    // With a height of 100, areaHeight is 20, so clipping starts 20 below y and
                    // covers a height of 140.
                    float area = 0.2f;
                    float areaHeight = height * area;
                    return super.clipBegin(x, y - areaHeight, width, height + areaHeight*2);
                }
            };

            add(headerTable).growX();

                row();

                add(scrollPane).grow().padBottom(19f).padLeft(16f);

        }

        /**
         * The XP label is shown only when ExperienceLevelCalculator reports that the player's
         * experience can still change for the current level, cap and max-level flag. The reward
         * value is always written, even when the label is hidden.
         */
        void setFromResearch(Research research) {
            IPlayerController player = Sandship.API().Player();
            xpLabel.setVisible(ExperienceLevelCalculator.getInstance().isChangingExp(new LevelExp(player.getLevelForUI(), player.getExperience()),
                    player.getLevelCap(), player.isNotReachMaxLevel()));
            xpLabel.updateParamObject(research.getRewardXp(), 0);

            researchUnlocks.clear();

            // A recipe unlock expands into one widget per output item of that recipe, while any
            // other unlock type gives one widget. The count label therefore counts widgets, not
            // unlocks: one recipe with two outputs plus one other unlock shows 3.
            for (ResearchUnlock researchUnlock : research.getUnlocks()) {

                if (researchUnlock instanceof RecipeUnlock) {
                    RecipeUnlock recipeUnlock = (RecipeUnlock) researchUnlock;


                    for (CompositeMaterialRequirement requirement : Sandship.API().Components().Recipes().getOutputItems(recipeUnlock.getRecipeId())) {
                        ItemsLibrary.ResearchUnlockItemWidget unlockWidget = ItemsLibrary.RECIPE_UNLOCK(requirement.material);

                        researchUnlocks.add(unlockWidget);
                    }

                } else {
                    ItemsLibrary.ResearchUnlockItemWidget itemWidget = ItemsLibrary.RESEARCH_UNLOCK(researchUnlock);


                    researchUnlocks.add(itemWidget);
                }

            }

            // Only lists with more than three items are scrolled.
            if (researchUnlocks.getChildren().size > 3) {
                scrollPane.scrollTo(50f, 0, researchUnlocks.getPrefWidth(), researchUnlocks.getPrefHeight());
            }

            unlockCountLabel.updateParamObject(researchUnlocks.getChildren().size, 0);
        }

    }


    /**
     * Shown for a locked research when the player level is high enough, naming the prerequisite
     * research; clicking the stripe asks the research dialog to show that prerequisite's info
     * instead.
     */
    private static class PreviousResearchLockedWidget extends Table {

        private final WidgetsLibrary.StripeLabelWidget lockedWidget;

        private Research previousResearch;

        private PreviousResearchLockedWidget() {

            top();

            setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

            add(WidgetsLibrary.ImageWithBackgroundWidget.RESEARCH_LOCKED()).padTop(164);

            row();

            lockedWidget = WidgetsLibrary.StripeLabelWidget.RESEARCH_LOCKED(I18NKeys.RESEARCH_INFO_TEXT_LOCKED);
            lockedWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The null check guards against clicks that arrive before setPreviousResearch
                    // has been called.
                    if (previousResearch != null) {
                        Sandship.API().UIController().Dialogs().getResearchDialog().showInfoDialog(previousResearch.getComponentID());
                    }
                }
            });
            add(lockedWidget).growX().padTop(45);
        }

        /**
         * previousResearch must be non-null, because its display name is read straight away.
         */
        public void setPreviousResearch(Research previousResearch) {
            this.previousResearch = previousResearch;
            this.lockedWidget.updateText(previousResearch.getDisplayName());
        }
    }

    /**
     * The action area at the bottom of the stack. A single cell swaps between the research,
     * finish-now and collect buttons, or holds nothing, depending on state. The timer is added
     * with addActor rather than into a cell, so its fixed bounds are not managed by the table
     * layout.
     */
    public class InteractionWidget extends Table {

        WidgetsLibrary.ResearchAnimatedTimerWidget animatedTimerWidget = new WidgetsLibrary.ResearchAnimatedTimerWidget();

        ButtonsLibrary.PriceButton researchButton = ButtonsLibrary.PriceButton.COIN_RESEARCH(I18NKeys.RESEARCH_TEXT);
        ButtonsLibrary.PriceButton finishNowButton = ButtonsLibrary.PriceButton.GEM(I18NKeys.FINISH_NOW);
        ButtonsLibrary.TextButton collectButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.COLLECT);
        ButtonsLibrary.TextButton okButton = ButtonsLibrary.TextButton.OK();

        Table buttonsContainer;

        /**
         * The single slot whose actor setFromResearch replaces on each state change; clearActor
         * and setActor(null) both leave it empty.
         */
        private final Cell<ButtonsLibrary.PriceButton> buttonsCell;

        public InteractionWidget() {
            Stack stack = new Stack();
            stack.add(buttonsContainer = new Table());

            buttonsCell = buttonsContainer.add(researchButton).grow().bottom().height(132f);


            animatedTimerWidget.setWidth(846);
            animatedTimerWidget.setHeight(192f);
            animatedTimerWidget.setX(4f);
            animatedTimerWidget.setY(4f);

            addActor(animatedTimerWidget);

            add(stack).grow();


            // The gem price is computed from whole seconds remaining (the milliseconds divided by
            // 1000 and truncated, e.g. 90500 ms gives 90), the total research time, the player
            // level and the price multiplier. It reads the outer research at call time, so it
            // follows whatever research is shown.
            finishNowButton.setObtainer(gemCostObtainer = new DynamicValueObtainer() {
                @Override
                public int getDynamicValue() {
                    return JobCompletePriceCalculator.calculateJobCompletePrice((int) (research.getTimeRemainingMillis()/1000f),
                            (int) research.researchTime,
                            Sandship.API().Player().getLevel(),
                            Sandship.API().Player().getJobCompletePriceMultiplier());
                }
            });

            finishNowButton.setScaleToWidth(500);


            researchButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    startResearch();
                }
            });

            finishNowButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    finishNow();
                }
            });

            collectButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    collect();
                }
            });

            okButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    hide();
                }
            });
        }



        public WidgetsLibrary.ResearchAnimatedTimerWidget getAnimatedTimerWidget() {
            return animatedTimerWidget;
        }

        public ButtonsLibrary.PriceButton getResearchButton() {
            return researchButton;
        }

        public ButtonsLibrary.PriceButton getFinishNowButton() {
            return finishNowButton;
        }

        public ButtonsLibrary.TextButton getCollectButton() {
            return collectButton;
        }

        public ButtonsLibrary.TextButton getOkButton() {
            return okButton;
        }

        /**
         * Lays out the panel for the current state of the research, as reported by the player's
         * research provider. The background image's alpha is 0.5 before a research starts and 1
         * once it is in progress or beyond. buttonsContainer.layout() at the end makes the swapped
         * button take its size at once.
         */
        public void setFromResearch(Research research, boolean animated) {

            ResearchState researchState = research.getState(Sandship.API().Player().getResearchProvider());
            switch (researchState) {
                case LOCKED:
                    backgroundImage.getColor().a = 0.5f;
                    buttonsCell.clearActor();

                    requiredLevelWidget.setLevel(research.getLevel() + 1);

                    // The level gate wins over the prerequisite: the prerequisite panel appears
                    // only once the player's level is at least the research level.
                    if (Sandship.API().Player().getLevel() < research.getLevel()) {

                        requiredLevelWidget.setVisible(true);
                        previousResearchLockedWidget.setVisible(false);


                        hideRequired(animated);
                    } else {
                        requiredLevelWidget.setVisible(false);
                        previousResearchLockedWidget.setVisible(true);


                        Array<ComponentID> conditionResearches = research.getDependantResearches();


                        // Array.first() throws on an empty array, so a locked research that the
                        // player's level allows is expected to list at least one dependant
                        // research; only the first one is shown.
                        ComponentID researchCondition = conditionResearches.first();

                        Research previousResearch = Sandship.API().Player().getResearchProvider().getResearchByComponentID(researchCondition);

                        previousResearchLockedWidget.setPreviousResearch(previousResearch);

                        hideRequired(animated);
                    }



                    animatedTimerWidget.setVisible(false);
                    break;
                case UNLOCKED:
                    backgroundImage.getColor().a = 0.5f;
                    requiredLevelWidget.setVisible(false);
                    buttonsCell.setActor(researchButton);
                    showRequired(animated);
                    researchButton.updatePriceValue(research.cost.getAmountOfCoins());


                    previousResearchLockedWidget.setVisible(false);
                    animatedTimerWidget.setVisible(true);
                    // Timer milliseconds are the research time multiplied by 1000 before the cast,
                    // so 12.7 s gives 12700.
                    animatedTimerWidget.setToNotStarted((long) (research.getResearchTime() * 1000f));
                    break;
                case IN_PROGRESS:
                    backgroundImage.getColor().a = 1f;
                    requiredLevelWidget.setVisible(false);
                    buttonsCell.setActor(finishNowButton);
                    hideRequired(animated);
                    // The price is written once here from the obtainer's current value.
                    finishNowButton.updatePriceValue(gemCostObtainer.getDynamicValue());

                    // The timer pulls remaining time from this provider instead of taking a
                    // snapshot, so it follows the research as it runs.
                    WidgetsLibrary.RemainingTimeProvider remainingTimeProvider = new WidgetsLibrary.RemainingTimeProvider() {
                        @Override
                        public long getRemainingTime() {
                            return research.getTimeRemainingMillis();
                        }

                        @Override
                        public long getMaxTime() {
                            // Here the cast applies before the multiplication, so 12.7 s becomes
                            // 12000 ms.
                            return (long) research.getResearchTime() * 1000L;
                        }
                    };

                    previousResearchLockedWidget.setVisible(false);
                    animatedTimerWidget.setVisible(true);
                    animatedTimerWidget.setToInProgress(animated, remainingTimeProvider);
                    break;
                case FINISHED:
                    backgroundImage.getColor().a = 1f;
                    requiredLevelWidget.setVisible(false);
                    buttonsCell.setActor(collectButton);
                    hideRequired(animated);

                    previousResearchLockedWidget.setVisible(false);
                    animatedTimerWidget.setVisible(true);
                    animatedTimerWidget.setToFinished(animated);
                    break;
                case CLAIMED:
                    backgroundImage.getColor().a = 1f;
                    // Removes this InteractionWidget's own background, not the dialog's, since the
                    // call is made on the inner table.
                    setBackground((Drawable) null);
                    requiredLevelWidget.setVisible(false);
                    buttonsCell.setActor(null);
                    hideRequired(animated);

                    previousResearchLockedWidget.setVisible(false);
                    animatedTimerWidget.setVisible(true);
                    animatedTimerWidget.setToCollected(animated);
                    break;
            }

            buttonsContainer.layout();
        }

        private DynamicValueObtainer gemCostObtainer;
    }

    /**
     * Closes the research with the provider first, then applies every unlock through the event
     * system, and finally asks the research dialog to play the reward animation for it.
     */
    private void collect() {
        Sandship.API().Player().getResearchProvider().closeResearch(research.getComponentID());
        final Array<ResearchUnlock> unlocks = research.getUnlocks();

        for (ResearchUnlock unlock : unlocks) {
            unlock.unlock(Sandship.API().Events());
        }

        Sandship.API().UIController().Dialogs().getResearchDialog().showRewardAnimation(research);
    }

    /**
     * Hands the current research to the ship to force-stop it; no gem check is made in this
     * method.
     */
    private void finishNow() {
        Sandship.API().Ship().forceStopResearch(research);
    }

    /**
     * Affordability is checked before scientist availability, so a player short on both sees only
     * the not-enough-resources dialog, which receives the coin amount and the full cost.
     */
    private void startResearch() {
        if (Sandship.API().Player().getResearchProvider().canAfford(research)) {
            if (Sandship.API().Player().hasFreeScientists()) {
                Sandship.API().Ship().startResearch(research);
            } else {
                Sandship.API().UIController().Dialogs().showNotEnoughScientistsDialog();
            }

        } else {
            Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(research.cost.getAmountOfCoins(), research.getCost());
        }
    }

    /**
     * Re-applies the stored research with animation, picking up its latest state, the player's
     * level and the warehouse amounts.
     */
    private void update() {
        setFromResearch(research, true);
    }

    /**
     * The field is assigned before the sub-widgets are updated, because their listeners and the
     * gem obtainer read it later. A research without an industry gets fallback text here and a
     * null drawable in BackgroundImage.
     */
    public void setFromResearch(Research research, boolean animated) {

        this.research = research;

        headerWidget.updateTitleParam(research.getDisplayName(), 0);

        if (research.getIndustry() == null) {
            industryName.updateParamObject("Null industry. This is very bad.", 0);
        } else {
            industryName.updateParamObject(research.getIndustry().getTranslatableName(), 0);
        }


        unlocksWidget.setFromResearch(research);
        requiredWidget.setFromResearch(research);
        interactionWidget.setFromResearch(research, animated);
        backgroundImage.setResearch(research);
    }



    /**
     * The industry icon drawn behind the stack, whose alpha InteractionWidget sets by research
     * state.
     */
    private static class BackgroundImage extends Image {

        private Research research;

        public BackgroundImage() {
        }

        /**
         * The drawable is cleared when the industry is null, so a research without one shows no
         * icon instead of the previous research's icon.
         */
        public void setResearch(Research research) {
            setDrawable(research.getIndustry() == null ? null
                    : BaseComponentProvider.obtainBackground(research.getIndustry().getIconDescriptor()));

            this.research = research;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            research.getState(Sandship.API().Player().getResearchProvider());

            super.draw(batch, parentAlpha);
        }
    }

    /**
     * The filter limits this handler to permanent-warehouse changes, matching the
     * getPermItemAmount reads in RequiredWidget. Only the material amounts are refreshed, not the
     * whole dialog.
     */
    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialUpdate (MaterialChangeEvent event) {
        requiredWidget.onMaterialUpdate(event);
    }

    /**
     * Start, close and finish events refresh the dialog only when their id matches the research
     * currently shown.
     */
    @EventHandler
    public void onResearchStart(ResearchStartEvent event) {
        if (research != null) {
            if (research.getComponentID().equals(event.getResearchId())) {
                update();
            }
        }
    }

    @EventHandler
    public void onResearchClose(ResearchCloseEvent event) {
        if (research != null) {
            if (research.getComponentID().equals(event.getResearchId())) {
                update();
            }
        }
    }

    @EventHandler
    public void onResearchFinished(ResearchFinishedEvent event) {
        if (research != null) {
            if (research.getComponentID().equals(event.getResearchId())) {
                update();
            }
        }
    }

    /**
     * Any level-up refreshes the dialog whatever the research is, because the LOCKED branch and
     * the XP label visibility both depend on the player's level.
     */
    @EventHandler
    public void onLevelUp(ExperienceChangeEvent event) {
        if (event.isLevelup() && research != null) {
            update();
        }
    }

}
