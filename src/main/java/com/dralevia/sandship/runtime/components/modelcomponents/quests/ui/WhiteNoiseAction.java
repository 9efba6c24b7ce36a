/*
 * A quest line action with no data of its own; set only runs the base steps and copy returns a new
 * WhiteNoiseAction so QuestLine can clone it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

import com.dralevia.sandship.runtime.components.Component;

public class WhiteNoiseAction extends QuestLineAction {


	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		WhiteNoiseAction other = (WhiteNoiseAction) component;
		return (T) this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new WhiteNoiseAction();
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
