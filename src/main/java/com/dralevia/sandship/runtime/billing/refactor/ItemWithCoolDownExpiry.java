/*
 * A model component holding a limit and a recharge time, both editable in the editor, for products
 * that cool down after use.
 */
package com.dralevia.sandship.runtime.billing.refactor;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.io.Serializable;

@Getter
@EqualsAndHashCode (callSuper = false)
public class ItemWithCoolDownExpiry extends ModelComponent implements Serializable {

	private static final long serialVersionUID = 2170501480240877247L;

	@EditorProperty (description = "limit", name = "limit")
	private int limit;
	@EditorProperty (description = "Recharge time", name = "Recharge time")
	private int rechargeTime;


	@Override
	public <T extends Component> T set (T component) {
		// The superclass state is set first, then compatibility is checked, and only then are the
		// two fields copied.
		super.set(component);
		Component.compatibleModelCheck(component, this);


		// The cast assumes the component is an ItemWithCoolDownExpiry; any other component type
		// throws ClassCastException here.
		ItemWithCoolDownExpiry other = (ItemWithCoolDownExpiry) component;
		this.limit = other.limit;
		this.rechargeTime = other.rechargeTime;

		return (T) this;
	}

	// Returns a new instance with limit and recharge time at their zero defaults.
	@Override
	public <T extends Component> T copy () {
		ItemWithCoolDownExpiry itemWithCoolDownExpiry = new ItemWithCoolDownExpiry();

		return (T) itemWithCoolDownExpiry;
	}

	@Override
	public <T extends Component> T init () {
		// No setup is needed, so the instance is returned as is.
		return (T) this;
	}

}
