/*
 * Flies a consumable's icon from a start point on the HUD to the middle of the left menu
 * container, fading it out on the way, and calls a listener when done. One Image is reused for
 * every call. It gets the icon, is placed and added to the HUD, then is handed to the flying
 * system with two follow-up actions: the first hides it, the second removes it and notifies the
 * listener.
 */
package com.dralevia.sandship.game.ui.refactored.consumables;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.HUD;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class ConsumableFlyAnimation {

	private Image image;

	public ConsumableFlyAnimation() {
		image = new Image();
	}

	public void giveConsumableAnimationFor (UIResourceDescriptor uiIcon, ConsumableFlyAnimation.FlyAnimationEndListener listener, float x, float y) {
		image.setDrawable(BaseComponentProvider.obtainIcon(uiIcon));
		HUD hud = Sandship.API().UIController().UserInterface().getHud();

		image.setPosition(x, y);
		image.setVisible(true);
		hud.addActor(image);

		// The target is the centre computed from the left menu container's own width and height.
		Sandship.API().UIController().FlyingHouse().moveImageCircularToWithFadeOut(
			Sandship.API().UIController().UserInterface().getLeftMenuContainer().getWidth() / 2f,
			Sandship.API().UIController().UserInterface().getLeftMenuContainer().getHeight() / 2f,
			image, 100, 1, Interpolation.swingOut, 0.5f, UIFlyingSystem.FlyLayer.ON_UI,
				Actions.run(new Runnable() {
					@Override
					public void run() {
						image.setVisible(false);
					}
				}),

				Actions.run(new Runnable() {
					@Override
					public void run() {
						hud.removeActor(image);
						// The listener is optional; when it is null the callback is skipped.
						if (listener != null) {
							listener.onConsumableAnimationEnd();
						}
					}
				}));
	}

	/**
	 * Starts from the HUD's centre, for example (960, 540) on a 1920×1080 HUD.
	 */
	public void giveConsumableAnimationFor (ConsumableModel consumableModel, ConsumableFlyAnimation.FlyAnimationEndListener listener) {
		Actor hudActor = Sandship.API().UIController().UserInterface().getHud();

		giveConsumableAnimationFor(consumableModel.getUiIcon(), listener, hudActor.getWidth() / 2f, hudActor.getHeight() / 2f);
	}

	public interface FlyAnimationEndListener {
		void onConsumableAnimationEnd ();
	}


}
