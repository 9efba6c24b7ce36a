/*
 * Runs one-shot actions when game events arrive and sets up the free-consumable speech sequence.
 * Three game-side maps, keyed by level, research ID and contract slot, sit beside inherited maps
 * of the same kinds. On each matching event the inherited entry runs first and then the game
 * entry, and each is removed after it runs, so it fires only once. On the first player data sync,
 * if the free consumable hasn't been awarded, a speech dialog executor is placed under contract
 * slot 2. A remote-config flag, set by its own event, decides whether game start also broadcasts
 * the level-up reward settings.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.controllers.AbstractGameEventCustomLogic;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.ui.LevelUpDialogHideEvent;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigActivated;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigLevelUpRewardSync;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

public class GameEventCustomLogic extends AbstractGameEventCustomLogic implements EventListener {

    /**
     * Game-side counterparts of the inherited levelActionMap, researchCompleteActionMap and
     * contractSlotActionMap. Each entry is removed right after it runs.
     */
    protected ObjectMap<Integer, ActionExecutor> gameLevelActionMap;
    protected ObjectMap<ComponentID, ActionExecutor> gameResearchCompleteActionMap;
    protected ObjectMap<Integer, ActionExecutor> gameContractSlotActionMap;


    /**
     * Set when remote config activates and never cleared here. Game start reads it to decide
     * whether to send the reward sync.
     */
    private boolean remoteConfigActivated;

    public GameEventCustomLogic() {
        super();
        this.gameLevelActionMap = new ObjectMap<>();
        this.gameResearchCompleteActionMap = new ObjectMap<>();
        this.gameContractSlotActionMap = new ObjectMap<>();

        remoteConfigActivated = false;

        // The listener is registered in the constructor, so the handlers can receive events as
        // soon as the object exists.
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public IPlayerController getPlayerController() {
        return Sandship.API().Player();
    }

    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        if(!getPlayerController().isFreeConsumerAwarded()) { // we have data but we haven't awarded the free consumer
            registerSpeechDialogForFreeConsumable();
        }
    }

    @EventHandler
    public void onExperianceChange(ExperienceChangeEvent event) {
        if(event.isLevelup()) {
            // Both maps are keyed by getLevelUI(), and the inherited map is checked before the
            // game map. For example, a level-up to a level with entries in both maps runs both
            // actions in that order and removes both.
            ActionExecutor action = levelActionMap.get(event.getLevelUI());

            if(action != null) {
                action.doAction();
                levelActionMap.remove(event.getLevelUI());
            }

            action = gameLevelActionMap.get(event.getLevelUI());

            if(action != null) {
                action.doAction();
                gameLevelActionMap.remove(event.getLevelUI());
            }

        }
    }

    @EventHandler
    public void onRemoteConfigUpdate(RemoteConfigActivated event) {
        // This only records the activation. The sync event is sent from the GameStartEvent
        // handler, so an activation that arrives after game start sends nothing from here.
        remoteConfigActivated = true;
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        if(remoteConfigActivated){
            fireRemoteConfigSynEvent();
        }
    }

    /**
     * The minimum level is read as a long and narrowed to int, and the coin fraction is read as a
     * double and narrowed to float. Both go out in one pooled event.
     */
    private void fireRemoteConfigSynEvent() {
        RemoteConfigLevelUpRewardSync syncEvent = Sandship.API().Events().obtainFreeEvent(RemoteConfigLevelUpRewardSync.class);
        String levelUPRefundMinLevel = AbstractRemoteConfig.Keys.LEVELUP_REWARD_MIN_LEVEL.getString();
        String levelUPRefundCoinFraction = AbstractRemoteConfig.Keys.LEVELUP_REWARD_COIN_REFUND_FRACTION.getString();
        syncEvent.set((int) Sandship.API().Platform().RemoteConfig().getLong(levelUPRefundMinLevel), (float) Sandship.API().Platform().RemoteConfig().getDouble(levelUPRefundCoinFraction));
        Sandship.API().Events().fireEvent(syncEvent);
    }

    @EventHandler
    public void onResearchCloseEvent(ResearchCloseEvent event) {
        // Same run-then-remove order as the level handler, with both maps keyed by the closed
        // research's ID.
        ActionExecutor action = researchCompleteActionMap.get(event.getResearchId());
        if(action != null) {
            action.doAction();
            researchCompleteActionMap.remove(event.getResearchId());
        }
        action = gameResearchCompleteActionMap.get(event.getResearchId());
        if(action != null) {
            action.doAction();
            gameResearchCompleteActionMap.remove(event.getResearchId());
        }
    }

    @EventHandler
    public void onContractStartEvent(ContractStartedEvent event) {
        // Same run-then-remove order, keyed by the slot index of the contract that started.
        ActionExecutor action = contractSlotActionMap.get(event.getSlotIndex());
        if(action != null) {
            action.doAction();
            contractSlotActionMap.remove(event.getSlotIndex());
        }
        action = gameContractSlotActionMap.get(event.getSlotIndex());
        if(action != null) {
            action.doAction();
            gameContractSlotActionMap.remove(event.getSlotIndex());
        }
    }

    /**
     * Builds two talking lines for the first stage. The callback that runs after them opens the
     * free-booster shop dialog, then a timed tween sequence shows a third line and hides the
     * dialog.
     */
    private void registerSpeechDialogForFreeConsumable() {
        Array<AnimatedSpeechText> talks = new Array<>();

        AnimatedSpeechText text1 = new AnimatedSpeechText();
        text1.setText(new InternationalString(I18NKeys.FREE_CONSUMABLE_TEXT_1));
        text1.setAnimation("talk");

        AnimatedSpeechText text2 = new AnimatedSpeechText();
        text2.setText(new InternationalString(I18NKeys.FREE_CONSUMABLE_TEXT_2));
        text2.setAnimation("talk");

        talks.add(text1);
        talks.add(text2);

        // Once the first two lines finish, the shop dialog opens immediately. After a 1 second
        // delay the third line is shown, and after a further 2 second delay the speech dialog is
        // hidden and its minimum message time is set to 0.3.
        CompleteListener speackCallback = new CompleteListener() {
            @Override
            public void onComplete() {

                Sandship.API().UIController().Dialogs().showShopDialogForFreeBooster();

                //this will open up third talk and hide the speech dialog after a delay
                TweenManager
                        .sequenceReturnFirst(TweenManager.delay(1f), TweenManager.runnable(new TweenCompletionListener() {
                            @Override
                            public void onTweenComplete(Tween tween) {
                                // The speech dialog takes an ordered map from each line to its
                                // animation name; here it holds the single third line.
                                OrderedMap<InternationalString, String> map = new OrderedMap<>();
                                InternationalString internationalString = new InternationalString(I18NKeys.FREE_CONSUMABLE_TEXT_3);
                                map.put(internationalString, "talk");
                                Sandship.API().UIController().UserInterface().speechDialogShow(map);
                            }
                        }), TweenManager.delay(2f), TweenManager.runnable(new TweenCompletionListener() {
                            @Override
                            public void onTweenComplete(Tween tween) {
                                Sandship.API().UIController().UserInterface().getSpeechDialog().setVisible(false);
                                Sandship.API().UIController().UserInterface().getSpeechDialog().setMinimumMessageTime(0.3f);

                            }
                        })).startNow();
            }
        };


        // right, autopool and levelUP are all false. Because levelUP is false, doAction shows the
        // dialog at once instead of waiting for a level-up dialog to hide.
        SpeechDialogExecutor executor = new SpeechDialogExecutor(
                UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON,
                talks,
                false,
                DialogMessageType.SEQUENCE,
                "talk",
                false,
                false,
                speackCallback);

        // The executor runs when a contract starts in slot index 2, and it is removed after that
        // first run.
        gameContractSlotActionMap.put(2, executor);

    }

    /**
     * An action that shows an animated speech dialog. When levelUP is false, doAction shows it
     * immediately. When levelUP is true, doAction only marks the executor as fired, and the dialog
     * appears on the next level-up dialog hide event that arrives after that.
     */
    public class SpeechDialogExecutor implements ActionExecutor, EventListener {

        /**
         * Set only by doAction on level-up executors. It gates the hide-event handler.
         */
        private boolean fired = false;

        private final UIResourceDescriptor character;
        private final Array<AnimatedSpeechText> animatedSpeechTexts;
        private final boolean right;
        private final DialogMessageType messageType;
        private final String animationName;
        private final boolean autopool;
        private final CompleteListener speackCallback;
        private final boolean levelUP;

        public SpeechDialogExecutor(UIResourceDescriptor character, Array<AnimatedSpeechText> animatedSpeechTexts, boolean right, DialogMessageType messageType, String animationName, boolean autopool, boolean levelUP, CompleteListener speackCallback) {
            this.character = character;
            this.animatedSpeechTexts = animatedSpeechTexts;
            this.right = right;
            this.messageType = messageType;
            this.animationName = animationName;
            this.autopool = autopool;
            this.speackCallback = speackCallback;
            this.levelUP = levelUP;

            // Only level-up executors listen for events; the others never register.
            if(levelUP) {
                Sandship.API().Events().registerEventListener(this);
            }
        }

        @EventHandler
        public void onLevelUpDialogHide(LevelUpDialogHideEvent event) {

            // Hide events that arrive before doAction has run are ignored.
            if(!fired) return; // the action hasn't been triggered yet

            execute();
        }

        @Override
        public void doAction() {

            if(levelUP) {
                fired = true;
            } else {
                execute();
            }
        }

        private void execute() {
            Sandship.API().UIController().UserInterface().getSpeechDialog().initAnimationSpeechDialog(
                    character,
                    animatedSpeechTexts,
                    right,
                    messageType,
                    animationName,
                    autopool,
                    speackCallback
            );

            // The listener is disabled straight away so that further hide events don't show the
            // dialog again. The removal itself is posted to run later on the application thread,
            // outside the current call.
            if(levelUP && Sandship.API().Events().isEventListenerRegistered(this)) {
                Sandship.API().Events().deferredDisable(this);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Sandship.API().Events().removeEventListener(SpeechDialogExecutor.this);
                    }
                });
            }
        }
    }
}
