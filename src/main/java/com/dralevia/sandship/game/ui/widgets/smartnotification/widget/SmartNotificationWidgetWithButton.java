/*
 * Notification variant with a text button on the left and a label to its right. The label
 * container is a free actor inserted at index 0 and placed by hand from the button cell's
 * position. It therefore draws beneath everything and slides in from the left. highlight's extra
 * effect starts 0.3 s in: the button pulses in scale while a white squircle flashes behind it.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SmartNotificationWidgetWithButton extends SmartNotificationWidget {
	private final Table labelContainer;
	private final Table buttonContainer;
	private final ButtonsLibrary.TextButton button;
	/**
	 * Used both as the label cell width and as the width passed to the wrap test.
	 */
	private final float labelWidth = 240;
	private final Image whiteHighlight;

	public SmartNotificationWidgetWithButton(){
		super();
		padLeft(34);

		buttonContainer = new Table();
		button = ButtonsLibrary.TextButton.SMART_NOTIF_BUTTON(I18NKeys.GO);
		// The negative pad lets the button extend 15 units past each side of its 125 by 60 cell.
		buttonContainer.add(button).grow().pad(-15);

		whiteHighlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10));
		// Index 0 draws it behind the button; sized by hand to match the cell.
		buttonContainer.addActorAt(0, whiteHighlight);
		whiteHighlight.getColor().a = 0;
		whiteHighlight.setSize(125, 60);

		add(buttonContainer).size(125, 60);
		// Left alignment puts the button right after the 34 left padding.
		left();

		labelContainer = new Table();
		// Index 0 draws the label below the highlight gradients and the button.
		addActorAt(0, labelContainer);

		extraEffectStartTime = 0.3f;
	}

	private void resetLabelPosition(){
		// Packing first gives the label's real size. x is the button's right edge plus 14, which
		// is only valid after layout. y centres it in 88: a 40-high label gets y = 24.
		labelContainer.pack();
		labelContainer.setX(buttonContainer.getX() + buttonContainer.getWidth() + 14);
		labelContainer.setY(getPrefHeight() / 2f - labelContainer.getHeight() / 2f);
	}

	public void animateLabel(){
		labelContainer.clearActions();

		resetLabelPosition();
		labelContainer.getColor().a = 0;

		float targetX = labelContainer.getX();
		// The label starts one full widget width to the left and slides back over 0.5 s while
		// fading in over 1 s; before the first layout the width is 0 and it does not slide.
		labelContainer.setX(labelContainer.getX() - getWidth());
		float targetY = labelContainer.getY();
		labelContainer.addAction(parallel(fadeIn(1), moveTo(targetX, targetY, 0.5f, Interpolation.fastSlow)));
	}

	public void setLabel(InternationalLabel label){
		label.layout();
		labelContainer.clearChildren();
		labelContainer.clearActions();
		labelContainer.add(label).width(labelWidth);
		label.setAlignment(Align.left);
		// Wrapping is turned on only when needWrap reports the text needs it at the 240 width.
		label.setWrap(label.needWrap(labelWidth, 8));
		resetLabelPosition();
	}

	@Override
	public Runnable getExtraAnimation() {
		return new Runnable() {
			@Override
			public void run() {
				buttonContainer.clearActions();
				// Transform is enabled only for the pulse, because scaling requires it, and turned
				// off when it ends; a centre origin makes it grow in place.
				buttonContainer.setScale(1f);
				buttonContainer.setOrigin(Align.center);
				buttonContainer.setTransform(true);
				buttonContainer.addAction(sequence(scaleTo(1.05f, 1.05f, 0.2f), scaleTo(1f, 1f, 0.2f), Actions.run(new Runnable() {
					@Override
					public void run() {
						buttonContainer.setTransform(false);
					}
				})));

				whiteHighlight.clearActions();
				whiteHighlight.getColor().a = 0;
				// The white squircle flashes over 0.4 s, matching the 1.05 scale-up and
				// scale-down.
				whiteHighlight.addAction(sequence(fadeIn(0.2f), fadeOut(0.2f)));
			}
		};
	}

	@Override
	public void padByNotchSize() {
		// Preferred width becomes notch size + 365 with height kept; a notch of 0 gives 365,
		// narrower than the default 440.
		setPrefSize(Sandship.API().Platform().PlatformUtils().getNotchSize() + 365, getPrefHeight());
	}
}
