/*
 * Abstract base for a fixed 440 by 88 notification panel that sends taps and per-frame ticks to an
 * injected controller. inject lets the controller initialise against the widget, then reads style
 * and label from it. highlight sweeps one of two gradient images across the panel, with image and
 * direction chosen by style. After extraEffectStartTime it also runs the animation supplied by the
 * subclass. Subclasses place and animate the label and adapt to the notch.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.widgets.smartnotification.controllers.ISmartNotificationController;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public abstract class SmartNotificationWidget extends TableWithPrefSize<SmartNotificationWidget> {

	public enum Style{
		GREEN_RIGHT_TO_LEFT, ORANGE_LEFT_TO_RIGHT
	}

	/**
	 * Seconds from the start of highlight until the extra animation runs; 0 here, so it fires at
	 * once unless a subclass sets it.
	 */
	protected float extraEffectStartTime;

	private final Image bgYellowHighlight;
	private final Image bgGreenHighlight;
	/**
	 * Null until highlight first runs.
	 */
	protected Image bgCurrentHighlight;

	private Style style;

	protected ISmartNotificationController controller;

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public SmartNotificationWidget(){
		setPrefSize(440, 88);
		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.NEXT_TASK_PANE));
		setStyle(Style.ORANGE_LEFT_TO_RIGHT);

		bgYellowHighlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.YELLOW_GRADIENT_RIGHT));
		bgGreenHighlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.GREEN_GRADIENT_LEFT));

		// The gradients are free actors, not cells, so layout never sizes them; height is set by
		// hand to the preferred 88.
		bgYellowHighlight.setHeight(getPrefHeight());
		bgGreenHighlight.setHeight(getPrefHeight());

		// Invisible until highlight fades them in.
		bgYellowHighlight.getColor().a = 0;
		bgGreenHighlight.getColor().a = 0;

		addActor(bgYellowHighlight);
		addActor(bgGreenHighlight);

		setTouchable(Touchable.enabled);

		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Taps before inject, or with no controller, are ignored.
				if(controller != null){
					controller.onClick();
				}
			}
		});
	}

	public void highlight(){
		float startBgX;
		float endBgX;
		// With the puck subclass, padRight is 64, so GREEN_RIGHT_TO_LEFT sweeps from 440 - 64 =
		// 376 to the left padding.
		switch (style){
			case ORANGE_LEFT_TO_RIGHT:
				startBgX = getPadLeft() + 0;
				endBgX = getPrefWidth() - getPadRight();
				bgCurrentHighlight = bgYellowHighlight;
				break;
			case GREEN_RIGHT_TO_LEFT:
				startBgX = getPrefWidth() - getPadRight();
				endBgX = getPadLeft() + 0;
				bgCurrentHighlight = bgGreenHighlight;
				break;
			default:
				startBgX = 0;
				endBgX = 0;
				break;
		}

		// Calling highlight again mid-sweep restarts it from the start position.
		bgCurrentHighlight.clearActions();
		bgCurrentHighlight.setX(startBgX);
		bgCurrentHighlight.getColor().a = 0;
		// The gradient fades in and out over 0.4 s while moving for 0.6 s, so it vanishes before
		// reaching endBgX; the third branch schedules the extra animation.
		bgCurrentHighlight.addAction(parallel(sequence(fadeIn(0.2f), fadeOut(0.2f)),
			moveTo(endBgX, 0, 0.6f, Interpolation.fastSlow),
			sequence(delay(extraEffectStartTime), run(getExtraAnimation()))
		));
	}

	public abstract void animateLabel();

	public abstract void padByNotchSize();

	public abstract void setLabel(InternationalLabel label);

	public void inject(ISmartNotificationController controller) {
		this.controller = controller;
		// init runs before style and label are read, so the controller can prepare them there;
		// setLabel dispatches to the subclass.
		controller.init(this);
		setStyle(controller.getStyle());
		setLabel(controller.getLabel());
		// Hides any gradient left visible by an earlier sweep.
		bgGreenHighlight.getColor().a = 0;
		bgYellowHighlight.getColor().a = 0;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (controller != null) {
			// The controller ticks after the children each frame.
			controller.act(delta);
		}
	}

	/**
	 * Base version does nothing; subclasses override it to add their own effect.
	 */
	public Runnable getExtraAnimation() {
		return new Runnable() {
			@Override
			public void run() {

			}
		};
	}
}
