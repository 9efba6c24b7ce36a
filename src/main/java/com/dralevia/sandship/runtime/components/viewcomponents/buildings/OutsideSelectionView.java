/*
 * Draws a selection frame around a building's outside area on a ship, adding a pulse and four
 * direction arrows depending on the mode. Render combines the ship origin stored by
 * setShipPosition with the building's cell position in a scratch model. It then picks the allowed
 * or declined frame and arrow and draws the frame slightly larger than the building, with arrows
 * on each side. The mode is set from outside and persists between frames.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BuildingModel.class)
public class OutsideSelectionView extends ViewComponent<BuildingModel> {

	/**
	 * IDLE draws a still allowed frame, ARROW adds the pulse, and MOVING adds the pulse, the red
	 * or green choice and the arrows.
	 */
	public enum OutsideSelectionMode {
		ARROW, MOVING, IDLE
	}



	@EditorProperty(description = "base green frame", name = "Base Green Frame")
	private NinePatchView baseAllowedFrame;

	@EditorProperty(description = "green arrow sprite", name = "Green Arrow Sprite")
	private SpriteView allowedArrowSprite;

	@EditorProperty(description = "base red frame", name = "Base Red Frame")
	private NinePatchView baseDeclinedFrame;

	@EditorProperty(description = "arrow red sprite", name = "Arrow Red Sprite")
	private SpriteView declinedArrowSprite;

	private transient OutsideSelectionMode mode = OutsideSelectionMode.IDLE;

	private transient BasicModel dummyModel = new BasicModel();

	public OutsideSelectionView() {
		baseAllowedFrame = new NinePatchView();
		allowedArrowSprite = new SpriteView();
		baseDeclinedFrame = new NinePatchView();
		declinedArrowSprite = new SpriteView();
	}

	public void setMode(OutsideSelectionMode mode) {
		this.mode = mode;
	}

	@Override
	public void render(RenderingInterface ri, BuildingModel model) {

		super.render(ri, model);

		Position position = model.getCellPosition();
		Size size = model.getOutsideSize();

		// add works in place, so setShipPosition needs to set a fresh base before each render;
		// otherwise cell positions add up across frames.
		dummyModel.getPosition().add(position.getX(), position.getY());
		dummyModel.getSize().setFrom(size);

		NinePatchView base = baseAllowedFrame;
		SpriteView arrow = allowedArrowSprite;

		float emissiveAlpha = 1f;

		// Only MOVING switches to the declined frame and arrow when the model cannot be placed.
		if (mode.equals(OutsideSelectionMode.MOVING)) {
			base = model.isCanPlace() ? baseAllowedFrame : baseDeclinedFrame;
			arrow = model.isCanPlace() ? allowedArrowSprite : declinedArrowSprite;

			emissiveAlpha = MathUtils.clamp(1.0f, 0.5f, 1);
		}

		// The frame is padded by 0.1 on every side; a 2x3 outside area becomes a 2.2x3.2 frame
		// starting 0.1 below and left of the cell.
		float gx = dummyModel.getPosition().getX() - 0.1f;
		float gy = dummyModel.getPosition().getY() - 0.1f;
		float gwidth = size.getWidth() + 0.2f;
		float gheight = size.getHeight() + 0.2f;

				if (mode.equals(OutsideSelectionMode.MOVING) ||
				mode.equals(OutsideSelectionMode.ARROW)) {
			// The pulse shrinks the frame by up to 0.15: intensity runs from -0.15 to 0, and
			// shifting the origin by -intensity/2 keeps it centred. At |sin| = 1 a 2.2-wide frame
			// becomes 2.05 wide and starts 0.025 left of the cell.
			float intensity = -0.15f;

			intensity *= Math.abs(MathUtils.sin(getRenderTime(DEFAULT) * 3));

			gx = dummyModel.getPosition().getX() - 0.1f - (intensity / 2f);
			gy = dummyModel.getPosition().getY() - 0.1f - (intensity / 2f);
			gwidth = size.getWidth() + 0.2f + intensity;
			gheight = size.getHeight() + 0.2f + intensity;
		}

		base.getTransform().setPosition(gx, gy);
		base.getTransform().setSize(gwidth, gheight);
		base.setEmissiveAlpha(emissiveAlpha);
		base.setAlpha(emissiveAlpha);
		base.render(ri, dummyModel);

		if (mode.equals(OutsideSelectionMode.MOVING)) {
			// Arrow dimensions come from the sprite resource, so each arrow is centred along its
			// side and reaches 0.3 inside the frame edge. One sprite serves all four sides, so its
			// rotation is set before each draw: right 0, top 90, left 180, bottom 270.
			float arrowWidth = arrow.getSpriteResource().getResource().getWidth();
			float arrowHeight = arrow.getSpriteResource().getResource().getHeight();

			arrow.setEmissiveAlpha(emissiveAlpha);
			arrow.setAlpha(emissiveAlpha);

			// right
			arrow.getRotation().set(0);
			arrow.getTransform().setPosition(gx + gwidth - 0.3f, (gheight - arrowHeight)/2f + gy);
			arrow.render(ri, dummyModel);

			// top
			arrow.getRotation().set(90);
			arrow.getTransform().setPosition((gwidth - arrowWidth)/2f + gx, gy + gheight - 0.3f);
			arrow.render(ri, dummyModel);

			// left
			arrow.getRotation().set(180);
			arrow.getTransform().setPosition(gx - arrowWidth + 0.3f, (gheight - arrowHeight)/2f + gy);
			arrow.render(ri, dummyModel);

			// bottom
			arrow.getRotation().set(270);
			arrow.getTransform().setPosition((gwidth - arrowWidth)/2f + gx, gy + 0.3f - arrowHeight);
			arrow.render(ri, dummyModel);

		}
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new OutsideSelectionView();
	}

	/**
	 * Copies all four frames and arrows; mode and the scratch model stay as they were.
	 */
	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		OutsideSelectionView other = (OutsideSelectionView) component;

		allowedArrowSprite.set(other.allowedArrowSprite);
		declinedArrowSprite.set(other.declinedArrowSprite);
		baseAllowedFrame.set(other.baseAllowedFrame);
		baseDeclinedFrame.set(other.baseDeclinedFrame);

		return (T) this;
	}

	/**
	 * Stores the ship origin that render adds the cell position to.
	 */
	public void setShipPosition(Position shipPosition) {
		this.dummyModel.getPosition().setFrom(shipPosition);
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
