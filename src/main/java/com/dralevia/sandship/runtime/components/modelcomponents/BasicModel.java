/*
 * Holds a model's position, previous position, rotation and editor-visible size, and follows the
 * component copy, set, reset and init protocol. copy returns a fresh default instance with no
 * state carried over, while set copies only size from another BasicModel, so position, previous
 * position and rotation are not transferred through set.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;

public class BasicModel extends ModelComponent {

	private Position position = new Position();
	private Position previousPosition = new Position();

	private float rotation = 0;

	@EditorProperty(name = "Size", description = "Size of model in world units")
	public Size size = new Size();

	public Position getPosition() {
		return position;
	}

	/**
	 * The setters store the given object itself rather than copying its values, so the caller and
	 * this model then share one instance.
	 */
	public void setPosition(Position position) {
		this.position = position;
	}

	public Position getPreviousPosition () {
		return previousPosition;
	}

	public void setPreviousPosition (Position previousPosition) {
		this.previousPosition = previousPosition;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}


	public Size getSize() {
		return size;
	}

	public void setSize(Size size) {
		this.size = size;
	}

	@Override
	public <T extends Component> T copy() {
		BasicModel basicModel = new BasicModel();
		return (T) basicModel;
	}

	@Override
	public <T extends Component> T set(T data) {
		super.set(data);
		// The inherited set and compatibleModelCheck run before the cast below; size is copied by
		// value through setFrom, so this model keeps its own Size object.
		compatibleModelCheck(data, this);
		BasicModel mc = (BasicModel) data;
		size.setFrom(mc.size);


		return (T) this;
	}

	@Override
	public void reset() {
		// Zeroes position, previous position and rotation in place but leaves size untouched.
		position.set(0, 0);
		previousPosition.set(0, 0);
		rotation = 0;

	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
