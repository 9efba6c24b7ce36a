/*
 * Turns an element into a call on the current camp controller: the first container names the
 * method, and each attribute, written as "value,type", becomes one typed argument. inject removes
 * that name container, rewrites apiCall as base.method($0, $1, ...) and passes the result to
 * TriggerValidation. For example, a method "openGate" with one attribute "2,int" gives
 * ...getCurrentCampController().openGate($0) with an int parameter of 2.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerValidation;

public class CampCustomApiTriggerAction extends APITriggerAction {

	/**
	 * These are the type names accepted after the comma, and the lookup is case-sensitive, so
	 * "Int" is rejected.
	 */
	static ObjectMap<String, Class<?>> stringClassMap = new ObjectMap<>();

	static {
		stringClassMap.put("string", String.class);
		stringClassMap.put("int", int.class);
		stringClassMap.put("float", float.class);
		stringClassMap.put("boolean", boolean.class);
		stringClassMap.put("ComponentID", ComponentID.class);
	}


	public CampCustomApiTriggerAction(String apiCall, boolean backendAlso, ParamContainer... allParams) {
		super(apiCall, backendAlso, allParams);
	}

	@Override
	public void inject(XmlReader.Element element) {
		super.inject(element);
		// Index 0 is the method-name container; removing it leaves only the argument containers,
		// so $0 lines up with the first attribute.
		ParamContainer methodContainer = this.paramContainerArray.removeIndex(0);
		methodContainer.injectRealData(element);

		StringBuilder builder = new StringBuilder(this.apiCall);

		builder.append(".");
		builder.append(methodContainer.getBaseParam().getParam());
		builder.append("(");

		if (element.getAttributes() != null && element.getAttributes().size > 0) {
			ObjectMap.Entries<String, String> entries = element.getAttributes().iterator();
			int index = 0;


			// each attribute is written as "value,type"
			while (entries.hasNext()) {
				ObjectMap.Entry<String, String> valueTypePair = entries.next();
				// A value that holds its own comma splits into more than two parts and is
				// rejected, as is a value with no type.
				String[] split = valueTypePair.value.split(",");
				if (split.length != 2) {
					throw new GdxRuntimeException("Invalid attribute for camp custom trigger action - . Attribute - " + valueTypePair.key + ":" + valueTypePair.value);
				}
				String value = split[0];
				String type = split[1];

				if (stringClassMap.get(type) == null) {
					throw new GdxRuntimeException("Invalid type for attribute - " + valueTypePair.key + ":" + valueTypePair.value);
				}
				// Each argument gets a new container of the mapped class, filled from the text
				// before the comma.
				ParamContainer container = parser.obtainParamContainer(stringClassMap.get(type));
				container.setType(stringClassMap.get(type));
				container.createBaseParam();
				container.convertFromString(value);


				this.paramContainerArray.add(container);

				// Placeholder numbers follow the order in which the attribute map is iterated.
				builder.append("$");
				builder.append(index);
				builder.append(", ");

				index++;
			}

			//remove trailing separator


			builder.setLength(builder.length() - 2);
		}

		// The trailing ", " is cut only when at least one attribute was written, so an element
		// with no attributes yields method(); the finished call and the argument list then go to
		// TriggerValidation together with IApi.class.
		this.apiCall = builder.append(")").toString();

		//Validate
		TriggerValidation.validateAPICall(IApi.class, true, backendAlso, apiCall, null, this.paramContainerArray.toArray());

	}

	@Override
	public APITriggerAction copyTemplate() {
		return new CampCustomApiTriggerAction(this.apiCall, backendAlso, copyParams());
	}
}
