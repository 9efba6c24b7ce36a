/*
 * Renders a heater device and posts its heater audio events. The shadow and belt passes each call
 * the base pass first, stop if the view is hidden, and hand belt drawing to an injected conveyor
 * view when one is present. The belt pass also flags one of two sprites visible and the other
 * hidden, based on the model's orientation. The main render pass moves both sprites to this view's
 * position and renders both. Sprite visibility changes only in renderBeltLayer, so render uses
 * whatever the most recent belt pass chose. Start and stop sounds are posted around the inherited
 * processing flag, and copy plus set carry the editor-configured fields into a new instance.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HeaterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = HeaterModel.class)
public class HeaterView extends DeviceViewComponent<HeaterModel> {

	/**
	 * Each sprite's position is overwritten from this view's transform on every render, so only
	 * its other transform settings come from the editor.
	 */
	@EditorProperty(name = "Vertical Sprite", description = "Vertical Sprite")
	private SpriteView verticalSprite = new SpriteView();

	@EditorProperty(name = "Horizontal Sprite", description = "Horizontal Sprite")
	private SpriteView horizontalSprite = new SpriteView();

	/**
	 * These are deprecated
	 */
	@Deprecated private AnimationView verticalBelt = new AnimationView();
	@Deprecated private AnimationView horizontalBelt = new AnimationView();

	/**
	 * Conveyor view if we have one
	 */
	@EditorProperty(name = "Conveyor View", description = "Conveyor View")
	private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

	@Override
	public void renderShadowLayer (RenderingInterface renderingInterface, HeaterModel model) {
		super.renderShadowLayer(renderingInterface, model);

		if (!isVisible()) return;

		ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
		// With no conveyor injected, the shadow pass draws nothing beyond what the base class
		// drew.
		if (conveyorView == null) return;

		conveyorView.renderBeltShadow(renderingInterface, model.getOrientation(), model, this);
	}

	@Override
	public void renderBeltLayer (RenderingInterface renderingInterface, HeaterModel model) {
		super.renderBeltLayer(renderingInterface, model);

		if (!isVisible()) return;

		ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
		// The sprite switch below still runs when this is null, so the sprites stay oriented
		// without a conveyor.
		if (conveyorView != null) {
			conveyorView.renderBelt(renderingInterface, model.getOrientation(), model, this);
		}

		// Chooses the sprite by orientation: NORTH/SOUTH show the vertical one, EAST/WEST the
		// horizontal one. This runs whether or not a conveyor is injected.
		switch (model.getOrientation()) {
			case NORTH -> {
				horizontalSprite.setVisible(false);
				verticalSprite.setVisible(true);
			}
			case SOUTH -> {
				horizontalSprite.setVisible(false);
				verticalSprite.setVisible(true);
			}
			case EAST -> {
				verticalSprite.setVisible(false);
				horizontalSprite.setVisible(true);
			}
			case WEST -> {
				verticalSprite.setVisible(false);
				horizontalSprite.setVisible(true);
			}
		}
	}

	@Override
	public void render (RenderingInterface renderingInterface, HeaterModel model) {
		super.render(renderingInterface, model);
		if (!isVisible()) return;

		// Both sprites are rendered, each pinned to the view's current position, which keeps them
		// following the view if it moves.
		verticalSprite.getTransform().position.setFrom(getTransform().position);
		verticalSprite.render(renderingInterface, model);

		horizontalSprite.getTransform().position.setFrom(getTransform().position);
		horizontalSprite.render(renderingInterface, model);
	}

	// _______________
	// COMPONENT LOGIC
	// ---------------

	@Override
	public <T extends Component> T copy () {
		// Returns a blank instance; the configured values arrive only through a later call to set.
		return (T) new HeaterView();
	}

	@Override
	public <T extends Component> T set (T t) {
		super.set(t);
		// The compatibility check runs before the cast on the next line.
		Component.compatibleModelCheck(t, this);
		HeaterView heaterView = (HeaterView) t;

		// Each sub-component copies from its counterpart through its own set, and this view keeps
		// its own instances.
		verticalSprite.set(heaterView.verticalSprite);
		horizontalSprite.set(heaterView.horizontalSprite);
		conveyorViewInjectedComponent.set(heaterView.conveyorViewInjectedComponent);

		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		super.init();
		return (T) this;
	}

	//________________
	// EVENT HANDLING
	//----------------

	@Override
	public void onStartProcessing (NetworkItemModel model) {
		// isProcessing is read before the base handler runs, so it still holds the state from
		// before this call, and the start sound fires only when the flag was false.
		if (!isProcessing) {
			postEvent(WwiseCatalogue.EVENTS.DEVICE_HEATER_START);
		}
		super.onStartProcessing(model);
	}

	@Override
	public void onStopProcessing () {
		// This mirrors the start guard: the stop sound is posted only if the flag was still set
		// before the base handler ran.
		if (isProcessing) {
			postEvent(WwiseCatalogue.EVENTS.DEVICE_HEATER_STOP);
		}
		super.onStopProcessing();
	}


	@Override
	public void onExecutionResume () {
		super.onExecutionResume();
		// Unlike onStartProcessing, resuming posts the start sound without checking isProcessing.
		postEvent(WwiseCatalogue.EVENTS.DEVICE_HEATER_START);
	}
}
