/*
 * Base for the actions a quest line plays; each shown subclass overrides copy to return a new
 * instance of its own type, so QuestLine can clone any action with copy followed by set.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;

@ComponentProperty(isAbstract = true)
public class QuestLineAction extends ModelComponent {


	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		QuestLineAction other = (QuestLineAction) component;
		return (T) this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new QuestLineAction();
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
