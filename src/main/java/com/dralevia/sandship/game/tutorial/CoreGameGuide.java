/*
 * Shows timed speech dialogs that guide the player through the early core game, reacting to
 * level-up dialog closing, a research reward, the warehouse limit, missing iron ore, the second
 * ship level, early transitions outside and the booster crafting quest. One-time hints are gated
 * by GuideFlag ordinals kept in TinyData's coreGuideFlags and saved at once, so each shows at most
 * once per saved data file. Speeches are delayed with the libGDX Timer. Scheduling one turns
 * full-screen animation off, and the completion of any speech dialog turns it back on. The levelUp
 * and boosterQuestAddedOnLevelUp fields hold the booster quest speech back while a level-up is in
 * progress until its dialog hides. init() must run once Sandship.API() is available, because the
 * constructor registers with it immediately.
 */
package com.dralevia.sandship.game.tutorial;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.ReachedWarehouseLimit;
import com.dralevia.sandship.runtime.events.quest.QuestAddEvent;
import com.dralevia.sandship.runtime.events.research.ResearchRewardDialogCloseEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.ui.LevelUpDialogHideEvent;
import com.dralevia.sandship.runtime.events.ui.MissingSomethingDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.QuestsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.dralevia.sandship.runtime.internationalization.I18NKeys.*;

public class CoreGameGuide implements EventListener {
    /**
     * Set only by init(), which creates it at most once.
     */
    private static CoreGameGuide instance;

    /**
     * The quest whose addition and whose presence in the quests screen trigger the vmaker
     * speeches.
     */
    private static final ComponentID BOOSTER_QUEST_ID = ComponentIDLibrary.ModelComponents.BOOSTERCRAFTINGQUEST1;

    /**
     * Dereferences Sandship.API() at once, so it needs the API to exist when init() runs.
     */
    private CoreGameGuide () {
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Set by onLevelUp when experience produces a level-up, and cleared when the level-up dialog
     * hides.
     */
    private boolean levelUp = false;
    /**
     * Set when the booster quest is added while levelUp is true; cleared after the deferred speech
     * is scheduled.
     */
    private boolean boosterQuestAddedOnLevelUp = false;

    @EventHandler
    public void onLevelUpDialogHide(LevelUpDialogHideEvent levelUpDialogHideEvent) {
        // Level 1 is the only speech here shown with highlightOnComplete set; level 3 uses the
        // plain overload.
        if(levelUpDialogHideEvent.getLevel() == 1) {
            talk(1f, true, CORE_GAME_DIALOG_TEXT_1, CORE_GAME_DIALOG_TEXT_2);
        }
        if(levelUpDialogHideEvent.getLevel() == 3) {
            talk(1f, CORE_GAME_DIALOG_TEXT_17, CORE_GAME_DIALOG_TEXT_18);
        }
        // Plays the booster speech that onQuestActivatedEvent held back while the level-up was
        // pending.
        if (boosterQuestAddedOnLevelUp) {
            vmakerTalkForBoosterQuestActivation();
        }
        // Cleared only here, so a booster quest added after the dialog hides is spoken about
        // immediately.
        levelUp = false;
    }

    @EventHandler
    public void ResearchRewardDialogCloseEvent(ResearchRewardDialogCloseEvent event){
        // No flag guards this, so the speech repeats every time this research's reward dialog
        // closes.
        if(event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE)){
            talk(1f, CORE_GAME_DIALOG_TEXT_13, CORE_GAME_DIALOG_TEXT_14);
        }
    }

    /**
     * This function will trigger only once per installation
     */
    @EventHandler
    public void onReachedWarehouseLimit(ReachedWarehouseLimit reachedWarehouseLimit) {
        // The flag is set right after the speech is scheduled, so later limit events stay silent.
        GuideFlag flag = GuideFlag.REACHED_WAREHOUSE_LIMIT;

        if(!isFlagged(flag)) {
            talk(0.5f, CORE_GAME_DIALOG_TEXT_9, CORE_GAME_DIALOG_TEXT_10, CORE_GAME_DIALOG_TEXT_11, CORE_GAME_DIALOG_TEXT_12);
            setFlag(flag);
        }
    }

    @EventHandler
    public void onMissingResources(MissingSomethingDialogClosedEvent missingSomethingDialogClosedEvent) {
        Cost cost = missingSomethingDialogClosedEvent.getMissingCost();
        GuideFlag flag = GuideFlag.IRON_PRODUCTION_SUGGESTED;
        if(!isFlagged(flag)) {
            if (cost.newComponentsRequired.containsKey(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC)) {

                //Check if total throughput of iron ore is 0
                final ResourceVelocityProvider combinedResourceVelocity = Sandship.API().Ship().getTotalThroughput(true)
                        .getCombinedResourceVelocity(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
                // An absent velocity entry is treated the same as a velocity of zero.
                if(combinedResourceVelocity == null || combinedResourceVelocity.getVelocity() == 0) {
                    talk(1f, CORE_GAME_DIALOG_TEXT_5);
                    setFlag(flag);
                }
            }
        }
    }

    @EventHandler
    public void onShipUpgrade(ShipUpgradeEvent shipUpgradeEvent) {
        int level = shipUpgradeEvent.getLevel();

        // Only reaching ship level 2 starts the first-upgrade walkthrough; other levels do nothing
        // here.
        if(level == 2) {
            firstShipUpgrade();
        }
    }

    @EventHandler
    public void onGameStateChange(GameTransitionEndedEvent gameTransitionEndedEvent) {
        GameState state = gameTransitionEndedEvent.getState();

        // Players above UI level 2 return before the flag is read, so for them it simply stays
        // unset.
        if(Sandship.API().Player().getLevelForUI() > 2) {
            return;
        }

        GuideFlag flag = GuideFlag.IRON_PLATE_SUGGESTED;
        if(!isFlagged(flag)) {
            if(state.equals(GameState.OUTSIDE)) {
                if(Sandship.API().Player().hasCompletedTutorial()){
                    if(!Sandship.API().Player().getQuestProvider().isQuestCompleted(ComponentIDLibrary.ModelComponents.STARTREPAIRQUEST)){
                        final ResourceVelocityProvider combinedResourceVelocity
                                = Sandship.API().Ship().getTotalThroughput(true).getCombinedResourceVelocity(
                                ComponentIDLibrary.EngineComponents.MATERIALIRONPLATEEC);

                        if(combinedResourceVelocity == null || combinedResourceVelocity.getVelocity() == 0) {
                            //No iron plate production yet
                            talk(.5f, CORE_GAME_DIALOG_TEXT_19);
                            setFlag(flag);
                        }
                    }
                }

            }

        }

    }

    /**
     * After 1.5 seconds it hides the HUD and fills the shared speech dialog with three messages.
     * When the first message completes, the building shop opens and the speaker turns to face
     * right. Unlike talk(), it does not turn off full-screen animation.
     */
    private void firstShipUpgrade() {

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Sandship.API().UIController().UserInterface().getHud().hideAll();

                final SpeechDialog speechDialog = Sandship.API().UIController().UserInterface().getSpeechDialog();
                // Resets the shared dialog before new messages are queued onto it.
                speechDialog.resetData();
                speechDialog.setVisible(true);
                speechDialog.setFacingRight(false);
                speechDialog.addMessage(new InternationalString(CORE_GAME_DIALOG_TEXT_6), 2, new CompleteListener() {
                    @Override
                    public void onComplete() {
                        Sandship.API().UIController().Dialogs().showShopDialogForBuildings();
                        speechDialog.setFacingRight(true);
                    }
                });
                speechDialog.addMessage(new InternationalString(CORE_GAME_DIALOG_TEXT_7), 2);
                speechDialog.addMessage(new InternationalString(CORE_GAME_DIALOG_TEXT_8), 2);
                speechDialog.setAutoPool(false);

            }
        }, 1.5f);

    }

    /**
     * Turns full-screen animation off now, then after time seconds shows one message per key with
     * the "idle" animation. Messages keep the order of the keys, since OrderedMap keeps insertion
     * order.
     */
    private void talk(float time, final boolean highlightOnComplete, final I18NKeys... keys) {
        // Done when the speech is scheduled rather than inside the task, so the delay before the
        // dialog appears is covered too.
        Sandship.API().UIController().Dialogs().setAllowFullScreenAnimation(false);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                OrderedMap<InternationalString, String> dialogData = new OrderedMap<>();
                for(I18NKeys key : keys) {
                    dialogData.put(new InternationalString(key), "idle");
                }
                Sandship.API().UIController().UserInterface().speechDialogShow(dialogData, highlightOnComplete);
            }
        }, time);
    }

    private void talk(float time, final I18NKeys... keys) {
        talk(time, false, keys);
    }

    /**
     * Character variant that shows animated texts as a SEQUENCE dialog and calls completeListener
     * when it ends. It turns off full-screen animation in the same way as the key-based overload.
     */
    private void talk(float time, final UIResourceDescriptor character, final Array<AnimatedSpeechText> animatedSpeechTexts,
                      final String animation, final boolean right, final CompleteListener completeListener) {

        Sandship.API().UIController().Dialogs().setAllowFullScreenAnimation(false);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Sandship.API().UIController().UserInterface().getSpeechDialog().initAnimationSpeechDialog(character,
                                                                                                          animatedSpeechTexts,
                                                                                                          right,
                                                                                                          DialogMessageType.SEQUENCE,
                                                                                                          animation,
                                                                                                          false,
                                                                                                          completeListener);
            }
        }, time);
    }

    /**
     * Any completed speech dialog turns full-screen animation back on, including dialogs not
     * started by this class. It runs first, so that DialogSystem's handler then shows what was
     * queued meanwhile (a level-up).
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSpeechDialogCompleteEvent(SpeechDialogCompleteEvent speechDialogCompleteEvent) {
        Sandship.API().UIController().Dialogs().setAllowFullScreenAnimation(true);
    }

    @EventHandler
    public void onQuestActivatedEvent(final QuestAddEvent questAddEvent) {
        // A booster quest added during a level-up is only marked here; onLevelUpDialogHide speaks
        // about it later.
        if (BOOSTER_QUEST_ID.equals(questAddEvent.getQuestModel().getComponentID())) {
            if (levelUp) {
                boosterQuestAddedOnLevelUp = true;
            } else {
                vmakerTalkForBoosterQuestActivation();
            }
        }
    }

    @EventHandler
    public void onQuestOpen(final QuestsOpenEvent questsOpenEvent) {
        final TinyDataContainer.TinyData tinyData = TinyDataContainer.instance().getTinyData();
        if (!tinyData.isSeenBoosterQuestSpeech()) {
            final IQuestProvider questProvider = Sandship.API().Player().getQuestProvider();
            final ComponentID questID = BOOSTER_QUEST_ID;
            if (questProvider.isQuestActive(questID)) {
                Sandship.API().UIController().Dialogs().getQuestsScreen().selectQuest(questID);
                Array<AnimatedSpeechText> animatedSpeechTexts = new Array<>();
                final AnimatedSpeechText speechText1 = new AnimatedSpeechText();
                speechText1.setText(new InternationalString(CORE_GAME_DIALOG_TEXT_24));
                speechText1.setAnimation("talk-1");
                final AnimatedSpeechText speechText2 = new AnimatedSpeechText();
                speechText2.setText(new InternationalString(CORE_GAME_DIALOG_TEXT_25));
                speechText2.setAnimation("talk");
                final AnimatedSpeechText speechText3 = new AnimatedSpeechText();
                speechText3.setText(new InternationalString(CORE_GAME_DIALOG_TEXT_26));
                speechText3.setAnimation("talk-1");
                animatedSpeechTexts.add(speechText1, speechText2, speechText3);
                this.talk(1f, UICatalogue.Regions.Characters.CHARACTER_VMAKER_SKELETON, animatedSpeechTexts, "talk",
                          false, new CompleteListener() {
                            @Override
                            public void onComplete() {
                                final TinyDataContainer.TinyData tinyData = TinyDataContainer.instance().getTinyData();
                                // Marked and saved only in the completion listener, so a speech
                                // that never finishes plays again on the next opening.
                                tinyData.setSeenBoosterQuestSpeech(true);
                                TinyDataContainer.instance().save();
                            }
                        });
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLevelUp(final ExperienceChangeEvent experienceChangeEvent) {
        if (experienceChangeEvent.isLevelup()) {
            levelUp = true;
        }
    }

    /**
     * Schedules the two-line vmaker speech facing right with no completion listener, and clears
     * the pending flag so a deferred speech plays once.
     */
    private void vmakerTalkForBoosterQuestActivation() {
        Array<AnimatedSpeechText> animatedSpeechTexts = new Array<>();
        final AnimatedSpeechText speechText1 = new AnimatedSpeechText();
        speechText1.setText(new InternationalString(CORE_GAME_DIALOG_TEXT_22));
        speechText1.setAnimation("talk");
        final AnimatedSpeechText speechText2 = new AnimatedSpeechText();
        speechText2.setText(new InternationalString(CORE_GAME_DIALOG_TEXT_23));
        speechText2.setAnimation("talk-1");
        animatedSpeechTexts.add(speechText1, speechText2);
        this.talk(1f, UICatalogue.Regions.Characters.CHARACTER_VMAKER_SKELETON, animatedSpeechTexts, "talk", true,
                  null);
        boosterQuestAddedOnLevelUp = false;
    }

    public static void init() {
        // Repeated calls keep the first instance, so the guide registers with the event system
        // only once.
        if(instance == null) {
            instance = new CoreGameGuide();
        }
    }



    private boolean isFlagged(GuideFlag flag) {
        // Flags are stored by enum ordinal, so a saved file keeps meaning the same flag only while
        // the constants keep their order.
        return TinyDataContainer.instance().getTinyData().getCoreGuideFlags().contains(flag.ordinal());
    }

    private void setFlag(GuideFlag flag) {
        TinyDataContainer.instance().getTinyData().getCoreGuideFlags().add(flag.ordinal());
        TinyDataContainer.instance().save();
    }

    /**
     * Saved data identifies these constants by ordinal, so new constants have to go at the end.
     */
    public enum GuideFlag {
        IRON_PRODUCTION_SUGGESTED,
        REACHED_WAREHOUSE_LIMIT,
        IRON_PLATE_SUGGESTED
    }
}
