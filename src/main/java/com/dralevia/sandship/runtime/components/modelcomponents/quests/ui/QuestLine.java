/*
 * Holds one quest dialogue line: its QuestLineType, localized text, the actions to play when it is
 * activated and optional response texts used instead of NEXT. Fields are exposed through plain
 * accessors, and set copies another QuestLine into this one, with copy supplying the blank
 * instance that set fills.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.ui;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class QuestLine extends ModelComponent {

	@EditorProperty(description = "type", name = "Type of the line (main, line, preline...)")
	private QuestLineType type = QuestLineType.LINE;

	@EditorProperty(description = "Text to display", name = "Text to display in the line")
	private InternationalString textToDisplay = new InternationalString();

	@EditorProperty(description = "Actions to play when line is activated", name = "Actions to play")
	private Array<QuestLineAction> actionsToPlay = new Array<>();

	@EditorProperty(description = "next", name = "Optional responses instead of NEXT")
	private Array<InternationalString> responses = new Array<>();

	public void setType (QuestLineType type) {
		this.type = type;
	}

	public QuestLineType getType () {
		return this.type;
	}

	public void setTextToDisplay (InternationalString textToDisplay) {
		this.textToDisplay = textToDisplay;
	}

	public InternationalString getTextToDisplay () {
		return this.textToDisplay;
	}

	public void setActionsToPlay (Array<QuestLineAction> actionsToPlay) {
		this.actionsToPlay = actionsToPlay;
	}

	public Array<QuestLineAction> getActionsToPlay () {
		return this.actionsToPlay;
	}

	public void setResponses (Array<InternationalString> responses) {
		this.responses = responses;
	}

	public Array<InternationalString> getResponses () {
		return this.responses;
	}


	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		QuestLine other = (QuestLine) component;
		// Text and responses are assigned by reference, so afterwards this line shares the same
		// InternationalString and response Array with the source; only the actions get fresh
		// objects.
		textToDisplay = other.textToDisplay;
		type = other.type;
		// Clearing first drops the actions this line already had; each source action is then
		// cloned with copy, which in the shown subclasses returns their own type, and filled by
		// set.
		actionsToPlay.clear();
		for (QuestLineAction action : other.actionsToPlay) {
			QuestLineAction newAction = action.copy().set(action);
			actionsToPlay.add(newAction);
		}
		responses = other.responses;
		return (T) this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new QuestLine();
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}
}
