/*
 * Builds a libGDX ObjectMap from an element whose children alternate key and value entries. The
 * two type arguments of the field's declared type each choose a mapper from the parser's element
 * registry, and each pair is parsed through parseElementToObject and put into the map in document
 * order. Zero children give an empty map, and a repeated key keeps the value of its last pair,
 * since put replaces.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ObjectMapElementMapper extends ElementMapper<ObjectMap<?,?>> {


    public ObjectMapElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public ObjectMap<?, ?> parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        if (!(type instanceof ParameterizedType)) {
            throw new XmlParserException("Unable to read generic type: " + type);
        }

        ObjectMap objectMap = new ObjectMap();

        int childCount = element.getChildCount();

        // Keys and values come in strict pairs, so an odd count such as 3 children is rejected.
        boolean divided = (childCount % 2) == 0;

        if (!divided){
            throw new XmlParserException("Not valid entries for map, has " + element.getChildCount() + " children.");
        }

        ParameterizedType parameterizedType = (ParameterizedType) type;

        Type keyType = parameterizedType.getActualTypeArguments()[0];
        Type valueType = parameterizedType.getActualTypeArguments()[1];

        Class<?> keyClass;

        // A nested generic key or value type such as Array<String> is looked up by its raw class,
        // while the full type is passed on so that mapper can read its own arguments.
        if (keyType instanceof ParameterizedType) {
            // This is a generic type nested generic, handle it
            ParameterizedType nestedType = (ParameterizedType) keyType;

            keyClass = (Class<?>) nestedType.getRawType();
        } else {
            keyClass = (Class<?>) keyType;
        }
        Class<?> valueClass;
        if (valueType instanceof ParameterizedType) {
            // This is a generic type nested generic, handle it
            ParameterizedType nestedType = (ParameterizedType) valueType;

            valueClass = (Class<?>) nestedType.getRawType();
        } else {
            valueClass = (Class<?>) valueType;
        }

        // Child i must be named key and child i+1 value; children key, value, key, value are read
        // as pairs (0,1) and (2,3).
        for (int i = 0; i < element.getChildCount(); i+=2) {
            Object key = parseElementToObject(parser, element.getChild(i), keyClass,keyType, "key", context, field);
            Object value = parseElementToObject(parser, element.getChild(i + 1), valueClass, valueType, "value", context, field);

            objectMap.put(key,value);
        }

        return objectMap;
    }

    /**
     * An entry holding one child element is parsed from that child, such as a component element
     * wrapped in value; an entry with no children, such as plain text, is parsed from itself; two
     * or more children are rejected.
     */
    private Object parseElementToObject(ComponentsXMLFileParser parser, XmlReader.Element child, Class keyClass, Type type, String key, Object context, Field field) {
        ElementMapper elementMapperByType = parser.getElementRegistry().getElementMapperByType(keyClass);
        String name = child.getName();
        if (!name.equals(key)){
            throw new XmlParserException("Expecting entry" + key + " with name " + name);
        }
        if (child.getChildCount() > 1){
            throw new XmlParserException("Child cannot consist of multiple values! " + child);
        }
        if (child.getChildCount() > 0){
            return elementMapperByType.parseFromXml(parser, context, child.getChild(0), field, type);
        }
        return elementMapperByType.parseFromXml(parser, context, child, field, type);
    }
}
