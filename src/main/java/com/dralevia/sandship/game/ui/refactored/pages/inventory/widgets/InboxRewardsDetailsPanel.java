/*
 * Shows one inbox message as a panel with its text, a scrolling single row of reward tiles and a
 * claim button. setForData fills the text and tiles from the message's payloads and picks the
 * button label. A click sends a claim for the shown message's id and locks the button until an
 * InboxMessageClaimResultEvent arrives. The handler then flies credit or crystal icons to the top
 * bar, opens chests or plays consumable animations, and unlocks the button. setForData must run
 * before any click, because the click reads the stored message; the tile classes are built only
 * through their static MAKE factories.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.consumables.ConsumableFlyAnimation;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems.ChestRewardItem;
import com.dralevia.sandship.game.ui.refactored.util.ScrollableTextArea;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Comparator;

/**
 * Implements EventListener so the constructor can register the panel and the annotated handler
 * receives claim results.
 */
public class InboxRewardsDetailsPanel extends TableWithPrefSize implements EventListener {

	private Logger logger = LoggerFactory.getLogger(InboxRewardsDetailsPanel.class);

	/**
	 * Both tile fields hold the tiles built by the latest setForData; the claim animations read
	 * their icons, so they refer to whatever message was shown last.
	 */
	private RewardMaterialItemWidget crystalsRewardItem;
	private RewardMaterialItemWidget creditsRewardItem;

	private Table rewardsTable;
	private ButtonsLibrary.TextButton claimButton;
	private ScrollableTextArea descriptionTextArea;
	/**
	 * Message currently shown; set by setForData and read by the claim click for its id.
	 */
	private InboxRequest.InboxMessageData campaignData;

	/**
	 * Cleared on click and set again only in the claim-result handler, so a claim request cannot
	 * be sent twice while one is pending.
	 */
	private boolean canClaim = true;

	private Array<PayloadDataObjects.ConsumableTargetParam> consumableParams = new Array<PayloadDataObjects.ConsumableTargetParam>();

	/**
	 * Last consumable payload seen by setForData; if a message has several, the last one wins.
	 */
	private PayloadDataObjects.ConsumableData consumableData;

	/**
	 * Points at the map of the latest resource payload; sortMaterials swaps the reference in
	 * rather than copying entries, and the comparator reads amounts from it.
	 */
	private ObjectMap<ComponentID, Integer> resourceRewards = new ObjectMap<>();
	private Array<ComponentID> sortedMaterials = new Array<>();

	/**
	 * Orders materials by amount, largest first: with amounts A=5 and B=12, compare(A, B) returns
	 * 12 - 5 = 7, which is positive, so B sorts before A.
	 */
	private Comparator<ComponentID> amountComparator = new Comparator<ComponentID>() {
		@Override
		public int compare (ComponentID o1, ComponentID o2) {
			return (resourceRewards.get(o2)) - (resourceRewards.get(o1));
		}
	};

	private InternationalString claimText;
	private InternationalString hideText;

	/**
	 * One image reused for every credit flight, so the credits tile's own icon stays in place
	 * while a copy flies.
	 */
	private Image coinIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS));

	/**
	 * Scratch vector shared by the coordinate conversions; each result that must survive is copied
	 * with cpy() before temp is reset.
	 */
	private Vector2 temp = new Vector2();

	/**
	 * Private; MAKE is the entry point. It lays out three rows (growing description, scroll pane
	 * of tiles, claim button), then registers for events so claim results reach this panel.
	 */
	private InboxRewardsDetailsPanel () {
		setPrefSize(710, 858);

		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE));

		top().left();

		descriptionTextArea = new ScrollableTextArea(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--description--");
		add(descriptionTextArea).pad(20, 33, 10, 33).grow();

		row();

		rewardsTable = new Table();

		// All tiles go into one table row, so this puts 20 units between neighbouring tiles.
		rewardsTable.defaults().spaceLeft(20);

		add(new ScrollPane(rewardsTable)).growX().pad(12, 33, 0, 33);

		row();

		claimButton = ButtonsLibrary.TextButton.GREEN_DIALOG(I18NKeys.TEXT_VALUE, "--button--");
		claimButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// A second click before the result arrives is ignored here, and the disabled
				// touchable also stops further input.
				if(canClaim) {
					canClaim = false;
					claimButton.setTouchable(Touchable.disabled);

					Sandship.API().Inbox().claimMessage(campaignData.getId());
				}

			}
		});
		add(claimButton).height(117).growX().pad(24, 87, 23, 87);

		claimText = new InternationalString(I18NKeys.CLAIMBUTTONLABEL);
		hideText = new InternationalString(I18NKeys.HIDE_BUTTON);

		Sandship.API().Events().registerEventListener(this);

	}

	/**
	 * Clears the tiles and walks the payloads in order: each known payload type adds one tile, a
	 * resource payload adds one per material, and unrecognised types are skipped. The description
	 * is changed only when a message payload is present.
	 */
	public void setForData (InboxRequest.InboxMessageData campaignData) {
		this.campaignData = campaignData;

		final Array<PayloadDataObjects.PayloadData<?>> payloads = campaignData.getPayloads();
		rewardsTable.clear();

		// With no payloads the tiles are already cleared, but the description and button label
		// keep whatever the previous message set.
		if(payloads.size == 0) {
			logger.error("Something went wrong, got empty campaign rewards.");
			return;
		}

		for(PayloadDataObjects.PayloadData payload : payloads) {
			if (payload instanceof PayloadDataObjects.MessagePayloadData) {
				PayloadDataObjects.MessagePayloadData data = (PayloadDataObjects.MessagePayloadData) payload;

				descriptionTextArea.updateText(data.getMessage());

			} else if (payload instanceof PayloadDataObjects.CrystalPayloadData) {
				PayloadDataObjects.CrystalPayloadData data = (PayloadDataObjects.CrystalPayloadData) payload;

				// Overwrites the field, so with two crystal payloads the coin and crystal
				// animations use the later tile.
				crystalsRewardItem = RewardMaterialItemWidget.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, data.getTotalCrystals());

				rewardsTable.add(crystalsRewardItem);
			} else if (payload instanceof PayloadDataObjects.CreditPayloadData) {
				PayloadDataObjects.CreditPayloadData data = (PayloadDataObjects.CreditPayloadData) payload;

				creditsRewardItem = RewardMaterialItemWidget.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS_REWARD, data.getTotalCredits());

				rewardsTable.add(creditsRewardItem);
			} else if (payload instanceof PayloadDataObjects.ChestPayloadData) {
				PayloadDataObjects.ChestPayloadData data = (PayloadDataObjects.ChestPayloadData) payload;
				// Chests and consumables are looked up with modelReference, while trophies and
				// buildings below read modelComponent from engineReference and are cast.
				ChestModel model = Sandship.API().Components().modelReference(data.getChestID());

				RewardChestItemWidget itemWidget = RewardChestItemWidget.MAKE(model, data.getTotalAmount());

				rewardsTable.add(itemWidget);
			} else if (payload instanceof PayloadDataObjects.ResourcePayloadData) {
				PayloadDataObjects.ResourcePayloadData data = (PayloadDataObjects.ResourcePayloadData) payload;
				// Tiles follow descending amount: resources {A:3, B:10} give the B tile first,
				// then the A tile.
				sortMaterials(data.getResources());

				for (ComponentID componentID : sortedMaterials) {
					// Unboxes the Integer from the map, so each key in sortedMaterials must have a
					// value in resourceRewards.
					final int resourceAmount = resourceRewards.get(componentID);

					RewardMaterialItemWidget rewardMaterialItemWidget = RewardMaterialItemWidget.MAKE(Sandship.API().Components().getECUIIcon(componentID), resourceAmount);
					rewardsTable.add(rewardMaterialItemWidget);
				}

			} else if (payload instanceof PayloadDataObjects.TrophyPayloadData) {
				PayloadDataObjects.TrophyPayloadData data = (PayloadDataObjects.TrophyPayloadData) payload;
				NetworkItemModel trophyModel = (NetworkItemModel) Sandship.API().Components().engineReference(data.getTrophyID()).modelComponent;

				RewardTrophyItemWidget rewardTrophyItemWidget = RewardTrophyItemWidget.MAKE(trophyModel.getUiIcon(), data.getTotalAmount());
				rewardsTable.add(rewardTrophyItemWidget);
			} else if (payload instanceof PayloadDataObjects.ConsumableData) {
				consumableData = (PayloadDataObjects.ConsumableData) payload;

				ConsumableModel consumableModelEntry = Sandship.API().Components().modelReference(consumableData.getConsumableID());
				RewardConsumabletemWidget rewardTrophyItemWidget = RewardConsumabletemWidget.MAKE(consumableModelEntry.getUiIcon(), consumableData.getCount());

				rewardsTable.add(rewardTrophyItemWidget);

			} else if(payload instanceof PayloadDataObjects.BuildingPayloadData) {
				PayloadDataObjects.BuildingPayloadData data = (PayloadDataObjects.BuildingPayloadData) payload;
				BuildingModel buildingModel = (BuildingModel) Sandship.API().Components().engineReference(data.getBuildingID()).modelComponent;

				RewardBuildingWidget rewardBuildingWidget = RewardBuildingWidget.MAKE(buildingModel.getUiIcon());
				rewardsTable.add(rewardBuildingWidget);
			}
		}

		// A message whose only payload is its text shows the hide label; for example [message]
		// gives hide and [message, credits] gives claim. The click sends a claim request either
		// way.
		boolean singleMessageNoReward = payloads.size == 1 && (payloads.get(0) instanceof PayloadDataObjects.MessagePayloadData);
		if(singleMessageNoReward) {
			claimButton.setText(hideText);
		} else {
			claimButton.setText(claimText);
		}


	}

	/**
	 * Handles every claim-result event without checking which message it belongs to, and unlocks
	 * the button at the end whatever the payloads contained.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onInboxRewardClaimedEvent(InboxMessageClaimResultEvent event){

		final Array<PayloadDataObjects.PayloadResultData> payloadResults = event.getPayloadResults();

		for(PayloadDataObjects.PayloadResultData payloadResult : payloadResults) {
			if(payloadResult instanceof PayloadDataObjects.CreditRewardPayloadData) {
				// Credit and crystal flights start from the tiles built by the latest setForData.
				earnCoinsAnimation();
			} else if(payloadResult instanceof PayloadDataObjects.CrystalRewardPayloadData) {
				earnCrystalsAnimation();
			} else if(payloadResult instanceof PayloadDataObjects.ChestRewardPayloadData) {
				PayloadDataObjects.ChestRewardPayloadData data = (PayloadDataObjects.ChestRewardPayloadData) payloadResult;

				// Opens the won chests over the inventory screen and tags them with the chest
				// payload source.
				Sandship.API().UIController().Dialogs().openChests(data.getChestRewards(), Sandship.API().UIController().Dialogs().getInventoryScreen(), PayloadSource.CHEST);
			}else if (payloadResult instanceof PayloadDataObjects.ConsumableResultData) {
				PayloadDataObjects.ConsumableResultData data = (PayloadDataObjects.ConsumableResultData) payloadResult;

				Array<String> consumableIDs = data.getConsumableIDs();

				// Each result gets its own data holding only its unique ids, so its animation end
				// processes this result alone, whatever message the panel shows by then.
				final PayloadDataObjects.ConsumableData resultConsumable = new PayloadDataObjects.ConsumableData();
				resultConsumable.setConsumableID(data.getConsumableID());
				resultConsumable.getConsumableUniqueIds().addAll(consumableIDs);

				ConsumableModel consumableModelEntry = Sandship.API().Components().modelReference(data.getConsumableID());
				boolean shouldAnimate = true;

				// a single self-determined item that is consumed right away needs no animation
				if(data.isShouldConsume() && consumableModelEntry.isSelfDetermined() && data.getCount() == 1) {
					ConsumableCompatibilityStatus status = Sandship.API().ConsumableCompatibility().canConsume(consumableModelEntry);
					if(status == ConsumableCompatibilityStatus.VALID) {
						shouldAnimate = false;
					}
				}

				if(shouldAnimate) {
					Sandship.API().UIController().Dialogs().giveConsumableAnimationFor(consumableModelEntry, new ConsumableFlyAnimation.FlyAnimationEndListener() {
						@Override
						public void onConsumableAnimationEnd() {
							// Processing the consumable is deferred until the fly animation
							// finishes, so its effect follows the visual.
							Sandship.API().PayloadProvisioning().processConsumable(resultConsumable, false);
						}
					});
				}


			}
		}


		// Runs after every result payload has been handled, letting the button accept a new claim.
		canClaim = true;
		claimButton.setTouchable(Touchable.enabled);

	}

	/**
	 * Replaces resourceRewards before sorting because the comparator reads amounts from that
	 * field, then collects the map's keys and sorts them largest-amount first.
	 */
	private void sortMaterials (ObjectMap<ComponentID, Integer> resources) {
		resourceRewards = resources;
		sortedMaterials.clear();
		for (ObjectMap.Entry<ComponentID, Integer> resourcePair : resources) {
			sortedMaterials.add(resourcePair.key);
		}
		sortedMaterials.sort(amountComparator);
	}

	/**
	 * Only way to build the panel; the caller must call setForData before the button is clicked.
	 */
	public static InboxRewardsDetailsPanel MAKE () {
		InboxRewardsDetailsPanel panel = new InboxRewardsDetailsPanel();

		return panel;
	}

	/**
	 * Flies coinIcon from the centre of the credits tile's icon to the origin of the top bar's
	 * credits widget. The start point is in the coordinates of the dialog group's parent: an icon
	 * at (40,60) sized 100x100 with a 50x50 coin gives (40+50-25, 60+50-25) = (65,85).
	 */
	private void earnCoinsAnimation() {

		final Actor coinsProgressWidget = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCoinsProgressWidget();

		temp.setZero();
		// Copied because temp is reset and reused for the start position just below.
		Vector2 coinTargetPos = coinsProgressWidget.localToStageCoordinates(temp).cpy();

		Actor rewardImage = creditsRewardItem.getIcon();

		temp.setZero();
		// Converts the icon's local origin in place in temp, into the coordinate space of the
		// dialog group's parent.
		rewardImage.localToAscendantCoordinates(Sandship.API().UIController().Dialogs().getDialogGroup().getParent(), temp);

		coinIcon.setPosition(temp.x + rewardImage.getWidth()/2f - coinIcon.getWidth()/2, temp.y + rewardImage.getHeight()/2f - coinIcon.getHeight()/2);

		Sandship.API().UIController().FlyingHouse().moveImageCircularTo(coinTargetPos.x, coinTargetPos.y, coinIcon, 100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0), Actions.delay(0));
	}

	/**
	 * Unlike the credits flight, this moves the crystals tile's own icon rather than a separate
	 * image, and uses the crystals widget's origin as the target.
	 */
	private void earnCrystalsAnimation(){

		final Actor crystalsProgressWidget = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getCrystalsProgressWidget();

		temp.setZero();
		Vector2 crystalsTargetPos = crystalsProgressWidget.localToStageCoordinates(temp).cpy();


		Sandship.API().UIController().FlyingHouse().moveImageCircularTo(crystalsTargetPos.x, crystalsTargetPos.y, crystalsRewardItem.getIcon(), 100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0), Actions.delay(0));
	}

	/**
	 * Chest reward tile, 232 by 232 units, with the ChestRewardItem above an amount label; MAKE
	 * builds it and fills both through update.
	 */
	private static class RewardChestItemWidget extends TableWithPrefSize<RewardChestItemWidget> {

		private ChestRewardItem chestRewardItem;
		private InternationalLabel amountLabel;

		private RewardChestItemWidget() {
			setPrefSize(232, 232);

			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BROWN));

			pad(10);

			this.chestRewardItem = ChestRewardItem.MAKE();

			add(chestRewardItem).expand();

			row();

			this.amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			amountLabel.setAlignment(Align.bottom);

			add(amountLabel);
		}

		private void update(ChestModel chestModel, int amount) {
			chestRewardItem.updateForChestData(chestModel);
			amountLabel.updateParamObject(amount, 0);
		}


		private static RewardChestItemWidget MAKE(ChestModel chestModel, int amount) {
			RewardChestItemWidget optionWidget = new RewardChestItemWidget();
			optionWidget.update(chestModel, amount);
			return optionWidget;
		}
	}

	/**
	 * Building reward tile with an icon only and no amount; the gem icon set in the constructor is
	 * replaced by update in MAKE.
	 */
	private static class RewardBuildingWidget extends TableWithPrefSize<RewardMaterialItemWidget> {

		private Image icon;

		private RewardBuildingWidget() {
			setPrefSize(232, 232);

			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BROWN));

			this.icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
			icon.setScaling(Scaling.fit);

			add(icon).pad(10).padBottom(0).expand();

			row();
		}

		private void update (UIResourceDescriptor uiResourceDescriptor) {
			icon.setDrawable(BaseComponentProvider.obtainIcon(uiResourceDescriptor));
		}

		private static RewardBuildingWidget MAKE(UIResourceDescriptor uiResourceDescriptor) {
			RewardBuildingWidget optionWidget = new RewardBuildingWidget();
			optionWidget.update(uiResourceDescriptor);
			return optionWidget;
		}
	}

	/**
	 * Consumable reward tile: icon over an amount label, both replaced by update when MAKE builds
	 * it.
	 */
	private static class RewardConsumabletemWidget extends TableWithPrefSize<RewardMaterialItemWidget> {

		private Image icon;
		private InternationalLabel amountLabel;

		private RewardConsumabletemWidget() {
			setPrefSize(232, 232);

			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BROWN));

			this.icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
			icon.setScaling(Scaling.fit);

			this.amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			amountLabel.setAlignment(Align.bottom);

			add(icon).pad(10).padBottom(0).expand();

			row();

			add(amountLabel).padBottom(10);
		}

		private void update (UIResourceDescriptor uiResourceDescriptor, int amount) {
			icon.setDrawable(BaseComponentProvider.obtainIcon(uiResourceDescriptor));
			amountLabel.updateParamObject(amount, 0);
		}

		private static RewardConsumabletemWidget MAKE(UIResourceDescriptor uiResourceDescriptor, int amount) {
			RewardConsumabletemWidget optionWidget = new RewardConsumabletemWidget();
			optionWidget.update(uiResourceDescriptor, amount);
			return optionWidget;
		}
	}

	/**
	 * Trophy reward tile with the same icon-over-amount layout; the icon and amount set at
	 * construction are overwritten by update in MAKE.
	 */
	private static class RewardTrophyItemWidget extends TableWithPrefSize<RewardMaterialItemWidget> {

		private Image icon;
		private InternationalLabel amountLabel;

		private RewardTrophyItemWidget() {
			setPrefSize(232, 232);

			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BROWN));

			this.icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
			icon.setScaling(Scaling.fit);

			this.amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 888888);
			amountLabel.setAlignment(Align.bottom);

			add(icon).pad(10).padBottom(0).expand();

			row();

			add(amountLabel).padBottom(10);
		}

		private void update (UIResourceDescriptor uiResourceDescriptor, int amount) {
			icon.setDrawable(BaseComponentProvider.obtainIcon(uiResourceDescriptor));
			amountLabel.updateParamObject(amount, 0);
		}

		private static RewardTrophyItemWidget MAKE(UIResourceDescriptor uiResourceDescriptor, int amount) {
			RewardTrophyItemWidget optionWidget = new RewardTrophyItemWidget();
			optionWidget.update(uiResourceDescriptor, amount);
			return optionWidget;
		}
	}

	/**
	 * Public material tile used for crystals, credits and each resource; MAKE replaces the
	 * constructor's gem icon and amount with the real ones.
	 */
	public static class RewardMaterialItemWidget extends TableWithPrefSize<RewardMaterialItemWidget> {

		private Image icon;
		private InternationalLabel amountLabel;

		/**
		 * Exposed so the claim animations can find the icon's position or move the icon itself.
		 */
		public Image getIcon () {
			return icon;
		}

		private RewardMaterialItemWidget() {
			setPrefSize(232, 232);

			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BROWN));

			// Placeholder drawable until update swaps in the real icon; Scaling.fit keeps the
			// icon's aspect ratio inside its cell.
			this.icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
			icon.setScaling(Scaling.fit);

			this.amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 888888);
			amountLabel.setAlignment(Align.bottom);

			add(icon).pad(10).padBottom(0).expand();

			row();

			add(amountLabel).padBottom(10);
		}

		private void update (UIResourceDescriptor uiResourceDescriptor, int amount) {
			icon.setDrawable(BaseComponentProvider.obtainIcon(uiResourceDescriptor));
			amountLabel.updateParamObject(amount, 0);
		}

		private static RewardMaterialItemWidget MAKE(UIResourceDescriptor uiResourceDescriptor, int amount) {
			RewardMaterialItemWidget optionWidget = new RewardMaterialItemWidget();
			optionWidget.update(uiResourceDescriptor, amount);
			return optionWidget;
		}
	}
}
