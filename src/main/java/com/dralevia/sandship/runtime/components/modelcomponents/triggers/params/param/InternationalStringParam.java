package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

/**
 * Holds an InternationalString as a call param. The field starts with its own object, and set()
 * copies the other's contents into that object.
 */
public class InternationalStringParam extends BaseParam<InternationalString> {


	@EditorProperty(description = "Param", name = "Param")
	private InternationalString param = new InternationalString();

	public InternationalStringParam() {

	}

	/**
	 * Replaces the reference, so the caller's object is shared from then on.
	 */
	public void setParam(InternationalString param) {
		this.param = param;
	}

	@Override
	public InternationalString getParam() {
		return param;
	}

	@Override
	public Class<InternationalString> getType() {
		return InternationalString.class;
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		InternationalStringParam of = (InternationalStringParam) other;
		// Copies into the existing object, so the two components keep separate strings.
		param.set(of.param);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new InternationalStringParam();
	}

	@Override
	public <G extends Component> G init() {
		return (G) this;
	}

}
