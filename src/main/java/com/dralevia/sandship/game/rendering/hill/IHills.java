package com.dralevia.sandship.game.rendering.hill;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

/**
 * Ground built from hill sprites whose colour shows their signed height.
 */
public interface IHills {
	float estimateHeightAt (float x, float z);

	/**
	 *
	 * @param x - world x
	 * @param y - world y
	 * @param worldW - world width
	 * @param worldH - world height
	 * @param h - height, positive or negative, scaled against the max world height
	 * @param sprite - the sprite to render, it will be subject to the height scale to color
	 */
	HillObject placeHillAt (float x, float y, float worldW, float worldH, float h, Sprite sprite);

	/**
	 * The entry may be recycled, so callers must not use it after removal.
	 */
	void removeHill (HillObject entry);

	void clearGround ();

	Array<HillObject> getAllHills ();

	float getMaxWorldHeight ();

	float getDefaultWorldHeight ();

	/**
	 * Heights at or beyond this magnitude render at full colour intensity.
	 */
	void setMaxWorldHeight (float maxHeight);

	void setDefaultWorldHeight (float height);
}
