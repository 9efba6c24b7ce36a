/*
 * Maps element text to a constant of the field's enum class by name, ignoring letter case, so
 * "north", "NORTH" and "North" all match a constant NORTH.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class EnumElementMapper extends ElementMapper<Enum<?>> {


    public EnumElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public Enum<?> parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        return parseForType((Class<? extends Enum>) type, element.getText());
    }

    public Enum<?> parseForType(Class<? extends Enum> type, String text) {
        try {
            // Any failure, including no match, becomes an XmlParserException listing every valid
            // name, one per line.
            return matchEnum(type, text);
        } catch (Exception e) {
            throw new XmlParserException("Enum value: " + text + " is not valid. Please use: " + validEnums(type));
        }
    }

    private Enum<?> matchEnum(Class<? extends Enum> type, String text) {
        Enum<?>[] enumConstants = type.getEnumConstants();

        // Constants are checked in declaration order and the first match wins; null text matches
        // nothing, since equalsIgnoreCase(null) is false.
        for (Enum<?> enumItem : enumConstants) {
            if (enumItem.name().equalsIgnoreCase(text)) {
                return enumItem;
            }
        }
        throw new IllegalArgumentException("No enum found for text: " + text);
    }

    private String validEnums(Class<? extends Enum> type) {
        Enum<?>[] enumConstants = type.getEnumConstants();

        StringBuilder sb = new StringBuilder();
        for (Enum<?> enumItem : enumConstants) {
            sb.append("\n\t- ");
            sb.append(enumItem.name());
        }

        return sb.toString();
    }


}
