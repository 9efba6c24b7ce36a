/*
 * Notification variant with a spinning puck hanging over the right edge, an icon drawn over the
 * puck, and a label centred in the rest of the panel. inject needs a PuckNotifController and
 * throws ClassCastException for any other controller. extraEffectStartTime stays 0, so the puck
 * starts spinning as soon as highlight begins.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.ISmartNotificationController;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.PuckNotifController;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SmartNotificationWidgetWithPuck extends SmartNotificationWidget{
	private final PuckWidget puck;
	private final Table iconContainer;
	private final Table labelContainer;

	public SmartNotificationWidgetWithPuck(){
		super();

		puck = new PuckWidget();
		puck.setSize(108, 108);
		// x = 440 - 54 = 386, so half the puck sticks out past the right edge; y = 44 - 54 = -10
		// centres it vertically.
		puck.setPosition(getPrefWidth() - puck.getWidth()/2f, getPrefHeight()/2f - puck.getHeight() / 2f);
		setPuckStyle(PuckWidget.Style.ORANGE);

		addActor(puck);

		iconContainer = new Table();
		// Same box as the puck and added after it, so the icon draws on top.
		iconContainer.setSize(puck.getWidth(), puck.getHeight());
		iconContainer.setPosition(puck.getX(), puck.getY());
		addActor(iconContainer);

		labelContainer = new Table();
		addActorAt(0, labelContainer);

		// padRight of 54 + 10 = 64 keeps the label and highlight clear of the puck's inner half.
		padRight(puck.getWidth() / 2f + 10);
	}

	public void setPuckStyle(PuckWidget.Style style) {
		puck.setStyle(style);
	}

	public PuckWidget.Style getPucKStyle() {
		return puck.getPuckStyle();
	}

	public void setIcon(Actor icon) {
		iconContainer.clearChildren();
		iconContainer.add(icon);
	}

	private void resetLabelPosition(){
		labelContainer.pack();
		// The label's right edge sits at 440 - 64 = 376.
		labelContainer.setX(getPrefWidth() - getPadRight() - labelContainer.getWidth());
		labelContainer.setY(getPrefHeight() / 2f - labelContainer.getHeight() / 2f);
	}

	@Override
	public void inject(ISmartNotificationController controller) {
		super.inject(controller);
		// The cast comes after super.inject, which has already run init, style and label from the
		// controller.
		PuckNotifController controller1 = (PuckNotifController) controller;
		setIcon(controller1.getIcon());
		setPuckStyle(controller1.getPuckStyle());
	}

	public void setLabel(InternationalLabel label){
		label.layout();
		// Font is scaled for 376, though the cell below is fixed at 300.
		label.setFontScaleForWidth(getPrefWidth() - getPadRight());
		labelContainer.clearChildren();
		labelContainer.clearActions();
		labelContainer.add(label).width(300);
		label.wrapIfPossible();
		label.setAlignment(Align.center);
		resetLabelPosition();
	}

	public void animateLabel(){
		labelContainer.clearActions();

		resetLabelPosition();

		labelContainer.getColor().a = 0;

		// Centre of the panel shifted 10 right: a 300-wide container gets 220 - 150 + 10 = 80,
		// just right of its resting x of 76.
		float targetX = getPrefWidth()/2f - labelContainer.getWidth() / 2f + 10;
		float targetY = labelContainer.getY();
		labelContainer.addAction(parallel(fadeIn(1), moveTo(targetX, targetY, 0.5f, Interpolation.fastSlow)));
	}

	@Override
	public Runnable getExtraAnimation() {
		return new Runnable() {
			@Override
			public void run() {
				// Starts the puck's grow-in, after which it spins until stopped.
				puck.rotate();
			}
		};
	}

	/**
	 * Pads the parent rather than this widget by notch size + 60; the parent must be a Table, or
	 * the cast throws.
	 */
	@Override
	public void padByNotchSize() {
		((Table)getParent()).padRight(Sandship.API().Platform().PlatformUtils().getNotchSize() + 60);
	}
}
