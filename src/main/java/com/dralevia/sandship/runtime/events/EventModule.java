/*
 * Runs a synchronous event bus keyed by event class. The constructor gives each known event class
 * an object pool that builds instances by reflection. Callers take an event from obtainFreeEvent,
 * fill it and pass it to fireEvent. fireEvent may first send annotated fields to analytics, then
 * calls the matching listeners from highest to lowest priority, then returns the event to its
 * pool. Listeners are found by scanning their public @EventHandler methods, and the entries built
 * for each listener object are cached and reused on later registrations. The module tracks which
 * event classes are mid-dispatch: a registration for such a class is queued until a fireEvent call
 * finds the class idle, and removing a listener that is mid-dispatch throws.
 */
package com.dralevia.sandship.runtime.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.accounts.AccountStatusChangeEvent;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.GameProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.ProductInjectedEvent;
import com.dralevia.sandship.runtime.events.billing.ProductsReceivedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasePendingEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRejectedEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchasesListEmptyEvent;
import com.dralevia.sandship.runtime.events.billing.RealProductUserCancelledEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreateRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreatedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDeleteRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDraggedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintIconSelectedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintPlacedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintUpdateEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintsUnlockEvent;
import com.dralevia.sandship.runtime.events.bots.BotCompleteTaskEvent;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.events.building.BuildingActivateSegmentEvent;
import com.dralevia.sandship.runtime.events.building.BuildingAddedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingColorsChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingDefendedStateChangedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingDeleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingInstantUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingMoveEvent;
import com.dralevia.sandship.runtime.events.building.BuildingNameChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceLimitReachedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPurchaseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingResizeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingStashEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferFromWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingTransferToWarehouseEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnlockEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingActivateEvent;
import com.dralevia.sandship.runtime.events.building.CampBuildingDeactivateEvent;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceGameOverEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceStartCountdownEvent;
import com.dralevia.sandship.runtime.events.building.defence.ResonatorDyingEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileAppliedEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileClearAllEvent;
import com.dralevia.sandship.runtime.events.building.floortile.FloorTileRemovedEvent;
import com.dralevia.sandship.runtime.events.camp.CampCustomEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveStartedEvent;
import com.dralevia.sandship.runtime.events.camp.CampLeaveUnlockEvent;
import com.dralevia.sandship.runtime.events.camp.CampStageCompleteEvent;
import com.dralevia.sandship.runtime.events.camp.CampUITriggerEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEndEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitEvent;
import com.dralevia.sandship.runtime.events.camp.CampVisitUnlockEvent;
import com.dralevia.sandship.runtime.events.camp.SetInCampEvent;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemFailedEvent;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemedEvent;
import com.dralevia.sandship.runtime.events.consumables.BaseCraftPopupEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableClickEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftConsumableAnalyticsEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCancelledEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableAddedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableRemovedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableRequestEvent;
import com.dralevia.sandship.runtime.events.device.AIDeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.AIDeviceSpawnEvent;
import com.dralevia.sandship.runtime.events.device.DeviceAttackedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFallCompleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceGroupMoveEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.events.device.DeviceKilledEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendDragEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStartEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStopEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePurchaseEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUndergroundLinkEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnjamEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUpgradeEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.MaterialAvailabilityEvent;
import com.dralevia.sandship.runtime.events.device.MaterialFullEvent;
import com.dralevia.sandship.runtime.events.device.TargetPlaceEvent;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GamePausedEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;
import com.dralevia.sandship.runtime.events.game.ReturnFromVisitEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.game.UserDataLoadStart;
import com.dralevia.sandship.runtime.events.glossary.GlossaryOpenEvent;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeSelectEvent;
import com.dralevia.sandship.runtime.events.guild.GuildBasicInfoResponeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatConnectedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatDisconnectedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatMessageReceivedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatSendMessageEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatUserKickedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDeclineAllRequestsEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDeclineRequestEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDescriptionChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildFullEvent;
import com.dralevia.sandship.runtime.events.guild.GuildFullInfoResponseEvent;
import com.dralevia.sandship.runtime.events.guild.GuildInfoChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinAcceptEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinRequestSendEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinTypeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestAddedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestRemovedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOfflineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOnlineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberPromoteEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberUsernameUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNotEnoughCreditsEvent;
import com.dralevia.sandship.runtime.events.guild.GuildSearchResultEvent;
import com.dralevia.sandship.runtime.events.guild.ShipVisitDataReceivedEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxDataReceivedEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxNewMessageEvent;
import com.dralevia.sandship.runtime.events.input.BaseKeyDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseKeyTypedEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.events.input.BaseMultiTouchEvent;
import com.dralevia.sandship.runtime.events.input.BasePinchedEvent;
import com.dralevia.sandship.runtime.events.input.BasePinchedStopEvent;
import com.dralevia.sandship.runtime.events.input.BaseScrolledEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownNoInterceptionEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.BuildingKeyDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.ConstraintTouchUpCanceledEvent;
import com.dralevia.sandship.runtime.events.input.OrientationChangeEvent;
import com.dralevia.sandship.runtime.events.input.UITouchUpEvent;
import com.dralevia.sandship.runtime.events.input.WorldMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.WorldPinchedEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.events.jam.ResourceJamEvent;
import com.dralevia.sandship.runtime.events.loading.AuthEvent;
import com.dralevia.sandship.runtime.events.loading.LoadingStageFirebaseEvent;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.events.market.MarketDeletedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemAddEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemDataUpdateEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemFinishedEditEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchasedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemRemovedEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchItemResultEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchResultEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationErrorEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationSuccessEvent;
import com.dralevia.sandship.runtime.events.news.NewsConfigLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsConfigLoadFailEvent;
import com.dralevia.sandship.runtime.events.news.NewsDataLoadEvent;
import com.dralevia.sandship.runtime.events.news.NewsDataLoadFailEvent;
import com.dralevia.sandship.runtime.events.news.NewsLikedEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetTimeOfDayTriggerEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetUnixTimeSetEvent;
import com.dralevia.sandship.runtime.events.planet.RainStartStopEvent;
import com.dralevia.sandship.runtime.events.player.BaseColorsPurchaseEvent;
import com.dralevia.sandship.runtime.events.player.BuildersChangeEvent;
import com.dralevia.sandship.runtime.events.player.CreditsAddedEvent;
import com.dralevia.sandship.runtime.events.player.CrystalChangeEvent;
import com.dralevia.sandship.runtime.events.player.DailyProductsSyncEvent;
import com.dralevia.sandship.runtime.events.player.DeviceStorageChangeEvent;
import com.dralevia.sandship.runtime.events.player.EarnGemsEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.GemsAddedEvent;
import com.dralevia.sandship.runtime.events.player.InkVideoAdFirebaseEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.JobCompletePriceMultiplierSyncEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialCraftedEvent;
import com.dralevia.sandship.runtime.events.player.MaterialStoppedProducingEvent;
import com.dralevia.sandship.runtime.events.player.MissingResourcePurchaseEvent;
import com.dralevia.sandship.runtime.events.player.OffersForSpenderTypeSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.PlayerTotalSpentChangeEvent;
import com.dralevia.sandship.runtime.events.player.ReachedWarehouseLimit;
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.player.ResearchFinishedEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.player.ResourceChangeEvent;
import com.dralevia.sandship.runtime.events.player.ResourceMultiplierChangeEvent;
import com.dralevia.sandship.runtime.events.player.ScientistsChangeEvent;
import com.dralevia.sandship.runtime.events.player.ShopProductsUpdateEvent;
import com.dralevia.sandship.runtime.events.player.SingleTransferResourceEvent;
import com.dralevia.sandship.runtime.events.player.SpendCreditsEvent;
import com.dralevia.sandship.runtime.events.player.SpendGemsEvent;
import com.dralevia.sandship.runtime.events.player.TransferResourcesEvent;
import com.dralevia.sandship.runtime.events.player.TrophyChangeEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseColumnSizeChangeEvent;
import com.dralevia.sandship.runtime.events.player.WarehouseItemUpgradeEvent;
import com.dralevia.sandship.runtime.events.player.YikGainEvent;
import com.dralevia.sandship.runtime.events.player.YikSpendEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenRequestEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.events.player.contract.ChestAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.player.contract.ConsumableProcessEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddProbabilitiesSyncEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractClaimedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractRemovedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotCooldownEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotCooldownSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractVanChangeEvent;
import com.dralevia.sandship.runtime.events.player.contract.TransporterCountChangedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeStartedEvent;
import com.dralevia.sandship.runtime.events.player.episode.EpisodeTimerStartedEvent;
import com.dralevia.sandship.runtime.events.projectile.ProjectileHitEvent;
import com.dralevia.sandship.runtime.events.projectile.ProjectileSpawnEvent;
import com.dralevia.sandship.runtime.events.puzzle.AllPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.CreatorYikPointsClaimEvent;
import com.dralevia.sandship.runtime.events.puzzle.CurrentPuzzleCompleteEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadFirstPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadNextPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadPuzzleForIdEvent;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleStatsUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.NoMorePuzzlesEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleClearStartedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreatorListLoadedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleDataLoadedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleDataUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleHotDataUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadWithoutAnimationEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleDeselectedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleObstacleSelectedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleOpenedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleRatedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleResetEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSubmitEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleTrendingDataUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.SkipPuzzleEvent;
import com.dralevia.sandship.runtime.events.quest.QuestAddEvent;
import com.dralevia.sandship.runtime.events.quest.QuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.QuestDialogRewatchEvent;
import com.dralevia.sandship.runtime.events.quest.QuestDiscardEvent;
import com.dralevia.sandship.runtime.events.quest.QuestMainMessageReachEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRemoveEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.dralevia.sandship.runtime.events.render.CinematicCompleteEvent;
import com.dralevia.sandship.runtime.events.render.EngineRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.render.ShipMovementEvent;
import com.dralevia.sandship.runtime.events.render.TrackRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.research.BuildingUnlockResearchEvent;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.events.research.DeviceUnlockEvent;
import com.dralevia.sandship.runtime.events.research.ExitGameEvent;
import com.dralevia.sandship.runtime.events.research.MaterialUnlockEvent;
import com.dralevia.sandship.runtime.events.research.NewResearchEvent;
import com.dralevia.sandship.runtime.events.research.RecipeUnlockFromResearchEvent;
import com.dralevia.sandship.runtime.events.research.ResearchRewardDialogCloseEvent;
import com.dralevia.sandship.runtime.events.research.ResearchUnlockEvent;
import com.dralevia.sandship.runtime.events.research.SubstanceSpeedUnlockEvent;
import com.dralevia.sandship.runtime.events.ship.BuildingViewOverrideEvent;
import com.dralevia.sandship.runtime.events.ship.EngineDamageStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.events.ship.ShipDamagedStateChangeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipReadyToUpgradeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipStatsChangedEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageBatchAddEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageRemoveEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectDeviceEvent;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectTileEvent;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCalculateResponseEvent;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCheckResponseEvent;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.events.transport_network.MaterialEnteredExporterEvent;
import com.dralevia.sandship.runtime.events.transport_network.MaterialMeltEvent;
import com.dralevia.sandship.runtime.events.trigger.AddContractTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.CompleteEpisodeTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.ConfirmDialogTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.DelayedTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.EngineRepairTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.LeaveCampTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.RepairShipTrackTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.StartThirdCinematicTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.TriggerFiredEvent;
import com.dralevia.sandship.runtime.events.trigger.UnlockResearchTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestNotDoneActionEvent;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestTriggerActionEvent;
import com.dralevia.sandship.runtime.events.tutorial.AddMaterialForTutorialEvent;
import com.dralevia.sandship.runtime.events.tutorial.DeleteTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.ExtruderTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.IntroWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.PuzzleTutorialCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.SecondCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.ShaperTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.ThirdCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TransformTutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialContinueFromStageEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.firebase.BeltsConnectedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ContractsOpenedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.PlateProducedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronBoltTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronOreTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronPlateTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.ProducingIronWireTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.QuestsOpenedTutorialStageComplete;
import com.dralevia.sandship.runtime.events.tutorial.firebase.SelectedShaperRecipeTutorialStageComplete;
import com.dralevia.sandship.runtime.events.ui.BackButtonPressedEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.events.ui.BuildingItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.CollectablesOpenEvent;
import com.dralevia.sandship.runtime.events.ui.ColorAppliedToBuildingEvent;
import com.dralevia.sandship.runtime.events.ui.ContractsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.FolderClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FolderOpenedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogOpenedEvent;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InboxItemSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InboxOpenEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.LeftPanelActorsAddEvent;
import com.dralevia.sandship.runtime.events.ui.LevelUpDialogHideEvent;
import com.dralevia.sandship.runtime.events.ui.LoreItemsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.MaterialItemDropEvent;
import com.dralevia.sandship.runtime.events.ui.MissingSomethingDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.QuestsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogResolvedEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogShownEvent;
import com.dralevia.sandship.runtime.events.ui.RateDialogSuccessEvent;
import com.dralevia.sandship.runtime.events.ui.RecipePopupOpenEvent;
import com.dralevia.sandship.runtime.events.ui.ShopOpenBuildingsEvent;
import com.dralevia.sandship.runtime.events.ui.ShopOpenCurrencyEvent;
import com.dralevia.sandship.runtime.events.ui.SmartNotificationHighlightEvent;
import com.dralevia.sandship.runtime.events.ui.SmartNotificationWidgetChangedEvent;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.TileDraggingEvent;
import com.dralevia.sandship.runtime.events.ui.TilesCleanDraggingEvent;
import com.dralevia.sandship.runtime.events.ui.UIContextChangeEvent;
import com.dralevia.sandship.runtime.events.ui.UITabSelectedEvent;
import com.dralevia.sandship.runtime.events.underwell.UnderwellConfigChangeAcknowledgedEvent;
import com.dralevia.sandship.runtime.events.userdata.BookmarkItemEvent;
import com.dralevia.sandship.runtime.events.userdata.FinishNowEvent;
import com.dralevia.sandship.runtime.events.userdata.FirebaseMessagingTokenUpdateEvent;
import com.dralevia.sandship.runtime.events.userdata.PushNotificationSettingChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.RecipeUnlockEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameStatusChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.WarehouseItemLockEvent;
import com.dralevia.sandship.runtime.events.utils.GameLoopScenarioStartEvent;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigActivated;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigLevelUpRewardSync;
import com.dralevia.sandship.runtime.events.viewcomponent.ComponentDroppedOnTaggedComponentEvent;
import com.dralevia.sandship.runtime.events.viewcomponent.TaggedComponentClickedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Holds all bus state for one module. The full constructor must run before obtainFreeEvent or
 * fireEvent is used with a class, because both look up that class's pool by its exact class, and a
 * class without a pool yields null from that lookup.
 */
public class EventModule {

	/**
	 * Shared by all instances. Registration and deactivation log at info level, and handler
	 * invocation failures log at error level.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EventModule.class, Logger.LEVEL_WARN);

	/**
	 * Owns three tables: listener arrays keyed by event class, cached registrations keyed by
	 * listener object, and pools keyed by event class. dispose clears all three.
	 */
	private EventMap eventMap = new EventMap();

	/**
	 * Event classes whose dispatch is in progress on the current call stack. fireEvent adds the
	 * class on entry, and only the outermost call for that class removes it, so nested fires of
	 * the same class leave it present. preRegisterListener checks this set to decide whether to
	 * defer a registration.
	 */
	private ObjectSet<Class<? extends Event>> eventsCurrentlyBeingFired = new ObjectSet<>();
	/**
	 * Registrations queued because their event class was mid-dispatch. The tail of fireEvent
	 * drains every entry whose class is no longer in eventsCurrentlyBeingFired. The element type
	 * is raw because entries for different event classes share this array.
	 */
	private Array<RegisteredListener> deferredRegistrations = new Array<>();

	/**
	 * Analytics field mappings, present only for pooled classes that are FirebaseEvent subtypes.
	 * fireEvent looks them up by the event's runtime class.
	 */
	private ObjectMap<Class<? extends Event>, FirebaseConfig> firebaseConfigs = new ObjectMap<>();

	/**
	 * True from the start of a fireEvent call until some call finishes with no event class left in
	 * eventsCurrentlyBeingFired. When a nested fire ends, the flag stays set because the outer
	 * class is still in the set.
	 */
	private boolean isFire;

	/**
	 * Every class passed to addPool, in the order added. The debug-only class appears here only
	 * when debug mode is on.
	 */
	private Array<Class<? extends Event>> availableEvents = new Array<>();

	/**
	 * Registers a pool for each supported event class. A class not listed here has no pool, so
	 * both obtainFreeEvent and the free step at the end of fireEvent get null for it. Add each
	 * class only once: a second addPool would append a duplicate to availableEvents and replace
	 * the class's pool and Firebase config.
	 */
	public EventModule () {
		addPool(BuildingFocusedEvent.class);
		addPool(BuildingUnFocusedEvent.class);
		addPool(BuildingPlaceEvent.class);
		addPool(BuildingStashEvent.class);
		addPool(BuildingDeleteEvent.class);
		addPool(BuildingPurchaseEvent.class);
		addPool(BuildingUnlockEvent.class);
		addPool(BuildingUpgradeEvent.class);
		addPool(BuildingMoveEvent.class);
		addPool(BuildingActivateSegmentEvent.class);
		addPool(BuildingNameChangeEvent.class);
		addPool(BuildingUpgradeCompleteEvent.class);
		addPool(BuildingThroughputRemoteUpdateEvent.class);
		addPool(BuildingExecutionStateChangeEvent.class);
		addPool(BuildingInstantUpgradeEvent.class);
		addPool(BuildingTransferToWarehouseEvent.class);
		addPool(BuildingTransferFromWarehouseEvent.class);
		addPool(BuildingDefendedStateChangedEvent.class);
		addPool(BuildingResizeEvent.class);
		addPool(CampBuildingActivateEvent.class);
		addPool(CampBuildingDeactivateEvent.class);
		addPool(BuildingPlaceLimitReachedEvent.class);
		addPool(BuildingColorsChangeEvent.class);
		addPool(BuildingViewOverrideEvent.class);
		addPool(YikGainEvent.class);
		addPool(YikSpendEvent.class);
		addPool(DeviceJamEvent.class);
		addPool(DeviceUnjamEvent.class);
		addPool(MaterialFullEvent.class);
		addPool(MaterialAvailabilityEvent.class);
		addPool(DefenceGameOverEvent.class);
		addPool(DefenceStartCountdownEvent.class);
		addPool(DeviceKilledEvent.class);
		addPool(DeviceAttackedEvent.class);
		addPool(ShipUpgradeEvent.class);
		addPool(ShipReadyToUpgradeEvent.class);
		addPool(DeviceFocusedEvent.class);
		addPool(DeviceUnFocusedEvent.class);
		addPool(DeviceMoveEvent.class);
		addPool(DeviceUpgradeEvent.class);
		addPool(DeviceGroupMoveEvent.class);
		addPool(DevicePlaceEvent.class);
		addPool(DeviceDeleteEvent.class);
		addPool(DeviceUndergroundLinkEvent.class);
		addPool(DevicePurchaseEvent.class);
		addPool(DeviceRotateEvent.class);
		addPool(DeviceIOUpdateEvent.class);
		addPool(DeviceFallCompleteEvent.class);
		addPool(AIDeviceSpawnEvent.class);
		addPool(AIDeviceMoveEvent.class);
		addPool(BaseTouchDownEvent.class);
		addPool(BaseTouchUpEvent.class);
		addPool(WorldTouchDownEvent.class);
		addPool(WorldTouchUpEvent.class);
		addPool(BuildingTouchDownEvent.class);
		addPool(BaseTouchDownNoInterceptionEvent.class);
		addPool(BuildingTouchUpEvent.class);
		addPool(BaseKeyDownEvent.class);
		addPool(BaseKeyTypedEvent.class);
		addPool(BuildingKeyDownEvent.class);
		addPool(BaseScrolledEvent.class);
		addPool(BaseTouchDraggedEvent.class);
		addPool(BasePinchedEvent.class);
		addPool(WorldPinchedEvent.class);
		addPool(BaseMultiTouchEvent.class);
		addPool(WorldMultiTapEvent.class);
		addPool(BuildingMultiTapEvent.class);
		addPool(BasePinchedStopEvent.class);
		addPool(ConstraintTouchUpCanceledEvent.class);
		addPool(BaseLongPressEvent.class);
		addPool(OrientationChangeEvent.class);
		addPool(BuildersChangeEvent.class);
		addPool(ExperienceChangeEvent.class);
		addPool(ResourceChangeEvent.class);
		addPool(ScientistsChangeEvent.class);
		addPool(PlayerDataSyncEvent.class);
		addPool(GameStateChangeEvent.class);
		addPool(GamePausedEvent.class);
		addPool(GameStartEvent.class);
		addPool(GameTransitionEndedEvent.class);
		addPool(GameTransitionStartedEvent.class);
		addPool(FrameEvent.class);
		addPool(PlayerPanicEvent.class);
		addPool(MaterialChangeEvent.class);
		addPool(CrystalChangeEvent.class);
		addPool(TrophyChangeEvent.class);
		addPool(MaterialStoppedProducingEvent.class);
		addPool(NewResearchEvent.class);
		addPool(ResearchStartEvent.class);
		addPool(ResearchUnlockEvent.class);
		addPool(ResearchCloseEvent.class);
		addPool(ResearchFinishedEvent.class);
		addPool(ResearchRewardDialogCloseEvent.class);
		addPool(JobCompleteEvent.class);
		addPool(DeviceUnlockEvent.class);
		addPool(CapIncreaseEvent.class);
		addPool(BuildingUnlockResearchEvent.class);
		addPool(RecipeUnlockFromResearchEvent.class);
		addPool(MaterialUnlockEvent.class);
		addPool(UIContextChangeEvent.class);
		addPool(BaseDialogStatusChangeEvent.class);
		addPool(SubstanceSpeedUnlockEvent.class);
		addPool(ResourceJamEvent.class);
		addPool(ManipulationChangeEvent.class);
		addPool(TransferResourcesEvent.class);
		addPool(ConfirmDialogTriggerActionEvent.class);
		addPool(UnlockResearchTriggerActionEvent.class);
		addPool(AddContractTriggerActionEvent.class);
		addPool(TriggerFiredEvent.class);
		addPool(DeviceStartPlaceEvent.class);
		addPool(DeviceCancelPlaceEvent.class);
		addPool(TargetPlaceEvent.class);
		addPool(EpisodeTimerStartedEvent.class);
		addPool(EpisodeStartedEvent.class);
		addPool(ContractStartedEvent.class);
		addPool(ContractClaimedEvent.class);
		addPool(ContractAddedEvent.class);
		addPool(ContractRemovedEvent.class);
		addPool(ContractVanChangeEvent.class);
		addPool(ContractSkipEvent.class);
		addPool(ContractSlotCooldownEvent.class);
		addPool(ContractFinishedEvent.class);
		addPool(ContractSlotActivatedEvent.class);
		addPool(ContractSlotCooldownSkipEvent.class);
		addPool(ContractConsumableActivatedEvent.class);
		addPool(ContractConsumableDeactivatedEvent.class);
		addPool(ChestAnimationFinishEvent.class);
		addPool(TransporterCountChangedEvent.class);
		addPool(PuzzleTutorialCompleteEvent.class);
		addPool(TutorialStageCompleteEvent.class);
		addPool(IntroWatchCompleteEvent.class);
		addPool(TutorialStartEvent.class);
		addPool(TutorialContinueFromStageEvent.class);
		addPool(SecondCinematicWatchCompleteEvent.class);
		addPool(ThirdCinematicWatchCompleteEvent.class);
		addPool(StartThirdCinematicTriggerActionEvent.class);
		addPool(CompleteEpisodeTriggerActionEvent.class);
		addPool(AccountStatusChangeEvent.class);
		addPool(TransformTutorialStartEvent.class);
		addPool(BeltsConnectedTutorialStageComplete.class);
		addPool(PlateProducedTutorialStageComplete.class);
		addPool(ContractsOpenedTutorialStageComplete.class);
		addPool(QuestsOpenedTutorialStageComplete.class);
		addPool(SmartNotificationHighlightEvent.class);
		addPool(SmartNotificationWidgetChangedEvent.class);
		addPool(ChestOpenRequestEvent.class);
		addPool(ChestOpenResponseEvent.class);
		addPool(BookmarkItemEvent.class);
		addPool(WarehouseItemLockEvent.class);
		addPool(LinkedDevicePlaceEvent.class);
		addPool(ShipMovementEvent.class);
		addPool(CinematicCompleteEvent.class);
		addPool(DevicePathExtendDragEvent.class);
		addPool(DevicePathExtendStopEvent.class);
		addPool(DevicePathExtendStartEvent.class);
		addPool(BotCompleteTaskEvent.class);
		addPool(ExitGameEvent.class);
		addPool(EarnGemsEvent.class);
		addPool(SpendGemsEvent.class);
		addPool(ReachedWarehouseLimit.class);
		addPool(UpdateSubQuestTriggerActionEvent.class);
		addPool(SubQuestCompleteEvent.class);
		addPool(QuestAddEvent.class);
		addPool(QuestCompleteEvent.class);
		addPool(QuestMainMessageReachEvent.class);
		addPool(QuestRewardClaimedEvent.class);
		addPool(QuestDiscardEvent.class);
		addPool(UpdateSubQuestNotDoneActionEvent.class);
		addPool(SubQuestUnCompleteEvent.class);
		addPool(QuestUnCompleteEvent.class);
		addPool(QuestStartedEvent.class);
		addPool(QuestDialogRewatchEvent.class);
		addPool(QuestRemoveEvent.class);
		addPool(PostShipSimulationStepEvent.class);
		addPool(ResourceMultiplierChangeEvent.class);
		addPool(FinishNowEvent.class);
		addPool(WarehouseColumnSizeChangeEvent.class);
		addPool(GameErrorEvent.class);
		addPool(CampVisitEvent.class);
		addPool(CampLeaveEvent.class);
		addPool(CampVisitEndEvent.class);
		addPool(CampVisitUnlockEvent.class);
		addPool(CampLeaveUnlockEvent.class);
		addPool(CampLeaveStartedEvent.class);
		addPool(PlanetUnixTimeSetEvent.class);
		addPool(PlanetTimeOfDayTriggerEvent.class);
		addPool(RainStartStopEvent.class);
		addPool(ShipDamagedStateChangeEvent.class);
		addPool(EngineDamageStateChangeEvent.class);
		addPool(RepairShipTrackTriggerActionEvent.class);
		addPool(EngineRepairTriggerActionEvent.class);
		addPool(PuzzleSubmitEvent.class);
		addPool(PuzzleSyncEvent.class);
		addPool(CurrentPuzzleCompleteEvent.class);
		addPool(SkipPuzzleEvent.class);
		addPool(ClaimCompletedPuzzleEvent.class);
		addPool(PuzzleLoadedEvent.class);
		addPool(NoMorePuzzlesEvent.class);
		addPool(PuzzleCreationModeChangeEvent.class);
		addPool(PuzzleOpenedEvent.class);
		addPool(LoadFirstPuzzleEvent.class);
		addPool(PuzzleClearStartedEvent.class);
		addPool(PuzzleObstacleSelectedEvent.class);
		addPool(PuzzleObstacleDeselectedEvent.class);
		addPool(PuzzleDataUpdateEvent.class);
		addPool(LoadPuzzleForIdEvent.class);
		addPool(LoadNextPuzzleEvent.class);
		addPool(AllPuzzleSearchResultUpdateEvent.class);
		addPool(MyPuzzleSearchResultUpdateEvent.class);
		addPool(PuzzleRatedEvent.class);
		addPool(PuzzleTrendingDataUpdateEvent.class);
		addPool(PuzzleHotDataUpdateEvent.class);
		addPool(PuzzleDataLoadedEvent.class);
		addPool(PuzzleLoadWithoutAnimationEvent.class);
		addPool(CreatorYikPointsClaimEvent.class);
		addPool(MyPuzzleStatsUpdateEvent.class);
		addPool(PuzzleResetEvent.class);
		addPool(BlueprintCreateRequestEvent.class);
		addPool(BlueprintDeleteRequestEvent.class);
		addPool(BlueprintCreatedEvent.class);
		addPool(BlueprintDraggedEvent.class);
		addPool(BlueprintPlacedEvent.class);
		addPool(BlueprintsUnlockEvent.class);
		addPool(BlueprintIconSelectedEvent.class);
		addPool(BlueprintUpdateEvent.class);
		addPool(MarketDataUpdateEvent.class);
		addPool(MarketItemDataUpdateEvent.class);
		addPool(MarketItemFinishedEditEvent.class);
		addPool(MarketSearchItemResultEvent.class);
		addPool(MarketSearchResultEvent.class);
		addPool(MarketItemRemovedEvent.class);
		addPool(MarketDeletedEvent.class);
		addPool(MarketItemPurchasedEvent.class);
		addPool(MarketItemPurchaseFailedEvent.class);
		addPool(MarketItemAddEvent.class);
		addPool(ItemWidgetSelectedEvent.class);
		addPool(InventoryItemWidgetSelectedEvent.class);
		addPool(InventoryLoreItemWidgetSelectedEvent.class);
		addPool(GlossaryItemWidgetSelectedEvent.class);
		addPool(BuildingItemWidgetSelectedEvent.class);
		addPool(DeviceStorageChangeEvent.class);
		addPool(ColorAppliedToBuildingEvent.class);
		addPool(TaggedComponentClickedEvent.class);
		addPool(ComponentDroppedOnTaggedComponentEvent.class);
		addPool(LeaveCampTriggerActionEvent.class);
		addPool(CampStageCompleteEvent.class);
		addPool(MaterialCraftedEvent.class);
		addPool(CreditsAddedEvent.class);
		addPool(GemsAddedEvent.class);
		addPool(SpeechDialogCompleteEvent.class);
		addPool(CampUITriggerEvent.class);
		addPool(SetInCampEvent.class);
		addPool(DelayedTriggerActionEvent.class);
		addPool(DeviceTemporaryMoveEvent.class);
		addPool(MaterialEnteredExporterEvent.class);
		addPool(MaterialMeltEvent.class);
		addPool(ShipStatsChangedEvent.class);
		addPool(CampCustomEvent.class);
		addPool(ConsumableClickEvent.class);
		addPool(FullScreenDialogOpenedEvent.class);
		addPool(FullScreenDialogClosedEvent.class);
		addPool(ContractsOpenEvent.class);
		addPool(QuestsOpenEvent.class);
		addPool(GlossaryOpenEvent.class);
		addPool(InboxOpenEvent.class);
		addPool(CollectablesOpenEvent.class);
		addPool(LoreItemsOpenEvent.class);
		addPool(ShopOpenBuildingsEvent.class);
		addPool(ShopOpenCurrencyEvent.class);
		addPool(LevelUpDialogHideEvent.class);
		addPool(LeftPanelActorsAddEvent.class);
		addPool(MissingSomethingDialogClosedEvent.class);
		addPool(SingleTransferResourceEvent.class);
		addPool(ShipTowerMessageBatchAddEvent.class);
		addPool(ShipTowerMessageRemoveEvent.class);
		addPool(UITabSelectedEvent.class);
		addPool(AddMaterialForTutorialEvent.class);
		addPool(DefenceResetEvent.class);
		addPool(ResonatorDyingEvent.class);
		addPool(UsernameChangeEvent.class);
		addPool(UsernameStatusChangeEvent.class);
		addPool(NameValidationEvent.class);
		addPool(NameValidationErrorEvent.class);
		addPool(NameValidationSuccessEvent.class);
		addPool(GameProductPurchaseRequestResponseEvent.class);
		addPool(RealProductPurchaseRequestResponseEvent.class);
		addPool(RealProductUserCancelledEvent.class);
		addPool(RealProductPurchaseFailedEvent.class);
		addPool(RealProductPurchaseRejectedEvent.class);
		addPool(RealProductPurchasePendingEvent.class);
		addPool(RealProductPurchasesListEmptyEvent.class);
		addPool(GameProductPurchaseFailedEvent.class);
		addPool(ProductInjectedEvent.class);
		addPool(ProductsReceivedEvent.class);

		// The scenario event gets a pool only in debug builds, so code that obtains or fires it
		// must run only when debug mode is on.
		if(SANDSHIP_BUILD.isDebugMode()){
			//Debug mode events
			addPool(GameLoopScenarioStartEvent.class);
		}

		addPool(CampaignCodeRedeemedEvent.class);
		addPool(CampaignCodeRedeemFailedEvent.class);
		addPool(InboxItemSelectedEvent.class);
		addPool(InboxDataReceivedEvent.class);
		addPool(InboxMessageClaimResultEvent.class);
		addPool(InboxNewMessageEvent.class);
		addPool(RateDialogShownEvent.class);
		addPool(RateDialogResolvedEvent.class);
		addPool(RateDialogSuccessEvent.class);
		addPool(ConsumableConsumedEvent.class);
		addPool(ConsumableDeactivatedEvent.class);
		addPool(ConsumableProcessEvent.class);
		addPool(CraftedConsumableRequestEvent.class);
		addPool(CraftedConsumableEvent.class);
		addPool(BaseCraftPopupEvent.class);
		addPool(CraftPopupCancelledEvent.class);
		addPool(CraftPopupCollectableAddedEvent.class);
		addPool(CraftPopupCollectableRemovedEvent.class);
		addPool(CraftConsumableAnalyticsEvent.class);
		addPool(BuildingThroughputChangeEvent.class);
		addPool(RemoteConfigActivated.class);
		addPool(RemoteConfigLevelUpRewardSync.class);
		addPool(MissingResourcePurchaseEvent.class);
		addPool(BaseColorsPurchaseEvent.class);
		addPool(WarehouseItemUpgradeEvent.class);
		addPool(FirebaseMessagingTokenUpdateEvent.class);
		addPool(PushNotificationSettingChangeEvent.class);
		addPool(PuzzleCreatorListLoadedEvent.class);
		addPool(TileDraggingEvent.class);
		addPool(TilesCleanDraggingEvent.class);
		addPool(MaterialItemDropEvent.class);
		addPool(BuildingAddedEvent.class);
		addPool(FloorTileAppliedEvent.class);
		addPool(FloorTileRemovedEvent.class);
		addPool(FloorTileClearAllEvent.class);
		addPool(FolderOpenedEvent.class);
		addPool(FolderClosedEvent.class);
		addPool(BackButtonPressedEvent.class);
		addPool(ShopProductsUpdateEvent.class);
		addPool(ThroughputCalculateResponseEvent.class);
		addPool(ThroughputCheckResponseEvent.class);
		addPool(ProjectileSpawnEvent.class);
		addPool(ProjectileHitEvent.class);
		addPool(UnderwellConfigChangeAcknowledgedEvent.class);
		addPool(StatusEffectTileEvent.class);
		addPool(StatusEffectDeviceEvent.class);
		addPool(InkVideoAdFirebaseEvent.class);
		addPool(PlayerTotalSpentChangeEvent.class);
		addPool(NewsConfigLoadEvent.class);
		addPool(NewsConfigLoadFailEvent.class);
		addPool(NewsDataLoadEvent.class);
		addPool(NewsDataLoadFailEvent.class);
		addPool(NewsLikedEvent.class);
		addPool(ContractAddProbabilitiesSyncEvent.class);
		addPool(ExtruderTutorialStartEvent.class);
		addPool(ShaperTutorialStartEvent.class);
		addPool(EngineRepairAnimationFinishEvent.class);
		addPool(TrackRepairAnimationFinishEvent.class);
		addPool(RecipePopupOpenEvent.class);
		addPool(DeleteTutorialStartEvent.class);
		addPool(UITouchUpEvent.class);
		addPool(RecipeUnlockEvent.class);
		addPool(ProducingIronPlateTutorialStageComplete.class);
		addPool(ProducingIronOreTutorialStageComplete.class);
		addPool(ProducingIronWireTutorialStageComplete.class);
		addPool(ProducingIronBoltTutorialStageComplete.class);
		addPool(SelectedShaperRecipeTutorialStageComplete.class);
		addPool(LoadingStageFirebaseEvent.class);
		addPool(AuthEvent.class);
		addPool(UserDataLoadStart.class);
		addPool(UserDataLoadEnd.class);

		addPool(URLClickEvent.class);
		addPool(JobCompletePriceMultiplierSyncEvent.class);
		addPool(GuildCreatedEvent.class);
		addPool(GuildSearchResultEvent.class);
		addPool(GuildDeclineAllRequestsEvent.class);
		addPool(GuildDeclineRequestEvent.class);
		addPool(GuildFullEvent.class);
		addPool(GuildJoinAcceptEvent.class);
		addPool(GuildJoinEvent.class);
		addPool(GuildJoinRequestSendEvent.class);
		addPool(GuildLeaveEvent.class);
		addPool(GuildBadgeChangeEvent.class);
		addPool(GuildNameChangeEvent.class);
		addPool(GuildDescriptionChangeEvent.class);
		addPool(GuildJoinTypeChangeEvent.class);
		addPool(GuildInfoChangeEvent.class);
		addPool(GuildMemberPromoteEvent.class);
		addPool(GuildBasicInfoResponeEvent.class);
		addPool(GuildFullInfoResponseEvent.class);
		addPool(UserGuildStatusResolvedEvent.class);
		addPool(PlayerBadgeChangeEvent.class);
		addPool(GuildBadgeSelectEvent.class);
		addPool(GuildChatMessageReceivedEvent.class);
		addPool(GuildMemberNowOnlineEvent.class);
		addPool(GuildMemberNowOfflineEvent.class);
		addPool(GuildChatSendMessageEvent.class);
		addPool(GuildChatUserKickedEvent.class);
		addPool(GuildChatConnectedEvent.class);
		addPool(GuildChatDisconnectedEvent.class);
		addPool(GuildMemberJoinEvent.class);
		addPool(GuildMemberLeaveEvent.class);
		addPool(GuildMemberRoleUpdateEvent.class);
		addPool(GuildMemberUsernameUpdateEvent.class);
		addPool(GuildMemberJoinRequestAddedEvent.class);
		addPool(GuildMemberJoinRequestRemovedEvent.class);
		addPool(ShipVisitDataReceivedEvent.class);
		addPool(ReturnFromVisitEvent.class);
		addPool(SpendCreditsEvent.class);
		addPool(GuildNotEnoughCreditsEvent.class);
		addPool(OffersForSpenderTypeSyncEvent.class);
		addPool(DailyProductsSyncEvent.class);

	}

	/**
	 * Creates a module without any event pools.
	 */
	public EventModule (boolean noPools) {
	}

	/**
	 * Returns the module's own array rather than a copy, so a caller that modifies it changes what
	 * every later caller sees.
	 */
	public Array<Class<? extends Event>> getAvailableEvents () {
		return availableEvents;
	}

	/**
	 * Tells callers whether they are inside an event dispatch. See the isFire field for exactly
	 * when it clears.
	 */
	public boolean isFire () {
		return isFire;
	}

	/**
	 * Wires one event class into the module. It records the class and gives it a pool whose new
	 * instances come from the class's no-argument constructor via reflection. For FirebaseEvent
	 * subtypes it also builds the analytics field map once, so fireEvent does not rescan fields on
	 * every send.
	 */
	@SuppressWarnings("unchecked")
	private void addPool (final Class<? extends Event> clazz) {
		availableEvents.add(clazz);
		eventMap.getEventPools().put(clazz, new PoolWithBookkeeping<Event>("EventModulePool for Event: " + clazz.getSimpleName()) {
			@Override
			protected Event newObject () {
				// A class without an accessible no-argument constructor fails only when its pool
				// first needs a new instance, not when addPool runs. The checked
				// ReflectionException is rethrown unchecked.
				try {
					return ClassReflection.newInstance(clazz);
				} catch (ReflectionException e) {
					throw new GdxRuntimeException(e);
				}
			}
		});

		// The config's constructor scans the class hierarchy for annotated fields, so that cost is
		// paid at startup rather than on each fire.
		if (FirebaseEvent.class.isAssignableFrom(clazz)) {
			FirebaseConfig config = new FirebaseConfig(clazz);
			firebaseConfigs.put(clazz, config);
		}

	}

	/**
	 * Takes an instance from the pool of exactly class t; a subclass does not fall back to its
	 * parent's pool. fireEvent hands the object back to this same pool through free, so callers
	 * should fire each obtained event once and not keep a reference to it afterwards.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Event> T obtainFreeEvent (Class<T> t) {
		PoolWithBookkeeping<Event> pool = eventMap.getEventPools().get(t);
		// The cast is unchecked, but it holds: the pool for t only creates instances of t, because
		// its newObject reflects on the same class.
		return (T)pool.obtain();
	}

	/**
	 * Dispatches one event synchronously on the caller's thread and then frees it, so the event
	 * object must not be read after this returns. Listeners are found by the event's exact runtime
	 * class, so listeners registered for a superclass are not called. The steps run in this order:
	 * analytics send, listener loop, flag reset, pool free, draining of deferred registrations,
	 * clearing of isFire.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Event> void fireEvent (T event) {
		// Set before anything else, so any code called from inside this method sees isFire as
		// true.
		isFire = true;


		// Only debug builds run the runtime's thread check. Release builds dispatch from whatever
		// thread calls this method.
		if(SANDSHIP_BUILD.isDebugMode()){
			SandshipRuntime.gdxThreadSafetyCheck();
		}

		// The analytics send happens before any listener runs and whether or not the class has
		// listeners. It therefore reports the event's fields as the caller filled them, before any
		// handler can change them.
		if (event instanceof FirebaseEvent && ((FirebaseEvent)event).shouldPropagateToFirebase()) {

			// Keyed by runtime class. A config exists whenever addPool saw this class, which is
			// also what gave the class its pool.
			FirebaseConfig config = firebaseConfigs.get(event.getClass());

			// User properties are synchronized before each send. An IllegalAccessException from
			// reading a field is printed, and dispatch continues.
			try {
				SandshipRuntime.Analytics.synchronizeUserProperties();
				config.sendFirebaseEvent(event, SandshipRuntime.Analytics, SandshipRuntime.Appsflyer);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// ObjectSet.add returns false when the class is already present. So this is true only for
		// the outermost fire of this class on the current stack, and false for nested fires of the
		// same class.
		boolean outermostOfClass = eventsCurrentlyBeingFired.add(event.getClass());

		// Null when no listener was ever activated for this exact class. In that case only the
		// pool free and the deferred-registration step run.
		Array<RegisteredListener<Event>> listenerList = eventMap.getRegisteredEventListeners(event.getClass());
		if (listenerList != null) {

			// Marks every listener of the class as firing before any of them is called. deactivate
			// then throws for any of these listeners while this dispatch is in progress, including
			// ones not yet reached or filtered out.
			for (int index = 0; index < listenerList.size; index++) {
				listenerList.get(index).setFiring(true);
			}

			// Reads size on each pass. While this class is firing, new registrations for it are
			// deferred and removals throw, so the array keeps its length during the loop.
			for (int index = 0; index < listenerList.size; index++) {
				@SuppressWarnings("RedundantCast")
				RegisteredListener<T> listener = (RegisteredListener<T>)listenerList.get(index);
				// Set by deferredDisable. A disabled listener stays in the array and is skipped
				// until preRegisterListener enables it again.
				if (listener.isDisabled()) {
					continue;
				}

				// Execute the event only if the EventFilter allows it
				if (listener.getFilter().shouldExecute(event)) {
					// Skips a listener that already ran within the current loop over this array.
					// Example with listeners A, B, C: A handles e1 and fires e2 of the same class.
					// The nested loop skips A, calls B and C with e2, then clears every flag, so
					// the outer loop goes on to call B and C with e1, and A sees only e1. The flag
					// also keeps a RegisteredListener that sits in the array twice from running
					// twice in one loop.
					if (!listener.isFiredThisIteration()) {
						listener.callEvent(event);
						listener.setFiredThisIteration(true);

						// Cancellation is checked only after a listener has actually run.
						// Listeners after the canceller in priority order are not called, but the
						// reset loop below still clears their flags.
						if (event instanceof Cancellable) {
							Cancellable cancellable = (Cancellable)event;
							if (cancellable.isCancelled()) {
								break;
							}

						}
					}
				}
			}

			// Resets the per-fire flags on every listener of the class, including those skipped by
			// cancellation or filter. The firing flag is cleared only by the outermost dispatch of
			// the class.
			for (RegisteredListener<Event> listener : listenerList) {
				// A nested fire of the same class must not clear the firing flag. The outer loop
				// is still iterating this array, and deactivate must keep refusing to remove these
				// listeners.
				if (outermostOfClass) {
					listener.setFiring(false);
				}
				// Cleared on every pass, nested ones included. This is what lets the outer loop in
				// the example above call listeners that the nested fire already used.
				listener.setFiredThisIteration(false);
			}

		}

		// Returns the event to the pool of its exact runtime class, even when the class had no
		// listeners. This is the same pool obtainFreeEvent used when t was that class.
		eventMap.getEventPools().get(event.getClass()).free(event);
		// Only the outermost call removes the class. While an outer dispatch of this class is
		// still running, the class stays marked and new registrations for it keep being deferred.
		if (outermostOfClass) {
			eventsCurrentlyBeingFired.remove(event.getClass());
		}

		// Runs after the class is unmarked. A listener registered during this class's outermost
		// dispatch is activated here, after every listener of that event has run, so it never
		// receives the event that was being fired when it registered. Entries whose classes are
		// still firing further up the stack stay queued.
		Iterator<RegisteredListener> iterator = deferredRegistrations.iterator();
		while (iterator.hasNext()) {

			RegisteredListener deferred = iterator.next();
			Class<? extends Event> eventClazz = deferred.getEvent();

			if (!eventsCurrentlyBeingFired.contains(eventClazz)) {
				registerAndActivate(deferred);
				iterator.remove();
			}
		}

		// Clears the flag only when no dispatch of any class remains. A nested fire of another
		// class that finishes here leaves it set.
		if (eventsCurrentlyBeingFired.isEmpty()) {
			isFire = false;
		}

	}




	@SuppressWarnings("unchecked")
	public void registerGenericEventListener (GenericEventListener genericListener) {
		// Already cached from an earlier call. The cached path of registerEventListener
		// re-activates all the merged entries and does not use the null class.
		if (eventMap.getCachedListeners(genericListener) != null) {
			registerEventListener(genericListener, null);
			return;
		}
		Array<RegisteredListener<Event>> allListeners = new Array<>();
		for (Object clazz : genericListener.getEvents()) {
			registerEventListener(genericListener, (Class<? extends Event>)clazz);
			// Copies the entries just created for this class before the cache entry is dropped.
			// Without the removal, the next registerEventListener call would find the cache and
			// re-activate these entries instead of creating entries for the next class.
			allListeners.addAll(eventMap.<Event>getCachedListeners(genericListener));
			eventMap.removeCachedListeners(genericListener);
		}
		eventMap.putCachedListeners(genericListener, allListeners);
	}

	/**
	 * Registers a listener whose handlers are keyed by each method's own parameter type.
	 */
	public <T extends Event> void registerEventListener (EventListener listener) {
		registerEventListener(listener, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends Event> void registerEventListener (final EventListener eventListener, Class<? extends Event> genericEventClass) {
		logger.info("Registering EventListener: " + eventListener.getClass());
		// The activation callback runs on every call, including the cached path, before any
		// handler is wired.
		if (eventListener instanceof ParentEventListener) {
			((ParentEventListener)eventListener).onEventListenerActivated(this);
		}

		Method[] allMethods = eventListener.getClass().getMethods();

		// The cache is keyed by the listener object, not its class, so two instances of one
		// listener class are scanned and registered separately.
		Array<RegisteredListener<Event>> registeredListeners = eventMap.getCachedListeners(eventListener);
		if (registeredListeners != null) {
			// this listener has already been registered
			logger.info("Loading EventListener from the cache");
			for (RegisteredListener<Event> listener : registeredListeners) {
				preRegisterListener(listener);
			}

			return;
		}

		Array<RegisteredListener<Event>> addedArray = new Array<>();
		// The cache entry is stored before the scan fills it, so later lookups return this same
		// array.
		eventMap.putCachedListeners(eventListener, addedArray);

		for (Method method : allMethods) {
			// getAnnotation sees only annotations present on the method as found. An @EventHandler
			// on an overridden method is not seen unless the override repeats it.
			EventHandler eventHandler = method.getAnnotation(EventHandler.class);
			if (eventHandler != null) {

				// Each handler must take exactly one parameter of an Event type. Any other
				// signature stops registration with an exception naming the method and the
				// listener class.
				if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
					throw new GdxRuntimeException("Tried to register an invalid EventHandler: " + method.getName() + " " + eventListener.getClass());
				}

				Class eventClass;
				// A generic registration overrides the parameter type, so the handler is keyed
				// under the class chosen by registerGenericEventListener.
				if (genericEventClass == null) {
					eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
				} else {
					eventClass = genericEventClass;
				}

				// Members of an anonymous or other non-public class cannot be invoked reflectively
				// from this package even when they are public, because the class itself is not
				// public. Access is therefore forced here.
				if (eventListener.getClass().isAnonymousClass()
						|| !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
					AccessibleObject.setAccessible(new Method[] {method}, true);
				}

				EventRunner runner;

				// Invokes the handler reflectively on the captured listener object. Exceptions
				// thrown by the handler are logged rather than propagated. The exception is
				// CriticalEventException, which is rethrown wrapped in GdxRuntimeException;
				// deactivate throws it when a firing listener is removed.
				runner = new EventRunner() {
					@Override
					public void runEvent (EventListener listener, Event event) {
						try {
							method.invoke(eventListener, event);
						} catch (IllegalAccessException e) {
							// Printed rather than logged, and runEvent returns normally.
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							Throwable targetException = e.getTargetException();

							if (targetException instanceof CriticalEventException) {
								throw new GdxRuntimeException(targetException);
							}

							// Logs the whole InvocationTargetException, and runEvent then returns
							// normally.
							logger.error("Error invoking event", e);
						}
					}
				};

				// The building-specific filter is replaced by a closure only when the handled
				// class is a BaseBuildingEvent subtype. For any other class the filter class from
				// the annotation passes through unchanged to RegisteredListener.
				if (BaseBuildingEvent.class.isAssignableFrom(eventClass) && eventHandler.filter() == BuildingSpecificFilter.class) {
					// This Listener implements a building filter

					if (!BuildingProvider.class.isAssignableFrom(eventListener.getClass())) {
						// Checked once at registration, so a listener that cannot supply its
						// building fails at registration rather than on its first event.
						throw new GdxRuntimeException(method.getDeclaringClass().getSimpleName()
								+ " must implement BuildingProvider to use BuildingSpecificFilter in method: " + method
								.getName());
					}

					// We wrap a BuildingSpecificFilter

					EventFilter<BaseBuildingEvent> buildingSpecificFilter = new EventFilter<BaseBuildingEvent>() {
						@Override
						public boolean shouldExecute (BaseBuildingEvent event) {

							// Compares by reference at dispatch time, so the match follows
							// whatever building the provider returns when the event fires, not
							// when the listener registered. A building event whose building is a
							// different object never reaches this handler.
							BuildingProvider buildingProvider = (BuildingProvider)eventListener;
							return event.getBuilding() == buildingProvider.getBuilding();
						}
					};

					// Uses the overload that takes a filter instance. The other branch passes a
					// filter class, and the two RegisteredListener constructors differ only in
					// that argument.
					createAndRegisterListener(eventListener, eventHandler.priority(), buildingSpecificFilter, eventClass,
							runner, addedArray);

				} else {
					createAndRegisterListener(eventListener, eventHandler.priority(), eventHandler.filter(), eventClass,
							runner, addedArray);
				}
			}

		}

	}

	/**
	 * Builds the entry, hands it to preRegisterListener, and records it in the listener's cache
	 * array whether it was activated or deferred. A later cached registration therefore sees it
	 * either way.
	 */
	private <T extends Event> void createAndRegisterListener (EventListener eventListener, EventPriority priority,
															  EventFilter eventFilter,
															  Class<T> eventClazz, EventRunner eventRunner,
															  Array<RegisteredListener<T>> addedArray) {
		RegisteredListener<T> registeredListener = new RegisteredListener<T>(eventClazz, eventRunner, eventListener,
				priority, eventFilter);
		preRegisterListener(registeredListener);
		addedArray.add(registeredListener);
	}

	/**
	 * Same as the overload above, except the filter is given as a class for RegisteredListener to
	 * handle.
	 */
	private <T extends Event> void createAndRegisterListener (EventListener eventListener, EventPriority priority,
															  Class<? extends EventFilter> eventFilterClazz,
															  Class<T> eventClazz, EventRunner eventRunner,
															  Array<RegisteredListener<T>> addedArray) {
		RegisteredListener<T> registeredListener = new RegisteredListener<T>(eventClazz, eventRunner, eventListener,
				priority, eventFilterClazz);
		preRegisterListener(registeredListener);
		addedArray.add(registeredListener);
	}

	/**
	 * Registers the listener right away, or defers it while its event is being fired.
	 *
	 * @param listener listener to be added
	 * @param <T>      event type of listener
	 */
	private <T extends Event> void preRegisterListener (RegisteredListener<T> listener) {
		// Clears any disabled mark left by deferredDisable, so registering again is also how a
		// disabled listener is turned back on.
		listener.setDisabled(false);
		Class<T> event = listener.getEvent();
		// Deferring keeps the array fireEvent is iterating unchanged, and it keeps the new
		// listener from receiving the event currently being dispatched.
		if (eventsCurrentlyBeingFired.contains(event)) {
			deferredRegistrations.add(listener);
		} else {
			registerAndActivate(listener);
		}
	}

	/**
	 * Creates the class's array on first use and appends the entry without any duplicate check.
	 * After each add, the array is sorted ascending by priority value and then reversed, so higher
	 * values run first: priorities 1, 3, 2 end as 3, 2, 1.
	 */
	private <T extends Event> void registerAndActivate (RegisteredListener<T> listener) {
		Array<RegisteredListener<T>> registeredEventListeners = eventMap.getRegisteredEventListeners(listener.getEvent());
		if (registeredEventListeners == null) {
			registeredEventListeners = new Array<>();
			eventMap.putRegisteredListeners(listener.getEvent(), registeredEventListeners);
		}
		registeredEventListeners.add(listener);

		// libGDX's sort is stable, so equal priorities keep their relative order through the sort,
		// and the reverse then flips them. Ties therefore do not stay in registration order:
		// adding C to [A, B] at one priority gives [C, B, A], and then adding D gives [D, A, B,
		// C].
		registeredEventListeners.sort(prioritySort);
		registeredEventListeners.reverse();

	}

	/**
	 * Removes each of the listener's cached entries from its class array and resets it, but keeps
	 * the cache entry. isEventListenerRegistered therefore stays true, and a later
	 * registerEventListener re-activates the same entries without rescanning. fireEvent marks
	 * every listener of a class as firing, so calling this from inside a handler for any listener
	 * whose class is mid-dispatch throws. deferredDisable only marks entries and does not throw.
	 */
	public <T extends Event> void deactivate (EventListener eventListener) {

		logger.info("Deactivating EventListener: " + eventListener.getClass());

		Array<RegisteredListener<Event>> registeredListeners = eventMap.getCachedListeners(eventListener);
		if (registeredListeners != null) {

			if (eventListener instanceof ParentEventListener) {
				((ParentEventListener)eventListener).onEventListenerDeactivated(this);
			}

			for (RegisteredListener<Event> listener : registeredListeners) {
				if (listener.isFiring()) {
					throw new CriticalEventException("Removing a registered listener when iterating over it :S");
				}

				// Deregister it
				Array<RegisteredListener<Event>> registeredEventListeners = eventMap
						.getRegisteredEventListeners(listener.getEvent());
				// removeValue with identity set to true matches this exact entry object and
				// removes only its first occurrence.
				registeredEventListeners.removeValue(listener, true);
				listener.reset();
			}

		} else {
			// Reached for a listener that was never registered or was already removed. Nothing
			// changes, and the deactivation callback is not called.
			logger.error("Possible error, removing listener that hasn't been registered: " + eventListener.getClass());
		}

	}

	/**
	 * Reads the registration cache, so it stays true after deactivate. It becomes false only after
	 * removeEventListener or dispose.
	 */
	public boolean isEventListenerRegistered (EventListener eventListener) {
		return eventMap.getCachedListeners(eventListener) != null;
	}

	/**
	 * Full teardown. deactivate runs first and may throw for a firing listener. Then the cache
	 * entry is dropped so the next registration rescans methods, and a ParentEventListener is told
	 * it is destroyed. The destroyed callback runs even for a listener that was never registered,
	 * because deactivate only logs in that case.
	 */
	public void removeEventListener (EventListener eventListener) {
		deactivate(eventListener);
		eventMap.removeCachedListeners(eventListener);
		if (eventListener instanceof ParentEventListener) {
			((ParentEventListener)eventListener).onEventListenerDestroyed(this);
		}

	}

	/**
	 * Marks every cached entry disabled without touching the class arrays or the firing flags, so
	 * it is allowed during dispatch. fireEvent checks the mark at each index, so disabled entries
	 * are skipped from the next position onward, even within the current loop. A listener with no
	 * cache entry is ignored.
	 */
	public <T extends Event> void deferredDisable (EventListener eventListener) {
		Array<RegisteredListener<Event>> registeredListeners = eventMap.getCachedListeners(eventListener);
		if (registeredListeners != null) {
			for (int index = 0; index < registeredListeners.size; index++) {
				RegisteredListener<Event> listener = registeredListeners.get(index);
				listener.setDisabled(true);

			}
		}
	}

	/**
	 * Clears the listener arrays, the registration cache and all pools. availableEvents,
	 * firebaseConfigs and deferredRegistrations are left as they are. addPool is private and no
	 * pools remain, so this module can no longer obtain or free events.
	 */
	public void dispose () {
		eventMap.clear();
	}

	/**
	 * Compares raw priority numbers in ascending order. registerAndActivate reverses the result so
	 * the highest priority comes first.
	 */
	private Comparator<? super RegisteredListener> prioritySort = new Comparator<RegisteredListener>() {
		@Override
		public int compare (RegisteredListener o1, RegisteredListener o2) {
			int o1p = o1.getEventPriority().getPriority();
			int o2p = o2.getEventPriority().getPriority();
			return Integer.compare(o1p, o2p);
		}
	};

	public abstract static class EventRunner {
		public abstract void runEvent (EventListener listener, Event event);
	}

	/**
	 * Private marker thrown by deactivate. The EventRunner rethrows it instead of logging it, so
	 * handler error handling does not swallow this one failure.
	 */
	private static class CriticalEventException extends GdxRuntimeException {
		public CriticalEventException (String message) {
			super(message);
		}
	}

	/**
	 * A holder for the three lookup tables. Its generic accessors reinterpret arrays through
	 * Object casts, so callers can use any event type parameter without copying.
	 */
	public static class EventMap {

		@SuppressWarnings("unchecked")
		private ObjectMap<Class<? extends Event>, Array<RegisteredListener<Event>>> eventListenerMap = new ObjectMap();
		/**
		 * Keyed by listener object through its equals and hashCode. Each value lists every
		 * RegisteredListener built for that listener, across all event classes.
		 */
		private ObjectMap<EventListener, Array<RegisteredListener<Event>>> addedCache = new ObjectMap<>();

		/**
		 * One pool per class passed to addPool.
		 */
		private ObjectMap<Class<? extends Event>, PoolWithBookkeeping<Event>> eventPools = new ObjectMap<>();

		public ObjectMap<Class<? extends Event>, PoolWithBookkeeping<Event>> getEventPools () {
			return eventPools;
		}

		@SuppressWarnings("unchecked")
		public <T extends Event> Array<RegisteredListener<T>> getRegisteredEventListeners (
				Class<? extends Event> eventClazz) {
			// An unchecked cast only. The stored array is returned as it is, or null for a class
			// with no activated listener.
			return (Array<RegisteredListener<T>>)(Object)eventListenerMap.get(eventClazz);
		}

		@SuppressWarnings("unchecked")
		public <T extends Event> void putRegisteredListeners (Class<T> event,
															  Array<RegisteredListener<T>> newArray) {
			eventListenerMap.put(event, (Array<RegisteredListener<Event>>)(Object)newArray);
		}

		@SuppressWarnings("unchecked")
		public <T extends Event> Array<RegisteredListener<T>> getCachedListeners (EventListener eventListener) {
			return (Array<RegisteredListener<T>>)(Object)addedCache.get(eventListener);
		}

		public <T extends Event> void removeCachedListeners (EventListener eventListener) {
			addedCache.remove(eventListener);
		}

		@SuppressWarnings("unchecked")
		public <T extends Event> void putCachedListeners (EventListener eventListener,
														  Array<RegisteredListener<T>> newArray) {
			addedCache.put(eventListener, (Array<RegisteredListener<Event>>)(Object)newArray);
		}

		/**
		 * Package-private and called by dispose.
		 */
		void clear () {
			eventListenerMap.clear();
			addedCache.clear();
			eventPools.clear();
		}
	}

	/**
	 * Implemented by field values that expand into several analytics parameters. FirebaseConfig
	 * calls populate on them instead of storing the value under the field's name. The interface
	 * itself does not use its type parameter.
	 */
	private interface StringValueProvider<T> {

		void populate (ObjectMap<String, Object> params);

	}

	/**
	 * Adapts a float map for analytics: each entry becomes a parameter named by its key's
	 * toString, with the value boxed as a Float. setSourceData must be called before the event is
	 * fired, because populate iterates sourceData directly.
	 */
	public static class ObjectFloatMapStringValueProvider<T> implements StringValueProvider<T> {

		ObjectFloatMap<T> sourceData;

		/**
		 * Stores the reference only. The map is read when the event is sent, so changes made to it
		 * before firing are included.
		 */
		public void setSourceData (ObjectFloatMap<T> map) {
			this.sourceData = map;
		}

		@Override
		public void populate (ObjectMap<String, Object> params) {
			// Keys with equal toString values overwrite each other. They can also overwrite
			// another field's parameter of the same name, since everything goes into one params
			// map.
			for (ObjectFloatMap.Entry<T> entry : sourceData) {
				params.put(entry.key.toString(), entry.value);
			}
		}
	}

	/**
	 * Same as the float variant, but values are boxed as Integer.
	 */
	public static class ObjectIntMapStringValueProvider<T> implements StringValueProvider<T> {

		ObjectIntMap<T> sourceData;

		/**
		 * Same reference semantics as the float variant: the map is read at send time.
		 */
		public void setSourceData (ObjectIntMap<T> map) {
			this.sourceData = map;
		}

		@Override
		public void populate (ObjectMap<String, Object> params) {
			for (ObjectIntMap.Entry<T> entry : sourceData) {
				params.put(entry.key.toString(), entry.value);
			}
		}
	}

	/**
	 * Maps analytics parameter names to reflected fields for one event class. addPool builds it
	 * once, and it is reused for every send of that class. The event name sent is the class's
	 * simple name.
	 */
	public static class FirebaseConfig {

		private String eventName;
		private ObjectMap<String, Field> map = new ObjectMap<>();
		/**
		 * Reused across sends and cleared at the start of each, so its contents describe only the
		 * most recent send.
		 */
		private ObjectMap<String, Object> params = new ObjectMap<>();

		@SuppressWarnings("unchecked")
		public FirebaseConfig (Class<? extends Event> clazz) {

			this.eventName = clazz.getSimpleName();

			Class<? extends Event> recurrentClazz = clazz;

			// Walks from the class itself up to, but not including, Object, so annotated fields
			// declared in superclasses are included. Example: if a subclass field and an inherited
			// field carry the same fieldName, the subclass field is put first and the superclass
			// field replaces it.
			do {
				Field[] declaredFields = recurrentClazz.getDeclaredFields();
				for (Field field : declaredFields) {
					FirebaseField firebaseField = field.getAnnotation(FirebaseField.class);
					if (firebaseField != null) {
						// Access is forced once here so that sendFirebaseEvent can read private
						// annotated fields.
						field.setAccessible(true);
						map.put(firebaseField.fieldName(), field);
					}
				}
				recurrentClazz = (Class<? extends Event>)recurrentClazz.getSuperclass();
			} while ((Class<?>) recurrentClazz != Object.class);

		}

		/**
		 * Reads every mapped field from the event by reflection, expands StringValueProvider
		 * values, and sends the same name and params to both analytics interfaces. Parameters
		 * follow the ObjectMap's iteration order, not declaration order.
		 */
		public void sendFirebaseEvent (Event event, IAnalytics<?> firebase, IAppsflyer appsflyer)
				throws IllegalAccessException {

			this.params.clear();

			ObjectMap.Entries<String, Field> entries = map.iterator();
			while (entries.hasNext()) {
				ObjectMap.Entry<String, Field> next = entries.next();

				String fieldName = next.key;
				Field field = next.value;

				// Reads the field's current value at send time. The field belongs to the event's
				// class hierarchy because fireEvent looks up the config by runtime class.
				Object o = field.get(event);

				// A provider contributes its own entries, and the field's annotated name is not
				// used.
				if (o instanceof StringValueProvider) {
					StringValueProvider provider = (StringValueProvider)o;
					provider.populate(params);
				} else {
					params.put(fieldName, o);
				}

			}

			// Both receivers get the same params object, which the next send of this class clears
			// and refills.
			firebase.logEvent(eventName, params);
			appsflyer.trackCustomEvents(eventName, params);
		}
	}

}
