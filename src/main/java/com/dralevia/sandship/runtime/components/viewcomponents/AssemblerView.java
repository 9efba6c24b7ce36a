/*
 * Draws an assembler device through a skeleton animation whose time scale acts as an on/off
 * switch. init and both stop callbacks set the scale to 0, and the stop callbacks rewind the first
 * track to the start. Starting recipe processing sets the scale to 1 and posts an electric or
 * mechanical assembler sound event. The particle and main passes let the parent draw first and
 * then forward to the skeleton.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.AssemblerModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(
	compatibleRootModelClass = AssemblerModel.class
)
public class AssemblerView extends DeviceViewComponent<AssemblerModel> {

	@Deprecated
	private SpriteView sprite = new SpriteView();

	@EditorProperty(description = "Anim", name = "handlerAnimHor")
	private SkeletonView anim = new SkeletonView();

	/**
	 * Chooses which sound event recipe start posts; it is derived in set from the skeleton's name.
	 */
	protected transient boolean isElectric = false;

	@Override
	public void renderInfrontParticles (RenderingInterface ri, AssemblerModel model) {
		super.renderInfrontParticles(ri, model);

		anim.renderInfrontParticles(ri, model);
	}

	@Override
	public void renderBehindParticles (RenderingInterface ri, AssemblerModel model) {
		super.renderBehindParticles(ri, model);

		anim.renderBehindParticles(ri, model);
	}

	@Override public <U extends Component> U init () {
		super.init();

		// Freezes the animation from creation until a recipe starts processing.
		anim.getState().setTimeScale(0f);

		return (U)this;
	}

	@Override public void render (RenderingInterface ri, AssemblerModel model) {
		super.render(ri, model);
		if(!this.isVisible()) {return;}

		// The skeleton is moved to this view's position each frame before drawing.
		anim.getTransform().position.setFrom(getTransform().position);
		anim.render(ri, model);
	}

	@Override public <T extends Component> T copy () {
		return (T)new AssemblerView();
	}

	@Override public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		AssemblerView view = (AssemblerView)component;
		anim.set(view.anim);

		// For example, a skeleton whose data name contains "electric" makes recipe starts post the
		// electric assembler event.
		if (anim.skeletonResource.getResource().getData().getName().contains("electric")) {
			isElectric = true;
		}

		return (T)this;
	}

	@Override public void onStartRecipeProcessing () {
		anim.getState().setTimeScale(1f);

		if (isElectric) {
			postEvent(WwiseCatalogue.EVENTS.DEVICE_ELECTRIC_ASSEMBLER);
		} else {
			postEvent(WwiseCatalogue.EVENTS.DEVICE_MECHANICAL_ASSEMBLER);
		}
	}

	@Override public void onStopRecipeProcessing () {
		anim.getState().setTimeScale(0f);

		// Rewinds the first track so the next start plays from its beginning. libGDX's
		// Array.first() throws when the array is empty, so the state needs at least one track
		// here.
		anim.getState().getTracks().first().setTrackTime(0f);
	}

	/**
	 * Building stop freezes and rewinds the animation in the same way as recipe stop.
	 */
	@Override public void onBuildingStopExecution () {
		anim.getState().setTimeScale(0f);

		anim.getState().getTracks().first().setTrackTime(0f);
	}

}
