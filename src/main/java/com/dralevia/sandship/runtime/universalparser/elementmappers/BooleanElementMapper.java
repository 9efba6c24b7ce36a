/*
 * Turns an element's text into a Boolean for a field declared as boolean or Boolean.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class BooleanElementMapper extends ElementMapper<Boolean> {


    public BooleanElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public Boolean parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1",
            // empty or missing text all give false rather than an error.
            return Boolean.parseBoolean(element.getText());
        } catch (NumberFormatException e) {
            throw new XmlParserException(e);
        }
    }

}
