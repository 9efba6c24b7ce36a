/*
 * Wraps an AnimatedSpeechText as a call param. set() copies the other param's contents into this
 * instance's own object, while setParam() swaps the reference instead.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;

public class AnimatedSpeechTextParam extends BaseParam<AnimatedSpeechText> {
	@EditorProperty(description = "Param", name = "Param")
	private AnimatedSpeechText param = new AnimatedSpeechText();

	public AnimatedSpeechTextParam() {
	}

	/**
	 * Replaces the reference, so the caller's object is shared with this param from then on.
	 */
	public void setParam(AnimatedSpeechText param) {
		this.param = param;
	}

	@Override
	public AnimatedSpeechText getParam() {
		return this.param;
	}

	@Override
	public Class<AnimatedSpeechText> getType() {
		return AnimatedSpeechText.class;
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);
		AnimatedSpeechTextParam of = (AnimatedSpeechTextParam) other;
		// Copies into the existing object instead of sharing the other's, so later edits to either
		// side stay separate.
		param.set(of.param);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new AnimatedSpeechTextParam();
	}

	@Override
	public <G extends Component> G init() {
		// Returns itself with no further setup and skips the parent's init.
		return (G) this;
	}

}
