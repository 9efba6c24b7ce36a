/*
 * Records rate-dialog hooks from player milestones and decides, when the player leaves, whether to
 * show the rate prompt. Level-ups to 2, 3 or 4, and visiting or leaving one specific camp, each
 * store a hook source in the persisted tiny data and save it. postHookTrigger, reached through
 * playerInitiatedOut, checks a chain of gates: a permanent disable, the minimum level, a one-time
 * skip, already shown this session, and a remote-config cooldown in hours. Only if all of them
 * pass and a hook is stored does it schedule the rate notification one second later.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEndEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogEvent;
import com.dralevia.sandship.runtime.utilities.DurationUtils;

public class PlayerHookController implements EventListener {

    /**
     * Held in memory only, so the one-time skip at level 2 applies once per instance of this
     * controller.
     */
    private boolean isFirstInteractionAfterTutorial = true;

    private final int RATE_DIALOG_ENABLE_LEVEL = 2;

    public PlayerHookController() {
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            int level = event.getLevel();

            // Any other level stores no hook.
            switch (level) {
                case 2:
                    enablePlayerHook(RateDialogEvent.HookSource.LEVEL_UP_2);
                    break;
                case 3:
                    enablePlayerHook(RateDialogEvent.HookSource.LEVEL_UP_3);
                    break;
                case 4:
                    enablePlayerHook(RateDialogEvent.HookSource.LEVEL_UP_4);
                    break;
            }
        }
    }

    @EventHandler
    public void onCampVisit(CampVisitEndEvent event) {
        if(event.getCampID().equals(ComponentIDLibrary.EngineComponents.AITRIBEEC)) {
            enablePlayerHook(RateDialogEvent.HookSource.CAMPFIRE_STORIES_VISIT);
        }
    }

    @EventHandler
    public void onCampLeave(CampLeaveEvent event) {
        if(event.getCampID().equals(ComponentIDLibrary.EngineComponents.AITRIBEEC)) {
            enablePlayerHook(RateDialogEvent.HookSource.CAMPFIRE_STORIES_LEAVE);
        }
    }

    private void enablePlayerHook(RateDialogEvent.HookSource hook) {
        setPlayerHook(hook, true);
    }

    public void setPlayerHook(RateDialogEvent.HookSource hook, boolean condition) {
        TinyDataContainer.instance().getTinyData().setHook(hook);
        TinyDataContainer.instance().save();
    }

    /**
     * Reads the stored source before expiring it, so the caller gets the hook that was active. The
     * expiry is saved before returning.
     */
    public RateDialogEvent.HookSource expireHook() {
        RateDialogEvent.HookSource hookType = TinyDataContainer.instance().getTinyData().getHookSource();
        TinyDataContainer.instance().getTinyData().expireHook();
        TinyDataContainer.instance().save();
        return hookType;
    }

    public void disableForever() {
        TinyDataContainer.instance().getTinyData().setGameRateDisabled(true);
        TinyDataContainer.instance().save();
    }

    public void playerInitiatedOut() {
        postHookTrigger();
    }

    private void postHookTrigger() {
        // hookEnabled is read before the gates, but only the final step uses it.
        boolean hookEnabled = TinyDataContainer.instance().getTinyData().isHookEnabled();

        if (TinyDataContainer.instance().getTinyData().isGameRateDisabled()) { // Never show
            return;
        }
        if (Sandship.API().Player().getLevel() < RATE_DIALOG_ENABLE_LEVEL) { // Not yet
            return;
        }
        // At level 2 the first call clears the flag and returns, and a later call at level 2 goes
        // on to the remaining checks. A player who is already above level 2 on the first call
        // never meets this gate.
        if (Sandship.API().Player().getLevel() == RATE_DIALOG_ENABLE_LEVEL && isFirstInteractionAfterTutorial) { // Skip the first interaction after the tutorial
            isFirstInteractionAfterTutorial = false;
            return;
        }
        if (Sandship.API().UIController().Dialogs().getRateDialog().isShownInCurrentSession()) { // Never again during session
            return;
        }
        // The millisecond difference since the last show date is converted to hours and compared
        // with the cooldown from remote config. For example, with a cooldown of 24 and a last show
        // 10 hours ago, the method returns here.
        if (DurationUtils.getHours(TimeUtils.millis() - TinyDataContainer.instance().getTinyData().getRateDialogShowDate()) < Sandship.API().Platform().RemoteConfig().getLong(AbstractRemoteConfig.Keys.RATE_DIALOG_COOLDOWN.getString())) { // Cooling
            return;
        }

        if (hookEnabled) {
            // Timer delays are in seconds, so all dialogs are hidden and the rate notification
            // runs one second after this call.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Sandship.API().UIController().Dialogs().hideAll();
                    Sandship.API().UIController().UserInterface().getHud().getSmartNotificationsManager().rate();
                }
            }, 1f);
        }
    }

    public long getHookDelay() {
        // TimeUtils.millis()/1000 is in seconds, so the result is the number of seconds since the
        // hook was set when the stored date is also in epoch seconds.
        long timeElapsed = TimeUtils.millis() / 1000 - TinyDataContainer.instance().getTinyData().getPlayerHookSetDate();
        return timeElapsed;
    }

}
