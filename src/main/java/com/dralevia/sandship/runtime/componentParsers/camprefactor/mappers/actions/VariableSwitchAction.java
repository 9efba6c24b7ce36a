/*
 * Builds a CampVariableConditionalAction that chooses a trigger action from the value of a named
 * camp variable. inject reads the name and type attributes, converts each case child's value
 * attribute to that type and parses the child into an action. generateEntity puts these pairs into
 * a value-to-action map and sets it, with the variable name, on the entity through reflection,
 * marking it for the backend, so inject must come first.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.StringParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.CampVariableConditionalAction;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class VariableSwitchAction extends ActionMapper {

	StringParamContainer variableName;
	StringParamContainer variableType;

	/**
	 * Cases are appended in document order; when the map is built, a repeated case value
	 * overwrites the earlier entry.
	 */
	Array<CaseContainer> variableCases = new Array<>();

	private static class CaseContainer<T> {
		T caseValue;
		AbstractTriggerActionModel actionMapper;

		public CaseContainer(T caseValue, AbstractTriggerActionModel actionMapper) {
			this.caseValue = caseValue;
			this.actionMapper = actionMapper;
		}
	}

	public VariableSwitchAction(StringParamContainer variableName, StringParamContainer variableType) {
		super();

		this.variableName = variableName;
		this.variableType = variableType;
	}

	@Override
	public void inject(XmlReader.Element element) {
		super.inject(element);
		variableName.injectRealData(element);
		variableType.injectRealData(element);

		// Only direct children named "case" are read, and any other children are ignored.
		Array<XmlReader.Element> actions = element.getChildrenByName("case");
		for (int i = 0; i < actions.size; i++) {
			XmlReader.Element actionElement = actions.get(i);
			String value = actionElement.getAttribute("value");
			AbstractTriggerActionModel actionModel = processCase(actionElement);

			variableCases.add(new CaseContainer<>(getValueForType(value, variableType.getBaseParam().getParam()), actionModel));
		}


	}

	/**
	 * The type name must match exactly "Integer", "Boolean" or "Float"; for example, value "3"
	 * with "Integer" gives Integer 3, while any other type name gives null. A malformed number
	 * throws GdxRuntimeException, but Boolean parsing never fails and turns anything other than
	 * "true" (in any case) into false.
	 */
	private <T> T getValueForType(String value, String type) {
		try {
			switch (type) {
				case "Integer":
					return (T) new Integer(Integer.parseInt(value));
				case "Boolean":
					return (T) new Boolean(Boolean.parseBoolean(value));
				case "Float":
					return (T) new Float(Float.parseFloat(value));
				default:
					return null;
			}
		} catch (NumberFormatException e) {
			throw new GdxRuntimeException("Invalid value type" + value + " for case type: " + type);
		}

	}

	private <T extends AbstractTriggerActionModel> T processCase(XmlReader.Element actionElement) {

		return (T) parser.processAction(actionElement);
	}

	@Override
	public CampVariableConditionalAction generateEntity() {
		CampVariableConditionalAction action = new CampVariableConditionalAction();
		action.init();

		ObjectMap map = new ObjectMap();

		for (CaseContainer caseContainer : variableCases) {
			map.put(caseContainer.caseValue, caseContainer.actionMapper);
		}

		ReflectionUtilities.setFieldValue(action, "variableName", variableName.getBaseParam().getParam());
		ReflectionUtilities.setFieldValue(action, "variableValueActionMap", map);
		action.setBackend(true);


		return action;
	}

	@Override
	public VariableSwitchAction copyTemplate() {
		// The copy gets its own name and type containers and starts with no cases.
		return new VariableSwitchAction((StringParamContainer) variableName.copyTemplate(), (StringParamContainer) variableType.copyTemplate());
	}
}
