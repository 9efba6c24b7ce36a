/*
 * Draws a dark overlay covering everything outside an inner rectangle, plus a one-unit frame just
 * inside that hole. The first pass fills the band between the inner and outer rectangles. The
 * outer rectangle is grown to cover the camera view. The second pass draws the thin border band,
 * with corner and edge sprites rotated to face the hole. All three sprites are tinted black with
 * the alpha read from alphaContainer.x.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class CutoutQuad {

	private Rectangle outerRectangle = new Rectangle();
	private Rectangle innerRectangle = new Rectangle();
	private Rectangle outerBorderRectangle = new Rectangle();
	private Rectangle innerBorderRectangle = new Rectangle();

	/**
	 * Border thickness in world units; the frame is inset this far inside the inner rectangle.
	 */
	private float borderUnits = 1;

	private float alpha;
	private Vector3 alphaContainer = new Vector3();

	public CutoutQuad() {

	}

	public Rectangle getOuterBorderRectangle() {
		return outerBorderRectangle;
	}

	public Rectangle getInnerBorderRectangle() {
		return innerBorderRectangle;
	}

	public Vector3 getAlphaContainer() {
		return alphaContainer;
	}

	public void setOuterRectangle(float x, float y, float width, float height) {
		outerRectangle.set(x, y, width, height);
	}

	/**
	 * Also derives the border band: with inner (10,10,20,20), outerBorder is (10,10,20,20) and
	 * innerBorder is (11,11,18,18).
	 */
	public void setInnerRectangle(float x, float y, float width, float height) {
		innerRectangle.set(x, y, width, height);
		outerBorderRectangle.set(x, y, width, height);
		innerBorderRectangle.set(x + borderUnits, y + borderUnits, width - borderUnits*2, height - borderUnits * 2);
	}

	public void render(RenderingInterface renderingInterface,
					   Sprite filler, Sprite side, Sprite inlay,

					   OrthographicCamera camera) {

		// Alpha is read from the x component of alphaContainer on each render.
		alpha = alphaContainer.x;

		float viewportWidth = camera.viewportWidth * camera.zoom;
		float viewportHeight = camera.viewportHeight * camera.zoom;

		Rectangle cameraBounds = Rectangle.tmp;
		cameraBounds.set(camera.position.x - viewportWidth/2, camera.position.y - viewportHeight/2, viewportWidth, viewportHeight);
		// merge only enlarges outerRectangle, so it keeps every earlier camera extent until
		// setOuterRectangle is called again.
		outerRectangle.merge(cameraBounds);

		filler.setColor(0, 0, 0, alpha);
		side.setColor(0, 0, 0, alpha);
		inlay.setColor(0, 0, 0, alpha);

		renderRectangle(renderingInterface, filler, filler, innerRectangle, outerRectangle);
		renderRectangle(renderingInterface, inlay, side, innerBorderRectangle, outerBorderRectangle);
	}

	/**
	 * Covers the band between the two rectangles with eight quads: four corners drawn with side
	 * and four edges drawn with filler. The first render pass passes filler as both sprites.
	 */
	private void renderRectangle (RenderingInterface renderingInterface, Sprite filler, Sprite side,  Rectangle innerRectangle, Rectangle outerRectangle) {
		//left side
		float leftWidth = innerRectangle.x - outerRectangle.x;
		// Band thicknesses: with outer (0,0,100,100) and inner (20,30,50,40), left=20,
		// right=100-50-20=30, bottom=30 and top=100-40-30=30.
		float rightWidth = outerRectangle.width - innerRectangle.width - leftWidth;
		float bottomHeight = innerRectangle.y - outerRectangle.y;
		float topHeight = outerRectangle.height - innerRectangle.height - bottomHeight;

		// Each piece is rotated about its own centre so the sprite's art faces the hole: 180 on
		// the left, 90 on the top, 0 on the right and 270 on the bottom. Pieces rotated by 90 or
		// 270 get swapped width and height.
		side.setSize(leftWidth, bottomHeight);

		side.setOrigin(leftWidth/2f, bottomHeight/2f);
		side.setPosition(outerRectangle.x, outerRectangle.y);
		side.setRotation(180);
		renderingInterface.render(null, side);


		//left fill
		filler.setSize(leftWidth, innerRectangle.height);
		filler.setOrigin(leftWidth/2f, innerRectangle.height / 2f);
		filler.setPosition(outerRectangle.x, outerRectangle.y + bottomHeight);
		filler.setRotation(180);

		renderingInterface.render(null, filler);

		//left top extra
		side.setSize(topHeight, leftWidth);
		side.setOrigin(topHeight/2f, leftWidth/2f);
		side.setPosition(outerRectangle.x + leftWidth/2f - topHeight/2f, outerRectangle.y + innerRectangle.height + bottomHeight + topHeight/2f - leftWidth/2f);
		side.setRotation(90);
		renderingInterface.render(null, side);

		// top fill
		filler.setSize(topHeight, innerRectangle.width);
		// Sized top by inner.width and then rotated 90 about its centre. With the example above,
		// the size is 30x50 at (30,60) with centre (45,85), so after rotation it covers x 20 to 70
		// and y 70 to 100.
		filler.setOrigin(topHeight/2f, innerRectangle.width / 2f);
		filler.setPosition(outerRectangle.x + leftWidth + innerRectangle.width/2f  - topHeight/2f, outerRectangle.y + innerRectangle.height + bottomHeight - innerRectangle.width/2f +  topHeight/2f);
		filler.setRotation(90);
		renderingInterface.render(null, filler);

		// right top extra
		side.setSize(rightWidth, topHeight);
		side.setOrigin(rightWidth/2f, topHeight/2f);
		side.setPosition(outerRectangle.x + leftWidth + innerRectangle.width, outerRectangle.y + innerRectangle.height + bottomHeight);
		side.setRotation(0);
		renderingInterface.render(null, side);

		// right fill
		filler.setSize(rightWidth, innerRectangle.height);
		filler.setOrigin(rightWidth/2f, innerRectangle.height / 2f);
		filler.setPosition(outerRectangle.x + leftWidth + innerRectangle.width, outerRectangle.y + bottomHeight);
		filler.setRotation(0);
		renderingInterface.render(null, filler);

		//right bottom extra
		side.setSize(bottomHeight, rightWidth);
		side.setOriginCenter();
		// The same centre-offset trick as the other rotated pieces puts this quad's centre at the
		// bottom-right corner cell.
		side.setPosition(outerRectangle.x + leftWidth + innerRectangle.width - bottomHeight/2f + rightWidth/2f, outerRectangle.y - rightWidth/2f + bottomHeight/2f);
		side.setRotation(270);
		renderingInterface.render(null, side);

		// bottom fill
		filler.setSize(bottomHeight, innerRectangle.width);
		filler.setOrigin(bottomHeight/2f, innerRectangle.width / 2f);
		filler.setPosition(outerRectangle.x + leftWidth + innerRectangle.width/2f - bottomHeight/2f, outerRectangle.y - innerRectangle.width/2f + bottomHeight/2f);
		filler.setRotation(270);
		renderingInterface.render(null, filler);
	}

}
