/*
 * Draws hills as sprites tinted by their signed height. renderHills walks every hill from IHills
 * and passes its fields to renderLow, which colours, centres and sizes the sprite and hands it to
 * the RenderingInterface.
 */
package com.dralevia.sandship.game.rendering.hill;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class HillRenderer {

	public static void renderHills (IHills hills, RenderingInterface renderingInterface) {
		var allTheHills = hills.getAllHills();
		for(HillObject hill: allTheHills) {
			renderHill(hills, renderingInterface, hill);
		}
	}

	public static void renderHill (IHills hills, RenderingInterface renderingInterface, HillObject hill) {
		renderLow(hills, renderingInterface, hill.x, hill.y, hill.width, hill.height, hill.heightWorldScaleContainer.x,
				hill.sprite);
	}

	public static void renderLow(IHills hills, RenderingInterface renderingInterface, float x, float y, float w, float h, float h2, Sprite sprite) {


		float maxWorldHeight = hills.getMaxWorldHeight();

		float r= 0, g = 0, b= 0;


		// With max height 10, h2 4 gives red 0.4; h2 -15 gives green 1 after clamping; h2 0 takes
		// the green branch with 0, so the sprite is tinted black.
		if (h2 > 0) {
			// red
			r = MathUtils.clamp(h2 / maxWorldHeight, 0, 1);
		} else {
			// green
			g = MathUtils.clamp(Math.abs(h2) / maxWorldHeight, 0, 1);
		}

		sprite.setColor(r, g, b , 1);



		// snap to centre
		sprite.setPosition(x - w / 2, y - h / 2);
		sprite.setSize(w, h);
		renderingInterface.render(null, sprite);
	}

}
