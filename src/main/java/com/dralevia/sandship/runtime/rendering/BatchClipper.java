/*
 * Draws a texture region or atlas sprite cut down to a clip rectangle by intersecting the target
 * rectangle with the clip rectangle and mapping the lost fraction on each edge onto the texture
 * coordinates. The output is a smaller quad with proportionally shrunk UVs, so the texture is
 * cropped rather than squashed. Mirroring is done by running U backwards. Every call works on
 * static scratch objects, so calls overwrite each other's state and must not overlap.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.runtime.components.ViewComponent;

public class BatchClipper {
	/**
	 * Scratch objects shared by every call; each renderClip overwrites them, so the region passed
	 * to the renderer changes contents on the next call.
	 */
	private static ClippedRegion clippedRegion = new ClippedRegion ();
	private static ClippedAtlasSprite clippedSprite = new ClippedAtlasSprite ();
	private static Rectangle clippingRegion = new Rectangle();
	private static Rectangle testRectangle = new Rectangle();
	
	/**
	 * Clips the region to the clip rectangle and hands the cropped region and its on-screen
	 * rectangle to the RenderingInterface. If the two rectangles do not overlap, nothing is drawn.
	 */
	public static void renderClip (RenderingInterface ri, ViewComponent viewComponent, TextureRegion region, float x, float y, float width, float height, boolean mirror, float clipX, float clipY, float clipWidth, float clipHeight) {
		clippedRegion.original.set(x, y, width, height);
		clippingRegion.set(clipX, clipY, clipWidth, clipHeight);
		
		// Rectangle.overlaps uses strict comparisons, so rectangles that only touch along an edge
		// count as not overlapping and are skipped.
		if(!clippingRegion.overlaps(clippedRegion.original)) {
			return;
		}
		// Copies the texture and full UVs from the source first; the UVs are replaced below, but
		// the texture reference is needed.
		clippedRegion.setRegion(region);
		
		// Intersection of the target and clip rectangles; this becomes the drawn rectangle.
		float minX = Math.max(clippedRegion.original.x, clippingRegion.x);
		float minY = Math.max(clippedRegion.original.y, clippingRegion.y);
		float maxX = Math.min(clippedRegion.original.x + clippedRegion.original.width, clippingRegion.x + clippingRegion.width);
		float maxY = Math.min(clippedRegion.original.y + clippedRegion.original.height, clippingRegion.y + clippingRegion.height);
		
		clippedRegion.current.set(minX, minY, maxX-minX, maxY-minY);

		float uSize = region.getU2()-region.getU();
		float vSize = region.getV2()-region.getV();
		// Edge fractions of the target width: with target x=0,w=100 and clip x=25,w=100, current
		// is x=25,w=75, so leftSplit=0.25 and rightSplit=1.0, and U runs from u+0.25*uSize to u2.
		float leftSplit = (clippedRegion.current.x-clippedRegion.original.x)/clippedRegion.original.width;
		float rightSplit = ((clippedRegion.current.x+clippedRegion.current.width) - clippedRegion.original.x)/clippedRegion.original.width;
		// V starts at the region's top edge. bottomSplit is the fraction cut from the top of the
		// target and becomes the new v offset. topSplit is one minus the fraction cut from the
		// bottom and becomes the new v2 offset.
		float topSplit = 1-((clippedRegion.current.y-clippedRegion.original.y)/clippedRegion.original.height);
		float bottomSplit = ((clippedRegion.original.y+clippedRegion.original.height) - (clippedRegion.current.y+clippedRegion.current.height))/clippedRegion.original.height;

		// Mirrored, U runs from high to low: in the example above u1=u+0.75*uSize and u2=u, so the
		// texture appears flipped and the cropped strip comes from its right end.
		if(mirror) {
			clippedRegion.setRegion(
				region.getU()+(1-leftSplit)*uSize,
				region.getV()+bottomSplit*vSize,
				region.getU()+uSize*(1-rightSplit),
				region.getV()+vSize*topSplit
			);
		} else {
			clippedRegion.setRegion(
				region.getU()+leftSplit*uSize,
				region.getV()+bottomSplit*vSize,
				region.getU()+uSize*rightSplit,
				region.getV()+vSize*topSplit
			);
		}
		ri.render(viewComponent, clippedRegion, clippedRegion.current.x, clippedRegion.current.y, clippedRegion.current.width, clippedRegion.current.height);
	}

	/**
	 * Same clipping math as the RenderingInterface overload, but draws the cropped region straight
	 * into the given Batch.
	 */
	public static void renderClip (Batch batch, TextureRegion region, float x, float y, float width, float height, boolean mirror, float clipX, float clipY, float clipWidth, float clipHeight) {
		clippedRegion.original.set(x, y, width, height);
		clippingRegion.set(clipX, clipY, clipWidth, clipHeight);

		if(!clippingRegion.overlaps(clippedRegion.original)) {
			return;
		}
		clippedRegion.setRegion(region);

		float minX = Math.max(clippedRegion.original.x, clippingRegion.x);
		float minY = Math.max(clippedRegion.original.y, clippingRegion.y);
		float maxX = Math.min(clippedRegion.original.x + clippedRegion.original.width, clippingRegion.x + clippingRegion.width);
		float maxY = Math.min(clippedRegion.original.y + clippedRegion.original.height, clippingRegion.y + clippingRegion.height);

		clippedRegion.current.set(minX, minY, maxX-minX, maxY-minY);

		float uSize = region.getU2()-region.getU();
		float vSize = region.getV2()-region.getV();
		float leftSplit = (clippedRegion.current.x-clippedRegion.original.x)/clippedRegion.original.width;
		float rightSplit = ((clippedRegion.current.x+clippedRegion.current.width) - clippedRegion.original.x)/clippedRegion.original.width;
		float topSplit = 1-((clippedRegion.current.y-clippedRegion.original.y)/clippedRegion.original.height);
		float bottomSplit = ((clippedRegion.original.y+clippedRegion.original.height) - (clippedRegion.current.y+clippedRegion.current.height))/clippedRegion.original.height;

		if(mirror) {
			clippedRegion.setRegion(
					region.getU()+(1-leftSplit)*uSize,
					region.getV()+bottomSplit*vSize,
					region.getU()+uSize*(1-rightSplit),
					region.getV()+vSize*topSplit
			);
		} else {
			clippedRegion.setRegion(
					region.getU()+leftSplit*uSize,
					region.getV()+bottomSplit*vSize,
					region.getU()+uSize*rightSplit,
					region.getV()+vSize*topSplit
			);
		}
		batch.draw(clippedRegion, clippedRegion.current.x, clippedRegion.current.y, clippedRegion.current.width, clippedRegion.current.height);
	}

	/**
	 * Clips an atlas sprite by editing the caller's sprite in place. It sets the sprite's size,
	 * position and UVs to the clipped values, renders it, then restores only its UVs.
	 */
	public static void renderClip (RenderingInterface ri, ViewComponent viewComponent, TextureAtlas.AtlasSprite atlasSprite, float x, float y, float width, float height, boolean mirror, float clipX, float clipY, float clipWidth, float clipHeight) {
		clippedSprite.original.set(x, y, width, height);
		clippingRegion.set(clipX, clipY, clipWidth, clipHeight);
		
		if(!clippingRegion.overlaps(clippedSprite.original)) {
			return;
		}
		atlasSprite.setPosition(x, y);
		atlasSprite.setSize(width, height);
		clippedSprite.setRegion(atlasSprite);
		clippedSprite.setPosition(x, y);
		clippedSprite.setSize(width, height);

		clippedSprite.current.set(x, y, width, height);
		
		float minX = Math.max(clippedSprite.original.x, clippingRegion.x);
		float minY = Math.max(clippedSprite.original.y, clippingRegion.y);
		float maxX = Math.min(clippedSprite.original.x + clippedSprite.original.width, clippingRegion.x + clippingRegion.width);
		float maxY = Math.min(clippedSprite.original.y + clippedSprite.original.height, clippingRegion.y + clippingRegion.height);

		clippedSprite.current.set(minX, minY, maxX-minX, maxY-minY);

		float uSize = atlasSprite.getU2()-atlasSprite.getU();
		float vSize = atlasSprite.getV2()-atlasSprite.getV();
		float leftSplit = (clippedSprite.current.x-clippedSprite.original.x)/clippedSprite.original.width;
		float rightSplit = ((clippedSprite.current.x+clippedSprite.current.width) - clippedSprite.original.x)/clippedSprite.original.width;
		float topSplit = 1-((clippedSprite.current.y-clippedSprite.original.y)/clippedSprite.original.height);
		float bottomSplit = ((clippedSprite.original.y+clippedSprite.original.height) - (clippedSprite.current.y+clippedSprite.current.height))/clippedSprite.original.height;

		// The original UVs are saved here because setRegion below overwrites them and they are
		// restored after rendering.
		float origU = atlasSprite.getU();
		float origU2 = atlasSprite.getU2();
		float origV = atlasSprite.getV();
		float origV2 = atlasSprite.getV2();
		if(mirror) {
			atlasSprite.setRegion(
					atlasSprite.getU()+(1-leftSplit)*uSize,
					atlasSprite.getV()+bottomSplit*vSize,
					atlasSprite.getU()+uSize*(1-rightSplit),
					atlasSprite.getV()+vSize*topSplit
			);
		} else {
			atlasSprite.setRegion(
					atlasSprite.getU()+leftSplit*uSize,
					atlasSprite.getV()+bottomSplit*vSize,
					atlasSprite.getU()+uSize*rightSplit,
					atlasSprite.getV()+vSize*topSplit
			);
		}
		// Size and position follow the clipped rectangle, so the cropped UVs map onto a quad of
		// the matching smaller size.
		atlasSprite.setSize(clippedSprite.current.width, clippedSprite.current.height);
		atlasSprite.setPosition(clippedSprite.current.x, clippedSprite.current.y);

		ri.render(viewComponent, atlasSprite);

		// Only the UVs are restored; the sprite keeps the clipped size and position after this
		// method returns.
		atlasSprite.setRegion(origU, origV, origU2, origV2);
	}

	/**
	 * Tests the given box against the camera bounds with the same strict overlap rule, using a
	 * shared scratch rectangle.
	 */
	public static boolean isVisible (Rectangle cameraBounds, float x, float y, float width, float height) {
		testRectangle.set(x, y, width, height);
		return cameraBounds.overlaps(testRectangle);
	}

	/**
	 * Holds the unclipped target rectangle (original) and the clipped intersection (current) used
	 * by the atlas sprite overload.
	 */
	private static class ClippedAtlasSprite extends Sprite{
		private Rectangle original = new Rectangle();
		private Rectangle current = new Rectangle();
	}
	
	/**
	 * A TextureRegion subclass, so the scratch object can go directly to draw calls while also
	 * carrying the original and clipped rectangles.
	 */
	private static class ClippedRegion extends TextureRegion{
		private Rectangle original = new Rectangle();
		private Rectangle current = new Rectangle();
	}
	
}
