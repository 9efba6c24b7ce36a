/*
 * Draws an applier device in a shadow pass, a belt pass and a main pass, using the optional
 * conveyor and pipe views held in injected slots and skipping a part whose slot is empty. The pipe
 * is always oriented 90° clockwise from the model, while the belt follows the model's orientation.
 * In the main pass the door (west only), pipe, body and then a partial pipe (east or west only)
 * are drawn in that order, so later parts overlap earlier ones. set copies the body, door and both
 * slots from another applier view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ApplierModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ApplierModel.class)
public class ApplierView extends DeviceViewComponent<ApplierModel> {

	@EditorProperty(description = "Body TextureRegion", name = "Body")
	private SpriteView bodySprite = new SpriteView();

	@EditorProperty(description = "Door TextureRegion", name = "Door")
	private SpriteView doorSprite = new SpriteView();

	@Deprecated
	private SpriteView leftConnectionSprite = new SpriteView();
	@Deprecated
	private SpriteView rightConnectionSprite = new SpriteView();
	@Deprecated
	private SpriteView topConnectionSprite = new SpriteView();
	@Deprecated
	private SpriteView bottomConnectionSprite = new SpriteView();

	@EditorProperty(description = "Conveyor View", name = "Conveyor View")
	private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();


	@EditorProperty(description = "Pipe View", name = "Pipe View")
	private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

	//deprecated

	@Deprecated
	private ClippedAnimationView verticalBeltAnim = new ClippedAnimationView();
	@Deprecated
	private ClippedAnimationView horizontalBeltAnim = new ClippedAnimationView();

	@Deprecated
	private SpriteView deviceShadow = new SpriteView();

	@Deprecated
	private SpriteView verticalBeltShadow = new SpriteView();
	@Deprecated
	private SpriteView horizontalBeltShadow = new SpriteView();

	@Override
	public void renderShadowLayer (RenderingInterface ri, ApplierModel model) {
		// Here the visibility check comes before the parent call, so a hidden view also skips the
		// parent's shadows; the belt and main passes call the parent first.
		if (!this.isVisible()) {
			return;
		}

		ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
		if (conveyorView != null) {
			// The belt shadow uses the model's orientation unchanged, unlike the pipe shadow
			// below.
			conveyorView.renderBeltShadow(ri, model.getOrientation(), model, this);
		}

		PipeView pipeView = pipeViewInjectedComponent.getComponent();
		if (pipeView != null) {
			pipeView.renderPipeShadow(ri, model.getOrientation().cw90(), model, this);
		}

		super.renderShadowLayer(ri, model);
	}

	@Override
	public void renderBeltLayer (RenderingInterface ri, ApplierModel model) {
		// The parent belt layer is drawn before the visibility check, so it runs even when this
		// view is hidden.
		super.renderBeltLayer(
			ri, model
		);

		if (!this.isVisible()) {
			return;
		}

		ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
		if (conveyorView == null) {
			return;
		}

		conveyorView.renderBelt(ri, model.getOrientation(), model, this);
	}

	@Override public void render (RenderingInterface ri, ApplierModel model) {
		super.render(ri, model);

		if (!this.isVisible()) {
			return;
		}

		// The door is drawn only for west-facing models and before the body, so the body overlaps
		// it.
		if (model.getOrientation().equals(Orientation.WEST)) {
			// The door's own position is overwritten each frame with this view's position.
			doorSprite.getTransform().position.setFrom(getTransform().position);
			doorSprite.render(ri, model);
		}

		PipeView pipeView = pipeViewInjectedComponent.getComponent();
		if (pipeView != null) {
			pipeView.renderPipe(ri, model.getOrientation().cw90(), model, this);
		}

		// Both branches place and draw the body the same way; an orientation outside these four
		// cases draws no body.
		switch (model.getOrientation()) {
		case NORTH:
		case SOUTH:
			bodySprite.getTransform().position.setFrom(getTransform().position);
			bodySprite.render(ri, model);
			break;
		case EAST:
		case WEST:
			bodySprite.getTransform().position.setFrom(getTransform().position);
			bodySprite.render(ri, model);
			break;
		}

		if (pipeView != null) {
			// A partial pipe is drawn over the body only for east and west. East passes the
			// counter-clockwise turn as the second direction, and west passes the clockwise turn.
			switch (model.getOrientation()) {
			case NORTH:
				break;
			case EAST:
				pipeView.renderPartialPipe(ri, model.getOrientation().cw90(), model.getOrientation().ccw90(), model, this);
				break;
			case SOUTH:
				break;
			case WEST:
				pipeView.renderPartialPipe(ri, model.getOrientation().cw90(), model.getOrientation().cw90(), model, this);
				break;
			}
		}

	}

	@Override public <T extends Component> T copy () {
		return (T)new ApplierView();
	}

	@Override public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		ApplierView view = (ApplierView)component;
		// Only the body, door and the two injected slots are copied; the deprecated sprites and
		// animations are left as they are.
		bodySprite.set(view.bodySprite);
		doorSprite.set(view.doorSprite);
		conveyorViewInjectedComponent.set(view.conveyorViewInjectedComponent);
		pipeViewInjectedComponent.set(view.pipeViewInjectedComponent);
		return (T)this;
	}

	@Override public <T extends Component> T init () {
		super.init();

		return (T)this;
	}
}
