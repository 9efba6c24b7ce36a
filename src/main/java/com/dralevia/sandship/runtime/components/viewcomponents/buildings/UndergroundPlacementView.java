/*
 * Shows placement feedback for an underground input/output pair: a green highlight on the input, a
 * red one on the output, and scrolling border and triangle sprites clipped to the tiles between
 * them. setUndergroundPair or the two setters must provide both models before render. The public
 * render picks a travel direction from their positions. The private render builds a world-space
 * scissor rectangle for that direction and draws the highlights. It then flushes the batch, pushes
 * the scissor converted to window space, draws the scrolling sprites, flushes again and pops.
 * setValid only changes the border colour.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class UndergroundPlacementView<T extends NetworkItemModel & UndergroundPair> extends ViewComponent<BasicModel> {

	/**
	 * Identity transform passed to the scissor calculation, so the world rectangle is projected by
	 * the building camera alone.
	 */
	private static transient Matrix4 tempMat4 = new Matrix4().idt();

	private transient T inputModel;
	private transient T outputModel;

	@EditorProperty(description = "Highlight each underground device", name = "Highlight")
	public SpriteView highlight = new SpriteView();

	@EditorProperty(description = "Side borders of placement widget", name = "Borders")
	public SpriteView borders = new SpriteView();

	@EditorProperty(description = "Arrows shown in middle of widget", name = "Triangles")
	public SpriteView triangles = new SpriteView();

	private transient BasicModel dummyModel = new BasicModel();

	private transient Rectangle worldSpaceScissor = new Rectangle();
	private transient Rectangle windowSpaceScissor = new Rectangle();

	/**
	 * Side of each triangle sprite in world units; the placement maths centres it in a unit tile.
	 */
	private transient float triangleSize = 0.75f;

	private transient boolean valid = false;


	public void setInputModel(T inputModel) {
		this.inputModel = inputModel;
	}

	public void setOutputModel(T outputModel) {
		this.outputModel = outputModel;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}


	@Override
	public void render(RenderingInterface renderer, BasicModel root) {
		Position inputPosition = inputModel.getPosition();
		Position outputPosition = outputModel.getPosition();

		// Truncating to int means pairs less than one tile apart on x count as vertically aligned.
		// For example, x values of 2.0 and 2.6 give dx = 0.
		int dx = (int) (inputPosition.getX() - outputPosition.getX());
		int dy = (int) (inputPosition.getY() - outputPosition.getY());

		// Any x difference wins, so a diagonal pair scrolls horizontally. The vertical branch's
		// else also covers equal positions, which render SOUTH.
		if (Math.abs(dx) > 0) {
			// x screen scroll direction
			if (inputPosition.getX() < outputPosition.getX()) { // input < output
				// scrolling east
				render(renderer, Orientation.EAST);
			} else {
				// scrolling west
				render(renderer, Orientation.WEST);
			}
		} else {
			if (inputPosition.getY() < outputPosition.getY()) { // input < output
				// scrolling north
				render(renderer, Orientation.NORTH);
			} else {
				// scrolling south
				render(renderer, Orientation.SOUTH);
			}
		}
	}

	/**
	 * The scissor rectangle covers only the tiles strictly between the pair. The max(0, ...)
	 * guards keep adjacent pairs from producing a negative size.
	 */
	private void render(RenderingInterface renderer, Orientation orientation) {

		float angle = orientation.angle();

		// graphics

		boolean reverseScroll = false;

		Position inputPosition = inputModel.getPosition();
		Position outputPosition = outputModel.getPosition();

		// scissor

		int startX = 0;
		int startY = 0;
		int endX = 0;
		int endY = 0;

		boolean vertical = false;

		switch (orientation) {
			case NORTH:
				startX = (int) inputPosition.getX();
				startY = (int) inputPosition.getY();
				endX = (int) outputPosition.getX();
				endY = (int) outputPosition.getY();

				// NORTH example: input y = 2 and output y = 6 gives a rectangle starting at y 3
				// with height 3, covering tiles 3 to 5.
				worldSpaceScissor.set(startX, startY + 1, 1, Math.max(0, Math.abs(endY - startY) - 1));

				vertical = true;
				break;

			case EAST:
				startX = (int) inputPosition.getX() + 1;
				startY = (int) inputPosition.getY();
				endX = (int) outputPosition.getX();
				endY = (int) outputPosition.getY();

				// EAST: the start is already moved past the input, so no -1 is needed. Input x = 2
				// and output x = 6 give start 3 and width 3.
				worldSpaceScissor.set(startX, startY, Math.max(0, Math.abs(endX - startX)), 1);
				break;

			case SOUTH:
				startX = (int) outputPosition.getX();
				startY = (int) outputPosition.getY() + 1;
				endX = (int) inputPosition.getX();
				endY = (int) inputPosition.getY() + 1;

				// SOUTH runs from output to input, both moved up one. Output y = 2 and input y = 6
				// give start 3, end 7 and height 7 - 3 - 1 = 3.
				worldSpaceScissor.set(startX, startY, 1, Math.max(0, Math.abs(endY - startY) - 1));

				reverseScroll = true;
				vertical = true;
				break;

			case WEST:
				startX = (int) outputPosition.getX() + 1;
				startY = (int) outputPosition.getY();
				endX = (int) inputPosition.getX() + 1;
				endY = (int) inputPosition.getY();

				// WEST mirrors SOUTH on x. Output x = 2 and input x = 6 give start 3 and width 3.
				worldSpaceScissor.set(startX, startY, Math.max(0, Math.abs(endX - startX) - 1), 1);

				reverseScroll = true;
				break;
		}


		// The shared dummy model serves as a 1x1 root for every sprite drawn below, and it is
		// moved before each draw.
		dummyModel.getSize().set(1, 1);

		// highlight input & output

		dummyModel.getPosition().set(inputPosition.getX(), inputPosition.getY());
		highlight.getSpriteResource().getResource().setColor(Color.GREEN);
		highlight.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
		highlight.render(renderer, dummyModel);

		dummyModel.getPosition().set(outputPosition.getX(), outputPosition.getY());
		highlight.getSpriteResource().getResource().setColor(Color.RED);
		highlight.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
		highlight.render(renderer, dummyModel);

		// rotating triangles

		borders.getSpriteResource().getResource().setColor(valid ? Color.GOLD : Color.RED);
		borders.getRotationOrigin().set(0.5f, 0.5f);

		triangles.getSpriteResource().getResource().setColor(Color.YELLOW);
		triangles.getSize().set(triangleSize, triangleSize);
		triangles.getRotationOrigin().set(triangleSize / 2, triangleSize / 2);

		borders.getRotation().setRotationDegrees(angle);
		triangles.getRotation().setRotationDegrees(angle);




		// scissoring section

		renderer.flushBatch(renderer.getCurrentBatchType());

		ScissorStack.calculateScissors(renderer.getCamera(RenderingInterface.CameraType.BUILDING), tempMat4, worldSpaceScissor, windowSpaceScissor);

		// pushScissors returns false when the area is empty, for example for adjacent devices;
		// then no scrolling sprite is drawn and no pop is needed.
		if (ScissorStack.pushScissors(windowSpaceScissor)) {

			// The scroll phase is in [0, 1) and negated for SOUTH and WEST, so the sprites move
			// from input toward output.
			float offset = ViewComponent.getRenderTime(DEFAULT) % 1;

			if (reverseScroll) {
				offset *= -1;
			}

			if (vertical) {

				// vertical scrolling lines

				for (int i = startY; i < endY; i++) {
					// Borders move at half the triangle speed (offset * 0.5).
					dummyModel.getPosition().set(startX, i + offset * 0.5f);
					borders.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
					borders.render(renderer, dummyModel);
				}

				// triangles scrolling

				for (int i = startY; i < endY; i++) {
					// Triangles are centred across the tile: with a size of 0.75, x is startX +
					// 0.125.
					dummyModel.getPosition().set(startX - triangleSize / 2 + 0.5f, i + offset - triangleSize / 2);
					triangles.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
					triangles.render(renderer, dummyModel);
				}

			} else {

				// horizontal scrolling lines

				for (int i = startX - 1; i < endX; i++) {
					dummyModel.getPosition().set(i + offset * 0.5f, startY);
					borders.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
					borders.render(renderer, dummyModel);
				}

				// triangles scrolling

				for (int i = startX - 1; i < endX; i++) {
					dummyModel.getPosition().set(i + offset - triangleSize / 2 + 0.5f, startY - triangleSize / 2 + 0.5f);
					triangles.getTransform().setPosition(dummyModel.getPosition().getX(), dummyModel.getPosition().getY());
					triangles.render(renderer, dummyModel);
				}

			}

			// The clipped draws must be flushed while the scissor is still active, or they would
			// be drawn unclipped after the pop.
			renderer.flushBatch(renderer.getCurrentBatchType());

			ScissorStack.popScissors();
		}

	}

	public void setUndergroundPair(EngineComponent<T, ? extends ViewComponent> model, EngineComponent<T, ? extends ViewComponent> model2) {
		// Roles come from the first model only: if it is not INPUT, the second is taken as the
		// input whatever its own type.
		if (model.getModelComponent().getUndergroundInputOutputType() == UndergroundInputOutputType.INPUT) {
			this.inputModel = model.getModelComponent();
			this.outputModel = model2.getModelComponent();
		} else {
			this.inputModel = model2.getModelComponent();
			this.outputModel = model.getModelComponent();
		}
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a blank instance with no pair or validity; set copies only the three sprite
		// views.
		UndergroundPlacementView pickupView = new UndergroundPlacementView();

		return (T) pickupView;
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);

		Component.compatibleModelCheck(other, this);
		UndergroundPlacementView otherView = (UndergroundPlacementView) other;

		highlight.set(otherView.highlight);
		borders.set(otherView.borders);
		triangles.set(otherView.triangles);

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
