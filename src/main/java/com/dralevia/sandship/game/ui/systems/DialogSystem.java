/*
 * Owns every dialog, screen and popup of the game UI and decides which of them is on screen. init
 * builds each instance once, and the show methods set data on that instance and hand it to
 * queueDialog. Popups stack in popupQueue inside popupGroup, and the top one is currentPopup.
 * Other dialogs wait in dialogQueues until the UIContext tracked from UIContextChangeEvent suits
 * them, then replace current in dialogGroup. Full-screen animations (chest, level-up, research
 * reward, consumable claim) play one at a time from fullScreenAnimationQueue. Event handlers open
 * dialogs for errors, level-ups, finished puzzles, glossary clicks and underwell defence results.
 */
package com.dralevia.sandship.game.ui.systems;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Queue;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.network.gameevents.GameEvents;
import com.dralevia.sandship.game.ui.LevelUpWidgetGroup;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.components.dialogs.BaseDialog;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.AboutPopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.AccountsDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ApproveChangesDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.BlueprintDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.BlueprintIconChooserDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.BlueprintInfoDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChangeLanguagePopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChangeNamePopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChestInfoDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChestInfoShopDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChooseBadgePopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ConsumableConfirmDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ConsumableInfoDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ContractsScreen;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.CraftBoosterInfoMessageDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.CreditPackPurchaseConfirmDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.DeviceUpgradeDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.EndCampChapterDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ErrorDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.GameUpdateDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.GetResourcesDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.GraphicsSettingsPopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.LanguagesPopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.LeaveGuildDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.NotEnoughInkDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.NotEnoughScientistsDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.NotEnoughVansDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.NotEnoughWorkersDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.PuzzleRewardDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.RateDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.SegmentUnlockDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.SettingsDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.StartCampChapterDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.TermsAndPrivacyDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.UnderwellBlueprintSaveDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.UnderwellLoseDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.UnderwellWinDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.UserProfileDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds.GuildJoinRequestMessageDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds.GuildMemberInfoDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds.GuildRequestApprovedInfoDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds.GuildSettingsDialog;
import com.dralevia.sandship.game.ui.consumables.CraftConsumablePopup;
import com.dralevia.sandship.game.ui.quests.QuestsScreen;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.buildinginfo.BuildingInfoDialog;
import com.dralevia.sandship.game.ui.refactored.chests.ChestOpenController;
import com.dralevia.sandship.game.ui.refactored.consumables.ConsumableClaimAnimation;
import com.dralevia.sandship.game.ui.refactored.consumables.ConsumableFlyAnimation;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.game.ui.refactored.contracts.FullScreenChestContainer;
import com.dralevia.sandship.game.ui.refactored.glossary.GlossaryDetailsDialog;
import com.dralevia.sandship.game.ui.refactored.glossary.GlossaryScreen;
import com.dralevia.sandship.game.ui.refactored.guilds.GuildScreen;
import com.dralevia.sandship.game.ui.refactored.inventory.InventoryScreen;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.StorageCapacityDialog;
import com.dralevia.sandship.game.ui.refactored.leftpanel.TransferItemDialog;
import com.dralevia.sandship.game.ui.refactored.market.MarketScreen;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ChooseColorDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ChooseInkDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ColorShopDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ConfirmDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ConsumableRejectionDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.GuildChatMessageDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.GuildInfoDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.GuildJoinRequestSentDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.GuildPlayerInfoDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.GuildReplaceAdminDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.MessageDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMorePuzzlesDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.RedeemSuccessDialog;
import com.dralevia.sandship.game.ui.refactored.minidialogs.UnderwellConfigUpdatedDialog;
import com.dralevia.sandship.game.ui.refactored.news.NewsScreen;
import com.dralevia.sandship.game.ui.refactored.pages.market.ChooseMarketIconDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.CreateMarketDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.DeleteMarketItemDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.EditMarketDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.EditMarketItemDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.MarketBuyItemDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.MarketMyPage;
import com.dralevia.sandship.game.ui.refactored.pages.market.NumPadDialog;
import com.dralevia.sandship.game.ui.refactored.pages.market.PublishMarketItemDialog;
import com.dralevia.sandship.game.ui.refactored.pattern.PatternEditDialog;
import com.dralevia.sandship.game.ui.refactored.puzzle.PuzzleDialog;
import com.dralevia.sandship.game.ui.refactored.puzzle.SavePuzzleDialog;
import com.dralevia.sandship.game.ui.refactored.puzzle.SkipPuzzleDialog;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen;
import com.dralevia.sandship.game.ui.refactored.research.ResearchRewardContainer;
import com.dralevia.sandship.game.ui.refactored.sandbox.BuildingResizeDialog;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.research.ResearchScreen;
import com.dralevia.sandship.game.ui.shipUpgrade.ShipUpgradeScreen;
import com.dralevia.sandship.game.ui.tooltip.InfoTooltip;
import com.dralevia.sandship.game.ui.widgets.devicemenu.ComponentIDSelectorWidget;
import com.dralevia.sandship.game.ui.widgets.devicemenu.RecipeSelectorWidget;
import com.dralevia.sandship.game.ui.widgets.devicemenu.SmartDeviceFilterDialog;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceGameOverEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.events.glossary.GlossaryOpenEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.CurrentPuzzleCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.events.ui.CollectablesOpenEvent;
import com.dralevia.sandship.runtime.events.ui.ContractsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.DialogOpenFirebaseEvent;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InboxOpenEvent;
import com.dralevia.sandship.runtime.events.ui.LevelUpDialogHideEvent;
import com.dralevia.sandship.runtime.events.ui.LoreItemsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.MissingSomethingDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.QuestsOpenEvent;
import com.dralevia.sandship.runtime.events.ui.RecipePopupOpenEvent;
import com.dralevia.sandship.runtime.events.ui.ShopOpenBuildingsEvent;
import com.dralevia.sandship.runtime.events.ui.ShopOpenCurrencyEvent;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.UIContextChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

import java.util.Iterator;

public class DialogSystem implements EventListener {
    /**
     * Largest move, in stage units on either axis, between touch-down and touch-up on the level-up
     * overlay that still counts as a tap. A press at (100,100) released at (115,118) closes the
     * overlay; one released at (120,100) does not, because deltaX is 20 and the test is >=.
     */
    private static final float ACCEPTABLE_DRAGGED_DISTANCE = 20f;

    /**
     * One logger shared by all instances; queueDialog uses it to report dialogs that are re-queued
     * while still shown.
     */
    private static Logger logger = LoggerFactory.getLogger(DialogSystem.class);

    /**
     * Context the UI is in, starting at OUTSIDE and replaced only by onUIContextChange.
     * isCompatibleWithCurrentContext tests every queued dialog against it, so a dialog queued in
     * the wrong context stays queued instead of showing.
     */
    private UIContext uiContext = UIContext.OUTSIDE;

    /**
     * Parent of non-popup dialogs and of info tooltips. The constructor turns its transform off.
     */
    private WidgetGroup dialogGroup = new WidgetGroup();
    /**
     * Parent of popups. checkForShowPopup starts each popup's show animation here, so later popups
     * sit above earlier ones.
     */
    private WidgetGroup popupGroup = new WidgetGroup();

    /**
     * Group whose act is skipped while it is invisible, so actions on its children do not advance
     * while it is hidden. This class only creates it and returns it from the getter.
     */
    private WidgetGroup tutorialGuidelineGroup = new WidgetGroup(){
        @Override
        public void act(float delta) {
            if(!isVisible())
                return;

            super.act(delta);
        }
    };

    public WidgetGroup getTutorialGuidelineGroup() {
        return tutorialGuidelineGroup;
    }

    /**
     * current is the one non-popup dialog recorded as on screen; currentPopup is the top popup.
     * Either is null when nothing of that kind is shown, and hasCurrent, hasCurrentPopup and
     * hasCurrentDialog read them.
     */
    private BaseDialog current, currentPopup;

    /**
     * Non-popup dialogs waiting to show. checkForShow removes every entry whose context matches,
     * so an entry stays here only while its context does not match.
     */
    private Queue<BaseDialog> dialogQueues = new Queue<>();
    /**
     * Used as a stack: the last element is the visible popup, and the popups below it stay on
     * screen with their black background turned off. hideCurrentPopup pops the last element.
     */
    private Queue<BaseDialog> popupQueue = new Queue<>();
    /**
     * Full-screen tables in play order. The head is the one on screen; checkFullScreenQueue drops
     * the head when it finishes and puts the next one up.
     */
    private Queue<Table> fullScreenAnimationQueue = new Queue<>();

    private FullScreenChestContainer fullScreenChestContainer;
    private LevelUpWidgetGroup levelUpWidgetGroup;
    /**
     * Full-parent dimmed overlay that holds levelUpWidgetGroup while the level-up animation plays.
     * A tap on it closes the animation through hideLevelUp.
     */
    private final Table levelUpContainer = new Table();
    private ResearchRewardContainer researchRewardContainer;
    private ConsumableClaimAnimation consumableClaimAnimation;
    private ConsumableFlyAnimation consumableFlyAnimation;

    private GlossaryDetailsDialog glossaryDetailsDialog;
    private GlossaryScreen glossaryDialog;

    private GetResourcesDialog getResourcesDialog;

    private BuildingInfoDialog buildingInfoDialog;
    private BlueprintDialog blueprintDialog;
    private BlueprintInfoDialog blueprintInfoDialog;
    private BlueprintIconChooserDialog blueprintIconChooserDialog;

    private ConfirmDialog confirmDialog;

    private ChestOpenController chestOpenController;

    private MessageDialog messageDialog;
    private UnderwellConfigUpdatedDialog underwellConfigUpdatedDialog;

    private SegmentUnlockDialog segmentUnlockDialog;

    private ErrorDialog errorDialog;

    private NotEnoughWorkersDialog notEnoughWorkersDialog;
    private NotEnoughScientistsDialog notEnoughScientistsDialog;
    private NotEnoughVansDialog notEnoughVansDialog;

    private ContractsScreen contractsDialog;
    private ShopScreen shopScreen;
    private NewsScreen newsScreen;
    private MarketScreen marketScreen;
    private ResearchScreen researchDialog;
    private InventoryScreen inventoryScreen;
    private PuzzleGalleryScreen puzzleGalleryScreen;
    private DeviceUpgradeDialog deviceUpgradeDialog;

    private PuzzleDialog puzzleDialog;
    private NoMorePuzzlesDialog noMorePuzzlesDialog;
    private SkipPuzzleDialog skipPuzzleDialog;
    private BuildingResizeDialog buildingResizeDialog;

    private SavePuzzleDialog savePuzzleDialog;

    private SettingsDialog settingsDialog;
    private AboutPopup aboutPopup;
    private GraphicsSettingsPopup graphicsSettingsPopup;
    private TermsAndPrivacyDialog termsAndPrivacyDialog;

    private AccountsDialog accountsDialog;

    private ComponentIDSelectorWidget materialSelectorWidget;
    private RecipeSelectorWidget recipeSelectorWidget;
    private SmartDeviceFilterDialog smartDeviceFilterDialog;

    private CraftConsumablePopup craftConsumablePopup;
    private CraftBoosterInfoMessageDialog craftBoosterInfoMessageDialog;
    private StartCampChapterDialog startCampChapterDialog;
    private EndCampChapterDialog endCampChapterDialog;

    private PuzzleRewardDialog puzzleRewardDialog;
    private ChestInfoDialog chestInfoDialog;
    private ChestInfoShopDialog chestInfoShopDialog;

    private MarketBuyItemDialog marketBuyItemDialog;
    private CreateMarketDialog createMarketDialog;
    private EditMarketDialog editMarketDialog;
    private TransferItemDialog transferItemDialog;
    private StorageCapacityDialog storageCapacityDialog;

    private NumPadDialog numPadDialog;
    private RateDialog rateDialog;
    private UserProfileDialog userProfileDialog;
    private DeleteMarketItemDialog deleteMarketItemDialog;
    private ChooseMarketIconDialog chooseMarkeIconDialog;

    private EditMarketItemDialog editMarketItemDialog;
    private PublishMarketItemDialog publishMarketItemDialog;
    private ChangeNamePopup changeNamePopup;
    private ChooseBadgePopup chooseBadgePopup;
    private RedeemSuccessDialog redeemSuccessDialog;
    private CreditPackPurchaseConfirmDialog creditPackPurchaseConfirmDialog;

    private GuildScreen guildScreen;


    private GuildJoinRequestSentDialog guildJoinRequestSentDialog;
    private GuildPlayerInfoDialog guildPlayerInfoDialog;


    private GuildSettingsDialog guildSettingsDialog;

    private LeaveGuildDialog leaveGuildDialog;

    private GuildReplaceAdminDialog guildReplaceAdminDialog;
    private GuildRequestApprovedInfoDialog guildRequestApprovedInfoDialog;
    private GuildJoinRequestMessageDialog guildJoinRequestMessageDialog;
    private GuildChatMessageDialog guildChatMessageDialog;

    private GuildMemberInfoDialog guildMemberInfoDialog;

    private GuildInfoDialog guildInfoDialog;

    private UnderwellBlueprintSaveDialog underwellBlueprintSaveDialog;

    private UnderwellLoseDialog underwellLoseDialog;
    private UnderwellWinDialog underwellWinDialog;

    private LanguagesPopup languagesPopup;
    private ChangeLanguagePopup changeLanguagePopup;
    private ShipUpgradeScreen shipUpgradeDialog;

    private QuestsScreen questsScreen;

    private GameUpdateDialog gameUpdateDialog;

    /**
     * Static pool shared by every instance. Tooltips come from obtainInfoTooltip and go back
     * through removeAndFreeInfoTooltip, which frees them after starting their hide.
     */
    private static PoolWithBookkeeping<InfoTooltip> infoTooltipPool = new PoolWithBookkeeping<InfoTooltip>("InfoTooltip Pool") {
        @Override
        protected InfoTooltip newObject() {
            return new InfoTooltip();
        }
    };

    private ChooseColorDialog chooseColorDialog;
    private ColorShopDialog colorShopDialog;

    private PatternEditDialog patternEditDialog;
    private ConsumableInfoDialog consumableInfoDialog;
    private ConsumableConfirmDialog consumableConfirmDialog;
    private ApproveChangesDialog approveChangesDialog;
    private NotEnoughInkDialog notEnoughInkDialog;
    private ChooseInkDialog chooseInkDialog;
    private ConsumableRejectionDialog consumableRejectionDialog;

    /**
     * Touch-down position on the level-up overlay, kept so touchUp can tell a tap from a drag.
     */
    private float startX, startY;

    public WidgetGroup getDialogGroup () {
        return dialogGroup;
    }
    public WidgetGroup getPopupGroup () {
        return popupGroup;
    }

    public ResearchRewardContainer getResearchRewardContainer() {
        return researchRewardContainer;
    }

    public ConsumableClaimAnimation getConsumableClaimAnimation() {
        return consumableClaimAnimation;
    }

    public FullScreenChestContainer getFullScreenChestContainer() {
        return fullScreenChestContainer;
    }

    public ShopScreen getShopScreen() {
        return shopScreen;
    }

    public NewsScreen getNewsScreen() {
        return newsScreen;
    }

    public GuildScreen getGuildScreen() {
        return guildScreen;
    }

    public ResearchScreen getResearchDialog() {
        return researchDialog;
    }

    public InventoryScreen getInventoryScreen() {
        return inventoryScreen;
    }

    public MarketScreen getMarketScreen() {
        return marketScreen;
    }

    public PuzzleGalleryScreen getPuzzleGalleryScreen() {
        return puzzleGalleryScreen;
    }

    public DeviceUpgradeDialog getDeviceUpgradeDialog() {
        return deviceUpgradeDialog;
    }


    public BuildingInfoDialog getBuildingInfoDialog () {
        return buildingInfoDialog;
    }

    public ShipUpgradeScreen getShipUpgradeDialog() {
        return shipUpgradeDialog;
    }
    public ConfirmDialog getConfirmDialog() {
        return confirmDialog;
    }

    public ChestInfoShopDialog getChestInfoShopDialog() {
        return chestInfoShopDialog;
    }

    public ErrorDialog getErrorDialog() {
        return errorDialog;
    }


    public ComponentIDSelectorWidget getMaterialSelectorWidget() {
        return materialSelectorWidget;
    }

    public RecipeSelectorWidget getRecipeSelectorWidget() {
        return recipeSelectorWidget;
    }

    public ContractsScreen getContractsDialog() {
        return contractsDialog;
    }

    public GlossaryScreen getGlossaryDialog() {
        return glossaryDialog;
    }

    public GlossaryDetailsDialog getGlossaryDetailsDialog() {
        return glossaryDetailsDialog;
    }

    public BlueprintDialog getBlueprintDialog() {
        return blueprintDialog;
    }
    public BlueprintInfoDialog getBlueprintInfoDialog() {
        return blueprintInfoDialog;
    }

    public QuestsScreen getQuestsScreen() {
        return questsScreen;
    }

    public BuildingResizeDialog getBuildingResizeDialog () {
        return buildingResizeDialog;
    }

    public PuzzleDialog getPuzzleDialog() {
        return puzzleDialog;
    }

    public SavePuzzleDialog getSavePuzzleDialog() {
        return savePuzzleDialog;
    }

    public SettingsDialog getSettingsDialog() {
        return settingsDialog;
    }

    public AccountsDialog getAccountsDialog() {
        return accountsDialog;
    }

    public AboutPopup getAboutPopup() {
        return aboutPopup;
    }

    public GraphicsSettingsPopup getGraphicsSettingsPopup() {
        return graphicsSettingsPopup;
    }

    public LanguagesPopup getLanguagesPopup() {
        return languagesPopup;
    }

    public CraftConsumablePopup getCraftConsumablePopup() {
        return craftConsumablePopup;
    }

    public CraftBoosterInfoMessageDialog getCraftBoosterInfoMessageDialog() {
        return craftBoosterInfoMessageDialog;
    }

    public StartCampChapterDialog getStartCampChapterDialog() {
        return startCampChapterDialog;
    }

    public EndCampChapterDialog getEndCampChapterDialog() {
        return endCampChapterDialog;
    }

    public PuzzleRewardDialog getPuzzleRewardDialog() {
        return puzzleRewardDialog;
    }

    public NumPadDialog getNumPadDialog() {
        return numPadDialog;
    }

    public RateDialog getRateDialog() {
        return rateDialog;
    }

    public CreditPackPurchaseConfirmDialog getCreditPackPurchaseConfirmDialog() {
        return creditPackPurchaseConfirmDialog;
    }

    public EditMarketDialog getEditMarketDialog() {
        return editMarketDialog;
    }

    public EditMarketItemDialog getEditMarketItemDialog() {
        return editMarketItemDialog;
    }

    public TransferItemDialog getTransferItemDialog() {
        return transferItemDialog;
    }

    public UserProfileDialog getUserProfileDialog() {
        return userProfileDialog;
    }

    public ChangeNamePopup getChangeNamePopup() {
        return changeNamePopup;
    }

    public BlueprintIconChooserDialog getBlueprintIconChooserDialog() {
        return blueprintIconChooserDialog;
    }

    public SmartDeviceFilterDialog getSmartDeviceFilterDialog() {
        return smartDeviceFilterDialog;
    }

    public GameUpdateDialog getGameUpdateDialog() {
        return gameUpdateDialog;
    }

    public ChestOpenController getChestOpenController() {
        return chestOpenController;
    }

    public PatternEditDialog getPatternEditDialog() {
        return patternEditDialog;
    }

    public ConsumableInfoDialog getConsumableInfoDialog() {
        return consumableInfoDialog;
    }

    public ConsumableConfirmDialog getConsumableConfirmDialog() {
        return consumableConfirmDialog;
    }
    public ApproveChangesDialog getApproveChangesDialog() {
        return approveChangesDialog;
    }
    /**
     * When true, checkForShow, checkForShowPopup and updateCurrentPopup ignore UIContext and treat
     * every queued dialog as compatible.
     */
    @Deprecated
    public boolean skipCompatibilityCheck = false;

    @Deprecated
    public void setSkipCompatibilityCheck(boolean skipCompatibilityCheck) {
        this.skipCompatibilityCheck = skipCompatibilityCheck;
    }

    /**
     * Label of the screen the player came from. The contracts, quests, glossary, inventory and
     * shop open methods copy it into the open events they fire, and hideCurrent sets it back to
     * "GamePlay".
     */
    private String previousScreen = "GamePlay";

    public void setPreviousScreen(String previousScreen) {
        this.previousScreen = previousScreen;
    }

    /**
     * While false, checkToShowFullScreen still queues each table but puts none on screen.
     * onSpeechDialogCompleteEvent retries the queue head later.
     */
    private boolean allowFullScreenAnimation = true;
    public boolean isAllowFullScreenAnimation() {
        return allowFullScreenAnimation;
    }

    public void setAllowFullScreenAnimation(boolean allowFullScreenAnimation) {
        this.allowFullScreenAnimation = allowFullScreenAnimation;
    }

    public GuildInfoDialog getGuildInfoDialog() {
        return guildInfoDialog;
    }

    /**
     * Turns off the dialog group's transform, joins the event bus, then builds every dialog in
     * init. Sandship.API() must therefore be ready before this object is constructed.
     */
    public DialogSystem () {
        // With transform off, children are drawn without this group's own transform. The group
        // should not be scaled or rotated.
        dialogGroup.setTransform(false);

        Sandship.API().Events().registerEventListener(this);
        init();
    }

    /**
     * Builds each dialog exactly once. The show methods reuse these instances, so values set for
     * one showing stay on the instance until a later call overwrites them.
     */
    private void init() {
        researchRewardContainer = new ResearchRewardContainer();
        levelUpWidgetGroup = new LevelUpWidgetGroup();
        consumableClaimAnimation = new ConsumableClaimAnimation();
        consumableFlyAnimation = new ConsumableFlyAnimation();
        // Black background at 70 percent opacity that dims the scene behind the level-up
        // animation.
        levelUpContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_70, Palette.MainUIColour.BLACK));
        levelUpContainer.setFillParent(true);
        // The overlay takes touches itself, so input meant for actors beneath it stops here while
        // it is on stage.
        levelUpContainer.setTouchable(Touchable.enabled);

        // A touch closes the overlay only when it is allowed and stays within
        // ACCEPTABLE_DRAGGED_DISTANCE, so a drag across the screen leaves the animation playing.
        levelUpContainer.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stores the press point. Returning isAllowClick's value decides whether this
                // listener receives the matching touchUp, so the overlay cannot be closed while
                // clicks are not allowed.
                startX = x;
                startY = y;
                return levelUpWidgetGroup.isAllowClick();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Distance moved on each axis since touch-down; either reaching the limit makes
                // the gesture a drag.
                float deltaX = Math.abs(startX - x);
                float deltaY = Math.abs(startY - y);

                if (deltaX >= ACCEPTABLE_DRAGGED_DISTANCE || deltaY >= ACCEPTABLE_DRAGGED_DISTANCE) {
                    return;
                }

                // Closes through the dialogs object reached from Sandship.API(), which removes the
                // overlay, restores the HUD and fires LevelUpDialogHideEvent.
                Sandship.API().UIController().Dialogs().hideLevelUp();
            }
        });

        // Shared container for chest animations; showChestAnimation rebuilds it before each use.
        fullScreenChestContainer = new FullScreenChestContainer();

        // Screens and dialogs are created here in one pass. Some types come from a MAKE factory
        // instead of a constructor.
        researchDialog = new ResearchScreen();
        inventoryScreen = new InventoryScreen();
        puzzleGalleryScreen = new PuzzleGalleryScreen();

        buildingInfoDialog = new BuildingInfoDialog();
        blueprintDialog = new BlueprintDialog();
        blueprintInfoDialog = new BlueprintInfoDialog();
        confirmDialog = new ConfirmDialog();
        underwellBlueprintSaveDialog = new UnderwellBlueprintSaveDialog();
        messageDialog = MessageDialog.MAKE();
        underwellConfigUpdatedDialog = UnderwellConfigUpdatedDialog.MAKE();
        segmentUnlockDialog = new SegmentUnlockDialog();
        errorDialog = new ErrorDialog();
        notEnoughWorkersDialog = new NotEnoughWorkersDialog();
        notEnoughScientistsDialog = new NotEnoughScientistsDialog();
        notEnoughVansDialog = new NotEnoughVansDialog();
        contractsDialog = new ContractsScreen();
        glossaryDialog = new GlossaryScreen();
        glossaryDetailsDialog = new GlossaryDetailsDialog();
        shopScreen = new ShopScreen();
        newsScreen = new NewsScreen();
        guildScreen = new GuildScreen();
        marketScreen = new MarketScreen();

        questsScreen = new QuestsScreen();
        puzzleDialog = new PuzzleDialog();
        noMorePuzzlesDialog = NoMorePuzzlesDialog.MAKE();
        skipPuzzleDialog = SkipPuzzleDialog.MAKE();
        buildingResizeDialog = new BuildingResizeDialog();
        savePuzzleDialog = new SavePuzzleDialog();
        settingsDialog = new SettingsDialog();
        accountsDialog = new AccountsDialog();
        aboutPopup = new AboutPopup();
        graphicsSettingsPopup = new GraphicsSettingsPopup();
        languagesPopup = new LanguagesPopup();
        changeLanguagePopup = new ChangeLanguagePopup();
        materialSelectorWidget = new ComponentIDSelectorWidget<>();
        recipeSelectorWidget = new RecipeSelectorWidget();
        craftConsumablePopup = new CraftConsumablePopup();
        shipUpgradeDialog = new ShipUpgradeScreen();
        startCampChapterDialog = new StartCampChapterDialog();
        endCampChapterDialog = new EndCampChapterDialog();
        puzzleRewardDialog = new PuzzleRewardDialog();
        chestInfoDialog = new ChestInfoDialog();
        chestInfoShopDialog = new ChestInfoShopDialog();
        marketBuyItemDialog = new MarketBuyItemDialog();
        createMarketDialog = new CreateMarketDialog();
        editMarketDialog = new EditMarketDialog();
        editMarketItemDialog = new EditMarketItemDialog();
        publishMarketItemDialog = new PublishMarketItemDialog();
        deleteMarketItemDialog = new DeleteMarketItemDialog();
        chooseMarkeIconDialog = new ChooseMarketIconDialog();
        numPadDialog = new NumPadDialog();
        rateDialog = new RateDialog();
        transferItemDialog = new TransferItemDialog();
        userProfileDialog = new UserProfileDialog();
        changeNamePopup = new ChangeNamePopup();
        chooseBadgePopup = new ChooseBadgePopup();
        redeemSuccessDialog = new RedeemSuccessDialog();
        creditPackPurchaseConfirmDialog = new CreditPackPurchaseConfirmDialog();
        blueprintIconChooserDialog = new BlueprintIconChooserDialog();
        smartDeviceFilterDialog = new SmartDeviceFilterDialog<>();
        termsAndPrivacyDialog = new TermsAndPrivacyDialog();
        getResourcesDialog = new GetResourcesDialog();
        storageCapacityDialog = new StorageCapacityDialog();
        gameUpdateDialog = new GameUpdateDialog();
        chooseColorDialog = new ChooseColorDialog();
        colorShopDialog = new ColorShopDialog();
        patternEditDialog = new PatternEditDialog();
        consumableInfoDialog = new ConsumableInfoDialog();
        consumableConfirmDialog = new ConsumableConfirmDialog();
        approveChangesDialog = new ApproveChangesDialog();
        notEnoughInkDialog = new NotEnoughInkDialog();
        craftBoosterInfoMessageDialog = new CraftBoosterInfoMessageDialog();
        chooseInkDialog = new ChooseInkDialog();
        deviceUpgradeDialog = new DeviceUpgradeDialog();
        consumableRejectionDialog = new ConsumableRejectionDialog();
        underwellLoseDialog = new UnderwellLoseDialog();
        underwellWinDialog = new UnderwellWinDialog();
        guildRequestApprovedInfoDialog = new GuildRequestApprovedInfoDialog();
        guildPlayerInfoDialog = new GuildPlayerInfoDialog();
        guildJoinRequestSentDialog = GuildJoinRequestSentDialog.MAKE();
        guildReplaceAdminDialog = GuildReplaceAdminDialog.MAKE();
        guildJoinRequestMessageDialog = new GuildJoinRequestMessageDialog();
        guildMemberInfoDialog = new GuildMemberInfoDialog();
        guildChatMessageDialog = new GuildChatMessageDialog();
        guildSettingsDialog = new GuildSettingsDialog();
        leaveGuildDialog = new LeaveGuildDialog();
        guildInfoDialog = new GuildInfoDialog();

        // Builds the title, text and go-inside callback used by showFinishSegmentsDialog.
        initFinishSegmentsDialogThings();

        // Chest controller is created last, after the screens whose groups later become its
        // parent.
        chestOpenController = new ChestOpenController();
    }


    /**
     * Only stores the new context. It does not re-run checkForShow, so dialogs waiting for this
     * context appear at the next queueDialog or the next completed hide.
     */
    @EventHandler
    public void onUIContextChange (UIContextChangeEvent event) {
        uiContext = event.getUiContext();
    }


    /**
     * Single entry point for showing a dialog. Popups (SimplePopupDialog, or any dialog that does
     * not hide the previous one) go onto popupQueue and show at once when compatible. Every other
     * dialog goes to dialogQueues and is shown by checkForShow.
     */
    private void queueDialog (BaseDialog dialog) {
        // Cancels any show or hide actions still running on this reused instance, so a
        // half-finished hide cannot remove it after it is queued again.
        dialog.clearActions();

        // A dialog still on stage is pulled off before it is queued again, so the same instance is
        // never attached twice. This is reported as an error.
        if(dialog.isShown()) {
            dialog.remove();
            // force remove
            logger.error("we are going to open dialog which is not closed yet ");
        }

        // Stacking rule for popups. If a popup is already up, a new popup that hides the previous
        // one closes the top popup. Otherwise the top popup keeps showing but drops its black
        // background, so only one dim layer is drawn. For example, a confirm popup opened over
        // settings turns off settings' backdrop and draws its own.
        if(dialog instanceof SimplePopupDialog || !dialog.isHidePrevious()) {
            // Re-queuing the popup that is already current is only logged; it is still pushed
            // again below.
            if (currentPopup == dialog) {
                logger.error("logged same instance of dialog " + dialog);
            }

            if (!popupQueue.isEmpty()) {
                if (dialog.isHidePrevious()) {
                    hideCurrentPopup();
                } else {
                    popupQueue.last().setBlackPixelBackgroundVisible(false);
                }
            }
            // The new popup becomes the stack top, and checkForShowPopup shows it if its context
            // matches.
            popupQueue.addLast(dialog);
            checkForShowPopup();
            return;
        }

        // Non-popup path: append, then let checkForShow show every compatible waiting dialog.
        dialogQueues.addLast(dialog);
        checkForShow();
    }

    /**
     * Plays the chest opening for a contract panel. The controller uses the panel's chest actor,
     * is parented to the contracts screen with the panel's step listener, and starts with the
     * contract's chest model id. The payload source is set after the animation has started.
     */
    public void showContractAnimation(ContractScreenPanel panel , PayloadSource payloadSource) {
        chestOpenController.setChestActor(panel.getChestAnimation());
        setChestAnimationParent(contractsDialog, panel.getAnimationStepActionsListener());
        chestOpenController.startOpenChestAnimation(panel.getContractModel().getChestModelID());
        chestOpenController.setPayloadSource(payloadSource);
    }


    /**
     * Sets the listener and parent group on the chest controller. The listener may be null, as the
     * four-argument openChests overload passes.
     */
    private void setChestAnimationParent(Group group, FullScreenChestContainer.StepActionsListener stepActionsListener) {
        chestOpenController.setCustomActionListener(stepActionsListener);
        chestOpenController.setParent(group);
    }


    /**
     * Same as the overload below with no step listener.
     */
    public void openChests(Array<OpenChestData> chestData, Group group, PayloadSource payloadSource) {
        openChests(chestData, group, null, payloadSource);
    }
    /**
     * Opens several chests inside the given group. The parent and listener are set first, then the
     * chests are opened, then the payload source is recorded.
     */
    public void openChests(Array<OpenChestData> chestData, Group group, FullScreenChestContainer.StepActionsListener stepActionsListener , PayloadSource payloadSource) {
        setChestAnimationParent(group, stepActionsListener);
        chestOpenController.openChests(chestData);
        chestOpenController.setPayloadSource(payloadSource);
    }


    /**
     * Rebuilds the full-screen chest container, adds the skeleton actor and queues the container
     * as a full-screen table. It then makes the container opaque and fades its darkening table in
     * from alpha 0 over one second. These color steps run even when the container is only queued
     * and not yet on screen.
     */
    public void showChestAnimation(SkeletonActor skeletonActor, FullScreenChestContainer.StepActionsListener stepActionsListener) {
        fullScreenChestContainer.setStepActionsListener(stepActionsListener);
        fullScreenChestContainer.rebuild();
        fullScreenChestContainer.addActor(skeletonActor);
        checkToShowFullScreen(fullScreenChestContainer);
        fullScreenChestContainer.setColor(1, 1, 1, 1);
        fullScreenChestContainer.getDarkeningTable().setColor(1, 1, 1, 0);
        fullScreenChestContainer.getDarkeningTable().clearActions();
        fullScreenChestContainer.getDarkeningTable().addAction(Actions.fadeIn(1));
    }

    /**
     * Hides the HUD over 0.1 seconds and puts the level-up widget into the overlay, sized to fill
     * it. The overlay is then queued as a full-screen table. hideLevelUp clears the overlay's
     * children, which is why the widget is added again on every call.
     */
    public void showLevelUpAnimation(){
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        Sandship.API().UIController().UserInterface().getHud().hideUI(0.1f, true);

        levelUpContainer.add(levelUpWidgetGroup).grow();
        levelUpWidgetGroup.show();

        checkToShowFullScreen(levelUpContainer);
    }

    /**
     * Sizes the reward container to the current stage, fills it for the research and queues it as
     * a full-screen table.
     */
    public void showRewardAnimation(Research research){
        Stage stage = Sandship.API().UIController().UserInterface().getStage();
        researchRewardContainer.setSize(stage.getWidth(), stage.getHeight());
        researchRewardContainer.show(research);
        checkToShowFullScreen(researchRewardContainer);
    }

    /**
     * Each hide method removes its table and then calls checkFullScreenQueue. That call drops the
     * queue head, so the table being hidden is assumed to be the head.
     */
    public void hideChestAnimation() {
        fullScreenChestContainer.remove();
        checkFullScreenQueue();
    }

    /**
     * Restores the HUD and detaches the widget from the overlay so the next level-up can add it
     * again. It then advances the full-screen queue and fires LevelUpDialogHideEvent carrying the
     * widget's level.
     */
    public void hideLevelUp(){
        Sandship.API().UIController().UserInterface().getHud().showUI(0.1f, true);

        levelUpContainer.clearChildren();
        levelUpContainer.remove();
        checkFullScreenQueue();

        LevelUpDialogHideEvent levelUpDialogHideEvent = Sandship.API().Events().obtainFreeEvent(LevelUpDialogHideEvent.class);
        levelUpDialogHideEvent.setLevel(levelUpWidgetGroup.getLevel());
        Sandship.API().Events().fireEvent(levelUpDialogHideEvent);
    }

    /**
     * Coins are given when the hide event arrives, so they are granted after the overlay closes
     * and whenever anything else fires this event.
     */
    @EventHandler
    public void onLevelUpDialogHideEvent(LevelUpDialogHideEvent event) {
        levelUpWidgetGroup.giveCoins();
    }

    /**
     * Removes the research reward table and lets the next queued full-screen table play.
     */
    public void hideResearchRewardAnimation() {
        researchRewardContainer.remove();
        checkFullScreenQueue();
    }

    /**
     * Ends the claim animation and starts the fly animation for the consumable with the caller's
     * end listener. It then advances the full-screen queue, which assumes the claim animation was
     * the head.
     */
    public void hideConsumableCollectAnimation(ConsumableModel consumableModel, ConsumableFlyAnimation.FlyAnimationEndListener listener) {
        consumableClaimAnimation.remove();
        consumableFlyAnimation.giveConsumableAnimationFor(consumableModel, listener);
        checkFullScreenQueue();
    }

    /**
     * Starts only the fly animation; the full-screen queue is not touched.
     */
    public void giveConsumableAnimationFor(ConsumableModel component, ConsumableFlyAnimation.FlyAnimationEndListener listener) {
        consumableFlyAnimation.giveConsumableAnimationFor(component, listener);
    }

    /**
     * Variant that flies the consumable's UI icon from the given x, y instead of from the fly
     * animation's default start.
     */
    public void giveConsumableAnimationFor(ConsumableModel component,  ConsumableFlyAnimation.FlyAnimationEndListener listener, float x, float y) {
        consumableFlyAnimation.giveConsumableAnimationFor(component.getUiIcon(), listener, x, y);
    }

    /**
     * Sizes the claim animation to the stage, then sets its consumable, chipped materials, effect
     * images and payload data before queuing it as a full-screen table.
     */
    public void showConsumableCollectAnimation(ConsumableModel consumableModel, Array<ComponentID> chippedMaterial, Array<ItemsLibrary.ConsumableImage> effectAnimations, PayloadDataObjects.ConsumableData consumableData) {
        Stage stage = Sandship.API().UIController().UserInterface().getStage();
        consumableClaimAnimation.setSize(stage.getWidth(), stage.getHeight());
        consumableClaimAnimation.setTargets(consumableModel, chippedMaterial, effectAnimations);
        consumableClaimAnimation.setConsumableData(consumableData);
        checkToShowFullScreen(consumableClaimAnimation);
    }

    /**
     * True while a full-screen table has been put on screen by checkToShowFullScreen or
     * checkFullScreenQueue. showPuzzleRewardDialog opens nothing while it is set.
     */
    private boolean hasFullScreenTable = false;

    /**
     * Drops the finished head and puts the next queued table on the stage root. For example, with
     * [chest, levelUp] queued, hiding the chest adds levelUp and keeps the flag true; with [chest]
     * alone the queue empties and the flag turns false. The queue must not be empty here, because
     * libGDX Queue.removeFirst throws on an empty queue.
     */
    private void checkFullScreenQueue (){
        fullScreenAnimationQueue.removeFirst();
        boolean anyToAnimate = false;
        Iterator<Table> iterator = fullScreenAnimationQueue.iterator();
        if(iterator.hasNext()){
            Table table = iterator.next();
            Stage stage = Sandship.API().UIController().UserInterface().getStage();
            stage.addActor(table);
            anyToAnimate = true;
        }
        hasFullScreenTable = anyToAnimate;
    }

    /**
     * A table goes on screen at once only when full-screen animation is allowed and nothing is
     * queued; otherwise it waits behind the current head. It is always appended, so the head is
     * the table on screen, or the next to retry.
     */
    private void checkToShowFullScreen(Table table){
        if(allowFullScreenAnimation && !fullScreenAnimationQueue.iterator().hasNext()) {
            table.toFront();
            Sandship.API().UIController().UserInterface().getFullScreenContainerGroup().addActor(table);
            hasFullScreenTable = true;
        }
        fullScreenAnimationQueue.addLast(table);
    }

    /**
     * Opens the screen linked to a quest or sub-quest. A QuestModel opens the quests screen on
     * that quest. A sub-quest that is not force-visible opens research for LEARN_X, or contracts
     * for DO_X_CONTRACTS and OPEN_X_CHESTS. Navigable types get their own target, and any other
     * sub-quest falls back to its parent quest in the quests screen.
     */
    public void navigateToScreen(ModelComponent modelComponent) {
        if(modelComponent instanceof QuestModel) {
            QuestModel questModel = (QuestModel) modelComponent;
            showQuestsDialogFromNavigation(questModel);
        } else if(modelComponent instanceof SubQuestModel) {
            SubQuestModel subQuestModel = (SubQuestModel) modelComponent;

            SubQuestTypeEnum navigationType = subQuestModel.getSubQuestTypeEnum();

            // Research navigation reads the target id from the sub-quest's first ComponentIdParam
            // and closes the left panel before opening the research screen there.
            if (!subQuestModel.getQuestModel().isForceVisible() && navigationType == SubQuestTypeEnum.LEARN_X) {
                ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);
                ComponentID id;
                if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS) {
                    id = ComponentIDLibrary.EngineComponents.COINS;
                } else {
                    id = param.getParam();
                }

                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
                showResearchDialog(id);
            } else if (!subQuestModel.getQuestModel().isForceVisible() && (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.DO_X_CONTRACTS || navigationType == SubQuestTypeEnum.OPEN_X_CHESTS)) {
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
                Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
                showContractsDialog();
            }else if (SubQuestTypeEnum.isNaviagatableType(navigationType)) {
                switch (navigationType) {
                    // Opens building info in UPGRADE mode for the first ship building whose id
                    // equals the param. If no building matches, nothing opens.
                    case UPGRADE_BUILDING -> {
                        final ComponentIdParam firstParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                        final ComponentID componentID = firstParam.getParam();

                        Array<? extends EngineComponent> buildings = Sandship.API().Ship().getBuildings();

                        for (EngineComponent building : buildings) {
                            if (building.getComponentID().equals(componentID)) {
                                showBuildingInfoDialog(building, BuildingInfoDialog.UPGRADE);
                                break;
                            }
                        }
                    }
                    // Opens the expanded warehouse on the param's material.
                    case MATERIAL_CAP_UPGRADE -> {
                        final ComponentIdParam firstParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                        final ComponentID componentID = firstParam.getParam();
                        showExpendedWerhouse(componentID);
                    }
                    case HAVE_RESOURCES -> {
                        showContractsDialog();
                    }
                    // Closes all dialogs, shows the left panel, queues the craft popup and
                    // switches the left panel to its collectibles page.
                    case CRAFT_X_BOOSTERS -> {
                        hideAll();
                        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                        showCraftConsumablePopup();

                        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showCollectiblesPage();
                    }
                    // Closes all dialogs, selects the first building that is not a custom building
                    // and opens its info in CUSTOMIZE_COLOR mode. If every building is custom,
                    // nothing opens.
                    case COLOR_BUILDING -> {
                        hideAll();
                        Array<IBuildingController> buildingControllers = Sandship.API().Ship().getBuildingControllers();
                        for (IBuildingController buildingController: buildingControllers) {
                            if(!buildingController.isCustomBuilding()) {
                                Sandship.API().Ship().selectBuilding(buildingController.getBuilding());
                                showBuildingInfoDialog(buildingController.getBuilding(), BuildingInfoDialog.CUSTOMIZE_COLOR);
                                break;
                            }
                        }
                    }
                    case BE_SHIP_LEVEL -> {
                        showShipUpgradeDialog();
                    }
                    // Other navigable types open nothing.
                    default -> {
                    }
                }
            } else {
                QuestModel questModel = subQuestModel.getQuestModel();
                showQuestsDialogFromNavigation(questModel);
            }
        }
    }

    /**
     * Opens the left panel, switches it to the extended warehouse page and selects the given item
     * in that page's storage.
     */
    public void showExpendedWerhouse(ComponentID id) {
        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
        leftPanel.show();
        leftPanel.openExtendedWarehousePage();
        leftPanel.getExpandedWarehouse().getStorage().selectItem(id);
    }

    /**
     * Notify system about event
     */
    public void onDialogShowComplete (BaseDialog dialog) {
        // Fires a pooled BaseDialogStatusChangeEvent with the shown flag set to true for this
        // dialog.
        BaseDialogStatusChangeEvent event = Sandship.API().Events().obtainFreeEvent(BaseDialogStatusChangeEvent.class);
        event.set(dialog, true);
        Sandship.API().Events().fireEvent(event);
    }
    /**
     * After a dialog finishes hiding, shows any waiting compatible dialog and points currentPopup
     * at the stack top. The closed event with false is fired last, so listeners already see the
     * new current state.
     */
    public void onDialogHideComplete (BaseDialog dialog) {
        checkForShow();
        updateCurrentPopup();

        BaseDialogStatusChangeEvent event = Sandship.API().Events().obtainFreeEvent(BaseDialogStatusChangeEvent.class);
        event.set(dialog, false);
        Sandship.API().Events().fireEvent(event);
    }

    /**
     * Walks the whole queue. Each compatible entry hides the current dialog (and the top popup
     * with it), is removed and begins showing. If two compatible entries are queued, the later one
     * ends up current and the earlier one starts hiding in the same pass. Example: [A for OUTSIDE,
     * B for INSIDE] in context INSIDE shows B and leaves A queued.
     */
    private void checkForShow () {

        for (Iterator<BaseDialog> iterator = dialogQueues.iterator(); iterator.hasNext(); ) {
            BaseDialog next =  iterator.next();
            if(isCompatibleWithCurrentContext(next) || skipCompatibilityCheck) {
                hideCurrent();
                iterator.remove();
                // Lays out the group before the next dialog begins showing in it.
                dialogGroup.validate();
                setCurrent(next);
                next.beginShow(this, dialogGroup);
            }
        }
    }

    /**
     * Only the stack top is tested. If its context does not match, it stays on the stack unshown
     * and currentPopup keeps its previous value.
     */
    private void checkForShowPopup () {
        if(popupQueue.isEmpty()) return;

        if(isCompatibleWithCurrentContext(popupQueue.last()) || skipCompatibilityCheck) {
            popupQueue.last().beginShow(this, popupGroup);
            setCurrentPopup(popupQueue.last());
        }
    }
    /**
     * Called after a hide finishes. It makes the stack top currentPopup again without calling
     * beginShow, because that popup never left the screen. Example: with settings under confirm,
     * closing confirm makes settings current again.
     */
    private void updateCurrentPopup () {
        if(popupQueue.isEmpty()) return;

        if(isCompatibleWithCurrentContext(popupQueue.last()) || skipCompatibilityCheck) {
            popupGroup.validate();
            setCurrentPopup(popupQueue.last());
        }
    }

    /**
     * Fills the update dialog before queuing it.
     */
    public void showGameUpdateDialog() {
        gameUpdateDialog.setData();
        queueDialog(gameUpdateDialog);
    }

    public void showUnderwellBlueprintSaveDialog() {
        queueDialog(underwellBlueprintSaveDialog);
    }

    private void setCurrent (BaseDialog dialog) {
        this.current = dialog;
    }

    private void setCurrentPopup (BaseDialog dialog) {
        this.currentPopup = dialog;
    }

    /**
     * True while a non-popup dialog is recorded as on screen, even during its hide animation until
     * hideCurrent clears it.
     */
    public boolean hasCurrent () {
        return current != null;
    }

    public boolean hasCurrentPopup () {
        return currentPopup != null;
    }
    /**
     * True while either a screen or a popup is recorded as current.
     */
    public boolean hasCurrentDialog () {
        return  hasCurrent() || hasCurrentPopup();
    }

    /**
     * Exposes hasFullScreenTable; see that field for when it is set.
     */
    public boolean isHasFullScreenTable() {
        return hasFullScreenTable;
    }

    /**
     * Starts hiding the top popup and the current dialog. Dialogs still waiting in the queues stay
     * queued.
     */
    public void hideAll() {
        hideCurrentPopup();
        hideCurrent();
    }


    /**
     * Also closes the top popup first, so a popup does not stay over a screen that is closing.
     * previousScreen returns to "GamePlay" once a screen is closed.
     */
    public void hideCurrent () {
        if(currentPopup != null) {
            hideCurrentPopup();
        }
        if(current != null) {
            current.beginHide();
            current = null;
            previousScreen = "GamePlay";
        }
    }
    /**
     * Pops the stack top and starts its hide. The popup below gets back the black background that
     * queueDialog turned off. currentPopup stays null until updateCurrentPopup runs from
     * onDialogHideComplete, and this method expects currentPopup to be the last queue element.
     */
    public void hideCurrentPopup () {
        if(currentPopup != null) {
            currentPopup.beginHide();
            currentPopup = null;
            popupQueue.removeLast();
            if (!popupQueue.isEmpty()) {
                popupQueue.last().setBlackPixelBackgroundVisible(true);
            }
        }
    }

    /**
     * Empties the popup stack one entry per loop. A stack top that was never shown (currentPopup
     * null) is dropped without a hide. Otherwise the shown top is hidden, and updateCurrentPopup
     * makes the next one current so the following round closes it. Example: [A, B] with B current
     * closes B, then A.
     */
    public void hideAllPopups () {
        while (!popupQueue.isEmpty()) {
            if (currentPopup == null) {
                popupQueue.removeLast();
            }
            hideCurrentPopup();
            updateCurrentPopup();
        }
    }

    /**
     * Linear search of the dialog's allowed contexts for the current one. A dialog with an empty
     * context array is never shown unless skipCompatibilityCheck is set.
     */
    private boolean isCompatibleWithCurrentContext (BaseDialog dialog) {
        UIContext[] compatibleContexts = dialog.getCompatibleContexts();
        boolean allowByContext = false;
        for (UIContext dialogContext: compatibleContexts) {
            if(dialogContext == uiContext) {
                allowByContext = true;
                break;
            }
        }

        return allowByContext;
    }

    /**
     * The building and mode are set even when the dialog is already open, so an open dialog
     * switches to the new building in place. It is queued only when not shown.
     */
    public void showBuildingInfoDialog(EngineComponent<BuildingModel, BuildingView> buildingEC, int mode) {
        buildingInfoDialog.setBuilding(buildingEC, mode);
        if(!buildingInfoDialog.isShown()){
            queueDialog(buildingInfoDialog);
        }
    }

    /**
     * Queues the building info dialog again with the building it already holds.
     */
    public void reopenBuildingInfoDialog() {
        if(!buildingInfoDialog.isShown()) {
            queueDialog(buildingInfoDialog);
        }
    }

    /**
     * Returns configure's result. When configure reports nothing selected, the dialog is not reset
     * or queued, and the caller gets false.
     */
    public boolean showBlueprintDialog() {
        boolean isSelected = blueprintDialog.configure();
        if (isSelected) {
            blueprintDialog.reset();
            queueDialog(blueprintDialog);
            return true;
        }
        return false;
    }

    /**
     * Stores the data and the point the dialog opens from, and closes any full-screen left-panel
     * screen so the info dialog is not shown behind it.
     */
    public void showBlueprintInfoDialog(UserGameDataPacket.BlueprintData data, float x, float y) {
        blueprintInfoDialog.setData(data);
        blueprintInfoDialog.setFrom(x, y);
        if(hasFullScreenDialogOpened()) {
            hideCurrent();
        }

        if(!blueprintInfoDialog.isShown()) {
            queueDialog(blueprintInfoDialog);
        }
    }

    public void showBlueprintIconChooserDialog(ComponentID currentIconResourceID) {
        blueprintIconChooserDialog.setCurrentIconResourceID(currentIconResourceID);
        queueDialog(blueprintIconChooserDialog);
    }

    public void showSmartDeviceFilterDialog() {
        queueDialog(smartDeviceFilterDialog);
    }

    /**
     * Points the glossary details dialog at the component and touch position every time, but
     * queues it only when it is not already showing.
     */
    public void showInfoDialog(ComponentID componentID, float localX, float localY, boolean keepNavigationHistory) {
        glossaryDetailsDialog.setComponentID(componentID, localX, localY, keepNavigationHistory);
        if (!glossaryDetailsDialog.isShown()) {
            queueDialog(glossaryDetailsDialog);
        }
    }

    /**
     * Shared title and labels for the device-limit messages. The labels are reused, so each call
     * overwrites their parameter with the current limit.
     */
    private InternationalString withinLimitMessageDialogTitle = new InternationalString(I18NKeys.DEVICE_LIMIT);
    private InternationalLabel withinLimitMessageDialogText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.DEVICE_BUILDING_MAXIMUM_COUNT_REACHED, 0);
    private InternationalLabel withinShipLimitMessageDialogText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.DEVICE_SHIP_MAXIMUM_COUNT_REACHED, 0);

    /**
     * Works only in the INSIDE game state and returns true when it showed a limit message, so the
     * caller can stop the placement. The ship-wide limit is checked first, then the selected
     * building's limit for desiredAmount. Any other state returns false.
     */
    public boolean showPopupIfDeviceReachedLimits (ComponentID id, int desiredAmount) {

        if(Sandship.API().Game().getGameState() == GameState.INSIDE) {
            if(!Sandship.API().Player().isDeviceWithinShipLimit(id)) {
                GlobalGameSettings globalGameSettings = (GlobalGameSettings) Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
                // Unboxed straight to int, so the limits map must have an entry for any id that
                // fails the ship-wide check.
                int maximumCount = globalGameSettings.getDeviceLimitsMap().get(id);
                withinShipLimitMessageDialogText.updateParamObject(maximumCount, 0);
                Sandship.API().UIController().Dialogs().showMessageDialog(withinLimitMessageDialogTitle, withinShipLimitMessageDialogText);
                return true;
            }

            // Needs a selected building controller whenever the ship-wide check passes, since it
            // is used without a null test.
            IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

            if (!(buildingController.isWithinLimit(id, desiredAmount))) {
                int deviceLimit = buildingController.getBuilding().getModelComponent().getDeviceMaxCount(id);

                withinLimitMessageDialogText.updateParamObject(deviceLimit, 0);

                Sandship.API().UIController().Dialogs().showMessageDialog(withinLimitMessageDialogTitle, withinLimitMessageDialogText);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the tooltip's hide, returns it to the shared pool and takes it off its parent.
     */
    public void removeAndFreeInfoTooltip(InfoTooltip infoTooltip) {
        infoTooltip.beginHide();
        infoTooltipPool.free(infoTooltip);
        infoTooltip.remove();
    }
    /**
     * Takes a pooled tooltip and sets its text. The caller positions and shows it with
     * queueInfoTooltip.
     */
    public InfoTooltip obtainInfoTooltip(InternationalString text) {
        InfoTooltip infoTooltip = infoTooltipPool.obtain();
        infoTooltip.updateText(text);
        return infoTooltip;
    }

    /**
     * Tooltips skip both queues: they show straight in dialogGroup and are never recorded as
     * current, so hideCurrent does not close them.
     */
    public void queueInfoTooltip(InfoTooltip infoTooltip, float x, float y) {
        infoTooltip.setPosition(x, y);
        infoTooltip.beginShow(this, dialogGroup);
        dialogGroup.addActor(infoTooltip);
    }

    /**
     * The data refresh runs even when the dialog is open; queuing happens only when it is not.
     */
    public void showPuzzleDialog() {
        // update screen data based on puzzle state
        puzzleDialog.updateForData();
        if(!puzzleDialog.isShown()) {
            queueDialog(puzzleDialog);
        }
    }

    /**
     * Queues the buy dialog with whatever item it held last.
     */
    public void showMarketBuyItemDialog() {
        if(!marketBuyItemDialog.isShown()){
            queueDialog(marketBuyItemDialog);
        }
    }

    /**
     * Unlike building info, an open buy dialog keeps its item: data is set only when the dialog is
     * not shown.
     */
    public void showMarketBuyItemDialog(MarketRequest.MarketItemData marketItemData) {
        if(!marketBuyItemDialog.isShown()){
            marketBuyItemDialog.setData(marketItemData);
            queueDialog(marketBuyItemDialog);
        }
    }

    /**
     * Same rule as the buy dialog: an open edit dialog keeps its current item.
     */
    public void showEditMarketItemDialog(MarketRequest.MarketItemData data) {
        if(!editMarketItemDialog.isShown()){
            editMarketItemDialog.setData(data);
            queueDialog(editMarketItemDialog);
        }
    }

    /**
     * Opens only when the dialog is not showing and the source warehouse holds more than zero of
     * the material. With an amount of zero the call does nothing.
     */
    public void showTransferItemDialog(ComponentID componentID, WarehouseType from, boolean isDelete) {
        if(!transferItemDialog.isShown()) {
            if (Sandship.API().Player().getWarehouse().getMaterialAmount(componentID, from) > 0) {
                transferItemDialog.configure(componentID, from, isDelete);
                queueDialog(transferItemDialog);
            }
        }
    }

    /**
     * Queues the transfer dialog again with its previous configuration.
     */
    public void reopenTransferItemDialog() {
        if(!transferItemDialog.isShown()) {
            queueDialog(transferItemDialog);
        }
    }

    public void showUserProfileDialog() {
        queueDialog(userProfileDialog);
    }

    /**
     * Both callbacks and the name type are set before queuing, replacing those from any earlier
     * call.
     */
    public void showChangeNamePopup(NameType nameType, ChangeNamePopup.NameChangeRunnable nameChangeRunnable, GuildWidgetsLibrary.EditNameContainerWidget.NameUpdateRunnable nameUpdateRunnable) {
        changeNamePopup.initNameChangeRunnable(nameChangeRunnable);
        changeNamePopup.initNameUpdateRunnable(nameUpdateRunnable);
        changeNamePopup.initNameType(nameType);

        queueDialog(changeNamePopup);
    }
    /**
     * Callback and unlocked badges are set before the popup is queued.
     */
    public void showChooseBadgePopup(ObjectMap<String, UIResourceDescriptor> unlockedUIResourceDescriptors, ChooseBadgePopup.CompletionRunnable completionRunnable) {
        chooseBadgePopup.setCallback(completionRunnable);
        chooseBadgePopup.updateForData(unlockedUIResourceDescriptors);
        queueDialog(chooseBadgePopup);
    }

    /**
     * Queues the edit dialog again with the item it already holds.
     */
    public void showBackEditMarketItemDialog() {
        queueDialog(editMarketItemDialog);
    }

    /**
     * The item is always replaced; the dialog is queued only when not already showing.
     */
    public void showPublishMarketItemDialog(MarketMyPage.PublishItemListener pageHandler, int slotIndex, ComponentID componentID) {
        publishMarketItemDialog.setItem(pageHandler, slotIndex, componentID);
        if(!publishMarketItemDialog.isShown()){
            queueDialog(publishMarketItemDialog);
        }
    }

    /**
     * Queues the publish dialog again with its previous item when it is not showing.
     */
    public void showBackPublishMarketItemDialog () {
        if(!publishMarketItemDialog.isShown()){
            queueDialog(publishMarketItemDialog);
        }
    }

    public void showDeleteMarketItemDialog(MarketRequest.MarketItemData itemData) {
        deleteMarketItemDialog.set(itemData);
        queueDialog(deleteMarketItemDialog);
    }

    public void showChooseMarketIconDialog() {
        chooseMarkeIconDialog.setIcons();
        queueDialog(chooseMarkeIconDialog);
    }

    /**
     * Sets the button state for the save dialog before queuing it.
     */
    public void showPuzzleCreationDialog(boolean fromMyPuzzles) {
        savePuzzleDialog.setButton(fromMyPuzzles);
        queueDialog(savePuzzleDialog);
    }

    public void showCreateMarketDialog() {
        queueDialog(createMarketDialog);
    }

    /**
     * Listener and allowed min/max range are replaced on each call.
     */
    public void showNumPadDialog(NumPadDialog.NumPadListener handler, int min, int max) {
        numPadDialog.setNumListener(handler);
        numPadDialog.setRange(min, max);
        queueDialog(numPadDialog);
    }

    public void showRateDialog () {
        queueDialog(rateDialog);
    }
    public void showEditMarketDialog(MarketRequest.MarketMeta marketMeta) {
        editMarketDialog.initData(marketMeta);
        queueDialog(editMarketDialog);
    }


    /**
     * Needs a selected building controller; without one nothing happens. Controller and device are
     * updated even when the dialog is open.
     */
    public void showDeviceUpgradeDialog(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> deviceComponent) {
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (buildingController != null) {
            deviceUpgradeDialog.setBuildingController(buildingController);
            deviceUpgradeDialog.setDevice(deviceComponent);
            if(!deviceUpgradeDialog.isShown()) {
                queueDialog(deviceUpgradeDialog);
            }
        }
    }


    /**
     * Same as showShopDialog(false), so a pending shop notification is honoured.
     */
    public void showShopDialog() {
        showShopDialog(false);
    }

    /**
     * Each call pops the pending shop notification. Unless force is set it navigates to that
     * product, otherwise it opens the default page, and with force set the notification is still
     * consumed. The open event and the left-panel hide follow, and the HUD is hidden and the
     * screen queued only when the shop is not already showing.
     */
    public void showShopDialog(boolean force) {
        ShopScreen.ShopNotificationWrapper wrapper = shopScreen.popShopNotification();
        if (wrapper != null && !force) {
            shopScreen.navigateToProduct(wrapper.shopCategory, wrapper.productSku);
        } else {
            shopScreen.selectPageDefault();
        }

        fireShopEvent();

        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

        if(leftPanel.isShown()) {
            leftPanel.hide(true);
        }

        if(!shopScreen.isShown()){
            Sandship.API().UIController().UserInterface().getHud().hideAll();
            queueDialog(shopScreen);
        }
    }

    /**
     * Fires an open event only for the currency-pack and buildings pages, based on the page
     * selected when it runs. Other pages fire nothing.
     */
    private void fireShopEvent() {
        DialogOpenFirebaseEvent shopEvent;

        if(shopScreen.getSelectedPageIndex() == ShopScreen.CURRENCY_PACKS){
            shopEvent = Sandship.API().Events().obtainFreeEvent(ShopOpenCurrencyEvent.class);
            shopEvent.setPreviousScreen(previousScreen);
            Sandship.API().Events().fireEvent(shopEvent);
        }else if (shopScreen.getSelectedPageIndex() == ShopScreen.BUILDINGS){
            shopEvent = Sandship.API().Events().obtainFreeEvent(ShopOpenBuildingsEvent.class);
            shopEvent.setPreviousScreen(previousScreen);
            Sandship.API().Events().fireEvent(shopEvent);
        }
    }

    /**
     * Opens the shop the usual way, then switches to the given page and highlights SHOP in the HUD
     * menu.
     */
    public void showShopDialog(int pageIndex) {
        showShopDialog();
        shopScreen.selectPage(pageIndex);
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }

    /**
     * Closes every popup first so none stays over the shop, then opens it forced onto the gems
     * selection.
     */
    public void showShopDialogForGems(){
        hideAllPopups();
        showShopDialog(true);
        shopScreen.selectPageForGems();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }
    /**
     * Closes every popup and the left panel before opening the shop forced onto credits.
     */
    public void showShopDialogForCredits(){
        hideAllPopups();
        showShopDialog(true);

        if (Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isShown()) {
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
        }

        shopScreen.selectPageForCredits();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }
    /**
     * Forced open, then selects the booster offer for the given container index.
     */
    public void showShopDialogForContractBooster(int containerIdx){
        showShopDialog(true);
        shopScreen.selectForContractBooster(containerIdx);
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }
    /**
     * Not forced, so a pending notification is navigated to before the free booster is selected.
     */
    public void showShopDialogForFreeBooster(){
        showShopDialog();
        shopScreen.selectForFreeContractBooster();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }
    public void showShopDialogForBuildings(){
        showShopDialog(true);
        shopScreen.selectForBuildings();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }

    /**
     * Closes the top popup and switches the left panel to collectables before opening the shop on
     * crates.
     */
    public void showShopDialogForCrates(){
        hideCurrentPopup();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.COLLECTABLES);
        showShopDialog(true);
        shopScreen.selectForCrates();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP);
    }

    /**
     * Queues the market screen with no other setup.
     */
    public void showMarketDialog() {
        queueDialog(marketScreen);
    }

    /**
     * Restores the last opened news page and hides the HUD before queuing.
     */
    public void showNewsDialog() {
        newsScreen.selectLastOpenedPage();
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        queueDialog(newsScreen);
    }

    /**
     * Restores the last opened guild page and hides the HUD before queuing.
     */
    public void showGuildDialog() {
        guildScreen.selectLastOpenedPage();
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        queueDialog(guildScreen);
    }

    /**
     * Closes all popups, selects the search page, then opens the guild screen.
     */
    public void showGuildSearchPage() {
        hideAllPopups();
        guildScreen.selectSearchPage();
        showGuildDialog();
    }

    /**
     * Closes all popups, selects the members page, then opens the guild screen.
     */
    public void showGuildMembersPage() {
        hideAllPopups();
        guildScreen.selectMembersPage();
        showGuildDialog();
    }

    /**
     * Points the glossary at the component and highlights GLOSSARY in the menu before opening it.
     */
    public void showGlossaryDialog(ComponentID componentID) {
        glossaryDialog.showFromNavigation(componentID);
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.GLOSSARY);
        showGlossaryDialog();
    }

    /**
     * Fires GlossaryOpenEvent with previousScreen before the screen is queued.
     */
    public void showGlossaryDialog() {
        DialogOpenFirebaseEvent firebaseEvent = Sandship.API().Events().obtainFreeEvent(GlossaryOpenEvent.class);
        firebaseEvent.setPreviousScreen(previousScreen);
        Sandship.API().Events().fireEvent(firebaseEvent);

        queueDialog(glossaryDialog);
    }

    /**
     * Sets the research id to navigate to and highlights RESEARCH before queuing.
     */
    public void showResearchDialog(ComponentID componentID) {
        researchDialog.setFromNavigationResearchID(componentID);
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.RESEARCH);
        showResearchDialog();
    }

    public void showResearchDialog() {
        queueDialog(researchDialog);
    }

    /**
     * Starts the research screen's hide directly; current is not changed here.
     */
    public void hideResearchDialog(){
        researchDialog.beginHide();
    }

    /**
     * Picks the open event from the inventory page selected at call time: inbox, collectables or
     * lore items. Any other page fires nothing, and the screen is queued in every case.
     */
    public void showInventoryDialog() {
        int selectedPageIndex = inventoryScreen.getSelectedPageIndex();
        DialogOpenFirebaseEvent firebaseEvent;
        if (selectedPageIndex == InventoryScreen.INBOX) {
            firebaseEvent = Sandship.API().Events().obtainFreeEvent(InboxOpenEvent.class);
            firebaseEvent.setPreviousScreen(previousScreen);
            Sandship.API().Events().fireEvent(firebaseEvent);
        } else if (selectedPageIndex == InventoryScreen.COLLECTABLES) {
            firebaseEvent = Sandship.API().Events().obtainFreeEvent(CollectablesOpenEvent.class);
            firebaseEvent.setPreviousScreen(previousScreen);
            Sandship.API().Events().fireEvent(firebaseEvent);
        } else if (selectedPageIndex == InventoryScreen.LORE_ITEMS) {
            firebaseEvent = Sandship.API().Events().obtainFreeEvent(LoreItemsOpenEvent.class);
            firebaseEvent.setPreviousScreen(previousScreen);
            Sandship.API().Events().fireEvent(firebaseEvent);
        }
        queueDialog(inventoryScreen);
    }

    /**
     * Selects the page first, so the open event matches the page shown.
     */
    public void showInventoryDialog(int pageIndex) {
        inventoryScreen.selectPage(pageIndex);
        showInventoryDialog();
    }
    /**
     * If inventory is already the current dialog, it only switches to the inbox page when needed
     * instead of queuing again. Otherwise it opens inventory on the inbox.
     */
    public void navigateToInbox() {
        if (current != null && current == inventoryScreen) {
            if (inventoryScreen.getSelectedPageIndex() != InventoryScreen.INBOX) {
                inventoryScreen.selectPage(InventoryScreen.INBOX);
            }
        } else {
            showInventoryDialog(InventoryScreen.INBOX);
        }
    }

    public void hideInventoryDialog(){
        inventoryScreen.beginHide();
    }

    public void showPuzzleGallery() {
        queueDialog(puzzleGalleryScreen);
    }

    /**
     * Switches to the player's own puzzles even when the gallery is open, and queues it only when
     * closed.
     */
    public void showPuzzleGalleryForMyPuzzles() {
        puzzleGalleryScreen.selectPageForMyPuzzles();
        if(!puzzleGalleryScreen.isShown()) {
            queueDialog(puzzleGalleryScreen);
        }
    }

    /**
     * Overload with no decline callback and no missing-items callback.
     */
    public void showConfirmDialog(InternationalString title, InternationalString message, Runnable acceptCallback) {
        showConfirmDialog(title, message, acceptCallback, null);
    }

    /**
     * Overload with no missing-items callback.
     */
    public void showConfirmDialog(InternationalString title, InternationalString message, Runnable acceptCallback, Runnable declineCallback) {
        showConfirmDialog(title, message, acceptCallback, declineCallback, null);
    }
    /**
     * The shared confirm dialog gets new content and callbacks each call, so a second call before
     * the first is closed overwrites it.
     */
    public void showConfirmDialog(InternationalString title, InternationalString message, Runnable acceptCallback, Runnable declineCallback, Runnable missingItemsCallback) {
        confirmDialog.setContentValues(title, message, acceptCallback, declineCallback, missingItemsCallback);
        queueDialog(confirmDialog);
    }

    /**
     * Generic guild confirm using the "confirm" title and "sure" text fields.
     */
    public void showGuildActionConfirmDialog(Runnable confirmCallback) {
        confirmDialog.setContentValues(guildActionConfirmationTitle, kickAcceptDescription, confirmCallback);
        queueDialog(confirmDialog);
    }

    /**
     * Price is passed in cents together with the pack name, credit amount and icon.
     */
    public void showCreditPurchaseConfirmDialog(InternationalString packName, int creditsAmount, int priceInCents, UIResourceDescriptor icon, Runnable acceptCallback) {
        creditPackPurchaseConfirmDialog.updateForData(packName, creditsAmount, priceInCents, icon, acceptCallback);
        queueDialog(creditPackPurchaseConfirmDialog);
    }

    public void showSkipPuzzleDialog() {
        queueDialog(skipPuzzleDialog);
    }

    public void showShipUpgradeDialog() {
        queueDialog(shipUpgradeDialog);
    }

    /**
     * Canned confirm texts and callback for missing credits.
     */
    public void showNotEnoughCreditsDialog() {
        showConfirmDialog(ConfirmDialog.MISSING_ITEMS_TITLE, ConfirmDialog.NOT_ENOUGH_CREDITS_MESSAGE, ConfirmDialog.NOT_ENOUGH_CREDITS_CALLBACK);
    }
    /**
     * Canned confirm texts and callback for missing gems.
     */
    public void showNotEnoughGemsDialog() {
        showConfirmDialog(ConfirmDialog.MISSING_ITEMS_TITLE, ConfirmDialog.NOT_ENOUGH_GEMS_MESSAGE, ConfirmDialog.NOT_ENOUGH_GEMS_CALLBACK);
    }
    /**
     * Confirm for signing out of an anonymous account, with caller callbacks.
     */
    public void showConfirmAnonymousAccountDeleteDialog(Runnable confirmCallback, Runnable declineCallback) {
        showConfirmDialog(ConfirmDialog.CONFIRM_ANON_SIGN_OUT_TITLE, ConfirmDialog.CONFIRM_ANON_SIGN_OUT_MESSAGE, confirmCallback, declineCallback);
    }
    /**
     * Same as the overload below with no decline callback.
     */
    public void showNotEnoughResourcesDialog(int creditCost, Cost materialCost) {
        showNotEnoughResourcesDialog(creditCost, materialCost, null);
    }
    /**
     * Runs all four checks against the permanent warehouse, then shows at most one message.
     * Missing collectibles come first, then missing credits, then missing materials. Example:
     * creditCost 500 with 300 coins and every material present shows the credits confirm. If
     * nothing is lacking, nothing opens.
     */
    public void showNotEnoughResourcesDialog(int creditCost, Cost materialCost, Runnable declineCallback) {
        WarehouseProvider warehouse = Sandship.API().Player().getWarehouse();
        boolean notEnoughCredits = !warehouse.canProvideMaterial(ComponentIDLibrary.EngineComponents.COINS, creditCost, WarehouseType.PERMANENT);
        boolean warehouseCannotAfford = !Sandship.API().Player().getWarehouse().canAfford(materialCost, WarehouseType.PERMANENT);
        boolean hasMissingCollectibles = hasMissingCollectibles(materialCost);
        boolean managedBuildingCanAfford = Sandship.API().Player().getWarehouse().canManage(materialCost);

        if (notEnoughCredits || warehouseCannotAfford || hasMissingCollectibles) {
            // Reads the missing cost when the callback runs, not when the dialog opens, and fires
            // MissingSomethingDialogClosedEvent with it.
            Runnable missingItemsCallback = new Runnable() {
                @Override
                public void run() {
                    MissingSomethingDialogClosedEvent missingSomethingDialogClosedEvent = Sandship.API().Events().obtainFreeEvent(MissingSomethingDialogClosedEvent.class);
                    Cost missingCost = Sandship.API().Player().getWarehouse().getMissingCost(materialCost);
                    missingSomethingDialogClosedEvent.set(missingCost);
                    Sandship.API().Events().fireEvent(missingSomethingDialogClosedEvent);
                }
            };

            if (hasMissingCollectibles) {
                showConfirmDialog(ConfirmDialog.MISSING_ITEMS_TITLE, ConfirmDialog.NOT_ENOUGH_COLLECTABLES_MESSAGE, ConfirmDialog.NOT_ENOUGH_COLLECTABLES_CALLBACK, null, missingItemsCallback);
            } else if (notEnoughCredits) {
                showConfirmDialog(ConfirmDialog.MISSING_ITEMS_TITLE, ConfirmDialog.NOT_ENOUGH_CREDITS_MESSAGE, ConfirmDialog.NOT_ENOUGH_CREDITS_CALLBACK, null, missingItemsCallback);
            } else if (warehouseCannotAfford) {
                // When the warehouse is short but the managed building stock can cover the cost,
                // the left panel's material page opens instead of a dialog.
                if (managedBuildingCanAfford) {
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showMaterialPage(true);
                } else {
                    showNotEnoughMaterialsDialog(materialCost, missingItemsCallback, declineCallback);
                }
            }
        }
    }

    /**
     * Without a decline callback it always shows the plain message. With one, a player at or above
     * the remote-config level who can be offered a purchase within the buffer percent gets
     * GetResourcesDialog instead. Example: with level-from 10, a level 12 player it can suggest
     * for sees GetResourcesDialog; a level 8 player sees the message.
     */
    private void showNotEnoughMaterialsDialog(Cost materialCost, Runnable acceptCallback, Runnable declineCallback) {
        if (declineCallback == null) {
            showMessageDialog(ConfirmDialog.MISSING_ITEMS_TITLE, MessageDialog.NOT_ENOUGH_MATERIALS_MESSAGE, null, acceptCallback);
        } else {
            AbstractRemoteConfig remoteConfig = Sandship.API().Platform().RemoteConfig();
            long bufferPercent = remoteConfig.getLong(AbstractRemoteConfig.Keys.OOR_THRESHOLD_PERCENT.getString());
            long levelFrom = remoteConfig.getLong(AbstractRemoteConfig.Keys.OOR_LEVEL_FROM.getString());
            // The remote buffer percent is read as a long and cast to int for the warehouse check.
            boolean hasMaterialInTechTreeAndBuffer = Sandship.API().Player().getWarehouse().canSuggestPurchaseDialog(materialCost, (int) bufferPercent);
            if (Sandship.API().Player().getLevel() >= levelFrom && hasMaterialInTechTreeAndBuffer) {
                getResourcesDialog.setData(materialCost, acceptCallback, declineCallback);
                queueDialog(getResourcesDialog);
            } else {
                showMessageDialog(ConfirmDialog.MISSING_ITEMS_TITLE, MessageDialog.NOT_ENOUGH_MATERIALS_MESSAGE, null, acceptCallback);
            }
        }
    }

    /**
     * Returns true at the first collectible cost entry that the permanent warehouse cannot
     * provide. Shortages of non-collectibles are ignored, and an empty cost returns false. Every
     * required id must have a MaterialModel, since the cast is unchecked.
     */
    private boolean hasMissingCollectibles(Cost costs) {
        for (ObjectMap.Entry<ComponentID, Integer> entry: costs.getNewComponentsRequired()) {
            final ComponentID id = entry.key;
            int amount = entry.value;
            MaterialModel modelComponent = (MaterialModel) Sandship.API().Components().engineReference(id).getModelComponent();
            boolean isCollectible = modelComponent.getMaterialCategory() == MaterialCategory.COLLECTIBLE;
            boolean notEnoughMaterials = !Sandship.API().Player().getWarehouse().canProvideMaterial(id, amount, WarehouseType.PERMANENT);
            if (isCollectible && notEnoughMaterials) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the dialog straight to queueDialog.
     */
    @Deprecated
    public void queueDialogTest (BaseDialog dialog) {
        queueDialog(dialog);
    }

    public void showNotEnoughWorkersDialog () {
        queueDialog(notEnoughWorkersDialog);
    }

    /**
     * Stores the contract to continue with before queuing the vans dialog.
     */
    public void showNotEnoughVansDialog(ContractModel contractModel) {
        notEnoughVansDialog.setNextContract(contractModel);
        queueDialog(notEnoughVansDialog);
    }

    public void showNotEnoughScientistsDialog() {
        queueDialog(notEnoughScientistsDialog);
    }


    public void showMaterialSelectorWidget () {
        queueDialog(materialSelectorWidget);
    }
    /**
     * Fires RecipePopupOpenEvent before the selector is queued.
     */
    public void showRecipeSelectorWidget () {
        Sandship.API().Events().fireEvent(Sandship.API().Events().obtainFreeEvent(RecipePopupOpenEvent.class));
        queueDialog(recipeSelectorWidget);
    }

    /**
     * Returns the queued instance so the caller can configure it further.
     */
    public CraftConsumablePopup showCraftConsumablePopup () {
        queueDialog(craftConsumablePopup);
        return craftConsumablePopup;
    }

    /**
     * Returns the queued instance so the caller can configure it further.
     */
    public CraftBoosterInfoMessageDialog showCraftBoostersInfoMessageDialog () {
        queueDialog(craftBoosterInfoMessageDialog);
        return craftBoosterInfoMessageDialog;
    }

    /**
     * Camp id is set before queuing; the same pattern holds for the end-chapter dialog below.
     */
    public void showStartCampChapterDialog(ComponentID campComponentID) {
        startCampChapterDialog.setCampComponentID(campComponentID);
        queueDialog(startCampChapterDialog);
    }

    public void showEndCampChapterDialog(ComponentID campComponentID) {
        endCampChapterDialog.setCampComponentID(campComponentID);
        queueDialog(endCampChapterDialog);
    }

    /**
     * Cost, crystal count and screen rectangle are set before queuing.
     */
    public void showSegmentUnlockDialog(Cost cost, int crystalsToBuy, Rectangle position) {
        segmentUnlockDialog.set(cost, crystalsToBuy, position);
        queueDialog(segmentUnlockDialog);
    }

    /**
     * Opens contracts, highlights CONTRACTS in the menu and animates the boosted slot with the
     * given id.
     */
    public void showContractsDialogForConsumable(int id) {
        showContractsDialog();
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
        contractsDialog.animateBosstedSlot(id);
    }

    /**
     * Fires ContractsOpenEvent with previousScreen before queuing the screen.
     */
    public void showContractsDialog() {
        DialogOpenFirebaseEvent contractEvent = Sandship.API().Events().obtainFreeEvent(ContractsOpenEvent.class);
        contractEvent.setPreviousScreen(previousScreen);
        Sandship.API().Events().fireEvent(contractEvent);
        queueDialog(contractsDialog);
    }

    /**
     * Fires QuestsOpenEvent with previousScreen before queuing the screen.
     */
    public void showQuestsDialog() {
        DialogOpenFirebaseEvent questEvent = Sandship.API().Events().obtainFreeEvent(QuestsOpenEvent.class);
        questEvent.setPreviousScreen(previousScreen);
        Sandship.API().Events().fireEvent(questEvent);
        queueDialog(questsScreen);
    }

    /**
     * Selects the quest widget for the id before the screen is queued.
     */
    public void showQuestsDialog(ComponentID id) {
        questsScreen.getContainer().selectWidget(id);
        showQuestsDialog();
    }

    /**
     * Closes the left panel and opens the quests screen. It then selects the widget matching the
     * quest model and highlights QUESTS in the HUD menu.
     */
    public void showQuestsDialogFromNavigation(QuestModel questModel) {
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
        showQuestsDialog();

        WidgetsLibrary.QuestListItemWidget questWidget = getQuestsScreen().getContainer().getWidgetByQuestModel(questModel);
        getQuestsScreen().getContainer().selectWidget(questWidget);

        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);
    }

    /**
     * Returns early when the dialog is already showing, so the same dialog is not queued twice.
     */
    public void showNoMorePuzzlesView() {
        if(noMorePuzzlesDialog.isShown()) {
            return;
        }

        queueDialog(noMorePuzzlesDialog);
    }

    /**
     * Title, message, restart flag and error code are set on the one shared error dialog, so a
     * newer error replaces the text of an open one.
     */
    public void showErrorDialog(InternationalString title, String message, boolean restartRequired, int errorCode){
        errorDialog.set(title, message, restartRequired, errorCode);

        queueDialog(errorDialog);
    }

    /**
     * Sets the chest id on the contract chest info dialog before queuing it.
     */
    public void showContractChestInfoDialog(ComponentID id) {
        chestInfoDialog.set(id);
        queueDialog(chestInfoDialog);
    }


    /**
     * Chest id, button amount and click callback are set before queuing.
     */
    public void showShopChestInfoDialog(int amount, ComponentID id, Runnable clickCallback){
        chestInfoShopDialog.set(id);
        chestInfoShopDialog.updateButtonAmount(amount);
        chestInfoShopDialog.setClickCallback(clickCallback);
        queueDialog(chestInfoShopDialog);
    }

    /**
     * Every message overload uses the one shared messageDialog. A second message before the first
     * is closed overwrites its content, and queueDialog removes the still-shown instance before
     * queuing it again.
     */
    public MessageDialog showMessageDialog (InternationalString title, InternationalLabel message, InternationalString okButtonText, Runnable okCallback) {
        messageDialog.setContentValues(title, message, okButtonText);
        messageDialog.setOkCallback(okCallback);
        queueDialog(messageDialog);
        return messageDialog;
    }
    public MessageDialog showMessageDialog (InternationalString title, InternationalLabel message, Runnable okCallback) {
        messageDialog.setContentValues(title, message);
        messageDialog.setOkCallback(okCallback);
        queueDialog(messageDialog);
        return messageDialog;
    }
    /**
     * Starts from the dialog's own default texts and replaces them with localized strings only
     * when the latest underwell config has a name and both name and description carry a tag.
     */
    public UnderwellConfigUpdatedDialog showUnderwellConfigUpdatedDialog (Runnable okCallback) {
        UnderwellConfig config = (UnderwellConfig) Sandship.API().ExternalComponents().getLatestVersionComponentOfType(ExternalComponentType.UNDERWELL_CONFIG);
        InternationalString underwellSettingsUpdatedTitle = underwellConfigUpdatedDialog.getUnderwellSettingsUpdatedText();
        InternationalString underwellSettingsUpdatedText = underwellConfigUpdatedDialog.getUnderwellSettingsUpdatedText();
        if (config.getConfigName() != null && config.getConfigName().getTagString() != null && config.getConfigDescription().getTagString() != null) {
            underwellSettingsUpdatedTitle = Sandship.API().Internationalization().getCachedStringForTag(config.getConfigName().getTagString());
            underwellSettingsUpdatedText = Sandship.API().Internationalization().getCachedStringForTag(config.getConfigDescription().getTagString());
        }
        underwellConfigUpdatedDialog.setContentValues(underwellSettingsUpdatedTitle, underwellSettingsUpdatedText);
        underwellConfigUpdatedDialog.setOkCallback(okCallback);
        queueDialog(underwellConfigUpdatedDialog);
        return underwellConfigUpdatedDialog;
    }
    /**
     * Same message with a custom button text and no callback.
     */
    public MessageDialog showMessageDialog (InternationalString title, InternationalLabel message, InternationalString okButtonText) {
        return showMessageDialog(title, message, okButtonText, null);
    }
    /**
     * Message with the default button and no callback.
     */
    public MessageDialog showMessageDialog (InternationalString title, InternationalLabel message) {
        return showMessageDialog(title, message, null, null);
    }
    public boolean isMessageDialogShown() {
        return messageDialog.isShown();
    }
    /**
     * Filled by initFinishSegmentsDialogThings during init; null before that.
     */
    private InternationalString finishAllSegmentsTitle;
    private InternationalLabel finishAllSegmentsText;
    private InternationalString goInsideTitle;

    private Runnable goInsideCallback;

    /**
     * Message offering to go inside, using the texts and callback built in init.
     */
    public MessageDialog showFinishSegmentsDialog() {
        return showMessageDialog(finishAllSegmentsTitle, finishAllSegmentsText, goInsideTitle, goInsideCallback);
    }

    private void initFinishSegmentsDialogThings() {
        finishAllSegmentsTitle = new InternationalString(I18NKeys.FINISH_ALL_SEGMENTS_TITLE);
        finishAllSegmentsText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.FINISH_ALL_SEGMENTS_TEXT);
        goInsideTitle = new InternationalString(I18NKeys.GOINSIDELABEL);
        // Closes every popup, then switches the game state to INSIDE.
        goInsideCallback = new Runnable() {
            @Override
            public void run() {
                hideAllPopups();
                Sandship.API().Game().setGameState(GameState.INSIDE);
            }
        };
    }

    /**
     * Closes the top popup so the success dialog takes its place.
     */
    public RedeemSuccessDialog showRedeemSuccessDialog() {
        hideCurrentPopup();
        queueDialog(redeemSuccessDialog);
        return redeemSuccessDialog;
    }
    public SettingsDialog showSettingsDialog() {
        queueDialog(settingsDialog);
        return settingsDialog;
    }

    /**
     * The callback runs on the dialog's OK button, as set through setOkCallback.
     */
    public void showTermsAndPrivacyDialog(Runnable callback) {
        termsAndPrivacyDialog.setOkCallback(callback);
        queueDialog(termsAndPrivacyDialog);
    }

    /**
     * Does nothing unless settings is the top popup.
     */
    public void hideSettingsDialog () {
        if(currentPopup == settingsDialog) {
            hideCurrentPopup();
        }
    }

    public void showAccountsDialog() {
        queueDialog(accountsDialog);
    }
    public AboutPopup showAboutPopup() {
        queueDialog(aboutPopup);
        return aboutPopup;
    }
    public GraphicsSettingsPopup showGraphicsSettingsPopup() {
        queueDialog(graphicsSettingsPopup);
        return graphicsSettingsPopup;
    }

    public LanguagesPopup showLanguagesPopup() {
        queueDialog(languagesPopup);
        return languagesPopup;
    }


    /**
     * Stores both languages before queuing the confirmation popup.
     */
    public ChangeLanguagePopup showChangeLanguagePopup(Language current, Language target) {
        changeLanguagePopup.setFromToLanguage(current, target);
        queueDialog(changeLanguagePopup);
        return changeLanguagePopup;
    }

    public void showBuildingResizeDialog () {
        queueDialog(buildingResizeDialog);
    }

    public void hideBlueprintDialog() {
        blueprintDialog.beginHide();
    }

    /**
     * All capacity, in-transit and storage values are set in one call before queuing.
     */
    public void showStorageCapacityDialog(ComponentID componentID, int maxCapacity, int intransitBefore, int intransitAfter, int storageBefore, int storageAfter) {
        storageCapacityDialog.setFromData(componentID, maxCapacity, intransitBefore, intransitAfter, storageBefore, storageAfter);
        queueDialog(storageCapacityDialog);
    }

    /**
     * Colors, current color and listener are replaced each call.
     */
    public void showChooseColorDialog(Array<Palette.MainUIColour> colors, Palette.MainUIColour current, ChooseColorDialog.SelectColorListener listener) {
        chooseColorDialog.setColors(colors, current, listener);
        queueDialog(chooseColorDialog);
    }

    /**
     * Selected ink, label flag and listener are replaced each call.
     */
    public void showChooseInkDialog(ComponentID selected, boolean showAmountLabel, ChooseInkDialog.SelectInkListener listener) {
        chooseInkDialog.setValues(selected, showAmountLabel, listener);
        queueDialog(chooseInkDialog);
    }

    public void showColorShopDialog() {
        queueDialog(colorShopDialog);
    }


    /**
     * Device is set before the pattern editor is queued.
     */
    public void showPatternEditDialog(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
        patternEditDialog.setDevice(device);
        queueDialog(patternEditDialog);
    }

    /**
     * Passes the shared tempParams array, which this class does not fill.
     */
    public void showConsumableConfirmDialog(ConsumableModel model) {
        showConsumableConfirmDialog(model, tempParams);
    }

    /**
     * Model and params are set on the shared confirm dialog before queuing.
     */
    public void showConsumableConfirmDialog(ConsumableModel model, Array<PayloadDataObjects.ConsumableTargetParam> params) {
        consumableConfirmDialog.setConsumableModel(model);
        consumableConfirmDialog.setParams(params);
        queueDialog(consumableConfirmDialog);
    }

    /**
     * Asks the compatibility service whether the consumable applies to the targets. VALID opens
     * the confirm dialog; any other status opens the rejection dialog with that status.
     */
    public void showConsumableDialogue(ConsumableModel model, Array<PayloadDataObjects.ConsumableTargetParam> tempParams) {
        ConsumableCompatibilityStatus status = Sandship.API().ConsumableCompatibility().canConsume(model, tempParams);
        if (status == ConsumableCompatibilityStatus.VALID) {
            showConsumableConfirmDialog(model, tempParams);
        } else {
            showConsumableConsumeRejectionDialog(status, model);
        }
    }

    /**
     * True only while the current dialog is a LeftPanelScreenDialog that is still shown.
     */
    public boolean hasFullScreenDialogOpened() {
        return current != null && (current instanceof LeftPanelScreenDialog) && current.isShown();
    }

    /**
     * Opens nothing while a full-screen animation is up, and the reward is not kept for later.
     * Otherwise it hides the HUD and left panel before queuing.
     */
    public void showPuzzleRewardDialog(PuzzleRequest.PuzzleData puzzleData) {
        if (hasFullScreenTable) return;
        if(!puzzleRewardDialog.isShown()) {
            Sandship.API().UIController().UserInterface().getHud().hideAll();
            if(Sandship.API().UIController().UserInterface().getHud().getLeftPanel().isShown()) {
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
            }
            puzzleRewardDialog.set(puzzleData);
            queueDialog(puzzleRewardDialog);
        }
    }

    /**
     * Sets the consumable on the info dialog before queuing it.
     */
    public void showBoosterInfoDialog(ConsumableModel model) {
        consumableInfoDialog.setConsumable(model);
        queueDialog(consumableInfoDialog);
    }

    /**
     * The three color values are set before queuing; the not-enough-ink dialog below takes the
     * same three.
     */
    public void showApproveChangesDialog(int primaryColor, int secondaryColor, int tertiaryColor) {
        approveChangesDialog.setColors(primaryColor, secondaryColor, tertiaryColor);
        queueDialog(approveChangesDialog);
    }
    public void showNotEnoughInkDialog(int primaryColor, int secondaryColor, int tertiaryColor) {
        notEnoughInkDialog.setColors(primaryColor, secondaryColor, tertiaryColor);
        queueDialog(notEnoughInkDialog);
    }

    /**
     * Status and model pick the rejection text before the dialog is queued.
     */
    public void showConsumableConsumeRejectionDialog(ConsumableCompatibilityStatus status, ConsumableModel model) {
        consumableRejectionDialog.setContentValues(status, model);
        queueDialog(consumableRejectionDialog);
    }

    /**
     * Returns the recorded current dialog, which may be null.
     */
    public BaseDialog getCurrentDialog() {
        return current;
    }

    /**
     * Parameter array used by the one-argument showConsumableConfirmDialog; nothing in this class
     * adds to it.
     */
    private Array<PayloadDataObjects.ConsumableTargetParam> tempParams = new Array<>();

    /**
     * Every GameErrorEvent opens the error dialog with the shared error title, using the HTTP
     * status code as the error code.
     */
    @EventHandler
    public void onErrorEvent(GameErrorEvent event) {
        showErrorDialog(GameEvents.error, event.getMessage(), event.isRestartRequired(), event.getHttpStatusCode());
    }

    /**
     * Retries the head of the full-screen queue. It is removed and passed to checkToShowFullScreen
     * again. If the queue is then empty and animations are allowed, it goes on screen; otherwise
     * it returns to the back of the queue.
     */
    @EventHandler
    public void onSpeechDialogCompleteEvent(SpeechDialogCompleteEvent event) {
        if(fullScreenAnimationQueue.notEmpty()) {
            checkToShowFullScreen(fullScreenAnimationQueue.removeFirst());
        }
    }

    /**
     * Runs at highest priority and does nothing while the full glossary is open. The small details
     * popup opens when the quests screen is showing, when no full-screen left-panel screen is
     * open, or when the event asks for the mini glossary. Otherwise everything closes and the full
     * glossary opens on the item.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onItemWidgetClick(GlossaryItemWidgetSelectedEvent event) {
        if (glossaryDialog.isShown()) {
            return;
        }
        boolean showGlossaryDetails = (current instanceof QuestsScreen && current.isShown()) || !(hasFullScreenDialogOpened() && !event.isShowMiniGlossary());

        if(showGlossaryDetails) {
            showInfoDialog(event.getComponentID(), event.getGlobalX(), event.getGlobalY(), event.isKeepNavigationHistory());
        } else {
            hideAll();
            showGlossaryDialog(event.getComponentID());
        }


    }

    /**
     * Runs at lowest priority, after other handlers of the event. The animation plays only for a
     * level-up flagged to animate.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onExperienceChange(ExperienceChangeEvent event) {
        if(event.isLevelup()){
            if(event.isWithAnimation()) {
                Sandship.API().UIController().Dialogs().showLevelUpAnimation();
            }
        }
    }

    /**
     * Opens the reward only when the puzzle provider also reports the current puzzle as complete.
     */
    @EventHandler
    public void onPuzzleComplete(CurrentPuzzleCompleteEvent event) {
        PuzzleRequest.PuzzleData puzzle = event.getPuzzleData();
        if (Sandship.API().Player().getPuzzleProvider().isCurrentPuzzleCompleted()) {
            showPuzzleRewardDialog(puzzle);
        }
    }

    /**
     * latestUnderwellThroughput holds the last defence-building throughput received.
     * saveUnderwellThroughput stops updates after game over so the result dialog keeps the final
     * numbers. reactedOnUnderwellReset makes a reset open at most one result, and
     * underwellStoppedManually suppresses the reset result after a manual stop.
     */
    private TransportNetworkThroughput latestUnderwellThroughput;
    private boolean saveUnderwellThroughput = true;
    private boolean reactedOnUnderwellReset = false;
    private boolean underwellStoppedManually = false;

    /**
     * Win and lose dialogs show the stored throughput, which is null if none has been received
     * yet.
     */
    public void showUnderwellWinDialog() {
        underwellWinDialog.setData(latestUnderwellThroughput);
        queueDialog(underwellWinDialog);
    }
    public void showUnderwellLoseDialog() {
        underwellLoseDialog.setData(latestUnderwellThroughput);
        queueDialog(underwellLoseDialog);
    }

    /**
     * Guild name is set before queuing the approval info dialog.
     */
    public void showGuildRequestApprovedInfoDialog(String guildName) {
        guildRequestApprovedInfoDialog.setGuildName(guildName);
        queueDialog(guildRequestApprovedInfoDialog);
    }

    public void showGuildPlayerInfoSentDialog() {
        queueDialog(guildPlayerInfoDialog);
    }

    public void showGuildJoinRequestSentDialog() {
        queueDialog(guildJoinRequestSentDialog);
    }

    /**
     * New admin name and accept callback are set before queuing.
     */
    public void showReplaceAdminDialog(String newAdminName, Runnable acceptRun) {
        guildReplaceAdminDialog.setNewAdminName(newAdminName);
        guildReplaceAdminDialog.setOkCallback(acceptRun);
        queueDialog(guildReplaceAdminDialog);
    }

    /**
     * Member data and the modify flag are set before queuing.
     */
    public void showGuildMemberInfoDialog(GuildUserDataWrapper wrapper, boolean canModify) {
        guildMemberInfoDialog.setData(wrapper, canModify);
        queueDialog(guildMemberInfoDialog);
    }

    /**
     * Guild id is set before queuing the join-request message dialog.
     */
    public void showGuildJoinRequestMessageDialog(String guildID) {
        guildJoinRequestMessageDialog.setData(guildID);
        queueDialog(guildJoinRequestMessageDialog);
    }

    public void showGuildChatMessageDialog() {
        queueDialog(guildChatMessageDialog);
    }

    /**
     * Data is always updated. The dialog is queued unless it is already the current popup, in
     * which case it refreshes in place.
     */
    public void showGuildInfoDialog(GuildRequest.GuildFullData guildFullData) {
        guildInfoDialog.setFromGuildFullData(guildFullData);
        if (Sandship.API().UIController().Dialogs().currentPopup == null || !Sandship.API().UIController().Dialogs().currentPopup.equals(guildInfoDialog)) {
            queueDialog(guildInfoDialog);
        }
    }

    private InternationalString alreadyInGuildTitle = new InternationalString(I18NKeys.GUILD_ALREADY_IN_GUILD);
    /**
     * Title and description are built from the same key.
     */
    private InternationalLabel alreadyInGuildDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.GUILD_ALREADY_IN_GUILD);
    public void showAlreadyInGuildDialog() {
        Sandship.API().UIController().Dialogs().showMessageDialog(alreadyInGuildTitle, alreadyInGuildDescription);
    }

    private InternationalString guildAcceptedMessageTitle = new InternationalString(I18NKeys.GUILD_CONGRATS);
    /**
     * Starts with an empty parameter; showGuildAcceptedDialog puts the guild name at index 0
     * before each showing.
     */
    private InternationalLabel guildAcceptedMessageDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.GUILD_JOIN_APPROVAL_MESSAGE, "");
    public void showGuildAcceptedDialog(String guildName, Runnable okCallback) {
        guildAcceptedMessageDescription.updateParamObject(guildName, 0);
        Sandship.API().UIController().Dialogs().showMessageDialog(guildAcceptedMessageTitle, guildAcceptedMessageDescription, okCallback);
    }

    private InternationalString incompatibleTitle = new InternationalString(I18NKeys.INCOMPATIBLE);
    private InternationalLabel incompatibleMessageDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.INCOMPATIBLE_DESCRIPTION);
    /**
     * Message shown through the shared message dialog, so it replaces any open message.
     */
    public void showVersionNotCompatiblePopup() {
        Sandship.API().UIController().Dialogs().showMessageDialog(incompatibleTitle, incompatibleMessageDescription);
    }

    public void showGuildSettingsDialog() {
        queueDialog(guildSettingsDialog);
    }

    /**
     * Text and title used by showGuildActionConfirmDialog.
     */
    private InternationalString kickAcceptDescription = new InternationalString(I18NKeys.SURE);
    private InternationalString guildActionConfirmationTitle = new InternationalString(I18NKeys.CONFIRM);
    /**
     * canLeave is passed to setCanLeave as given.
     */
    public void showLeaveGuildDialog(boolean canLeave, String currentGuildID) {
        // Guild id is set before the leave flag, then the dialog is queued.
        leaveGuildDialog.setData(currentGuildID);
        leaveGuildDialog.setCanLeave(canLeave);
        queueDialog(leaveGuildDialog);
    }

    /**
     * Records throughput only for defence buildings and only while saving is on, that is, from the
     * last start until game over.
     */
    @EventHandler
    public void onDataReceive(BuildingThroughputRemoteUpdateEvent event) {
        if (event.getBuilding().getModelComponent().isDefenceBuilding() && saveUnderwellThroughput) {
            latestUnderwellThroughput = event.getThroughput();
        }
    }

    /**
     * Stops recording, then shows the win or lose dialog from the session data if a recalculated
     * throughput exists and neither result dialog is already showing. The recalculated flag is
     * cleared so the same result is not shown again.
     */
    @EventHandler
    public void onDefenceGameOverEvent(DefenceGameOverEvent defenceGameOverEvent) {
        saveUnderwellThroughput = false;
        if (latestUnderwellThroughput != null && latestUnderwellThroughput.isThroughputRecalculated()) {
            if (!(underwellLoseDialog.isShown() || underwellWinDialog.isShown())) {
                if (latestUnderwellThroughput.getUnderwellSessionData().isDefended()) {
                    Sandship.API().UIController().Dialogs().showUnderwellWinDialog();
                } else {
                    Sandship.API().UIController().Dialogs().showUnderwellLoseDialog();
                }
                latestUnderwellThroughput.setThroughputRecalculated(false);
            }
        }
    }

    /**
     * Applies only to the two defence building ids. A start clears every underwell flag for a new
     * session; a stop marks the session as stopped by hand, which keeps onDefenceResetEvent from
     * opening a result.
     */
    @EventHandler
    public void onExecutionEvent(BuildingExecutionStateChangeEvent buildingExecutionStateChangeEvent) {
        if (buildingExecutionStateChangeEvent.getBuildingID().equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC) || buildingExecutionStateChangeEvent.getBuildingID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
            if (!buildingExecutionStateChangeEvent.isStopped()) {
                saveUnderwellThroughput = true;
                reactedOnUnderwellReset = false;
                underwellStoppedManually = false;
            } else {
                underwellStoppedManually = true;
            }
        }
    }

    /**
     * Opens a result for a reset at most once per session, and only when the session was not
     * stopped by hand and a recalculated throughput with session data exists. The dialog opens
     * only if the selected building's underwell network has resonators. The flags are set either
     * way, so a reset with no resonators is still handled once. A selected building controller is
     * required.
     */
    @EventHandler
    public void onDefenceResetEvent(DefenceResetEvent defenceResetEvent) {
        if (!reactedOnUnderwellReset && !underwellStoppedManually && latestUnderwellThroughput != null && latestUnderwellThroughput.isThroughputRecalculated() && latestUnderwellThroughput.getUnderwellSessionData() != null) {
            if (!(underwellLoseDialog.isShown() || underwellWinDialog.isShown())) {
                if (Sandship.API().Ship().getSelectedBuildingController().getUnderwellManager().getBuilding().getModelComponent().getTransportNetwork().getResonators().size != 0) {
                    if (latestUnderwellThroughput.getUnderwellSessionData().isDefended()) {
                        Sandship.API().UIController().Dialogs().showUnderwellWinDialog();
                    } else {
                        Sandship.API().UIController().Dialogs().showUnderwellLoseDialog();
                    }
                }
                latestUnderwellThroughput.setThroughputRecalculated(false);
                reactedOnUnderwellReset = true;
            }
        }
    }

    /**
     * Drops references and empties the dialog, popup and full-screen queues without calling beginHide.
     * Dialogs still on stage are not animated out by this.
     */
    public void reset() {
        // allowFullScreenAnimation, previousScreen, uiContext and the underwell fields keep their
        // values.
        current = null;
        currentPopup = null;
        fullScreenAnimationQueue.clear();
        popupQueue.clear();
        dialogQueues.clear();
        hasFullScreenTable = false;
    }
}
