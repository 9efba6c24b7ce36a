/*
 * Draws a wall tile and its shadow for a WallModel by choosing one of eleven straight, corner, T
 * and cross sprites from the model's wall mask, each with a matching shadow sprite. The main
 * render and shadow passes look the piece up by mask and draw it at this component's or the
 * model's position. The public renderWall, renderPartialWall and renderWallShadow draw only a
 * straight horizontal or vertical piece for an orientation onto any network item, optionally
 * offset. Partial walls hand the straight sprite and a thin band on one side to BatchClipper. The
 * mask-based and direction-based paths share the same SpriteView objects, so position and offset
 * written by one path stay on a sprite until the next call sets them.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.WallModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.util.ClippingParams;
import com.dralevia.sandship.runtime.rendering.BatchClipper;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

/**
 * Bound to WallModel as its root model; each sprite field is assigned in the editor, one per mask
 * shape plus a shadow twin for each.
 */
@ViewCompatibility(compatibleRootModelClass = WallModel.class)
public class WallView extends DeviceViewComponent<WallModel> {

	/**
	 * Wall pieces picked by render from the mask; wallHorizontal and wallVertical are also the
	 * only pieces the direction-based renderWall calls use.
	 */
	@EditorProperty(description = "wall corner up", name = "wall corner up LEFT")
	private SpriteView wallCornerUpLeft = new SpriteView();

	@EditorProperty(description = "wall corner up", name = "wall corner up RIGHT")
	private SpriteView wallCornerUpRight = new SpriteView();

	@EditorProperty(description = "wall corner down", name = "wall corner down LEFT")
	private SpriteView wallCornerDownLeft = new SpriteView();

	@EditorProperty(description = "wall corner down", name = "wall corner down RIGHT")
	private SpriteView wallCornerDownRight = new SpriteView();

	@EditorProperty(description = "Straight wall vertical", name = "Straight wall vertical")
	private SpriteView wallVertical = new SpriteView();

	@EditorProperty(description = "Straight horizontal", name = "Straight wall horizontal")
	private SpriteView wallHorizontal = new SpriteView();

	@EditorProperty(description = "wall T UP wall", name = "wall T UP")
	private SpriteView wallTUp = new SpriteView();

	@EditorProperty(description = "wall T DOWN wall", name = "wall T DOWN")
	private SpriteView wallTDown = new SpriteView();

	@EditorProperty(description = "wall T LEFT wall", name = "wall T LEFT")
	private SpriteView wallTLeft = new SpriteView();

	@EditorProperty(description = "wall T right wall", name = "wall T RIGHT")
	private SpriteView wallTRight = new SpriteView();

	@EditorProperty(description = "wall T right wall", name = "wall Cross")
	private SpriteView wallCross = new SpriteView();



	/**
	 * Shadow twins of the pieces above, picked by the same mask table in renderShadowLayer; the
	 * straight ones are also reused by renderWallShadow.
	 */
	@EditorProperty(description = "wall corner up", name = "Shadow wall corner up LEFT")
	private SpriteView shadowWallCornerUpLeft = new SpriteView();

	@EditorProperty(description = "wall corner up", name = "ShadowWall corner up RIGHT")
	private SpriteView shadowWallCornerUpRight = new SpriteView();

	@EditorProperty(description = "wall corner down", name = "ShadowWall corner down LEFT")
	private SpriteView shadowWallCornerDownLeft = new SpriteView();

	@EditorProperty(description = "wall corner down", name = "ShadowWall corner down RIGHT")
	private SpriteView shadowWallCornerDownRight = new SpriteView();

	@EditorProperty(description = "Straight wall vertical", name = "ShadowStraight wall vertical")
	private SpriteView shadowWallVertical = new SpriteView();

	@EditorProperty(description = "Straight horizontal", name = "ShadowStraight wall horizontal")
	private SpriteView shadowWallHorizontal = new SpriteView();

	@EditorProperty(description = "wall T UP wall", name = "ShadowWall T UP")
	private SpriteView shadowWallTUp = new SpriteView();

	@EditorProperty(description = "wall T DOWN wall", name = "ShadowWall T DOWN")
	private SpriteView shadowWallTDown = new SpriteView();

	@EditorProperty(description = "wall T LEFT wall", name = "ShadowWall T LEFT")
	private SpriteView shadowWallTLeft = new SpriteView();

	@EditorProperty(description = "wall T right wall", name = "ShadowWall T RIGHT")
	private SpriteView shadowWallTRight = new SpriteView();

	@EditorProperty(description = "wall T right wall", name = "ShadowWall Cross")
	private SpriteView shadowWallCross = new SpriteView();

	private transient float fillInterped;
	/**
	 * Scratch clip rectangle rewritten by genClippingParamsForClipSide on each partial-wall call
	 * and read right afterwards, so it holds only one call's values at a time.
	 */
	private transient ClippingParams tempClippingParams = new ClippingParams();

	@Override
	public void renderShadowLayer(RenderingInterface ri, WallModel model) {
		// The visibility check comes before updateTransformPosition, so a hidden wall leaves its
		// transform untouched in this pass.
		if(!isVisible()) return;
		updateTransformPosition(model);

		ViewComponent shadowSpriteViewForMask = getShadowSpriteViewForMask(model);
		// A mask outside 0..15 yields no shadow piece, and the repositioning and drawing are skipped.
		if(shadowSpriteViewForMask != null) {
			// The shadow piece is placed at the model position, not at this component's transform
			// position as render does.
			shadowSpriteViewForMask.getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
			shadowSpriteViewForMask.render(ri, model);
		}
	}

	@Override
	public void renderBeltLayer(RenderingInterface ri, WallModel model) {
		// The parent's belt-layer drawing runs even when this view is hidden; the check after it
		// guards no wall-specific drawing.
		super.renderBeltLayer(ri, model);
		if(!isVisible()) return;


	}

	@Override
	public void render(RenderingInterface ri, WallModel model) {
		// Parent rendering happens before the visibility check, so being hidden suppresses only
		// the wall piece itself.
		super.render(ri, model);
		if(!isVisible()) return;

		SpriteView spriteViewForMask = getSpriteViewForMask(model);
		spriteViewForMask.getTransform().position.setFrom(this.getTransform().position);
		// Offset is zeroed because renderWall and renderPartialWall write offsets onto the same
		// wallHorizontal and wallVertical objects; without this, masks 0, 1, 2, 4, 5, 8 and 10
		// would draw shifted by the last such call.
		spriteViewForMask.offset.set(0, 0);
		final float aspectRatio = spriteViewForMask.getSize().getAspectRatio();
		// Width is fixed at one unit and height follows the sprite's aspect ratio: aspect ratio 2
		// gives size 1 by 0.5, aspect ratio 0.5 gives 1 by 2.
		spriteViewForMask.getTransform().setSize(1, 1 / aspectRatio);

		spriteViewForMask.render(ri, model);
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a freshly constructed WallView; none of this instance's sprites are carried
		// over, copying them is done by set.
		return (T)new WallView();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);

		// The compatibility check runs after the parent has copied its state but before the cast
		// below.
		compatibleModelCheck(component, this);

		WallView other = (WallView)component;

		// Each sprite is copied into this view's existing SpriteView through set, so the field
		// objects keep their identity rather than being replaced by the source's.
		wallCornerUpLeft.set(other.wallCornerUpLeft);
		wallCornerUpRight.set(other.wallCornerUpRight);
		wallCornerDownLeft.set(other.wallCornerDownLeft);
		wallCornerDownRight.set(other.wallCornerDownRight);
		wallVertical.set(other.wallVertical);
		wallHorizontal.set(other.wallHorizontal);
		wallTUp.set(other.wallTUp);
		wallTDown.set(other.wallTDown);
		wallTLeft.set(other.wallTLeft);
		wallTRight.set(other.wallTRight);
		wallCross.set(other.wallCross);
		shadowWallCornerUpLeft.set(other.shadowWallCornerUpLeft);
		shadowWallCornerUpRight.set(other.shadowWallCornerUpRight);
		shadowWallCornerDownLeft.set(other.shadowWallCornerDownLeft);
		shadowWallCornerDownRight.set(other.shadowWallCornerDownRight);
		shadowWallVertical.set(other.shadowWallVertical);
		shadowWallHorizontal.set(other.shadowWallHorizontal);
		shadowWallTUp.set(other.shadowWallTUp);
		shadowWallTDown.set(other.shadowWallTDown);
		shadowWallTLeft.set(other.shadowWallTLeft);
		shadowWallTRight.set(other.shadowWallTRight);
		shadowWallCross.set(other.shadowWallCross);

		return (T)this;
	}

	/**
	 * Uses the same mask table as getSpriteViewForMask, for example mask 11 picks shadowWallTLeft
	 * just as it picks wallTLeft there.
	 */
	private SpriteView getShadowSpriteViewForMask(WallModel model) {
		int wallMask = model.getWallMask();
		if(wallMask == 0) {
			return shadowWallHorizontal;
		} else if(wallMask == 1) {
			return shadowWallHorizontal;
		} else if(wallMask == 2) {
			return shadowWallVertical;
		} else if(wallMask == 3) {
			return shadowWallCornerUpRight;
		} else if(wallMask == 4) {
			return shadowWallHorizontal;
		} else if(wallMask == 5) {
			return shadowWallHorizontal;
		} else if(wallMask == 6) {
			return shadowWallCornerUpLeft;
		} else if(wallMask == 7) {
			return shadowWallTUp;
		} else if(wallMask == 8) {
			return shadowWallVertical;
		} else if(wallMask == 9) {
			return shadowWallCornerDownRight;
		} else if(wallMask == 10) {
			return shadowWallVertical;
		} else if(wallMask == 11) {
			return shadowWallTLeft;
		} else if(wallMask == 12) {
			return shadowWallCornerDownLeft;
		} else if(wallMask == 13) {
			return shadowWallTDown;
		} else if(wallMask == 14) {
			return shadowWallTRight;
		} else if(wallMask == 15) {
			return shadowWallCross;
		}


		return null;
	}

	/**
	 * Masks built only from bits 1 and 4 (0, 1, 4, 5) give the horizontal piece and only from bits
	 * 2 and 8 (2, 8, 10) the vertical one; one bit from each pair gives a corner (3, 6, 9, 12),
	 * three bits a T (7, 11, 13, 14) and all four the cross.
	 */
	private SpriteView getSpriteViewForMask(WallModel model) {
		int wallMask = model.getWallMask();
		if(wallMask == 0) {
			return wallHorizontal;
		} else if(wallMask == 1) {
			return wallHorizontal;
		} else if(wallMask == 2) {
			return wallVertical;
		} else if(wallMask == 3) {
			return wallCornerUpRight;
		} else if(wallMask == 4) {
			return wallHorizontal;
		} else if(wallMask == 5) {
			return wallHorizontal;
		} else if(wallMask == 6) {
			return wallCornerUpLeft;
		} else if(wallMask == 7) {
			return wallTUp;
		} else if(wallMask == 8) {
			return wallVertical;
		} else if(wallMask == 9) {
			return wallCornerDownRight;
		} else if(wallMask == 10) {
			return wallVertical;
		} else if(wallMask == 11) {
			return wallTLeft;
		} else if(wallMask == 12) {
			return wallCornerDownLeft;
		} else if(wallMask == 13) {
			return wallTDown;
		} else if(wallMask == 14) {
			return wallTRight;
		} else if(wallMask == 15) {
			return wallCross;
		}

		// Any mask outside 0..15 returns null.
		return null;
	}

	@Override
	public <T extends Component> T init() {
		// Only delegates to the parent and returns this, cast to the caller's type.
		super.init();
		return (T)this;
	}

	private SpriteView getWallViewForDirection(Orientation direction) {
		// Only the straight pieces are reachable here: EAST and WEST share wallHorizontal, NORTH
		// and SOUTH share wallVertical, and any other orientation throws.
		switch (direction) {
			case EAST:
				return wallHorizontal;
			case NORTH:
				return wallVertical;
			case WEST:
				return wallHorizontal;
			case SOUTH:
				return wallVertical;
			default:
				throw new GdxRuntimeException("No belt found for direction: " + direction);
		}
	}

	public void renderWall(RenderingInterface ri, Orientation direction, NetworkItemModel networkItemModel) {
		// Same as the offset overload with an offset of zero on both axes.
		renderWall(ri, direction, networkItemModel, 0, 0);
	}

	public void renderWall(RenderingInterface ri, Orientation direction, NetworkItemModel networkItemModel, float offsetX, float offsetY) {
		SpriteView wallView = getWallViewForDirection(direction);
		// The offset stays on the shared sprite after this call until render resets it;
		// setVisible(true) keeps an earlier hidden state on the piece from suppressing this draw.
		wallView.offset.set(offsetX, offsetY);
		wallView.setVisible(true);
		wallView.getTransform().setPosition(networkItemModel.getPosition().getX(), networkItemModel.getPosition().getY() - 0);
		wallView.render(ri, networkItemModel);
	}

	/**
	 * Each side keeps a band 2/9 thick along one edge: EAST gives x 0, y 0, width 2/9, height 1,
	 * while WEST starts at x 7/9 so its band covers 7/9 to 1; NORTH and SOUTH do the same along y.
	 * Any other side leaves the previous values in place.
	 */
	private void genClippingParamsForClipSide(Orientation side) {
		switch (side) {
			case EAST:
				tempClippingParams.set(0, 0, 2f / 9f, 1f);
				break;
			case NORTH:
				tempClippingParams.set(0, 0, 1, 2f / 9f);
				break;
			case WEST:
				tempClippingParams.set(7f / 9f, 0, 2f / 9f, 1f);
				break;
			case SOUTH:
				tempClippingParams.set(0, 7f / 9f, 1, 2f / 9f);
				break;
		}
	}

	public void renderPartialWall(RenderingInterface ri, Orientation direction, Orientation clipSide,
								  NetworkItemModel networkItemModel) {
		renderPartialWall(ri, direction, clipSide, networkItemModel, 0, 0);
	}

	public void renderPartialWall(RenderingInterface ri, Orientation direction, Orientation clipSide,
								  NetworkItemModel networkItemModel, float offsetX, float offsetY) {
		// Clip params must be generated first, because the values read below come from the shared
		// scratch object.
		genClippingParamsForClipSide(clipSide);
		SpriteView wallView = getWallViewForDirection(direction);
		wallView.offset.set(offsetX, offsetY);
		wallView.setVisible(true);
		wallView.getTransform().setPosition(networkItemModel.getPosition().getX(), networkItemModel.getPosition().getY());

		// clip rectangle is placed relative to the sprite's offset position
		float px, py, pw, ph;
		px = networkItemModel.getPosition().getX() + wallView.offset.getX();
		py = networkItemModel.getPosition().getY() + wallView.offset.getY();
		pw = wallView.getSize().getWidth();
		ph = wallView.getSize().getHeight();


		// These fractions are added to px and py and passed as width and height as they are,
		// without scaling by pw or ph; with clipSide WEST and px 3, the clip spans x from about
		// 3.78 to 4 with height 1.
		float x = tempClippingParams.x;
		float y = tempClippingParams.y;
		float width = tempClippingParams.width;
		float height = tempClippingParams.height;

		// The sprite's resource is handed to BatchClipper with both the full sprite rectangle and
		// the clip rectangle, instead of calling the sprite's own render.
		BatchClipper.renderClip(ri, this, wallView.spriteResource.getResource(), px, py, pw, ph, false, px + x, py + y, width, height);
	}

	/**
	 * Shadow counterpart of getWallViewForDirection, with the same pairing of orientations and the
	 * same exception for any other.
	 */
	private SpriteView getShadowViewForDirection(Orientation direction) {
		switch (direction) {
			case EAST:
				return shadowWallHorizontal;
			case NORTH:
				return shadowWallVertical;
			case WEST:
				return shadowWallHorizontal;
			case SOUTH:
				return shadowWallVertical;
			default:
				throw new GdxRuntimeException("No belt found for direction: " + direction);
		}
	}

	public void renderWallShadow(RenderingInterface ri, Orientation direction, NetworkItemModel networkItemModel) {
		renderWallShadow(ri, direction, networkItemModel, 0, 0);
	}

	public void renderWallShadow(RenderingInterface ri, Orientation direction, NetworkItemModel networkItemModel, float offsetX, float offsetY) {
		// The offset written here stays on the shared straight shadow sprite, which
		// renderShadowLayer also draws for several masks.
		SpriteView spriteViewForDirection = getShadowViewForDirection(direction);
		spriteViewForDirection.offset.set(offsetX, offsetY);
		spriteViewForDirection.getTransform().setPosition(networkItemModel.getPosition().getX(), networkItemModel.getPosition().getY());
		spriteViewForDirection.render(ri, networkItemModel);
	}
}
