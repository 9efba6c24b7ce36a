/*
 * Shows a 334 by 164 contract reward card that stacks three layers: an orange frame on a
 * translucent black background, the chest reward with a hidden multiplier label and ad icon, and
 * an info button pinned to the top-left. updateForChestData fills the chest and shows the info
 * button only when rarity probabilities exist for that chest. updateForAdReward switches on the ad
 * look and registers, at most once, a click listener that shows an ad for the card's slot.
 * removeAdReward turns the ad look off again, and updateForDoubledView shows only the multiplier
 * label at the bottom.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.ContractProvider;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContractChestRewardInfoItem extends TableWithPrefSize<ContractChestRewardInfoItem> {

	private final InternationalLabel x2Label;
	private final Table frameWrapper;
	private final Table rewardWrapperTable;
	private ChestRewardItem chestRewardItem;
	private final Cell<InternationalLabel> labelCell;
	private final Image adImage;
	private ImageButton infoWidget;
	private ChestModel chestModel;

	private ContractChestRewardInfoItem() {
		// The argument 2 fills the multiplier key's parameter. The label stays hidden until
		// updateForAdReward or updateForDoubledView shows it.
		x2Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.CONSUMABLE_PACK_CONTRACT_MULTIPLIER_VALUE,2);

		frameWrapper = new Table();

		setPrefSize(334, 164);

		Stack stack = new Stack();

		Image image = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.MainUIColour.ORANGE));

		frameWrapper.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_70, Palette.MainUIColour.BLACK));

		frameWrapper.add(image).grow();

		frameWrapper.setFillParent(true);

		stack.add(frameWrapper);

		// The frame layer starts hidden and is shown only while an ad reward is offered.
		frameWrapper.setVisible(false);
		// Wrapper itself is used for manual touchable control
		rewardWrapperTable = new Table();

		rewardWrapperTable.setFillParent(true);

		rewardWrapperTable.setTouchable(Touchable.enabled);

		chestRewardItem = ChestRewardItem.MAKE();

		// expand with right and bottom alignment pushes the chest toward the label and ad-icon
		// cells that follow it in the same row.
		rewardWrapperTable.add(chestRewardItem).expand().right().bottom();
		x2Label.toUpperCase();
		// The cell is kept so later methods can re-seat the label with different alignment and
		// padding.
		labelCell = rewardWrapperTable.add(x2Label);
		x2Label.setVisible(false);

		adImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.UI_ICON_VIDEOADD));
		// The ad icon sits in a fixed 71 by 62 cell and is hidden until updateForAdReward shows
		// it.
		rewardWrapperTable.add(adImage).center().left().expand().width(71).height(62);
		adImage.setVisible(false);

		stack.add(rewardWrapperTable);


		Table table = new Table();
		infoWidget = BaseComponentProvider.obtainImageIconButton(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
				UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO
		);
		infoWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// chestModel stays null until updateForChestData runs, so a click before then does
				// nothing.
				if(chestModel != null) {
					Sandship.API().UIController().Dialogs().showContractChestInfoDialog(chestModel.getComponentID());
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}

				//After info icon click we dont want to count it as a click on ad icon
				event.stop();
			}
		});

		// This table is added to the stack after the reward wrapper, so the 50-pixel info button
		// is drawn on top of it.
		table.add(infoWidget).size(50).expand().top().left();

		stack.add(table);

		add(stack).grow();
	}

	/**
	 * isAdRewarded gates the ad click, and slotId is passed to the ad ticket. isListenerRegistered
	 * makes sure the wrapper gets the ad listener at most once.
	 */
	private boolean isAdRewarded;
	private int slotId;
	private boolean isListenerRegistered;


	/**
	 * Only the flag changes here. The frame, icons and listener are left as they are.
	 */
	public void setAdRewarded(boolean adRewarded) {
		this.isAdRewarded = adRewarded;
	}


	public void updateForChestData(ChestModel chestModel) {
		this.chestModel = chestModel;
		chestRewardItem.updateForChestData(chestModel);

		// A null result means there is no probability data to show, so the button is both hidden
		// and made untouchable, which stops invisible clicks.
		if(Sandship.API().Player().getChestProvider().getRarityProbabilitiesForCollectibles(chestModel.getComponentID()) == null) {
			infoWidget.setVisible(false);
			infoWidget.setTouchable(Touchable.disabled);
		} else {
			infoWidget.setVisible(true);
			infoWidget.setTouchable(Touchable.enabled);
		}
	}

	public void updateForAdReward(int slotIndex) {
		frameWrapper.setVisible(true);

		adImage.setVisible(true);
		x2Label.setVisible(true);
		// The label is detached first; setActor then re-adds it to the same cell, centred with 9
		// spacing and the padding reset to 0.
		x2Label.remove();

		labelCell.setActor(x2Label).expand().space(9).pad(0).center();
		this.slotId = slotIndex;
		// The flag is set before registerListener, which returns at once unless it is true.
		isAdRewarded = true;
		registerListener();
	}

	/**
	 * Clearing the flag stops an already registered listener from starting an ad, although the
	 * listener stays attached to the wrapper.
	 */
	public void removeAdReward() {
		isAdRewarded = false;
		frameWrapper.setVisible(false);
		adImage.setVisible(false);
		x2Label.setVisible(false);
	}

	public void updateForDoubledView() {
		removeAdReward();
		x2Label.setVisible(true);
		x2Label.remove();

		// The bottom padding of 20 and bottom alignment set the doubled view apart from the
		// centred ad layout.
		labelCell.setActor(x2Label).expand().space(9).padBottom(20).bottom();
	}

	/**
	 * Returns early if the card is not ad-rewarded, already has a listener, or no requester ticket
	 * exists. In the last case isListenerRegistered stays false, so a later call can still
	 * register.
	 */
	public void registerListener() {
		if(!isAdRewarded || isListenerRegistered) {
			return;
		}


		// The cast assumes the player's contract provider is a ContractProvider; any other type
		// throws ClassCastException.
		ContractProvider contractProvider = (ContractProvider) Sandship.API().Player().getContractProvider();
		RequesterTicket requesterTicket = contractProvider.getRequesterTicket();

		if(requesterTicket == null) {
			return;
		}

		rewardWrapperTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Both flags are cleared before the ad is shown, so one click starts one ad. Any
				// other card reading the same provider then sees no ad available.
				if(isAdRewarded && contractProvider.isAdAvailable()) {
					contractProvider.setAdAvailable(false);
					isAdRewarded = false;
					// slotId is read when the click happens, not when the listener is registered,
					// so a later updateForAdReward changes the slot that gets reported.
					requesterTicket.setSlotId(slotId);

					Sandship.API().Platform().Ads().showAd(requesterTicket);
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.MUTE_ALL_AUDIO);
				}
			}
		});

		isListenerRegistered = true;
	}

	public static ContractChestRewardInfoItem MAKE() {
		return new ContractChestRewardInfoItem();
	}
}
