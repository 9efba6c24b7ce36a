/*
 * Resolves a component id string through the parser context, checks it against this container's
 * generic types, and stores a clone of the resolved ComponentID; XML element text takes the same
 * path.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;

public class ComponentIDParamContainer extends ParamContainer<ComponentID, ComponentIdParam> {
    @Override
    public void convertFromString(String id) {
        ComponentID componentID = getParserContext().getComponentIDOrNull(id);
        // An unknown id fails the parse right away instead of storing null.
        if (componentID == null) {
            throw new GdxRuntimeException("No component ID found for " + id);
        }
        getParserContext().validateComponentIDForTypes(componentID, getGenericTypes());
        baseParam.setComponentID(ComponentID.clone(componentID));
    }

    @Override
    public void setFromData(ComponentID data) {
        // Data given directly is stored as is, with no lookup, validation or cloning.
        baseParam.setComponentID(data);
    }

    @Override
    public void convertFromComplexData(XmlReader.Element element) {
        convertFromString(element.getText());
    }
}
