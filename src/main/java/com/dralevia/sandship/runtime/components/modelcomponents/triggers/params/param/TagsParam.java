package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Tags;

/**
 * Holds a Tags object as a call param. set() copies the other's tags into this param's own Tags
 * instance.
 */
public class TagsParam extends BaseParam<Tags> {

	@EditorProperty(description = "Param", name = "Param")
	private Tags param = new Tags();

	public TagsParam() {

	}

	/**
	 * Replaces the reference, so the caller's Tags is shared with this param from then on.
	 */
	public void setParam(Tags param) {
		this.param = param;
	}

	@Override
	public Tags getParam() {
		return param;
	}

	@Override
	public Class<Tags> getType() {
		return Tags.class;
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		TagsParam other1 = (TagsParam) other;
		// setFrom fills the existing object instead of sharing the other's Tags.
		this.param.setFrom(other1.param);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new TagsParam();
	}

	@Override
	public <G extends Component> G init() {
		return (G) this;
	}
}
