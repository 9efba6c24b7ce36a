/*
 * Sets up and draws the intro camp scene, which is a camp engine component placed at the ship's
 * position plus a set of physics-simulated ropes. `initialize` registers for events, builds the
 * ropes and finds the wires skeleton, so it must run before any rendering. Each frame
 * `renderShadows` steps the rope physics and draws the shadow pass, and `render` draws the colour
 * pass with ropes and highlight signs. On leaving, the third intro cinematic starts; its
 * `ThirdCinematicWatchCompleteEvent` triggers `leaveEnd`, which reports back through the listener
 * stored by `leaveStarted`. `dispose` frees the camp and clears the ropes held by the shared rope
 * renderer.
 */
package com.dralevia.sandship.game.camp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.controllers.AbstractCampController;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.tutorial.ThirdCinematicWatchCompleteEvent;
import com.dralevia.sandship.runtime.physics.PhysicsSimulator;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.RopeRenderer;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.ui.CampHighlightView;
import com.dralevia.sandship.runtime.utilities.camera.TransformWithSpace;

public class IntroCampController extends AbstractGameCampController implements EventListener {

	/**
	 * Reused every frame: `render` overwrites it with the ship's current render size.
	 */
	private Size renderSize = new Size();
	/**
	 * Created in `initialize` and stepped only from `renderShadows`.
	 */
	private PhysicsSimulator physics;

	/**
	 * Set in `initialize` and nulled in `dispose`, so rendering after `dispose` is not possible.
	 */
	private EngineComponent<CampModel, CampView> introCamp;

	/**
	 * The first view found under the camp with the `CAMP_INTRO_WIRES` tag.
	 */
	private SkeletonView wires;

	// Listeners

	private AbstractCampController.CampLeaveEndListener leaveCompleteListener;

	public IntroCampController() {
		super(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
	}


	public Size getRenderSize () {
		return renderSize;
	}

	public PhysicsSimulator getPhysics () {
		return physics;
	}

	public SkeletonView getWires() {
		return wires;
	}

	@Override
	public void initialize () {
		// Registration lets `onLeaveCinematicEnd` receive the cinematic-complete event.
		Sandship.API().Events().registerEventListener(this);

		introCamp = Sandship.API().Components().engineFor(getCampID());

		final ShipModel shipModel = Sandship.API().Ship().getShip().modelComponent;

		// The camp's model position drives both its view transform and the rope draw offset in
		// `render`.
		introCamp.modelComponent.getPosition().setFrom(shipModel.position);

		physics = new PhysicsSimulator();

		// Rope endpoints are given relative to the camp, because `renderRopes` offsets them by the
		// camp position when drawing.
		physics.createRope(new Vector2(-4f, -3.4f), new Vector2(-0.4f, -0.73f), 10, 0.5f);
		physics.createRope(new Vector2(-4.1f, -3.25f), new Vector2(-2.6f, -0.19f), 10, 1f);

		physics.createRope(new Vector2(-7.07f, -0.15f), new Vector2(-3.45f, 1.1f), 10, 1f);
		physics.createRope(new Vector2(-6.66f, -1.24f), new Vector2(-3.45f, 0.60f), 10, 1f);
		physics.createRope(new Vector2(-6.2f, -2.45f), new Vector2(-3.15f, -0.05f), 10, 1f);
		physics.createRope(new Vector2(-8.0f, 1.2f), new Vector2(-3.45f, 1.8f), 10, 1f);

		physics.createRope(new Vector2(-6.8f, 2.9f), new Vector2(-3.2f, 2.0f), 10, 1f);
		physics.createRope(new Vector2(-2.6f, 4.1f), new Vector2(-1.4f, 2.0f), 10, 1.6f);

		// The last three ropes use the five-argument overload, with 8 instead of 10 as the third
		// argument.
		physics.createRope(new Vector2(2.3f, -3.5f), new Vector2(1.8f, -0.5f), 8, 1f, 18f);
		physics.createRope(new Vector2(3.2f, -3.0f), new Vector2(2f, -0.3f), 8, 1f, 15f);
		physics.createRope(new Vector2(3.6f, 3.6f), new Vector2(1.9f, 2.2f), 8, 1f, 18f);

		physics.translateRopesBy(2f, 0.2f);
		// Rope settings are applied after every rope exists, so each setting covers all ropes
		// created above.
		physics.initWindSegments(-10, 10);
		physics.setGravity(0, -40f);


		// Scripted section
		Array<ViewComponent> viewComponentArray = new Array<>();

		// Collects matching views from the whole nested child tree into a fresh array.
		introCamp.viewComponent.gatherAllAutoRenderableChildrenWithTagNested(viewComponentArray, TagsLibrary.CAMP_INTRO_WIRES);

		// This assumes at least one tagged view exists; with none, the libGDX `Array.get(0)` call
		// throws `IndexOutOfBoundsException`.
		wires = (SkeletonView) viewComponentArray.get(0);

		// The animation state is touched only when a skeleton resource is loaded; then track 0 is
		// set to an empty animation with zero mix time.
		if(wires.getSkeletonResource() != null) {
			wires.getState().setEmptyAnimation(0, 0f);
		}
	}



	@Override
	protected void visitStarted (AbstractCampController.CampVisitEndListener listener) {
		// There is no arrival sequence, so the visit ends as soon as it starts.
		listener.onVisitEndComplete();
	}

	@Override
	protected void visitEnd () {
	}

	@Override
	protected void leaveStarted (AbstractCampController.CampLeaveEndListener leaveCompleteListener) {
		// Kept until the cinematic-complete event arrives, when `leaveEnd` calls it.
		this.leaveCompleteListener = leaveCompleteListener;

		// Completion comes back asynchronously through `ThirdCinematicWatchCompleteEvent`, which
		// leads to `onLeaveCinematicEnd` and then `leaveEnd`.
		Sandship.API().GameScreen().startThirdIntroCinematic();
	}

	@Override
	protected void leaveEnd () {
		// Depends on `leaveStarted` having run first to store the listener.
		leaveCompleteListener.onLeaveEndComplete();
		// Listening is disabled now, but removal is posted to the next runnable pass rather than
		// done while this handler is still inside event dispatch.
		Sandship.API().Events().deferredDisable(this);

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				Sandship.API().Events().removeEventListener(IntroCampController.this);
			}
		});
	}

	@Override
	public EngineComponent<CampModel, CampView> getCampEC () {
		return introCamp;
	}

	@Override
	public void dispose() {
		Sandship.API().Events().deferredDisable(this);

		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				Sandship.API().Events().removeEventListener(IntroCampController.this);
			}
		});


		// Returns the camp component to the component library. Nulling the field means any later
		// `render` call would fail.
		Sandship.API().Components().free(introCamp);
		introCamp = null;

		// The renderer is shared and keeps the ropes last passed to `setRopes`, so they are
		// cleared here.
		Sandship.API().Render().getRenderingInterface().getRopeRenderer().resetRopes();
	}


	@Override
	public void configureInitialState () {

	}

	@Override
	public void render (RenderingInterface ri, EngineComponent<ShipModel, ShipView> ship) {
		render(ri, false, ship);
	}

	@Override
	public void renderShadows (RenderingInterface ri, EngineComponent<ShipModel, ShipView> ship) {
		// The physics step sits in the non-emissive shadow pass, so the ropes advance once per
		// frame and `render` itself never steps them.
		if(!ViewComponent.renderingEmissive) {
			// Shadows rendered before emissive so guarantee only rendered once
			//simulate physics
			physics.tick(ViewComponent.getDeltaTime(ViewComponent.DEFAULT));
		}

		render(ri,true, ship);
	}

	@Override
	public void highlightObject (ViewComponent componentToHighlight, String spriteNameToUse) {
		// Each call takes a highlight view from the component library, aims it at the target and
		// adds it to `highlightViews`, which the colour pass draws.
		final CampHighlightView view = (CampHighlightView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.CAMPHIGHLIGHT);

		view.setTarget(componentToHighlight);
		view.setSignSpriteName(spriteNameToUse, Sandship.API().GameResources());

		highlightViews.add(view);
	}

	@Override
	public void unhighlightObject (ViewComponent component) {
		// Only the first view whose target equals the component is removed and freed. The `break`
		// stops the loop from going on over the array it just changed.
		for (CampHighlightView highlightView : highlightViews) {
			if(highlightView.getTarget().equals(component)) {
				highlightViews.removeValue(highlightView, true);

				Sandship.API().Components().free(highlightView);

				break;
			}
		}
	}

	/**
	 * The camp view is sized and placed, then drawn in a fixed order: particles behind, the body,
	 * then particles in front. The pass-specific rope and highlight drawing comes last.
	 */
	private void render (RenderingInterface ri, boolean shadows, EngineComponent<ShipModel, ShipView> ship) {

		// size the camp to the ship's render size
		final Size renderSize = getRenderSize();
		final ShipModel shipModel = ship.modelComponent;
		// The camp is drawn at the same width and height as the ship, for example a ship render
		// size of 12 by 8 gives the camp view 12 by 8.
		renderSize.setFrom(shipModel.getRenderSize());

		final float finalrenderSizeW = renderSize.getWidth();
		final float finalrenderSizeH = renderSize.getHeight();


		final CampModel campModel = introCamp.modelComponent;

		introCamp.viewComponent.getTransform().setPosition(campModel.getPosition().getX(), campModel.getPosition().getY());

		introCamp.viewComponent.getTransform().size.set(finalrenderSizeW, finalrenderSizeH);
		introCamp.viewComponent.setHardResetBlendMode(true);

		introCamp.viewComponent.renderBehindParticles(ri, campModel);

		introCamp.viewComponent.render(ri, campModel);
		introCamp.viewComponent.renderInfrontParticles(ri, campModel);


		if(shadows) {
			renderRopeShadows(ri, campModel);
		} else {
			renderRopes(ri, campModel); // Ropes just render in color, shadows occur elsewhere

			// Highlight signs appear only in the colour pass, never in the shadow pass.
			for (CampHighlightView highlightView : highlightViews) {
				highlightView.render(ri);
			}

		}
	}

	private void renderRopes (RenderingInterface ri, CampModel campModel) {
		RopeRenderer ropeRenderer = ri.getRopeRenderer();
		ropeRenderer.setRopes(physics.getRopes());
		// Converts rope coordinates from camp-relative to world positions.
		ropeRenderer.setOffsetX(campModel.getPosition().getX());
		ropeRenderer.setOffsetY(campModel.getPosition().getY());
		ropeRenderer.draw();
	}

	private void renderRopeShadows (RenderingInterface ri, CampModel campModel) {
		RopeRenderer ropeRenderer = ri.getRopeRenderer();
		ropeRenderer.setRopes(physics.getRopes());
		// Shadows are shaded using the environment's global illumination.
		ropeRenderer.drawShadows(ri.getEnvironmentModel().getGlobalIllumination());
	}


	@EventHandler
	public void onLeaveCinematicEnd (ThirdCinematicWatchCompleteEvent event) {
		leaveEnd();
	}

	@Override
	public void getCustomViewObjectTargetForName (String nameToGetTargetFor, TransformWithSpace transformToFill) {

	}
}
