/*
 * A component holding a list of skeleton bindings and a pma flag. set replaces the list with the
 * other component's binding objects, so both components share the same instances, and copies pma.
 * copy returns an empty instance with pma false, and init and reset change nothing.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.bindings;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;

public class FXSkeletonBindings extends Component {

	private Array<FXSkeletonBinding> skeletonBindings = new Array<>();
	private boolean pma = false;

	public FXSkeletonBindings () {

	}

	public Array<FXSkeletonBinding> getSkeletonBindings () {
		return skeletonBindings;
	}

	public void setPma (boolean pma) {
		this.pma = pma;
	}

	@Override
	public <T extends Component> T copy () {
		FXSkeletonBindings FXSkeletonBindings = new FXSkeletonBindings();
		return (T) FXSkeletonBindings;
	}

	@Override
	public <T extends Component> T set (T data) {
		super.set(data);
		compatibleModelCheck(data, this);

		FXSkeletonBindings mc = (FXSkeletonBindings) data;

		// Clearing first means repeated set calls replace the list instead of appending
		// duplicates.
		skeletonBindings.clear();
		for (FXSkeletonBinding skeletonBinding : mc.getSkeletonBindings()) {
			skeletonBindings.add(skeletonBinding);
		}

		this.pma = mc.pma;

		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}

	@Override
	public void reset () {

	}
}
