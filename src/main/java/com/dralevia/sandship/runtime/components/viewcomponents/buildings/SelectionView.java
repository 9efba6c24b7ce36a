/*
 * Draws the animated selection frame around a chosen model or device and, for devices, small
 * in/out arrows at its linked connection points. setFromModel or setFromDevice copy size and a
 * quantized position into a static dummy model shared by every SelectionView. Each render
 * re-derives offset and size from it, pulses the nine-patch frame, and stores the pulse amount.
 * renderInputOutputs reuses that stored pulse, so it belongs after render in the same frame, and
 * it reads the device set by setFromDevice. Pooled entries hold the connection points to mark, and
 * clear returns them.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.buildings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BoilerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class SelectionView extends ManipulatableView<BasicModel> {

	/**
	 * Static, so every SelectionView shares one size and position source. The last setFrom call
	 * wins for all of them.
	 */
	private static transient BasicModel dummyModel = new BasicModel();


	@Deprecated
	private SpriteView cornerFrameOne = new SpriteView();
	@Deprecated
	private SpriteView cornerFrameTwo = new SpriteView();


	@Deprecated
	private SpriteView border = new SpriteView();
	@Deprecated
	private SpriteView borderAutoDrawn = new SpriteView();

	@EditorProperty(description = "Frame", name = "Frame")
	private NinePatchView frame = new NinePatchView();
	@EditorProperty(description = "Frame out icon", name = "Frame out icon")
	private SpriteView frameOut = new SpriteView();
	@EditorProperty(description = "Frame in icon", name = "Frame in icon")
	private SpriteView frameIn = new SpriteView();

	private NetworkItemModel selectedModel;


	/**
	 * Written by render and read by renderInputOutputs. Its value ranges from 0 to 0.09.
	 */
	private float animationOffset = 0;


	/**
	 * Gap in world units added on each side of the selection, for the enlarged frame.
	 */
	private static transient float borderWidth = 0.05F;


	public void setPosition (float x, float y) {
		offset.set(x, y);
	}

	/**
	 * The int parameters truncate fractional model sizes: a width of 2.7 becomes 2.
	 */
	public void setSize (int width, int height) {
		size.set(width, height);
	}

	@Override
	public <T extends Component> T copy () {
		SelectionView frame = new SelectionView();
		return (T) frame;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);

		Component.compatibleModelCheck(other, this);

		SelectionView frameView = (SelectionView) other;

		// Only the three editor-exposed views are copied; the deprecated sprites and the runtime
		// selection state are not.
		this.frame.set(frameView.frame);
		this.frameIn.set(frameView.frameIn);
		this.frameOut.set(frameView.frameOut);


		return (T) this;
	}

	public void setColor (Color color) {
		// Applies one tint to the frame and both arrow icons.
		frame.getNpResource().getResource().setColor(color);
		frameOut.getSpriteResource().getResource().setColor(color);
		frameIn.getSpriteResource().getResource().setColor(color);
	}

	public void setFromModel (BasicModel selectedParentModel) {
		// Unlike setFromDevice, this neither clears the arrow list nor recalculates the layout;
		// the next render does that through updateSizePos.
		dummyModel.getSize().setFrom(selectedParentModel.getSize());

		dummyModel.getPosition().setFrom(selectedParentModel.getPosition());
		dummyModel.getPosition().quantize();
	}

	public void setFromDevice (NetworkItemModel selectedModel, boolean visualInputOutput) {
		this.selectedModel = selectedModel;

		dummyModel.getSize().setFrom(selectedModel.getSize());
		dummyModel.getPosition().setFrom(selectedModel.getPosition());
		dummyModel.getPosition().quantize();

		// Drops the previous device's arrows before any early return, so conveyors, pipes, boilers
		// or a false flag end with no arrows.
		clearInputOutputs();


		updateSizePos();


		if (selectedModel instanceof ConveyorModel) return;
		if (selectedModel instanceof PipeModel) return;
		if (selectedModel instanceof BoilerModel) return;
		if (!visualInputOutput) return;



		// collect connected points that have a tile link
		ObjectMap.Entries<ConnectionPoint, TransportSlot>
			iterator = selectedModel.getConnectionPointsMap().iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<ConnectionPoint, TransportSlot> next = iterator.next();
			ConnectionPoint point = next.key;

			// Only points that have a tile link and are connected get an arrow, since
			// renderInputOutputs positions the icons from the tile-link coordinates.
			if (!point.isHasTileLink() || !point.isConnected()) continue;

			addInputOutput(point);
		}
	}

	private void updateSizePos () {
		final Size size = dummyModel.getSize();
		setSize((int) size.getWidth(), (int) size.getHeight());

		Position position = dummyModel.getPosition();

		// when device is on top layer its position should be updated like connection points translation position
		if (selectedModel != null && selectedModel.isShouldBeOnTop()) {
			position = selectedModel.getTranslationPosition();
		}

		setPosition(position.getX(), position.getY());
	}

	private transient PoolWithBookkeeping<InputOutput> inputOutputPool = new PoolWithBookkeeping<InputOutput>("SelectionView InpputOutputPool") {
		@Override
		protected InputOutput newObject () {
			return new InputOutput();
		}
	};


	/**
	 * Pooled holder for one connection point to mark with an in or out icon.
	 */
	private static class InputOutput {
		ConnectionPoint point;
	}


	private transient Array<InputOutput> inputOutputs = new Array<>();

	private void addInputOutput (ConnectionPoint point) {
		InputOutput inputOutput = inputOutputPool.obtain();
		inputOutput.point = point;

		inputOutputs.add(inputOutput);
	}


	public void clearInputOutputs () {
		// The entries go back to the pool first and are then removed from the list; in the other
		// order nothing would be freed.
		inputOutputPool.freeAll(inputOutputs);
		inputOutputs.clear();
	}


	public void clear () {
		clearInputOutputs();
		selectedModel = null;
		// Also resets the shared static dummy model, which affects every SelectionView.
		dummyModel.reset();
	}


	@Override
	public void render (RenderingInterface renderer, BasicModel parentModel) {
		// Layout is recalculated every frame, so changes from setFromModel or a moving top-layer
		// device show without another setter call.
		updateSizePos();

		// animation offset
		animationOffset =
			Math.abs(MathUtils.sin(ViewComponent.getRenderTime(DEFAULT) * 5))
				* 0.09f;

		// The shift of half the pulse plus the border keeps the enlarged frame centred. For
		// example, offset (3, 4) with a pulse of 0.04 gives a frame origin of (2.93, 3.93).
		float offsetX = offset.getX() - borderWidth - animationOffset / 2f;
		float offsetY = offset.getY() - borderWidth - animationOffset / 2f;

		frame.getTransform().setPosition(offsetX, offsetY);

		// render bigger frame

		float width = size.getWidth() + borderWidth * 2 + animationOffset;
		// A 2x1 selection with a pulse of 0.04 becomes 2 + 0.1 + 0.04 = 2.14 by 1.14.
		float height = size.getHeight() + borderWidth * 2 + animationOffset;
		frame.getTransform().setSize(width, height);

		frame.getEmissiveAlphaContainer().set(1f, 1f, 1f);
		frame.render(renderer, parentModel);
	}

	public void renderInputOutputs (RenderingInterface renderer, BasicModel parentModel) {
		float difference = 0.3f;

		// The arrow gap shrinks as the frame grows, from 0.3 down to 0.21, so the arrows pulse
		// against the frame.
		difference = difference - animationOffset;

		// The icons are 0.15 by 0.35. The later subtraction of 0.075 and 0.175 (half of each)
		// centres them on the tile-link point.
		frameIn.getTransform().setSize(0.15f, 0.35f);
		frameIn.getSize().set(0.15f, 0.35f);
		frameIn.setOriginCenter();

		frameOut.getTransform().setSize(0.15f, 0.35f);
		frameOut.getSize().set(0.15f, 0.35f);
		frameOut.setOriginCenter();

		for (InputOutput inputOutput : inputOutputs) {
			ConnectionPoint point = inputOutput.point;
			// The device orientation is added to each link's orientation to get the arrow's world
			// angle.
			int rotation = selectedModel.getOrientation().angle();
			float x = point.getTileLinkAbsolutePosX();
			float y = point.getTileLinkAbsolutePosY();

			if (inputOutput.point.getType() == ConnectionPointType.INPUT) {
				float rotationAngle = rotation + inputOutput.point.getTileLinkOrientation().angle();
				float sinDeg = MathUtils.sinDeg(rotationAngle);
				float cosDeg = MathUtils.cosDeg(rotationAngle);

				frameIn.getRotation().set(rotationAngle);

				// Inputs are pushed outward along the angle direction by the gap. With an angle of
				// 0 and a gap of 0.3, x moves by +0.3.
				frameIn.getOffset().set(x - 0.075f + (cosDeg) * difference, y - 0.175f + (sinDeg) * difference);
				frameIn.render(renderer, parentModel);
			} else {
				float rotationAngle = rotation + inputOutput.point.getTileLinkOrientation().angle();
				float sinDeg = MathUtils.sinDeg(rotationAngle);
				float cosDeg = MathUtils.cosDeg(rotationAngle);

				frameOut.getRotation().set(rotationAngle);

				// Outputs use the negated direction, so they sit on the opposite side of the link
				// point from an input with the same angle.
				frameOut.getOffset().set(x - 0.075f + (-cosDeg) * difference, y - 0.175f + (-sinDeg) * difference);
				frameOut.render(renderer, parentModel);
			}
		}
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
