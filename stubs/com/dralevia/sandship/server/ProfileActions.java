package com.dralevia.sandship.server;

import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.BadgeChangeStatus;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.UsernameChangeStatus;

/**
 * Part of the game server stand-in (see GameServer): the player's profile, settings and the ship's state
 * the client reports (name, badge, push setting, played time, planet time, damage, tower messages), and the
 * syncs of client-side values that the user's stored data has no place for: those are taken and dropped,
 * as the stand-in has no push, analytics or offer service to hand them to.
 */
final class ProfileActions {
    private ProfileActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.UsernameChangeAction.class, ProfileActions::usernameChange);
        handlers.on(PlayerActions.BadgeChangeAction.class, (action, player) -> {
            player.user.setBadge(action.getBadge());
            player.answer(new BadgeChangeStatus(true, action.getBadge()));
        });
        handlers.on(PlayerActions.PushNotificationSettingChangeAction.class,
                (action, player) -> player.user.setPushNotificationsDisabled(action.isDisabled()));
        handlers.on(PlayerActions.GamePauseAction.class, (action, player) -> player.user.setGameplayMilliseconds(action.getPlayedTime()));
        handlers.on(PlayerActions.PlanetDayTimeSetAction.class, (action, player) -> player.user.setPlanetUnixTime(action.getUnixTime()));
        handlers.on(PlayerActions.ShipDamagedStateChangeAction.class, (action, player) -> player.user.setShipDamaged(action.isDamaged()));
        handlers.on(PlayerActions.EngineDamageStateChangeAction.class, (action, player) -> player.user.setEngineDamaged(action.isDamaged()));
        handlers.on(PlayerActions.AddMessageBatchAction.class, (action, player) -> player.user.getMessageBatchData().add(action.getMessageBatchData()));
        handlers.on(PlayerActions.RemoveMessageBatchAction.class, (action, player) -> {
            // The client removes the first batch it holds.
            if (player.user.getMessageBatchData().notEmpty()) {
                player.user.getMessageBatchData().removeIndex(0);
            }
        });
        handlers.on(PlayerActions.UnderwellConfigChangeAknowledgeAction.class, (action, player) -> player.user.setSeenUnderwellUpdate(true));
        handlers.on(PlayerActions.PlayerTotalSpendChangeAction.class, (action, player) -> player.user.setTotalSpentMoney(action.getTotalSpentAmount()));
        handlers.on(PlayerActions.FirebaseMessagingTokenUpdateAction.class, (action, player) -> {
        });
        handlers.on(PlayerActions.JobCompletePriceMultiplierSyncAction.class,
                (action, player) -> player.server.priceMultipliers.put(player.uid, action.getMultiplier()));
        handlers.on(PlayerActions.RemoteConfigLevelUpRewardSyncAction.class, (action, player) -> player.server.levelUpRewards.put(player.uid, action));
        handlers.on(PlayerActions.OffersForSpenderTypeSyncAction.class, (action, player) -> {
        });
        handlers.on(PlayerActions.DailyProductsSyncAction.class, (action, player) -> {
        });
        handlers.on(PlayerActions.URLClickAction.class, (action, player) -> {
        });
    }

    /** A name another user holds is refused; the client's name validation asks the same question first. */
    private static void usernameChange(PlayerActions.UsernameChangeAction action, PlayerState player) {
        boolean taken = false;
        for (UserGameDataPacket other : player.server.users()) {
            if (other.getUserData() != player.user && action.getUsername().equalsIgnoreCase(other.getUserData().getUsername())) {
                taken = true;
            }
        }
        if (!taken) {
            player.user.setUsername(action.getUsername());
            player.server.guilds.usernameChanged(player.uid, action.getUsername());
        }
        player.answer(new UsernameChangeStatus(taken));
    }
}
