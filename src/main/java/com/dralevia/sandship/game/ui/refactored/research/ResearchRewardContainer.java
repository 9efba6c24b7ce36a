/*
 * Shows a dimmed full-screen overlay when research completes. It plays the skeleton's
 * "research-unlock" animation, then reveals one card per unlock, with recipe unlocks expanding
 * into one card per output item. As each card pops in, the scroll pane slides left to keep the
 * newest card centred, and the finished row is then recentred. If the player can still gain
 * experience, an XP reward appears below the cards. show must run on a sized container, and the
 * readyToCollect flag gates the tap. A tap fades the overlay out, fires the close event, hides the
 * dialog, and flies the XP icon to the HUD bar before experience is added.
 */
package com.dralevia.sandship.game.ui.refactored.research;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.research.ResearchRewardDialogCloseEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.sandship.runtime.utilities.exp.LevelExp;

import java.util.Iterator;

public class ResearchRewardContainer extends Table {

	/**
	 * Reference resolution of the skeleton animation; at 211 a 1280x720 stage gives a scale of
	 * 1280/1920 = 0.667 on both axes.
	 */
	private static final float ANIMATION_BASE_WIDTH = 1920f;
	private static final float ANIMATION_BASE_HEIGHT = 1080f;
	private final Array<ItemsLibrary.ResearchRewardUnlockItemWidget> widgets;
	private InternationalLabel researchCompleteLabel;
	private SlotAttachmentActor researchCompleteAttachment;

	Research research;
	int rewardXpAmount;
	WidgetsLibrary.XPRewardWidget xpIcon;
	InternationalLabel xpLabel;
	InternationalLabel tapToCollectLabel;
	private final SkeletonActor skeletonActor;

	final HorizontalGroup containersGroup;
	final NotClippingScrollPane scrollPane;
	/**
	 * Static scratch vector shared by every instance and replaced in each constructor; only used
	 * to hold the HUD bar's stage position.
	 */
	private static Vector2 playerExpBarPosition;
	/**
	 * True only after the card sequence ends; it is cleared on show and on the collecting tap, so
	 * one tap collects at most once.
	 */
	boolean readyToCollect = false;

	/**
	 * Duration of the scroll pane's slide for each card, not a pause between cards.
	 */
	private final float CARD_APPEARING_DELAY = 0.15f;
	private static final float CARD_SPACE = 30f;

	public ResearchRewardContainer() {

		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_80, Palette.MainUIColour.BLACK));

		widgets = new Array<>();

		researchCompleteLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_80_BOLD, Palette.MainUIColour.WHITE, I18NKeys.RESEARCH_COMPLETE);
		researchCompleteLabel.toUpperCase();
		researchCompleteLabel.pack();

		xpIcon = WidgetsLibrary.XPRewardWidget.ICON_ONLY();
		WidgetsLibrary.xpWidgets.add(xpIcon);

		// rewardXpAmount is still 0 here; the real amount is written into the label at 304 via
		// updateParamObject.
		xpLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.BLUE, I18NKeys.AMOUNT_INCREASE, rewardXpAmount);
		xpLabel.pack();
		xpLabel.setWidth(150f);

		tapToCollectLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.TAP_TO_COLLECT);

		playerExpBarPosition = new Vector2();

		skeletonActor = new SkeletonActor(UICatalogue.Regions.Animation.RESEARCH_REWARD_COLLECT_SKELETON);
		skeletonActor.setOffsettingEnabled(false);


		// Plays the impact sound whenever any animation on this skeleton fires its
		// "sparks-particle" event.
		skeletonActor.getState().addListener(new AnimationState.AnimationStateAdapter() {

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				if(event.getData().getName().equals("sparks-particle")){
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESEARCH_TOOLS_IMPACT);
				}
			}
		});

		addActor(skeletonActor);

		containersGroup = new HorizontalGroup();
		containersGroup.space(CARD_SPACE);
		containersGroup.align(Align.center);

		scrollPane = new NotClippingScrollPane(containersGroup);
		// Allows horizontal scrolling only, so a card row wider than the screen can be dragged
		// sideways.
		scrollPane.setScrollingDisabled(false, true);

		addActor(scrollPane);

		// Listens on the whole overlay; the flag is cleared first so repeated taps during the fade
		// do nothing. Clearing the label's actions stops its endless pulse.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (readyToCollect) {
					readyToCollect = false;
					tapToCollectLabel.clearActions();
					playXpCollectAnimation();
				}
			}
		});

		tapToCollectLabel.setY(50f);
		tapToCollectLabel.setX(0f);
		tapToCollectLabel.setAlignment(Align.center);
		addActor(tapToCollectLabel);

		xpIcon.setSize(xpIcon.getXpIcon().getPrefWidth(), xpIcon.getXpIcon().getPrefHeight());
		addActor(xpIcon);
		addActor(xpLabel);

		// Lets the table itself be hit, so taps on the dimmed background reach the click listener.
		setTouchable(Touchable.enabled);
	}

	/**
	 * Resets everything from a previous run before building new cards. Positions derive from
	 * getWidth/getHeight, so the container must already have its final size.
	 */
	public void show(Research research) {
		this.research = research;

		clearActions();
		skeletonActor.clearActions();
		scrollPane.clearActions();

		skeletonActor.getColor().a = 1f;
		getColor().a = 1;

		readyToCollect = false;
		containersGroup.clear();
		widgets.clear();
		tapToCollectLabel.getColor().a = 0f;

		xpIcon.getColor().a = 0f;
		xpLabel.getColor().a = 0f;

		// The label spans the full width so its centre alignment puts the text in the middle of
		// the screen.
		tapToCollectLabel.setWidth(getWidth());

		Array<ResearchUnlock> unlocks = research.getUnlocks();

		for (int i = 0; i < unlocks.size; i++) {
			if (unlocks.get(i) instanceof RecipeUnlock) {
				RecipeUnlock unlock = (RecipeUnlock) unlocks.get(i);
				Iterator iterator = Sandship.API().Components().Recipes().getOutputItems(unlock.getRecipeId()).iterator();
				while (iterator.hasNext()) {
					CompositeMaterialRequirement item = (CompositeMaterialRequirement) iterator.next();
					ItemsLibrary.ResearchRewardUnlockItemWidget container = ItemsLibrary.RECIPE_REWARD_UNLOCK(item.material);
					widgets.add(container);
					containersGroup.addActor(container);
					container.getColor().a = 0f;
					// Transform is needed for the scale-from-zero pop at 264/274 to be drawn;
					// cards start transparent until their turn.
					container.setTransform(true);
				}

			} else {
				ItemsLibrary.ResearchRewardUnlockItemWidget container = ItemsLibrary.RESEARCH_REWARD_UNLOCK(unlocks.get(i));
				widgets.add(container);
				containersGroup.addActor(container);
				container.getColor().a = 0f;
				container.setTransform(true);
			}
		}

		Stage stage = Sandship.API().UIController().UserInterface().getStage();

		skeletonActor.setPosition(getWidth() / 2f, getHeight() / 2f);
		skeletonActor.getSkeleton().setToSetupPose();
		skeletonActor.setScale(stage.getWidth() / ANIMATION_BASE_WIDTH, stage.getHeight() / ANIMATION_BASE_HEIGHT);
		// Clearing track 0 first makes "research-unlock" start from its beginning even if a
		// previous run left it mid-way.
		skeletonActor.getState().setEmptyAnimation(0, 0f);
		skeletonActor.getState().setAnimation(0, "research-unlock", false).setListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				// After the intro, the pane is sized to the whole row with its left edge at the
				// container's horizontal centre. The slides in showCard then pull each card onto
				// that centre line.
				scrollPane.setHeight(getHeight());
				scrollPane.setWidth(containersGroup.getPrefWidth());
				scrollPane.setX(ResearchRewardContainer.this.getWidth() / 2f);

				Stage stage = Sandship.API().UIController().UserInterface().getStage();
				scrollPane.setY(stage.getHeight() / 2f - scrollPane.getHeight() / 2f);
				scrollPane.setScrollX(0f);
				showCard(0, widgets);
			}
		});

		// Drops the attachment from an earlier show so the title label isn't added twice.
		if (researchCompleteAttachment != null) {
			researchCompleteAttachment.remove();
		}
		// Binds the title label to the skeleton slot so it moves with the animation.
		SlotAttachmentActor actor = createAttachment("head-text-box", researchCompleteLabel);
		addActor(actor);
		researchCompleteAttachment = actor;

	}

	/**
	 * Each card's reveal schedules the next. With no cards the reward is ready to collect at once,
	 * with the research's XP.
	 */
	public void showCard(final int i, Array<ItemsLibrary.ResearchRewardUnlockItemWidget> array) {
		// The chain never reaches this branch for a non-empty array, because the last card
		// finishes inside its own callback; here the XP widgets stay hidden.
		if (i >= array.size) {
			rewardXpAmount = research.getRewardXp();
			readyToCollect = true;
			tapToCollectLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1f), Actions.fadeOut(1f))));
			return;
		}

		final ItemsLibrary.ResearchRewardUnlockItemWidget widget = array.get(i);

		addAction(Actions.sequence(
				Actions.run(new Runnable() {
					@Override
					public void run() {

						// With 200-wide cards, the first slide moves the pane left by 100, half
						// the card, centring it on the anchor. Every later slide moves 200 + 30 =
						// 230 to centre the next card.
						float space = i == 0 ? 0 : CARD_SPACE;
						float offSet = widget.getWidth();
						if (i == 0) {
							offSet = offSet / 2f;
						}
						// Captures the layout x before animating and puts it back at 271 when the
						// card appears.
						final float x = widget.getX();


						widget.setOrigin(widget.getWidth() / 2f, widget.getHeight() / 2f);
						widget.setScale(0f);
						// The run inside the parallel fires on its first frame, so the card's pop
						// starts together with the slide rather than after it.
						scrollPane.addAction(Actions.parallel(Actions.moveTo(scrollPane.getX() - offSet - space, scrollPane.getY(), CARD_APPEARING_DELAY, Interpolation.fastSlow), Actions.run(new Runnable() {
							@Override
							public void run() {
								Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_RESEARCH_CARD_FLIP);
								// Adds a 0.11s pause before revealing the next card, and none
								// after the last card.
								float delay = i < array.size - 1 ? 0.11f : 0;

								widget.setX(x);
								widget.setY(widget.getY());

								widget.addAction(Actions.parallel(Actions.fadeIn(0.2f, Interpolation.sineIn), Actions.sequence(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut), Actions.delay(delay), Actions.run(new Runnable() {
									@Override
									public void run() {

										if (i < array.size - 1) {
											showCard(i + 1, array);
										} else {

											// For a 1920-wide container and a 1000-wide row,
											// scrollX = 960 - 500 = 460, so the row ends up
											// centred. For a row wider than the container, the
											// pane returns to x 0.
											float scrollX = getWidth() / 2f - containersGroup.getWidth() / 2f;

											float desX;

											if (ResearchRewardContainer.this.getWidth() > containersGroup.getWidth()) {
												desX = scrollX;
											} else {
												desX = 0f;
											}

											scrollPane.addAction(Actions.sequence(Actions.moveTo(desX, scrollPane.getY(), 0.4f, Interpolation.swingIn), Actions.run(new Runnable() {
												@Override
												public void run() {
													// Narrows the pane to the visible width, so a row
													// wider than the screen becomes scrollable inside
													// it.
													scrollPane.setWidth(Math.min(getWidth(), containersGroup.getWidth()));
													scrollPane.setScrollX(scrollX);
													ResearchRewardContainer.this.readyToCollect = true;
													tapToCollectLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1f), Actions.fadeOut(1f))));

													IPlayerController player = Sandship.API().Player();
													LevelExp levelExp = new LevelExp(player.getLevelForUI(), player.getExperience());
													// The XP row is shown only when isChangingExp
													// reports that the player's current level and
													// experience can still change under the level cap.
													if (ExperienceLevelCalculator.getInstance().isChangingExp(levelExp, player.getLevelCap(), player.isNotReachMaxLevel())) {
														rewardXpAmount = research.getRewardXp();
														xpLabel.updateParamObject(rewardXpAmount, 0);
														// Places the icon just below the first card, to the
														// left of the centre line, with the label to its
														// right. The icon takes the label's width so the
														// pair stays symmetric.
														xpIcon.setY(array.get(0).getY() - xpIcon.getHeight());
														xpLabel.setY(xpIcon.getY() + xpIcon.getHeight() / 2f - xpLabel.getHeight() / 2f);
														xpIcon.setWidth(xpLabel.getWidth());
														xpIcon.setX(ResearchRewardContainer.this.getWidth() / 2f - xpIcon.getWidth());
														xpLabel.setX(ResearchRewardContainer.this.getWidth() / 2f);

														xpIcon.clearActions();
														// Icon and label fade in while drifting 30 apart,
														// then return by 30 to their set positions.
														xpIcon.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.25f, Interpolation.slowFast), Actions.moveBy(-30f, 0f, 0.25f, Interpolation.slowFast)), Actions.moveBy(30f, 0f, 0.25f)));
														xpLabel.clearActions();
														xpLabel.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.25f, Interpolation.slowFast), Actions.moveBy(30f, 0f, 0.25f, Interpolation.slowFast)), Actions.moveBy(-30f, 0f, 0.25f)));
													}
												}
											})));
										}
									}
								}))));
							}
						})));
					}
				})
		));

	}

	private SlotAttachmentActor createAttachment(String slotName, Actor actor) {
		return new SlotAttachmentActor(skeletonActor.getSkeleton().findSlot(slotName), actor);
	}

	/**
	 * Layers "fade-out" on track 1 over the unlock animation. After the 0.25s overlay fade, it
	 * clears that track, fires the close event with the research's component ID, and only then
	 * hides the dialog.
	 */
	private void playXpCollectAnimation() {


		skeletonActor.getState().setAnimation(1, "fade-out", false);

		// Removes any pending card-reveal actions so none run during the fade.
		clearActions();

		addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				skeletonActor.getState().addEmptyAnimation(1, 0f, 0f);

				ResearchRewardDialogCloseEvent event = Sandship.API().Events().obtainFreeEvent(ResearchRewardDialogCloseEvent.class);
				event.set(research.getComponentID());
				Sandship.API().Events().fireEvent(event);
			}
		}), Actions.run(new Runnable() {
			@Override
			public void run() {
				Sandship.API().UIController().Dialogs().hideResearchRewardAnimation();
			}
		})));

		Actor playerExpBarWidget = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getPlayerLevelProgressWidget();
		// The vector must be zeroed because localToStageCoordinates converts it in place; leftover
		// values would offset the target.
		playerExpBarPosition.setZero();
		playerExpBarWidget.localToStageCoordinates(playerExpBarPosition);

		IPlayerController player = Sandship.API().Player();
		LevelExp levelExp = new LevelExp(player.getLevelForUI(), player.getExperience());
		// Uses the same check as the reveal. Experience is added only after the icon's flight and
		// a 0.5s delay, using the rewardXpAmount set at 242 or 303.
		if (ExperienceLevelCalculator.getInstance().isChangingExp(levelExp, player.getLevelCap(), player.isNotReachMaxLevel())) {
			UIFlyingSystem flyingSystem = Sandship.API().UIController().FlyingHouse();
			flyingSystem.moveImageCircularTo(playerExpBarPosition.x, playerExpBarPosition.y, xpIcon.getXpIcon(), 100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					Sandship.API().Player().addExperience(rewardXpAmount);
				}
			}));
		}
	}

	/**
	 * Scroll pane that never clips. Returning true without starting a scissor, and doing nothing
	 * in clipEnd, lets the cards draw outside the pane's bounds while they slide and scale.
	 */
	static class NotClippingScrollPane extends ScrollPane {

		public NotClippingScrollPane(Actor widget) {
			super(widget);
		}

		@Override
		public boolean clipBegin() {
			return true;
		}

		@Override
		public boolean clipBegin(float x, float y, float width, float height) {
			return true;
		}

		@Override
		public void clipEnd() {

		}
	}
}
