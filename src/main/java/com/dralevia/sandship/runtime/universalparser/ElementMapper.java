/*
 * Base for mappers that turn one XML element into a value of type T and write it into the field of
 * a parent object whose name matches the element name. Subclasses supply only the parsing step;
 * field lookup, access and assignment are shared here.
 */
package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public abstract class ElementMapper<T> {

    private static final Logger logger = LoggerFactory.getLogger(ElementMapper.class);

    public ElementMapper(ComponentsXMLFileParser componentsXmlFileParser) {

    }

    /**
     * Resolves the target field, makes it writable even when private, parses with the field's
     * generic type so subclasses can see type arguments, then assigns the result to parent.
     */
    public void setIntoParent(ComponentsXMLFileParser componentsXmlFileParser, Object parent, XmlReader.Element element) {
        Field targetField = getTargetField(parent, element);

        targetField.setAccessible(true);

        T component = parseFromXml(componentsXmlFileParser, parent, element, targetField, targetField.getGenericType());

        try {
            componentsXmlFileParser.logFieldUpdate(targetField, component);
            targetField.set(parent, component);
        } catch (IllegalAccessException e) {
            throw new XmlParserException(e);
        }
    }

    protected Field getTargetField(Object parent, XmlReader.Element element) {
        try {
            // Any failure from the lookup, including a missing field, is rethrown as
            // XmlParserException.
            return ReflectionUtilities.getFieldWithName(element.getName(), parent.getClass(), null);
        } catch (Throwable throwable) {
            throw new XmlParserException(throwable);
        }
    }

    public abstract T parseFromXml(ComponentsXMLFileParser componentsXmlFileParser, Object parent, XmlReader.Element element, Field field, Type fieldType);
}
