/*
 * Draws a highlight around a single building using two particle views, one in front and one
 * behind. playParticle selects the building and makes the highlight visible. Once per frame,
 * render moves both views towards the building's base, sizes them to the building and draws them.
 * stopParticle lets both effects finish their current run.
 */
package com.dralevia.sandship.game.rendering.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.ParticleView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class BuildingHighlightEffect {
	private EngineComponent<BuildingModel, BuildingView> buildingEC;
	/**
	 * Passed to the views' render calls in place of a real model, since the highlight has no model
	 * of its own.
	 */
	private transient BasicModel dummyModel = new BasicModel();
	private transient boolean isVisible = false;

	/**
	 * Holds the target point for the highlight; in render it is reached through this.position
	 * because a local variable has the same name.
	 */
	Position position = new Position();
	Position newPosition = new Position();

	private ParticleView buildingHighlightView;
	private ParticleView buildingHighlightBackView;

	public BuildingHighlightEffect(){
		buildingHighlightView = (ParticleView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.BUILDINGHIGHLIGHTVIEW);
		buildingHighlightBackView = (ParticleView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.BUILDINGHIGHLIGHTBACKVIEW);
	}

	public void playParticle(EngineComponent<BuildingModel, BuildingView> buildingEC){
		this.buildingEC = buildingEC;

		isVisible = true;

		// The effects are resized and restarted only for buildings flagged for highlighting; the
		// building is stored and visibility is turned on either way.
		if(buildingEC.modelComponent.isShouldHighlightBuilding()) {
			// The front view gets 60% of the building height in scope slot 1 and the back view
			// gets it in slot 2; a height of 5 gives 3.
			buildingHighlightView.getScopePayload().setDynamicValue(1, buildingEC.modelComponent.getOutsideSize().getHeight() * 0.6f);
			buildingHighlightView.particleResource.getResource().restart();
			buildingHighlightBackView.getScopePayload().setDynamicValue(2, buildingEC.modelComponent.getOutsideSize().getHeight() * 0.6f);
			buildingHighlightBackView.particleResource.getResource().restart();
		}
	}

	public void render(){
		// isVisible is set to true only in playParticle, which also assigns buildingEC, so the
		// lines below run only after a building has been chosen.
		if(!isVisible) return;

		RenderingInterface renderingInterface = Sandship.API().Render().getRenderingInterface();

		Size size = buildingEC.viewComponent.getTransform().size;
		Position position = buildingEC.viewComponent.getTransform().position;
		this.position.setX(position.getX());
		// The target lies half the view height below the transform position, for example y = 8
		// with height 4 gives 6.
		this.position.setY(position.getY() - size.getHeight() / 2f);

		Position hLPosition = buildingHighlightView.getTransform().position;

		// move the highlight halfway towards the building base each frame
		newPosition.setX(MathUtils.lerp(hLPosition.getX(), this.position.getX(),0.5f));
		newPosition.setY(MathUtils.lerp(hLPosition.getY(), this.position.getY(),0.5f));

		// Both views take the front view's smoothed position. From y = 0 towards 6 the sequence is
		// 3, 4.5, 5.25, so the gap halves each frame.
		buildingHighlightView.getTransform().setPosition(newPosition.getX(), newPosition.getY());
		buildingHighlightBackView.getTransform().setPosition(newPosition.getX(), newPosition.getY());

		buildingHighlightView.getTransform().size.set(size.getWidth(), size.getHeight());
		buildingHighlightBackView.getTransform().size.set(size.getWidth(), size.getHeight());

		buildingHighlightView.update(Gdx.graphics.getDeltaTime());
		buildingHighlightBackView.update(Gdx.graphics.getDeltaTime());

		// Each view draws itself and may change the blend state, so standard alpha blending is
		// restored afterwards.
		buildingHighlightView.render(renderingInterface, dummyModel);
		buildingHighlightBackView.render(renderingInterface, dummyModel);

		renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Only lets both effects finish; isVisible stays true, so render keeps updating and drawing
	 * the views.
	 */
	public void stopParticle () {
		buildingHighlightView.particleResource.getResource().allowCompletion();
		buildingHighlightBackView.particleResource.getResource().allowCompletion();
	}
}
