/*
 * Draws a printer device in layers: belt pieces through an injected conveyor view, pipe pieces
 * through an injected pipe view chosen by the model's orientation, and a Spine skeleton placed
 * relative to this view's transform. The skeleton loops printing-process from init. The processing
 * callbacks pause or resume it through its time scale and post matching audio events. render reads
 * the transform position that renderShadowLayer refreshes through updateTransformPosition.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = PrinterModel.class)
public class PrinterView extends DeviceViewComponent<PrinterModel> {

	/**
	 * Editor-configured skeleton; it receives both particle passes and is drawn last in render,
	 * after the pipes.
	 */
	@EditorProperty(name = "Printer Skeleton", description = "Printer skeleton")
	private SkeletonView skeleton = new SkeletonView();

	@EditorProperty(name = "Pipe View", description = "Pipe View")
	private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

	@EditorProperty(name = "Belt View", description = "Belt View")
	private InjectedComponent<ConveyorView> beltViewInjectedComponent = new InjectedComponent<>();

	private transient String PRINTING_START = "printing-start";
	private transient String PRINTING_END = "printing-end";
	private transient String PRINTING_PROCESS = "printing-process";

	private transient boolean stoppedAnimationState = true;

	@Override
	public void renderInfrontParticles(RenderingInterface ri, PrinterModel object) {
		super.renderInfrontParticles(ri, object);
		skeleton.renderInfrontParticles(ri, object);
	}

	@Override
	public void renderBehindParticles(RenderingInterface ri, PrinterModel object) {
		super.renderBehindParticles(ri, object);
		skeleton.renderBehindParticles(ri, object);
	}

	@Override
	public void renderBeltLayer(RenderingInterface ri, PrinterModel object) {
		super.renderBeltLayer(ri, object);
		// Checked after super, so the parent layer still runs for a hidden printer and only the
		// printer's own belts are skipped.
		if (!isVisible()) {
			return;
		}

		ConveyorView beltViewComponent = beltViewInjectedComponent.getComponent();
		// An unset injected conveyor view means no belts are drawn, without error.
		if (beltViewComponent == null) {
			return;
		}

		// All four orientations draw the same two belt pieces, both with SOUTH and differing only
		// in the last argument, 0 then 1, so rotating the printer does not change its belts.
		switch (object.getOrientation()) {
			case NORTH:
			case EAST:
			case SOUTH:
			case WEST:
				beltViewComponent.renderBelt(ri, Orientation.SOUTH, object, this, 1f, 0);
				beltViewComponent.renderBelt(ri, Orientation.SOUTH, object, this, 1f, 1);
				break;
		}
	}

	@Override
	public void render(RenderingInterface ri, PrinterModel model) {
		super.render(ri, model);
		if (!isVisible()) {
			return;
		}

		PipeView pipeViewComponent = pipeViewInjectedComponent.getComponent();
		if (pipeViewComponent != null) {
			// North and south facing printers draw four partial pipes, both directions at each of
			// two offsets; east and west facing ones draw two, each side paired with its opposite.
			switch (model.getOrientation()) {
				case NORTH:
				case SOUTH:
					pipeViewComponent.renderPartialPipe(ri, Orientation.NORTH, Orientation.SOUTH, model, this, 0f, 1);
					pipeViewComponent.renderPartialPipe(ri, Orientation.NORTH, Orientation.SOUTH, model, this, 1, 1);
					pipeViewComponent.renderPartialPipe(ri, Orientation.SOUTH, Orientation.NORTH, model, this, 0f, 0);
					pipeViewComponent.renderPartialPipe(ri, Orientation.SOUTH, Orientation.NORTH, model, this, 1, 0);
					break;
				case EAST:
				case WEST:
					pipeViewComponent.renderPartialPipe(ri, Orientation.WEST, Orientation.WEST.opposite(), model, this, 0f, 0f);
					pipeViewComponent.renderPartialPipe(ri, Orientation.EAST, Orientation.EAST.opposite(), model, this, 1, 0f);
					break;
			}
		}

		Position position = getTransform().position;

		// Reapplied every frame, so the skeleton stays 0.93 to the right of the view position with
		// y unchanged as the transform moves.
		skeleton.getTransform().setPosition(position.getX() + 0.93f, position.getY());
		skeleton.render(ri, model);
	}

	@Override
	public void renderShadowLayer(RenderingInterface ri, PrinterModel object) {
		// Draws no shadow; it only updates the transform position from the model, which render
		// then reads.
		updateTransformPosition(object);
	}

	@Override
	public void onStartProcessing(NetworkItemModel model) {
		super.onStartProcessing(model);

		// Resumes at normal speed; onStopProcessing freezes the skeleton at time scale 0 rather
		// than switching animations, so it continues from the frame where it stopped.
		skeleton.getState().setTimeScale(1f);
		playAudio();
	}

	@Override
	public void onStopProcessing() {
		super.onStopProcessing();
		skeleton.getState().setTimeScale(0f);
		stopAudio();
	}

	// helper to animate the skeleton on track 0
	private void animate(String s) {
		animate(s, false);
	}

	/**
	 * Sets animation s on track 0 with looping flag b and unpauses it; returns early when the
	 * state has no skeleton data.
	 */
	private void animate(String s, boolean b) {
		if (skeleton.getState().getData() == null) return;
		skeleton.getState().setAnimation(0, s, b);
		skeleton.getState().setTimeScale(1f);
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new PrinterView();
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		// Only the editor properties are copied; the transient animation names and
		// stoppedAnimationState keep their own values.
		PrinterView casted = (PrinterView) other;

		this.skeleton.set(casted.skeleton);
		this.pipeViewInjectedComponent.set(casted.pipeViewInjectedComponent);
		this.beltViewInjectedComponent.set(casted.beltViewInjectedComponent);

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		super.init();

		// Every callback of this listener is empty, so track events cause no reaction here.
		skeleton.getState().addListener(new AnimationState.AnimationStateListener() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {

			}

			@Override
			public void start(AnimationState.TrackEntry entry) {

			}

			@Override
			public void interrupt(AnimationState.TrackEntry entry) {

			}

			@Override
			public void end(AnimationState.TrackEntry entry) {

			}

			@Override
			public void dispose(AnimationState.TrackEntry entry) {

			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {

			}
		});

		// Clears track state with zero mix time, then starts printing-process looping at time
		// scale 1, so the printer animates from init until onStopProcessing pauses it.
		skeleton.getState().setEmptyAnimations(0f);
		animate(PRINTING_PROCESS, true);

		return (T) this;
	}

	@Override
	public void reset() {
		super.reset();


		stoppedAnimationState = true;

	}

	private void playAudio() {
		postEvent(WwiseCatalogue.EVENTS.DEVICE_PRINTER_START);
	}

	private void stopAudio() {
		postEvent(WwiseCatalogue.EVENTS.DEVICE_PRINTER_STOP);
	}

}
