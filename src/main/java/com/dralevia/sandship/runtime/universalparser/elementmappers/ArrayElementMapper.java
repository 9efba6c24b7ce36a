/*
 * Builds a libGDX Array from an XML element whose children are the entries, for a field declared
 * with a generic type such as Array<Integer>. The first type argument picks one mapper from the
 * parser's element registry, and that mapper parses every child in document order, so child tag
 * names are not checked here. An element with no children yields an empty Array.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ArrayElementMapper extends ElementMapper<Array<?>> {


    public ArrayElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public Array<?> parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        // A raw Array field carries no element type to choose a mapper with, so it is rejected.
        if (!(type instanceof ParameterizedType)) {
            throw new XmlParserException("Unable to read generic type: " + type);
        }

        ParameterizedType parameterizedType = (ParameterizedType) type;

        Type actualType = parameterizedType.getActualTypeArguments()[0];

        Class<?> arrayType;

        if (actualType instanceof ParameterizedType) {
            // This is a generic type nested generic, handle it
            ParameterizedType nestedType = (ParameterizedType) actualType;

            // The raw class only chooses the mapper; the full nested type is still passed down per
            // child, so for Array<Array<Integer>> the inner mapper receives Array<Integer> and can
            // read its own argument.
            arrayType = (Class<?>) nestedType.getRawType();
        } else {
            arrayType = (Class<?>) actualType;
        }

        ElementMapper elementMapper = parser.getElementRegistry().getElementMapperByType(arrayType);

        Array objects = new Array();

        for (int i = 0; i < element.getChildCount(); i++) {
            XmlReader.Element child = element.getChild(i);

            Object value = elementMapper.parseFromXml(parser, context, child, field, actualType);

            objects.add(value);
        }


        return objects;
    }
}
