/*
 * Draws a round badge from two stacked layers, one table of background images and one table of
 * ring images, each holding a red and an orange copy. setStyle picks which pair is visible. rotate
 * grows and fades the rings in over half a second, and only then lets act spin them. stop shrinks
 * and fades them out. The rings table alone is transformed, and layout re-centres its origin, so
 * scaling and spinning pivot on the middle while the backgrounds stay still.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class PuckWidget extends Table {
	public enum Style{
		RED, ORANGE
	}

	/**
	 * Never transformed, so the backgrounds are unaffected by the ring scaling and rotation.
	 */
	private Table backgrounds;
	private Table rings;

	private Style style;

	/**
	 * Set true only by the completion runnable queued in rotate; cleared by stop and at the start
	 * of rotate.
	 */
	private boolean rotating;
	/**
	 * Degrees per second added in act; at 60 frames per second (delta about 0.0167) that is about
	 * 7 degrees per frame.
	 */
	private final float angularSpeed = 420;
	/**
	 * Shared duration in seconds of the grow-in and shrink-out animations.
	 */
	private final float animTime = 0.5f;

	private Image redBackground;
	private Image redRing;

	private Image orangeBackground;
	private Image orangeRing;

	public PuckWidget() {
		redBackground = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.RED_HOLOGRAPHIC_CIRCLE_R_64, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE));
		redRing = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_NOTIFICATION_CIRCLE, Palette.Opacity.OPACITY_100, Palette.MainUIColour.RED));

		orangeBackground = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_CIRCLE_R_64, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE));
		orangeRing = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_NOTIFICATION_CIRCLE, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_ORANGE));

		build();
	}

	private void build() {
		backgrounds = new Table();
		// stack overlays both images in one cell, so visibility alone decides which colour shows.
		backgrounds.stack(redBackground, orangeBackground);

		rings = new Table();
		rings.stack(redRing, orangeRing);
		// Needed so setScale and rotateBy change how the children are drawn; without it the table
		// ignores scale and rotation.
		rings.setTransform(true);

		stack(backgrounds, rings).grow();
	}

	public void rotate() {
		// Cancels a pending rotate or stop so an older completion runnable cannot flip rotating
		// later.
		rings.clearActions();
		rotating = false;

		rings.setScale(0.01f);
		rings.getColor().a = 0;

		// Spinning starts only once the rings reach full size and opacity.
		rings.addAction(sequence(parallel(scaleTo(1f, 1f, animTime), fadeIn(animTime)), run(new Runnable() {
			@Override
			public void run() {
				rotating = true;
			}
		})));
	}

	public void stop() {
		// The rotation angle reached is kept; only scale and alpha snap back before shrinking to
		// 0.1 and fading out.
		rings.clearActions();

		rings.setScale(1f);
		rings.getColor().a = 1f;

		rotating = false;

		rings.addAction(sequence(parallel(scaleTo(0.1f, 0.1f, animTime), fadeOut(animTime))));
	}

	public void setStyle(Style style) {
		this.style = style;

		// All four images are hidden first, so exactly the chosen pair shows; a null style throws
		// NullPointerException at the switch.
		resetVisibility();

		switch (style) {
			case RED:
				redRing.setVisible(true);
				redBackground.setVisible(true);
				break;
			case ORANGE:
				orangeRing.setVisible(true);
				orangeBackground.setVisible(true);
				break;
		}

		// Rings stay transparent until rotate fades them in, even if a spin is already running.
		rings.getColor().a = 0;
	}

	private void resetVisibility() {
		redRing.setVisible(false);
		redBackground.setVisible(false);

		orangeRing.setVisible(false);
		orangeBackground.setVisible(false);
	}

	/**
	 * Null until setStyle is first called.
	 */
	public Style getPuckStyle() {
		return style;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (rotating) {
			// Rotation accumulates; half a second of frames adds 210 degrees.
			rings.rotateBy(delta * angularSpeed);
		}
	}

	@Override
	public void layout() {
		super.layout();
		// Runs after super.layout because the rings' size is only known then; a centre origin
		// makes scale and rotation pivot on the middle.
		rings.setOrigin(Align.center);
	}
}
