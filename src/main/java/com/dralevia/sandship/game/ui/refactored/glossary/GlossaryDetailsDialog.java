/*
 * Transparent dialog that shows glossary details in one of three prebuilt panels, picked per
 * component: consumable, printed tile or default. setComponentID chooses and installs the panel,
 * stores the touch point as the animation start and loads the ID. beginShow then scales the panel
 * up from that point to a spot centred between the HUD side panels and below the top bar, and
 * beginHide reverses the animation. The show and hide actions are plain delays of the same
 * duration, so the dialog's own timing covers the panel animations.
 */
package com.dralevia.sandship.game.ui.refactored.glossary;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.TransparentDialog;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.ui.UIContext;

public class GlossaryDetailsDialog extends TransparentDialog  {

	/**
	 * Length in seconds shared by the scale and move animations and by the show and hide delays.
	 */
	private final float duration = 0.3f;
	private float beginShowX;
	private float beginShowY;

	private BasicGlossaryDetailsPanel defaultPanel;
	private ConsumableGlossaryDetailsPanel consumablePanel;
	private PrintedTileDetailsPanel printedTilePanel;

	private AbstractDetailsPanel activePanel;

	public GlossaryDetailsDialog () {


		// Keeps the rest of the UI and any previous dialog visible behind this one.
		hidesUI = false;
		hidePrevious = false;

		defaultPanel = new BasicGlossaryDetailsPanel();
		consumablePanel = new ConsumableGlossaryDetailsPanel();
		printedTilePanel = new PrintedTileDetailsPanel();

		activePanel = defaultPanel;

		activePanel.setOrigin(activePanel.getPrefWidth() / 2f, activePanel.getPrefHeight() / 2f);
		content.addActor(activePanel);

		// All three panels are built once and reused, each with its own history; activePanel only
		// points at one of them.
		for (AbstractDetailsPanel panel : new AbstractDetailsPanel[] {defaultPanel, consumablePanel, printedTilePanel}) {
			panel.setTouchable(Touchable.enabled);
			// Stopping the event on touch down keeps clicks on a panel from reaching the actors
			// behind it.
			panel.addListener(new ClickListener(){
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					event.stop();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}
	}

	public void setComponentID(ComponentID componentID, float touchedX, float touchedY, boolean updateHistory) {
		// The start position centres the panel on the touch point, using the size of the panel
		// that was active before the switch below.
		beginShowX = touchedX  - activePanel.getPrefWidth() / 2f;
		beginShowY = touchedY  - activePanel.getPrefHeight() / 2f;

		Component component = Sandship.API().Components().getReferenceLazy(componentID);

		if(component instanceof ConsumableModel) {
			activePanel = consumablePanel;
		} else if(PrintedTileDetailsPanel.isPrintedTile(componentID)) {
			activePanel = printedTilePanel;
		} else {
			activePanel = defaultPanel;
		}

		// Only one panel is a child of content at a time.
		content.clearChildren();
		content.addActor(activePanel);

		if(updateHistory) {
			activePanel.setComponentIDAndUpdateHistory(componentID);
		} else {
			activePanel.setComponentID(componentID);
		}
		// The centre origin makes the scale animation grow and shrink around the panel's middle.
		activePanel.setOrigin(activePanel.getPrefWidth() / 2f, activePanel.getPrefHeight() / 2f);



	}

	@Override public void beginShow(DialogSystem dialogSystem, WidgetGroup targetGroup) {


		float topUIBarHeight = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getHeight();
		// Centres the panel in the height below the top bar. Example: group height 1080, bar 100
		// and panel 866 give 980 / 2 - 433 = 57.
		float dialogY = (targetGroup.getHeight() - topUIBarHeight) / 2f - activePanel.getPrefHeight() / 2f;
		super.beginShow(dialogSystem, targetGroup);

		float dialogX = getTargetX();

		// The panel starts at scale 0 on the touch point and grows to full size while moving to
		// its target, both with swingOut.
		activePanel.setScale(0f);
		activePanel.setPosition(beginShowX, beginShowY);
		activePanel.addAction(Actions.parallel(
				Actions.scaleTo(1f, 1f, duration, Interpolation.swingOut),
				Actions.moveTo(dialogX, dialogY, duration, Interpolation.swingOut)
		));

		// Removes the inherited background actor so only the panel is shown.
		background.remove();
	}

	/**
	 * Centres the panel horizontally in the width between the visible left panel and the right
	 * panel, which counts as 0 when hidden. Example: group 1920, left 300, right 400 and panel 764
	 * give (1920 - 400 - 300) / 2 + 300 - 382 = 528. A result left of the left panel's edge is
	 * moved to 10 units past that edge.
	 */
	public float getTargetX () {
		float leftPanelVisibleWidth = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getContainerVisibleWidth();
		float rightPanelVisibleWidth;
		if(Sandship.API().UIController().UserInterface().getHud().getRightPanel().isHidden()) {
			rightPanelVisibleWidth = 0;
		} else {
			rightPanelVisibleWidth = Sandship.API().UIController().UserInterface().getHud().getRightPanel().getPrefWidth();
		}


		float dialogX = (targetGroup.getWidth() - rightPanelVisibleWidth - leftPanelVisibleWidth) / 2f + leftPanelVisibleWidth - activePanel.getPrefWidth() / 2f;
		// if it's to the left of the left panel, set it to left panel
		if(dialogX < leftPanelVisibleWidth) {
			dialogX = leftPanelVisibleWidth + 10f;
		}
		return dialogX;
	}

	/**
	 * Re-applies only the horizontal target, leaving y unchanged.
	 */
	public void moveDialog () {
		activePanel.setX(getTargetX());
	}


	@Override
	public void beginHide() {
		// Reverses the show animation, shrinking to scale 0 while moving back to the stored touch
		// start position, with swingIn.
		activePanel.addAction(Actions.parallel(
				Actions.scaleTo(0f, 0f, duration, Interpolation.swingIn),
				Actions.moveTo(beginShowX, beginShowY, duration, Interpolation.swingIn)
		));
		super.beginHide();
	}

	@Override
	protected Action showAction() {
		return Actions.delay(duration);
	}

	@Override
	protected Action hideAction() {
		return Actions.delay(duration);
	}

	@Override protected void build () {

	}

	/**
	 * The dialog can always be dismissed.
	 */
	@Override protected boolean readyToDismiss () {
		return true;
	}

	@Override
	public UIContext[] getCompatibleContexts() {
		return new UIContext[] {
				UIContext.INSIDE,
				UIContext.OUTSIDE,
				UIContext.SHOP,
				UIContext.RESEARCH
		};
	}

	/**
	 * The ID currently shown by the active panel, taken from that panel's own history.
	 */
	public ComponentID getItemComponentID () {
		return activePanel.getHistory().current();
	}
}
