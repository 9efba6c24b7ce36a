/*
 * Maps an XML element to its raw text as a String, ignoring the container, field and parameter
 * type the parser passes in.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class StringElementMapper extends ElementMapper<String> {

    public StringElementMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public String parseFromXml(ComponentsXMLFileParser parser, Object container, XmlReader.Element value, Field field, Type parameterType) {
        // No conversion, trimming or validation.
        return value.getText();
    }
}
