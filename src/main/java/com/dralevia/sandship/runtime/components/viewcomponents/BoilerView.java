/*
 * Draws a boiler device. The shadow pass draws the pipe shadow. The main pass draws the pipe, then
 * the body over it, and for north or south a partial pipe over the body; pipe parts are skipped
 * when no pipe view is injected, and everything after the parent call is skipped when the view is
 * hidden. The pipe follows the model's orientation directly. Execution start and resume post the
 * boiler start sound event, and execution stop posts the stop event, each after the parent
 * callback.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BoilerModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BoilerModel.class)
public class BoilerView extends DeviceViewComponent<BoilerModel> {

	@EditorProperty(description = "Body TextureRegion", name = "Body")
	private SpriteView bodySprite = new SpriteView();

	@Deprecated
	private SpriteView leftConnectionSprite = new SpriteView();

	@Deprecated
	private SpriteView rightConnectionSprite = new SpriteView();

	@Deprecated
	private SpriteView bottomConnectionSprite = new SpriteView();

	@Deprecated
	private SpriteView deviceShadow = new SpriteView();

	@EditorProperty(description = "Pipe View", name = "Pipe View")
	private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

	/**
	 * The parent shadow pass runs before the visibility check, so it draws even when this view is
	 * hidden.
	 */
	@Override public void renderShadowLayer (RenderingInterface ri, BoilerModel model) {
		super.renderShadowLayer(ri, model);

		if(!this.isVisible()) {return;}

		PipeView pipeView = pipeViewInjectedComponent.getComponent();
		if (pipeView != null) {
			pipeView.renderPipeShadow(ri, model.getOrientation(), model, this);
		}
	}

	@Override public void render (RenderingInterface ri, BoilerModel model) {
		super.render(ri, model);
		if(!this.isVisible()) {return;}

		PipeView pipeView = pipeViewInjectedComponent.getComponent();

		if (pipeView != null) {
			pipeView.renderPipe(ri, model.getOrientation(), model, this);
		}

		// The body sprite takes this view's position each frame and is drawn after the pipe, so it
		// covers it.
		bodySprite.getTransform().position.setFrom(getTransform().position);
		bodySprite.render(ri, model);

		if (pipeView != null) {
			// North passes the model orientation as both directions, while south passes its
			// opposite as the second. East and west draw no partial pipe.
			switch (model.getOrientation()) {
			case NORTH:
				pipeView.renderPartialPipe(ri, model.getOrientation(), model.getOrientation(), model, this);
				break;
			case SOUTH:
				pipeView.renderPartialPipe(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);
				break;
			}
		}


	}

	@Override public <T extends Component> T copy () {
		return (T)new BoilerView();
	}

	@Override public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		BoilerView view = (BoilerView)component;
		bodySprite.set(view.bodySprite);
		// Only the body and the pipe slot are copied; the deprecated sprites are not.
		pipeViewInjectedComponent.set(view.pipeViewInjectedComponent);
		return (T)this;
	}

	@Override public <T extends Component> T init () {
		super.init();

		return (T)this;
	}

	private void playAudio () {
		postEvent(WwiseCatalogue.EVENTS.DEVICE_BOILER_START);
	}

	private void stopAudio () {
		postEvent(WwiseCatalogue.EVENTS.DEVICE_BOILER_STOP);
	}

	/**
	 * Resuming posts the same start event as a fresh start, so a resumed boiler restarts its
	 * sound.
	 */
	@Override public void onExecutionResume () {
		super.onExecutionResume();

		playAudio();
	}

	@Override public void onBuildingStartExecution () {
		super.onBuildingStartExecution();

		playAudio();
	}

	/**
	 * The stop event is posted after the parent has handled the stop.
	 */
	@Override public void onExecutionStop () {
		super.onExecutionStop();

		stopAudio();
	}
}
