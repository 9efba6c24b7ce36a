/*
 * Builds a MultipleTriggerActions from an XML element, turning each child into a trigger action
 * through the parser and marking the group sequenced or not from its type attribute. inject must
 * run before generateEntity, because it fills the child list and the type value that
 * generateEntity reads.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.AbstractXmlEntity;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.StringParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.MultipleTriggerActions;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class ActionsWrapperAction extends ActionMapper<MultipleTriggerActions> {

	/**
	 * Children collect here in document order, and each inject call appends to the list; the list
	 * itself is what gets set on the entity.
	 */
	private Array<AbstractTriggerActionModel> triggerActions = new Array<>();
	private final StringParamContainer type;

	public ActionsWrapperAction(StringParamContainer type) {
		super();

		this.type = type;
	}

	@Override
	public void inject(XmlReader.Element element) {
		super.inject(element);
		type.injectRealData(element);

		int childCount = element.getChildCount();
		// Every child element is passed to processAction whatever its name, so nested groups or
		// switches are handled the same way.
		for (int i = 0; i < childCount; i++) {
			XmlReader.Element childElement = element.getChild(i);
			AbstractTriggerActionModel childTrigger = parser.processAction(childElement);

			triggerActions.add(childTrigger);
		}
	}

	@Override
	public MultipleTriggerActions generateEntity() {
		MultipleTriggerActions multipleTriggerActions = new MultipleTriggerActions();
		multipleTriggerActions.init();

		// Only "sequence", in any letter case, gives true; the default "parallel" or any other
		// value gives false.
		boolean sequenced = type.getBaseParam().getParam().equalsIgnoreCase("sequence");

		ReflectionUtilities.setFieldValue(multipleTriggerActions, "triggerActions", triggerActions);
		ReflectionUtilities.setFieldValue(multipleTriggerActions, "sequenced", sequenced);

		return multipleTriggerActions;
	}

	@Override
	public <T extends AbstractXmlEntity> T copyTemplate() {
		// The copy gets its own type container and starts with an empty child list.
		return (T) new ActionsWrapperAction((StringParamContainer) type.copyTemplate());
	}
}
