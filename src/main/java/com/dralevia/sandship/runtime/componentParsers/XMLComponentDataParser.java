/*
 * Base for parsers that read component changes from XML elements instead of name-to-ID maps.
 * Subclasses describe the expected child elements with a StructureEnum and check an element
 * against it with checkStructureIsValid before reading values.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;

import java.util.List;
import java.util.Map;

public abstract class XMLComponentDataParser<T extends Component> extends AbstractComponentDataParser {

    protected XMLComponentDataParser(Map<ComponentID, Component> existingComponents) {
        super(existingComponents);
    }

    /**
     * Implemented by enums so checkStructureIsValid can walk every constant via values().
     */
    protected interface StructureEnum {
        boolean required();

        String fieldName();
    }

    /**
     * Only checks that each required child name occurs at least once; optional children, extra
     * children and the text content are not checked.
     */
    protected <F extends StructureEnum> boolean checkStructureIsValid(XmlReader.Element element, F[] structure) {
        for (StructureEnum aStructure : structure) {
            Array<XmlReader.Element> newChildren = element.getChildrenByName(aStructure.fieldName());
            if (aStructure.required() && newChildren.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overridden to throw, so callers must use the overload that takes the XML element list.
     */
    @Override
    public UpdatedComponentData<T> getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... data) throws ComponentImporterException {
        throw new ComponentImporterException("Wrong function usage, call the one with parameter with list of XML data");
    }

    public abstract UpdatedComponentData<T> getComponentChanges(List<XmlReader.Element> data, CaseInsensitiveStringKeyMap<ComponentID>... maps) throws ComponentImporterException;
}
