/*
 * Draws a conveyor device from a set of editor-configured sprite and animation views.
 * renderShadowLayer and renderBeltLayer pick the views from the model's orientation and curve. The
 * belt layer mirrors shared assets with flip flags and adds clipped straight stubs for side
 * connections. The public renderBelt, renderPartialBelt and renderBeltShadow helpers let other
 * device views draw straight belt pieces at their own centre, using this conveyor's views. Those
 * helpers share a scratch ClippingParams and a two-slot array, and they mutate the same view
 * objects the layers use. Because of that, every render path sets flips, offsets, clipping and
 * visibility itself before drawing.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.FilteredProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.util.ClippingParams;
import com.dralevia.sandship.runtime.rendering.BatchClipper;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

/**
 * View bound to ConveyorModel. Its render methods reconfigure the shared child views on every
 * call, so no flip, offset or clip state carries meaning between frames.
 */
@ViewCompatibility(compatibleRootModelClass = ConveyorModel.class)
public class ConveyorView extends DeviceViewComponent<ConveyorModel> {

	/**
	 * Divisor for clip rectangles. Dividing by 1.41 keeps about 0.709 of a dimension, so it
	 * produces the wider cut. For example, a width of 64 gives 64 / 1.41 ≈ 45.39.
	 */
	private final float ANIM_CUT_SMALL = 1.41f;
	/**
	 * Divisor for the narrow cut. 1 / 3.5 ≈ 0.286 of a dimension, so a width of 64 gives 64 / 3.5
	 * ≈ 18.29. It is used for stubs drawn from the near edge.
	 */
	private final float ANIM_CUT_LARGE = 3.5f;

	/**
	 * Straight belt facing east, exposed to the editor with size, offset, rotation and both flip
	 * flags. renderBeltLayer also uses it for WEST straights by setting flipX to true.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight left/right Conveyor section",name = "Straight EAST")
	private AnimationView eastStraight = new AnimationView();

	/**
	 * Arrow overlay drawn right after eastStraight. It always receives the same flip as the belt
	 * so the two stay aligned.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight left/right Conveyor section",name = "Straight EAST Arrow")
	private AnimationView eastStraightArrow = new AnimationView();

	/**
	 * Horizontal straight that supports clipping. It draws the side stubs in renderBeltLayer and
	 * the full or partial belts drawn by the public renderBelt helpers for EAST and WEST.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight Horizontal Clipped",name = "Straight Horizontal Clipped")
	private ClippedAnimationView straightSegmentHor = new ClippedAnimationView();

	/**
	 * Arrow counterpart of straightSegmentHor. It is configured identically in every path that
	 * uses it.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight Horizontal Arrow Clipped",name = "Straight Horizontal arrow Clipped")
	private ClippedAnimationView straightSegmentHorArrow = new ClippedAnimationView();

	/**
	 * Vertical straight belt. SOUTH straights reuse it with flipY set, so no separate south asset
	 * exists.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight up/down Conveyor section",name = "Straight NORTH")
	private AnimationView northStraight = new AnimationView();

	/**
	 * Arrow overlay for northStraight, flipped in Y together with it for SOUTH.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")
	}, description = "Straight up/down Conveyor section",name = "Straight NORTH Arrow")
	private AnimationView northStraightArrow = new AnimationView();

	/**
	 * Vertical straight that supports clipping, used for NORTH and SOUTH helper belts and for the
	 * WEST/EAST side stubs.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")


	}, description = "Straight vertical Clipped", name = "Straight segment vertical clipped")
	private ClippedAnimationView straightSegmentVert = new ClippedAnimationView();
	/**
	 * Arrow counterpart of straightSegmentVert, clipped with the same rectangle.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Straight vertical arrow Clipped", name = "Straight segment vertical arrow clipped")
	private ClippedAnimationView straightSegmentVertArrow = new ClippedAnimationView();


	/**
	 * Counter-clockwise curve for SOUTH. The clockwise SOUTH case draws this same view with flipX
	 * set to true.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Left to Down",name = "SOUTH CCW")
	private AnimationView southCCW = new AnimationView();
	/**
	 * Arrow overlay for southCCW, mirrored the same way.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Left to Down",name = "SOUTH CCW Arrow")
	private AnimationView southCCWArrow = new AnimationView();



	/**
	 * Counter-clockwise curve for EAST. renderBeltLayer also draws it, mirrored in X, for the WEST
	 * clockwise case.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")


	}, description = "Section that goes Down to Right",name = "EAST CCW")
	private AnimationView eastCCW = new AnimationView();
	/**
	 * Arrow overlay paired with eastCCW.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Down to Right",name = "EAST CCW Arrow")
	private AnimationView eastCCWArrow = new AnimationView();


	/**
	 * Counter-clockwise curve for NORTH. The clockwise NORTH case mirrors it in X.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Right to Up",name = "NORTH CCW")
	private AnimationView northCCW = new AnimationView();

	/**
	 * Arrow overlay paired with northCCW.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Right to Up",name = "NORTH CCW Arrow")
	private AnimationView northCCWArrow = new AnimationView();



	/**
	 * Counter-clockwise curve for WEST. EAST clockwise draws it mirrored in X.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Up to Left",name = "WEST CCW")
	private AnimationView westCCW = new AnimationView();

	/**
	 * Arrow overlay paired with westCCW.
	 */
	@EditorProperty(filters = {
			@FilteredProperty(filteredClass = Size.class, name = "Size"),
			@FilteredProperty(filteredClass = Position.class, name = "Offset"),
			@FilteredProperty(filteredClass = Rotation.class, name = "Rotation"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipX"),
			@FilteredProperty(filteredClass = boolean.class, name = "FlipY")

	}, description = "Section that goes Up to Left",name = "WEST CCW Arrow")
	private AnimationView westCCWArrow = new AnimationView();



	/**
	 * Curve shadows are chosen in renderShadowLayer. Each one serves two orientation and curve
	 * pairs; for example, shadowLeftDown is used for SOUTH counter-clockwise and EAST clockwise.
	 */
	@EditorProperty(name = "Shadow left down", description = "Device belt angle left down")
	private SpriteView shadowLeftDown = new SpriteView();
	@EditorProperty(name = "Shadow left up", description = "Device belt angle left up")
	private SpriteView shadowLeftUp = new SpriteView();
	@EditorProperty(name = "Shadow right down", description = "Device shadow right down")
	private SpriteView shadowRightDown = new SpriteView();
	@EditorProperty(name = "Shadow right up", description = "Device shadow right up")
	private SpriteView shadowRightUp = new SpriteView();
	/**
	 * Shared by WEST/EAST straights in renderShadowLayer and by the shadow helpers. Its offset is
	 * therefore rewritten by whichever path draws it.
	 */
	@EditorProperty(name = "Shadow horizontal", description = "Device shadow horizontal")
	private SpriteView shadowHorizontal = new SpriteView();
	/**
	 * Shared by NORTH/SOUTH straights and by the shadow helpers, the same way as shadowHorizontal.
	 */
	@EditorProperty(name = "Shadow vertical", description = "Device shadow vertical")
	private SpriteView shadowVertical = new SpriteView();

	// Below is old and should not be used.

	@Deprecated
	private SpriteView eastStraightShadow = new SpriteView();
	@Deprecated
	private SpriteView northStraightShadow = new SpriteView();
	@Deprecated
	private SpriteView southCCWShadow = new SpriteView();
	@Deprecated
	private SpriteView eastCCWShadow = new SpriteView();
	@Deprecated
	private SpriteView northCCWShadow = new SpriteView();
	@Deprecated
	private SpriteView westCCWShadow = new SpriteView();

	// Above is old and should not be used.

	private transient ClippingParams tempClippingParams = new ClippingParams();
	/**
	 * Scratch array that getBeltViewForDirection fills and returns. Callers get this same instance
	 * each time, so its contents change on the next call and must not be kept.
	 */
	private transient ClippedAnimationView[] clippedAnimationViews = new ClippedAnimationView[2];

	public ConveyorView() {

	}

	public AnimationView getEastStraight() {
		return eastStraight;
	}

	/**
	 * Setters replace the held instance. set() later copies into whatever instance is current
	 * rather than swapping references.
	 */
	public void setEastStraight(AnimationView eastStraight) {
		this.eastStraight = eastStraight;
	}

	public AnimationView getEastStraightArrow() {
		return eastStraightArrow;
	}

	public void setEastStraightArrow(AnimationView eastStraightArrow) {
		this.eastStraightArrow = eastStraightArrow;
	}

	public ClippedAnimationView getStraightSegmentHor() {
		return straightSegmentHor;
	}

	public void setStraightSegmentHor(ClippedAnimationView straightSegmentHor) {
		this.straightSegmentHor = straightSegmentHor;
	}

	public ClippedAnimationView getStraightSegmentHorArrow() {
		return straightSegmentHorArrow;
	}

	public void setStraightSegmentHorArrow(ClippedAnimationView straightSegmentHorArrow) {
		this.straightSegmentHorArrow = straightSegmentHorArrow;
	}

	public AnimationView getNorthStraight() {
		return northStraight;
	}

	public void setNorthStraight(AnimationView northStraight) {
		this.northStraight = northStraight;
	}

	public AnimationView getNorthStraightArrow() {
		return northStraightArrow;
	}

	public void setNorthStraightArrow(AnimationView northStraightArrow) {
		this.northStraightArrow = northStraightArrow;
	}

	public ClippedAnimationView getStraightSegmentVert() {
		return straightSegmentVert;
	}

	public void setStraightSegmentVert(ClippedAnimationView straightSegmentVert) {
		this.straightSegmentVert = straightSegmentVert;
	}

	public ClippedAnimationView getStraightSegmentVertArrow() {
		return straightSegmentVertArrow;
	}

	public void setStraightSegmentVertArrow(ClippedAnimationView straightSegmentVertArrow) {
		this.straightSegmentVertArrow = straightSegmentVertArrow;
	}

	public AnimationView getSouthCCW() {
		return southCCW;
	}

	public void setSouthCCW(AnimationView southCCW) {
		this.southCCW = southCCW;
	}

	public AnimationView getSouthCCWArrow() {
		return southCCWArrow;
	}

	public void setSouthCCWArrow(AnimationView southCCWArrow) {
		this.southCCWArrow = southCCWArrow;
	}

	public AnimationView getEastCCW() {
		return eastCCW;
	}

	public void setEastCCW(AnimationView eastCCW) {
		this.eastCCW = eastCCW;
	}

	public AnimationView getEastCCWArrow() {
		return eastCCWArrow;
	}

	public void setEastCCWArrow(AnimationView eastCCWArrow) {
		this.eastCCWArrow = eastCCWArrow;
	}

	public AnimationView getNorthCCW() {
		return northCCW;
	}

	public void setNorthCCW(AnimationView northCCW) {
		this.northCCW = northCCW;
	}

	public AnimationView getNorthCCWArrow() {
		return northCCWArrow;
	}

	public void setNorthCCWArrow(AnimationView northCCWArrow) {
		this.northCCWArrow = northCCWArrow;
	}

	public AnimationView getWestCCW() {
		return westCCW;
	}

	public void setWestCCW(AnimationView westCCW) {
		this.westCCW = westCCW;
	}

	public AnimationView getWestCCWArrow() {
		return westCCWArrow;
	}

	public void setWestCCWArrow(AnimationView westCCWArrow) {
		this.westCCWArrow = westCCWArrow;
	}

	/**
	 * Draws one shadow sprite for the conveyor. The sprite is chosen by orientation, then curve,
	 * and placed at this view's transform position.
	 */
	@Override
	public void renderShadowLayer(RenderingInterface ri, ConveyorModel model) {
		if (!isVisible()) {
			return;
		}
		// Runs before the position copy below, so the shadow is placed from this model's position
		// rather than a stale one.
		updateTransformPosition(model);
		SpriteView shadowRenderView = null;

		// Pick the shadow sprite by orientation and curve
		switch (model.getOrientation()){
			case NORTH:
				switch (model.getCurve()){
					case CLOCKWISE:
						shadowRenderView = shadowRightDown;
						break;
					case COUNTER_CLOCKWISE:
						shadowRenderView = shadowRightUp;
						break;
					case STRAIGHT:
						shadowRenderView = shadowVertical;
						break;
				}
				break;
			case SOUTH:
				switch (model.getCurve()){
					case CLOCKWISE:
						shadowRenderView = shadowLeftUp;
						break;
					case COUNTER_CLOCKWISE:
						shadowRenderView = shadowLeftDown;
						break;
					case STRAIGHT:
						shadowRenderView = shadowVertical;
						break;
				}
				break;
			case WEST:
				switch (model.getCurve()){
					case CLOCKWISE:
						shadowRenderView = shadowRightUp;
						break;
					case COUNTER_CLOCKWISE:
						shadowRenderView = shadowLeftUp;
						break;
					case STRAIGHT:
						shadowRenderView = shadowHorizontal;
						break;
				}
				break;
			case EAST:
				switch (model.getCurve()){
					case CLOCKWISE:
						shadowRenderView = shadowLeftDown;
						break;
					case COUNTER_CLOCKWISE:
						shadowRenderView = shadowRightDown;
						break;
					case STRAIGHT:
						shadowRenderView = shadowHorizontal;
						break;
				}
				break;
		}

		// The variable stays null when the curve matches none of the cases, and then nothing is
		// drawn.
		if(shadowRenderView != null){
			// The horizontal and vertical shadows are also drawn by renderBeltShadow with caller
			// offsets. Resetting the offset here stops a previous helper call from shifting this
			// conveyor's shadow.
			shadowRenderView.offset.set(0, 0);
			shadowRenderView.getTransform().position.setFrom(getTransform().position);
			shadowRenderView.render(ri, model);
		}
	}

	/**
	 * Draws the base belt layer via super, then the main belt animation with its arrow overlay,
	 * then optional clipped stubs toward straight side connections. All views are shared, so flips
	 * and visibility are set explicitly on every path.
	 */
	@Override
	public void renderBeltLayer(RenderingInterface ri, ConveyorModel model) {
		if (!isVisible()) {
			return;
		}
		super.renderBeltLayer(ri, model);

		AnimationView renderView = null;
		AnimationView renderViewArrow = null;

		// Clockwise curves reuse the counter-clockwise asset mirrored in X. For example, NORTH
		// CLOCKWISE draws northCCW with flipX true, while COUNTER_CLOCKWISE draws it with flipX
		// false. The flag must be written both ways because the view keeps whatever the last
		// conveyor set.
		switch (model.getOrientation()) {
			case NORTH:
				switch (model.getCurve()) {
					case CLOCKWISE:
						renderView = northCCW;
						renderView.setFlipX(true);
						renderViewArrow = northCCWArrow;
						renderViewArrow.setFlipX(true);
						break;
					case COUNTER_CLOCKWISE:
						renderView = northCCW;
						renderView.setFlipX(false);
						renderViewArrow = northCCWArrow;
						renderViewArrow.setFlipX(false);
						break;
					case STRAIGHT:
						renderView = northStraight;
						renderView.setFlipY(false);
						renderViewArrow = northStraightArrow;
						renderViewArrow.setFlipY(false);
						break;
				}
				break;
			case SOUTH:
				switch (model.getCurve()) {
					case CLOCKWISE:
						renderView = southCCW;
						renderView.setFlipX(true);
						renderViewArrow = southCCWArrow;
						renderViewArrow.setFlipX(true);
						break;
					case COUNTER_CLOCKWISE:
						renderView = southCCW;
						renderView.setFlipX(false);
						renderViewArrow = southCCWArrow;
						renderViewArrow.setFlipX(false);
						break;
					// SOUTH straight reuses the NORTH asset flipped vertically. NORTH STRAIGHT
					// resets flipY to false, so the two cases stay consistent on the shared view.
					case STRAIGHT:
						renderView = northStraight;
						renderView.setFlipY(true);
						renderViewArrow = northStraightArrow;
						renderViewArrow.setFlipY(true);
						break;
				}
				break;
			case WEST:
				switch (model.getCurve()) {
					// WEST and EAST cross over. WEST clockwise draws eastCCW mirrored, and EAST
					// clockwise draws westCCW mirrored.
					case CLOCKWISE:
						renderView = eastCCW;
						renderView.setFlipX(true);
						renderViewArrow = eastCCWArrow;
						renderViewArrow.setFlipX(true);
						break;
					case COUNTER_CLOCKWISE:
						renderView = westCCW;
						renderView.setFlipX(false);
						renderViewArrow = westCCWArrow;
						renderViewArrow.setFlipX(false);
						break;
					case STRAIGHT:
						renderView = eastStraight;
						renderView.setFlipX(true);
						renderViewArrow = eastStraightArrow;
						renderViewArrow.setFlipX(true);
						break;
				}
				break;
			case EAST:
				switch (model.getCurve()) {
					case CLOCKWISE:
						renderView = westCCW;
						renderView.setFlipX(true);
						renderViewArrow = westCCWArrow;
						renderViewArrow.setFlipX(true);
						break;
					case COUNTER_CLOCKWISE:
						renderView = eastCCW;
						renderView.setFlipX(false);
						renderViewArrow = eastCCWArrow;
						renderViewArrow.setFlipX(false);
						break;
					case STRAIGHT:
						renderView = eastStraight;
						renderView.setFlipX(false);
						renderViewArrow = eastStraightArrow;
						renderViewArrow.setFlipX(false);
						break;
				}
				break;
		}

		// Each view is positioned from this view's transform right before its own render. The
		// arrow is drawn second so it lies over the belt.
		renderView.getTransform().position.setFrom(getTransform().position);
		renderView.render(ri, model);
		renderViewArrow.getTransform().position.setFrom(getTransform().position);
		renderViewArrow.render(ri, model);

		// The clipped views are hidden first, and only the stubs needed this frame are re-enabled
		// below. The public renderBelt helpers leave them visible, so without this they could
		// remain marked visible from another device's draw.
		straightSegmentHor.setVisible(false);
		straightSegmentHorArrow.setVisible(false);
		straightSegmentVert.setVisible(false);
		straightSegmentVertArrow.setVisible(false);

		ClippedAnimationView clippedAnimationViewRenderSideL = null;
		ClippedAnimationView clippedAnimationViewRenderArrowSideL = null;
		// Stub toward a left-side straight connection. Each case sets a clip rectangle from the
		// view's size, plus offset and flips. Example with size 64×64: NORTH keeps (0, 0, 18.29,
		// 64). EAST keeps (0, 45.39, 64, 32) with flipY set. SOUTH keeps (45.39, 0, 32, 64) with
		// flipX set.
		if (model.isStraightAndHasLeftConnection()) {

			switch (model.getOrientation()) {
				case NORTH:
					clippedAnimationViewRenderSideL = straightSegmentHor;
					clippedAnimationViewRenderSideL.setClippingParams(0, 0, clippedAnimationViewRenderSideL.getSize().getWidth()/ ANIM_CUT_LARGE, clippedAnimationViewRenderSideL.getSize().getHeight());
					clippedAnimationViewRenderSideL.offset.set(0, 0);
					clippedAnimationViewRenderSideL.flipX = false;
					clippedAnimationViewRenderSideL.flipY = false;

					// The arrow stub gets exactly the same rectangle and flips as the belt stub so
					// the overlay lines up.
					clippedAnimationViewRenderArrowSideL = straightSegmentHorArrow;
					clippedAnimationViewRenderArrowSideL.setClippingParams(0, 0, clippedAnimationViewRenderArrowSideL.getSize().getWidth()/ ANIM_CUT_LARGE, clippedAnimationViewRenderArrowSideL.getSize().getHeight());
					clippedAnimationViewRenderArrowSideL.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideL.flipX = false;
					clippedAnimationViewRenderArrowSideL.flipY = false;
					break;
				case WEST:
					clippedAnimationViewRenderSideL = straightSegmentVert;
					clippedAnimationViewRenderSideL.setClippingParams(0, 0, clippedAnimationViewRenderSideL.getSize().getWidth(), clippedAnimationViewRenderSideL.getSize().getHeight()/ ANIM_CUT_LARGE);
					clippedAnimationViewRenderSideL.offset.set(0, 0);
					clippedAnimationViewRenderSideL.flipX = false;
					clippedAnimationViewRenderSideL.flipY = false;

					clippedAnimationViewRenderArrowSideL = straightSegmentVertArrow;
					clippedAnimationViewRenderArrowSideL.setClippingParams(0, 0, clippedAnimationViewRenderArrowSideL.getSize().getWidth(), clippedAnimationViewRenderArrowSideL.getSize().getHeight()/ ANIM_CUT_LARGE);
					clippedAnimationViewRenderArrowSideL.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideL.flipX = false;
					clippedAnimationViewRenderArrowSideL.flipY = false;
					break;
				case EAST:
					clippedAnimationViewRenderSideL = straightSegmentVert;
					clippedAnimationViewRenderSideL.setClippingParams(0, clippedAnimationViewRenderSideL.getSize().getHeight()/ ANIM_CUT_SMALL, clippedAnimationViewRenderSideL.getSize().getWidth(), clippedAnimationViewRenderSideL.getSize().getHeight()/2);
					clippedAnimationViewRenderSideL.offset.set(0, 0);
					clippedAnimationViewRenderSideL.flipX = false;
					clippedAnimationViewRenderSideL.flipY = true;

					clippedAnimationViewRenderArrowSideL = straightSegmentVertArrow;
					clippedAnimationViewRenderArrowSideL.setClippingParams(0, clippedAnimationViewRenderArrowSideL.getSize().getHeight()/ ANIM_CUT_SMALL, clippedAnimationViewRenderArrowSideL.getSize().getWidth(), clippedAnimationViewRenderArrowSideL.getSize().getHeight()/2);
					clippedAnimationViewRenderArrowSideL.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideL.flipX = false;
					clippedAnimationViewRenderArrowSideL.flipY = true;
					break;
				case SOUTH:
					clippedAnimationViewRenderSideL = straightSegmentHor;
					clippedAnimationViewRenderSideL.setClippingParams(clippedAnimationViewRenderSideL.getSize().getWidth()/ ANIM_CUT_SMALL, 0, clippedAnimationViewRenderSideL.getSize().getWidth()/2, clippedAnimationViewRenderSideL.getSize().getHeight());
					clippedAnimationViewRenderSideL.offset.set(0, 0);
					clippedAnimationViewRenderSideL.flipX = true;
					clippedAnimationViewRenderSideL.flipY = false;

					clippedAnimationViewRenderArrowSideL = straightSegmentHorArrow;
					clippedAnimationViewRenderArrowSideL.setClippingParams(clippedAnimationViewRenderArrowSideL.getSize().getWidth()/ ANIM_CUT_SMALL, 0, clippedAnimationViewRenderArrowSideL.getSize().getWidth()/2, clippedAnimationViewRenderArrowSideL.getSize().getHeight());
					clippedAnimationViewRenderArrowSideL.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideL.flipX = true;
					clippedAnimationViewRenderArrowSideL.flipY = false;
					break;
			}

			// The stub is rendered immediately after being configured. This matters because the
			// right-side branch may reconfigure the same object: for NORTH, both sides use
			// straightSegmentHor. Rendering first keeps the left draw from picking up the
			// right-side clip.
			clippedAnimationViewRenderSideL.setVisible(true);
			clippedAnimationViewRenderSideL.getTransform().position.setFrom(getTransform().position);
			clippedAnimationViewRenderSideL.render(ri, model);

			clippedAnimationViewRenderArrowSideL.setVisible(true);
			clippedAnimationViewRenderArrowSideL.getTransform().position.setFrom(getTransform().position);
			clippedAnimationViewRenderArrowSideL.render(ri, model);

		}

		ClippedAnimationView clippedAnimationViewRenderSideR = null;
		ClippedAnimationView clippedAnimationViewRenderArrowSideR = null;
		// Stub toward a right-side straight connection, configured like the left one but aimed at
		// the opposite edge. Example with width 64: NORTH keeps (45.39, 0, 64, 64) with flipX set.
		// SOUTH keeps (0, 0, 18.29, 64), the same as the NORTH left stub.
		if (model.isStraightAndHasRightConnection()) {

			switch (model.getOrientation()) {
				case NORTH:
					clippedAnimationViewRenderSideR = straightSegmentHor;
					clippedAnimationViewRenderSideR.setClippingParams(clippedAnimationViewRenderSideR.getSize().getWidth()/ ANIM_CUT_SMALL, 0, clippedAnimationViewRenderSideR.getSize().getWidth(), clippedAnimationViewRenderSideR.getSize().getHeight());
					clippedAnimationViewRenderSideR.offset.set(0, 0);
					clippedAnimationViewRenderSideR.flipX = true;
					clippedAnimationViewRenderSideR.flipY = false;

					clippedAnimationViewRenderArrowSideR = straightSegmentHorArrow;
					clippedAnimationViewRenderArrowSideR.setClippingParams(clippedAnimationViewRenderArrowSideR.getSize().getWidth()/ ANIM_CUT_SMALL, 0, clippedAnimationViewRenderArrowSideR.getSize().getWidth(), clippedAnimationViewRenderArrowSideR.getSize().getHeight());
					clippedAnimationViewRenderArrowSideR.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideR.flipX = true;
					clippedAnimationViewRenderArrowSideR.flipY = false;
					break;
				case WEST:
					clippedAnimationViewRenderSideR = straightSegmentVert;
					clippedAnimationViewRenderSideR.setClippingParams(0, clippedAnimationViewRenderSideR.getSize().getHeight()/ ANIM_CUT_SMALL, clippedAnimationViewRenderSideR.getSize().getWidth(), clippedAnimationViewRenderSideR.getSize().getHeight()/2);
					clippedAnimationViewRenderSideR.offset.set(0, 0);
					clippedAnimationViewRenderSideR.flipX = false;
					clippedAnimationViewRenderSideR.flipY = true;

					clippedAnimationViewRenderArrowSideR = straightSegmentVertArrow;
					clippedAnimationViewRenderArrowSideR.setClippingParams(0, clippedAnimationViewRenderArrowSideR.getSize().getHeight()/ ANIM_CUT_SMALL, clippedAnimationViewRenderArrowSideR.getSize().getWidth(), clippedAnimationViewRenderArrowSideR.getSize().getHeight()/2);
					clippedAnimationViewRenderArrowSideR.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideR.flipX = false;
					clippedAnimationViewRenderArrowSideR.flipY = true;
					break;
				case EAST:
					clippedAnimationViewRenderSideR = straightSegmentVert;
					clippedAnimationViewRenderSideR.setClippingParams(0, 0, clippedAnimationViewRenderSideR.getSize().getWidth(), clippedAnimationViewRenderSideR.getSize().getHeight()/ ANIM_CUT_LARGE);
					clippedAnimationViewRenderSideR.offset.set(0, 0);
					clippedAnimationViewRenderSideR.flipX = false;
					clippedAnimationViewRenderSideR.flipY = false;

					clippedAnimationViewRenderArrowSideR = straightSegmentVertArrow;
					clippedAnimationViewRenderArrowSideR.setClippingParams(0, 0, clippedAnimationViewRenderArrowSideR.getSize().getWidth(), clippedAnimationViewRenderArrowSideR.getSize().getHeight()/ ANIM_CUT_LARGE);
					clippedAnimationViewRenderArrowSideR.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideR.flipX = false;
					clippedAnimationViewRenderArrowSideR.flipY = false;
					break;
				case SOUTH:
					clippedAnimationViewRenderSideR = straightSegmentHor;
					clippedAnimationViewRenderSideR.setClippingParams(0, 0, clippedAnimationViewRenderSideR.getSize().getWidth()/ ANIM_CUT_LARGE, clippedAnimationViewRenderSideR.getSize().getHeight());
					clippedAnimationViewRenderSideR.offset.set(0, 0);
					clippedAnimationViewRenderSideR.flipX = false;
					clippedAnimationViewRenderSideR.flipY = false;

					clippedAnimationViewRenderArrowSideR = straightSegmentHorArrow;
					clippedAnimationViewRenderArrowSideR.setClippingParams(0, 0, clippedAnimationViewRenderArrowSideR.getSize().getWidth()/ ANIM_CUT_LARGE, clippedAnimationViewRenderArrowSideR.getSize().getHeight());
					clippedAnimationViewRenderArrowSideR.offset.set(0, 0);
					clippedAnimationViewRenderArrowSideR.flipX = false;
					clippedAnimationViewRenderArrowSideR.flipY = false;
					break;
			}

			clippedAnimationViewRenderSideR.setVisible(true);
			clippedAnimationViewRenderSideR.getTransform().position.setFrom(getTransform().position);
			clippedAnimationViewRenderSideR.render(ri, model);

			clippedAnimationViewRenderArrowSideR.setVisible(true);
			clippedAnimationViewRenderArrowSideR.getTransform().position.setFrom(getTransform().position);
			clippedAnimationViewRenderArrowSideR.render(ri, model);

		}

	}


	/**
	 * Overload that draws the full shadow with no offset.
	 */
	public void renderBeltShadow(RenderingInterface ri, Orientation orientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent) {
		renderBeltShadow(ri, orientation, controller, deviceViewComponent, 0, 0);
	}

	/**
	 * Draws the straight shadow for the given orientation, centred on another device's transform
	 * and rendered against the controller model. The offset stays on the shared sprite until the
	 * next caller sets it. An orientation outside the four handled cases throws from
	 * getShadowViewForDirection.
	 */
	public void renderBeltShadow(RenderingInterface ri, Orientation orientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent, float offsetX, float offsetY) {
		SpriteView shadowViewForDirection = getShadowViewForDirection(orientation);
		shadowViewForDirection.offset.set(offsetX, offsetY);

		Position deviceCenterPos = deviceViewComponent.getTransform().position;
		shadowViewForDirection.getTransform().setPosition(deviceCenterPos.getX(), deviceCenterPos.getY());

		shadowViewForDirection.render(ri, controller);
	}


	public void renderPartialBeltShadow(RenderingInterface ri, Orientation orientation, Orientation controllerOrientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent) {
		renderPartialBeltShadow(ri, orientation, controllerOrientation, controller, deviceViewComponent, 0, 0);
	}

	/**
	 * Draws only a strip of the straight shadow. The strip is chosen by controllerOrientation
	 * through genClippingParamsForClipSide, while the sprite itself is chosen by orientation.
	 */
	public void renderPartialBeltShadow(RenderingInterface ri, Orientation orientation, Orientation controllerOrientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent, float offsetX, float offsetY) {
		// Must run first, since the clip values are read from the shared scratch params a few
		// lines below.
		genClippingParamsForClipSide(controllerOrientation);
		SpriteView shadowViewForDirection = getShadowViewForDirection(orientation);
		shadowViewForDirection.offset.set(offsetX, offsetY);

		Position deviceCenterPos = deviceViewComponent.getTransform().position;
		float originX = deviceCenterPos.getX();
		float originY = deviceCenterPos.getY();

		// The full sprite rectangle starts at the device centre plus the caller offset. For
		// example, a centre of (100, 50) with offset (4, 0) gives (104, 50).
		float globalRenderX = originX + shadowViewForDirection.offset.getX();
		float globalRenderY = originY + shadowViewForDirection.offset.getY();

		float sizeW = shadowViewForDirection.getSize().getWidth();
		float sizeH = shadowViewForDirection.getSize().getHeight();

		float localRenderX = tempClippingParams.x;
		float localRenderY = tempClippingParams.y;

		float renderWidth = tempClippingParams.width;
		float renderHeight = tempClippingParams.height;

		// BatchClipper receives the whole sprite rectangle and a separate clip rectangle whose
		// origin is shifted by the scratch x/y. Only the overlapping part is meant to be drawn.
		BatchClipper.renderClip(ri, this, shadowViewForDirection.spriteResource.getResource(), globalRenderX, globalRenderY, sizeW, sizeH, false,
				globalRenderX + localRenderX, globalRenderY + localRenderY, renderWidth, renderHeight);
	}

	/**
	 * Overload that draws a full belt with no offset.
	 */
	public void renderBelt(RenderingInterface ri, Orientation orientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent) {
		renderBelt(ri, orientation, controller, deviceViewComponent, 0, 0);
	}

	/**
	 * Draws the full straight belt and its arrow for the orientation at another device's centre.
	 * Clip (0, 0, 1, 1) covers the whole view. Flips come from getBeltViewForDirection, and
	 * visibility is forced on because renderBeltLayer may have hidden these views.
	 */
	public void renderBelt(RenderingInterface ri, Orientation orientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent, float offsetX, float offsetY) {
		ClippedAnimationView[] clippedAnimationViews = getBeltViewForDirection(orientation);

		for (ClippedAnimationView clippedAnimationView: clippedAnimationViews) {
			clippedAnimationView.offset.set(offsetX, offsetY);
			clippedAnimationView.setVisible(true);
			clippedAnimationView.setClippingParams(0, 0, 1f, 1f);
			Position deviceCenterPos = deviceViewComponent.getTransform().position;
			clippedAnimationView.getTransform().setPosition(deviceCenterPos.getX(), deviceCenterPos.getY());
			clippedAnimationView.render(ri, controller);
		}
	}


	public void renderPartialBelt(RenderingInterface ri, Orientation orientation, Orientation controllerOrientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent) {
		renderPartialBelt(ri, orientation, controllerOrientation, controller, deviceViewComponent, 0, 0);
	}

	/**
	 * Same as renderBelt, but each view is clipped to a narrow strip chosen by
	 * controllerOrientation. With ANIM_CUT_LARGE this keeps 1 / 3.5 ≈ 0.286 of the belt along one
	 * edge.
	 */
	public void renderPartialBelt(RenderingInterface ri, Orientation orientation, Orientation controllerOrientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent, float offsetX, float offsetY) {
		// Fills the scratch params before the loop, which copies them into both views.
		genClippingParamsForClipSide(controllerOrientation);
		ClippedAnimationView[] clippedAnimationViews = getBeltViewForDirection(orientation);

		for (ClippedAnimationView clippedAnimationView: clippedAnimationViews) {
			clippedAnimationView.offset.set(offsetX, offsetY);
			clippedAnimationView.setVisible(true);

			clippedAnimationView.setClippingParams(tempClippingParams.x, tempClippingParams.y, tempClippingParams.width, tempClippingParams.height);
			Position deviceCenterPos = deviceViewComponent.getTransform().position;
			clippedAnimationView.getTransform().setPosition(deviceCenterPos.getX(), deviceCenterPos.getY());

			clippedAnimationView.render(ri, controller);
		}
	}

	/**
	 * Like renderPartialBelt, but keeps the wider strip of 1 / 1.41 ≈ 0.709 of the belt. It has no
	 * offset parameters and always resets the offset to zero.
	 */
	public void renderPartialBeltLarge(RenderingInterface ri, Orientation orientation, Orientation controllerOrientation, NetworkItemModel controller, DeviceViewComponent deviceViewComponent) {
		genClippingParamsForClipSideLarge(controllerOrientation);
		ClippedAnimationView[] clippedAnimationViews = getBeltViewForDirection(orientation);

		for (ClippedAnimationView clippedAnimationView: clippedAnimationViews) {
			clippedAnimationView.offset.set(0, 0);
			clippedAnimationView.setVisible(true);
			clippedAnimationView.setClippingParams(tempClippingParams.x, tempClippingParams.y, tempClippingParams.width, tempClippingParams.height);
			Position deviceCenterPos = deviceViewComponent.getTransform().position;
			clippedAnimationView.getTransform().setPosition(deviceCenterPos.getX(), deviceCenterPos.getY());

			clippedAnimationView.render(ri, controller);
		}
	}

	// ---------- HELPERS

	private SpriteView getShadowViewForDirection(Orientation orientation) {
		// Straights only have two shadow sprites, so NORTH/SOUTH map to vertical and WEST/EAST to
		// horizontal. Any other value throws a GdxRuntimeException naming the orientation.
		switch (orientation) {
			case NORTH:
				return shadowVertical;
			case WEST:
				return shadowHorizontal;
			case EAST:
				return shadowHorizontal;
			case SOUTH:
				return shadowVertical;
			default: throw new GdxRuntimeException("No belt found for direction: " + orientation);
		}
	}

	/**
	 * Chooses the vertical or horizontal clipped belt and arrow, sets their flip for the
	 * direction, and stores them in the shared two-slot array, belt first. For an orientation not
	 * listed, the array is returned as it was.
	 */
	private ClippedAnimationView[] getBeltViewForDirection(Orientation orientation) {

		ClippedAnimationView renderView = null;
		ClippedAnimationView renderViewArrow = null;

		switch (orientation) {
			// NORTH and SOUTH share the vertical pair and differ only by flipY. EAST and WEST
			// share the horizontal pair and differ only by flipX.
			case NORTH:
				renderView = straightSegmentVert;
				renderView.setFlipY(false);
				renderViewArrow = straightSegmentVertArrow;
				renderViewArrow.setFlipY(false);
				clippedAnimationViews[0] = renderView;
				clippedAnimationViews[1] = renderViewArrow;
				break;
			case WEST:
				renderView = straightSegmentHor;
				renderView.setFlipX(true);
				renderViewArrow = straightSegmentHorArrow;
				renderViewArrow.setFlipX(true);
				clippedAnimationViews[0] = renderView;
				clippedAnimationViews[1] = renderViewArrow;
				break;
			case EAST:
				renderView = straightSegmentHor;
				renderView.setFlipX(false);
				renderViewArrow = straightSegmentHorArrow;
				renderViewArrow.setFlipX(false);
				clippedAnimationViews[0] = renderView;
				clippedAnimationViews[1] = renderViewArrow;
				break;
			case SOUTH:
				renderView = straightSegmentVert;
				renderView.setFlipY(true);
				renderViewArrow = straightSegmentVertArrow;
				renderViewArrow.setFlipY(true);
				clippedAnimationViews[0] = renderView;
				clippedAnimationViews[1] = renderViewArrow;
				break;
		}

		return clippedAnimationViews;
	}


	/**
	 * Writes a narrow strip, as fractions of 1, into the shared scratch params. Example: WEST
	 * gives x = 1 − 0.286 = 0.714 with width 0.286. EAST gives x = 0 with width 0.286. NORTH and
	 * SOUTH do the same on y. An orientation not listed leaves the previous values in place.
	 */
	private void genClippingParamsForClipSide(Orientation orientationToClipToo) {
		switch (orientationToClipToo) {
			case NORTH:
				tempClippingParams.set(0, 0, 1f, 1f/ ANIM_CUT_LARGE);
				break;
			case WEST:
				tempClippingParams.set(1f - (1f/ ANIM_CUT_LARGE), 0, 1f/ ANIM_CUT_LARGE, 1f);
				break;
			case EAST:
				tempClippingParams.set(0, 0, 1f/ ANIM_CUT_LARGE, 1f);
				break;
			case SOUTH:
				tempClippingParams.set(0, 1f - (1f/ ANIM_CUT_LARGE), 1f, 1f/ ANIM_CUT_LARGE);
				break;
		}
	}

	/**
	 * Same layout as genClippingParamsForClipSide but with the wider cut. Example: WEST gives x =
	 * 1 − 0.709 = 0.291 with width 0.709, and SOUTH gives y = 0.291 with height 0.709.
	 */
	private void genClippingParamsForClipSideLarge(Orientation orientationToClipToo) {
		switch (orientationToClipToo) {
			case NORTH:
				tempClippingParams.set(0, 0, 1f, 1f/ ANIM_CUT_SMALL);
				break;
			case WEST:
				tempClippingParams.set(1f - (1f/ ANIM_CUT_SMALL), 0, 1f/ ANIM_CUT_SMALL, 1f);
				break;
			case EAST:
				tempClippingParams.set(0, 0, 1f/ ANIM_CUT_SMALL, 1f);
				break;
			case SOUTH:
				tempClippingParams.set(0, 1f - (1f/ ANIM_CUT_SMALL), 1f, 1f/ ANIM_CUT_SMALL);
				break;
		}
	}

	/**
	 * Returns a new ConveyorView with default child views, not a copy of this one's values. Use
	 * set() to transfer configuration.
	 */
	@Override
	public <T extends Component> T copy() {
		return (T) new ConveyorView();
	}

	/**
	 * Copies configuration from another ConveyorView into this one's existing child views, after
	 * super.set and the model compatibility check. The cast throws ClassCastException if other is
	 * not a ConveyorView. The deprecated shadow fields and the transient scratch state are not
	 * copied.
	 */
	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		compatibleModelCheck(other, this);
		ConveyorView component = (ConveyorView) other;
		eastStraight.set(component.eastStraight);
		straightSegmentHor.set(component.straightSegmentHor);
		straightSegmentHorArrow.set(component.straightSegmentHorArrow);
		northStraight.set(component.northStraight);
		straightSegmentVert.set(component.straightSegmentVert);
		straightSegmentVertArrow.set(component.straightSegmentVertArrow);
		southCCW.set(component.southCCW);
		eastCCW.set(component.eastCCW);
		northCCW.set(component.northCCW);
		westCCW.set(component.westCCW);
		eastStraightArrow.set(component.eastStraightArrow);
		northStraightArrow.set(component.northStraightArrow);
		southCCWArrow.set(component.southCCWArrow);
		eastCCWArrow.set(component.eastCCWArrow);
		northCCWArrow.set(component.northCCWArrow);
		westCCWArrow.set(component.westCCWArrow);
		shadowLeftDown.set(component.shadowLeftDown);
		shadowLeftUp.set(component.shadowLeftUp);
		shadowRightDown.set(component.shadowRightDown);
		shadowRightUp.set(component.shadowRightUp);
		shadowHorizontal.set(component.shadowHorizontal);
		shadowVertical.set(component.shadowVertical);
		return (T) this;
	}

	/**
	 * Adds nothing beyond the superclass init and returns this instance.
	 */
	@Override
	public <T extends Component> T init() {
		super.init();
		return (T) this;
	}

	/**
	 * Posts the conveyor start audio event after the superclass start handling.
	 */
	@Override
	public void onExecutionStart () {
		super.onExecutionStart();
		this.postEvent(WwiseCatalogue.EVENTS.DEVICE_CONVEYOR_START);
	}

	/**
	 * On resume, the loop event is posted instead of the start event.
	 */
	@Override
	public void onExecutionResume () {
		super.onExecutionResume();
		this.postEvent(WwiseCatalogue.EVENTS.DEVICE_CONVEYOR_LOOP);
	}

	/**
	 * Posts the conveyor stop audio event after the superclass stop handling.
	 */
	@Override
	public void onExecutionStop () {
		super.onExecutionStop();
		this.postEvent(WwiseCatalogue.EVENTS.DEVICE_CONVEYOR_STOP);
	}
}
