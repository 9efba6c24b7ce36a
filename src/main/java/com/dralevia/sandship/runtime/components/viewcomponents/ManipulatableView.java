/*
 * Holds the editable placement and display settings of a view: size, offset, rotation with its
 * origin, flip flags, scale and visibility flags. set copies most of these from another view of
 * the same kind and then takes over that view's transform. render passes control to the parent
 * only when both the view and its children are marked visible.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Rotation;
import com.dralevia.sandship.runtime.components.properties.SizeView;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class ManipulatableView<T extends ModelComponent> extends ViewComponent<T> {

	@EditorProperty(description = "FlipX for this view", name = "FlipX")
	public boolean flipX;

	@EditorProperty(description = "FlipY for this view", name = "FlipY")
	public boolean flipY;

	protected SizeView size = new SizeView();
	protected Position offset = new Position();


	@EditorProperty(description = "Rotation for this view", name = "Rotation")
	public Rotation rotation = new Rotation();

	/**
	 * The default (0.5, 0.5) is the center only for a 1 by 1 size; setOriginCenter recomputes the
	 * origin from the current size.
	 */
	public Position rotationOrigin = new Position(0.5f, 0.5f);

	/**
	 * Transient and not copied by set, so a view made by copy starts at scale 1.
	 */
	public transient float scale = 1f;

	@EditorProperty(description = "Visibility for this view", name = "Visible")
	public boolean visible = true;

	@EditorProperty(description = "Visibility for this children view", name = "Child visibility")
	public boolean childrenVisible = true;

	@EditorProperty(description = "Should be effected by global illumination", name = "is Shadow")
	public boolean shadow = false;

	public SizeView getSize() {
		return size;
	}

	public Position getOffset() {
		return offset;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public Position getRotationOrigin() {
		return rotationOrigin;
	}

	public boolean isFlipX() {
		return flipX;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public boolean isFlipY() {
		return flipY;
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isChildrenVisible() {
		return childrenVisible;
	}

	public void setChildrenVisible(boolean childrenVisible) {
		this.childrenVisible = childrenVisible;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	@Override
	public <T extends Component> T init() {
		// Does no setup and does not call the parent's init.
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a fresh instance with default fields; nothing is carried over from this view.
		return (T) new ManipulatableView();
	}

	@Override
	public <T extends Component> T set(T o) {
		super.set(o);
		Component.compatibleModelCheck(o, this);
		ManipulatableView manipulatableView  = (ManipulatableView) o;
		// Size, offset and rotation are written with setFrom into this view's own objects rather
		// than sharing the source's; rotationOrigin and scale are not copied.
		this.size.setFrom(manipulatableView.size);
		this.offset.setFrom(manipulatableView.offset);
		this.rotation.setFrom(manipulatableView.rotation);
		this.flipX = manipulatableView.flipX;
		this.flipY = manipulatableView.flipY;
		this.visible = manipulatableView.visible;
		this.childrenVisible = manipulatableView.childrenVisible;
		this.shadow = manipulatableView.shadow;
		Transform transform = getTransform();
		// The transform is first sized from the size just copied and then set from the source's
		// transform, so the second call decides what remains.
		transform.setSize(size.getWidth(), size.getHeight());
		transform.set(manipulatableView.getTransform());
		return (T) this;
	}

	public void setFlip(boolean flipX, boolean flipY) {
		setFlipX(flipX);
		setFlipY(flipY);
	}

	public void setOriginCenter() {
		// Example: a 2 by 1 size puts the origin at (1, 0.5).
		getRotationOrigin().set(getSize().getWidth() / 2f, getSize().getHeight() / 2f);
	}


	@Override
	public void render(RenderingInterface ri, T renderData) {
		// Both flags must be true; clearing either one skips the whole parent render for this
		// view.
		if (childrenVisible && isVisible()) {
			super.render(ri, renderData);
		}
	}
}
