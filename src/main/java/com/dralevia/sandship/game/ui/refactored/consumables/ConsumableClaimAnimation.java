/*
 * Shows a full-screen overlay that plays a Spine crafting animation for a booster. Its input
 * collectables, the consumable images used, the result, its name, description and a claim button
 * are each pinned to a named skeleton slot. The constructor builds the reused pieces once;
 * setTargets clears the children, re-adds the darkening background and skeleton, attaches new slot
 * actors and starts the animation. Skeleton events drive the interaction: a highlight event lights
 * up the result, and a claim event enables the button. A click then asks the dialogs controller to
 * hide the overlay, and when the consumable's fly animation ends, the stored consumable data is
 * processed.
 */
package com.dralevia.sandship.game.ui.refactored.consumables;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ConsumableClaimAnimation extends Table {

	/**
	 * Chosen by the parity of the input count in setTargets: even counts use the two-input
	 * animation, odd counts the three-input one.
	 */
	private static final String ANIMATION_WITH_TWO_INPUTS = "boosters-crafting-2-collectables";
	private static final String ANIMATION_WITH_THREE_INPUTS = "boosters-crafting-3-collectables";

	/**
	 * These slot-name prefixes get a 1-based index appended to name each numbered slot.
	 */
	private static final String CONSUMABLE_SLOT_NAME = "spine-preview-boosters-crafting-booster-widget-";
	private static final String COLLECTABLE_SLOT_NAME = "spine-preview-boosters-crafting-collectable-";
	private static final String TARGET_SLOT_NAME = "spine-preview-boosters-crafting-booster-final";
	private static final String BOOSTER_SLOT_NAME = "spine-preview-boosters-crafting-booster-name";
	private static final String BOOSTER_DESCRIPTION_SLOT_NAME = "spine-preview-boosters-crafting-bonus";
	private static final String CLAIM_BUTTON_SLOT_NAME = "spine-preview-boosters-crafting-claim-button";

	private static final String HIGHLIGHT_EVENT_NAME = "booster-highlight";
	private static final String CLAIM_EVENT_NAME = "claim";

	private static final float ANIMATION_BASE_WIDTH = 1920;
	/**
	 * Authored height of the skeleton; setTargets scales everything by the overlay height divided
	 * by this.
	 */
	private static final float ANIMATION_BASE_HEIGHT = 1080;
	private final SkeletonActor claimSkeletonActor;

	/**
	 * False from each setTargets call until the skeleton fires its claim event, so clicks before
	 * that do nothing.
	 */
	private boolean canPressClaim = false;
	private Table darkeningTable = new Table();
	/**
	 * Five reusable images created once; setTargets fills them by index, so at most five target
	 * images fit.
	 */
	private Array<ItemsLibrary.ConsumableImage> consumables = new Array<>();
	private ItemsLibrary.ConsumableImage targetConsumableImage = new ItemsLibrary.ConsumableImage();
	private InternationalLabel boosterName;
	private InternationalLabel boosterDescription;
	private ButtonsLibrary.TextButton claimButton;
	private ConsumableFlyAnimation.FlyAnimationEndListener flyAnimationEndListener;
	private ConsumableModel consumableModel;
	private PayloadDataObjects.ConsumableData consumableData;

	public void setConsumableData (PayloadDataObjects.ConsumableData consumableData) {
		this.consumableData = consumableData;
	}

	public SkeletonActor getClaimSkeletonActor () {
		return claimSkeletonActor;
	}

	public ButtonsLibrary.TextButton getClaimButton () {
		return claimButton;
	}

	public ConsumableClaimAnimation () {
		setTouchable(Touchable.enabled);

		claimSkeletonActor = new SkeletonActor(UICatalogue.Regions.Animation.BOOSTERS_CRAFTING_SKELETON);
		claimSkeletonActor.setOffsettingEnabled(false);

		// Only the highlight and claim events from the skeleton's animations are acted on; any
		// other event is ignored.
		claimSkeletonActor.getState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event (AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				String eventName = event.getData().getName();
				if (eventName.equals(HIGHLIGHT_EVENT_NAME)) {
					targetConsumableImage.highLight();
				} else if (eventName.equals(CLAIM_EVENT_NAME)) {
					// During the crafting tutorial, the claim moment also advances the tutorial by
					// one stage.
					if(Sandship.API().GameScreen().getCraftingTutorial().isInTutorial()) {
						Sandship.API().GameScreen().getCraftingTutorial().nextStage();
					}
					canPressClaim = true;
				}
			}
		});

		boosterName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_60_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "");
		boosterDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

		boosterName.setAlignment(Align.center);
		boosterDescription.setAlignment(Align.center);
		boosterDescription.setWrap(true);

		// Runs when the claimed consumable finishes flying; setConsumableData must have been
		// called by then, since its value is what gets processed.
		flyAnimationEndListener = new ConsumableFlyAnimation.FlyAnimationEndListener() {
			@Override
			public void onConsumableAnimationEnd() {
				Sandship.API().PayloadProvisioning().processConsumable(consumableData, false);
			}
		};

		claimButton = ButtonsLibrary.TextButton.UPGRADE(I18NKeys.CLAIMBUTTONLABEL);
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Clicks that arrive before the claim event are ignored.
				if (canPressClaim) {
					Sandship.API().UIController().Dialogs().hideConsumableCollectAnimation(consumableModel, flyAnimationEndListener);
				}
			}
		});

		// Every image starts with the same model; setTargets overwrites each one it uses with
		// updateData.
		for(int i = 0; i < 5; i++) {
			consumables.add(ItemsLibrary.CONSUMABLE_IMAGE(ComponentIDLibrary.ModelComponents.CONTRACTSLOT1SPEEDCONSUMABLECOMMON1));
		}

		darkeningTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
				Palette.Opacity.OPACITY_80, Palette.MainUIColour.BLACK));

		// The darkening table fills the overlay as its only cell, and the skeleton is added as a
		// free actor drawn on top of it.
		add(darkeningTable).grow();

		addActor(claimSkeletonActor);
	}

	public void setTargets (ConsumableModel consumableModel, Array<ComponentID> targets, Array<ItemsLibrary.ConsumableImage> targetImages) {
		this.consumableModel = consumableModel;

		// Removes slot actors from any previous call, which would otherwise pile up; the
		// background and skeleton are re-added right after.
		clearChildren();
		canPressClaim = false;

		add(darkeningTable).grow();

		addActor(claimSkeletonActor);

		Skeleton skeleton = claimSkeletonActor.getSkeleton();
		// Resets bones and slots so the new animation starts from the setup pose.
		skeleton.setToSetupPose();

		// The overlay must already be sized. For example, a height of 720 gives 720 / 1080 ≈
		// 0.667, so inputs become 140 wide and the result about 97.
		float contextResizeScale = getHeight() / ANIMATION_BASE_HEIGHT;

		claimSkeletonActor.setScale(contextResizeScale);
		claimSkeletonActor.setX(getWidth() / 2f);

		int numTargetInputs = targets.size;

		AnimationState animationState = claimSkeletonActor.getState();

		// A single input is odd, so it plays the three-input animation.
		if (numTargetInputs % 2 == 0) {
			animationState.setAnimation(0, ANIMATION_WITH_TWO_INPUTS, false);
		} else {
			animationState.setAnimation(0, ANIMATION_WITH_THREE_INPUTS, false);
		}

		float inputImageSize = 210f;
		// A single input goes into the second collectable slot, not the first.
		if (targets.size == 1) {
			final ItemsLibrary.WarehouseCollectibleItemWidget warehouseCollectibleItemWidget = ItemsLibrary.WAREHOUSE_COLLECTABLE(targets.get(0), WarehouseType.PERMANENT);
			final SlotAttachmentActor slotAttachmentActor = new SlotAttachmentActor(skeleton.findSlot("spine-preview-boosters-crafting-collectable-2"), warehouseCollectibleItemWidget);
			slotAttachmentActor.setSize(inputImageSize * contextResizeScale, inputImageSize * contextResizeScale);
			addActor(slotAttachmentActor);
		} else {
			// Inputs fill slots 1 to n in order; with two inputs that is slots 1 and 2.
			for (int i = 0; i < targets.size; i++) {
				ComponentID target = targets.get(i);
				final ItemsLibrary.WarehouseCollectibleItemWidget warehouseCollectibleItemWidget = ItemsLibrary.WAREHOUSE_COLLECTABLE(target, WarehouseType.PERMANENT);
				final SlotAttachmentActor slotAttachmentActor = new SlotAttachmentActor(skeleton.findSlot(COLLECTABLE_SLOT_NAME + (i + 1)), warehouseCollectibleItemWidget);
				slotAttachmentActor.setSize(inputImageSize * contextResizeScale, inputImageSize * contextResizeScale);
				addActor(slotAttachmentActor);
			}
		}

		for (int i = 0; i < targetImages.size; i++) {
			ItemsLibrary.ConsumableImage consumableImage = targetImages.get(i);
			ItemsLibrary.ConsumableImage consumableReference = consumables.get(i);
			// Copies rarity, icon and duration from the given image into the pooled one, so the
			// pooled image is what gets attached.
			consumableReference.updateData(consumableImage.getRarity(), consumableImage.getContent().getBackground(), consumableImage.getDuration());
			consumableReference.setDurationVisibility(true);

			final SlotAttachmentActor slotAttachmentActor = new SlotAttachmentActor(skeleton.findSlot(CONSUMABLE_SLOT_NAME + (i+1)), consumableReference);
			// Sized from the source image without the context scale, unlike the inputs and the
			// result.
			slotAttachmentActor.setSize(consumableImage.getWidth(), consumableImage.getHeight());
			addActor(slotAttachmentActor);
		}

		targetConsumableImage.updateData(consumableModel.getRarity(), BaseComponentProvider.obtainIcon(consumableModel.getUiIcon()), consumableModel.getDurationMillis());
		targetConsumableImage.setDurationVisibility(true);

		final SlotAttachmentActor attachmentActor = new SlotAttachmentActor(skeleton.findSlot(TARGET_SLOT_NAME), targetConsumableImage);
		// The result is 146 units at base size, scaled like the inputs.
		attachmentActor.setSize(146f * contextResizeScale, 146f * contextResizeScale);
		addActor(attachmentActor);

		boosterName.updateParamObject(consumableModel.getConsumableName(), 0);

		InternationalString shortDescription = consumableModel.getShortDescription();

		Table descriptionTable = new Table();
		// The fixed 900-wide cell gives the wrapping description a width to break lines at; this
		// width is not scaled.
		descriptionTable.add(boosterDescription).width(900);

		boosterDescription.updateParamObject(shortDescription, 0);

		final SlotAttachmentActor boosterNameActor = new SlotAttachmentActor(skeleton.findSlot(BOOSTER_SLOT_NAME), boosterName);
		final SlotAttachmentActor shortDescriptionActor = new SlotAttachmentActor(skeleton.findSlot(BOOSTER_DESCRIPTION_SLOT_NAME), descriptionTable);

		final SlotAttachmentActor claimButtonActor = new SlotAttachmentActor(skeleton.findSlot(CLAIM_BUTTON_SLOT_NAME), claimButton);

		// Only the button is given a scaled size; the name and description actors keep their own
		// sizes.
		claimButtonActor.setSize(428 * contextResizeScale, 120 * contextResizeScale);

		addActor(boosterNameActor);
		addActor(shortDescriptionActor);
		addActor(claimButtonActor);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.BOOSTER_CRAFTING_DIALOG_ANIM);
	}
}
