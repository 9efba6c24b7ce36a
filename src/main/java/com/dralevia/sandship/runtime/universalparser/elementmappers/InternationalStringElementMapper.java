/*
 * Registers an element's English text with the I18NTagRepository singleton and returns the
 * InternationalString it gives back. The tag is formed from the name and type of the parser's
 * current editing object plus the element name, so it relies on the enclosing mapper having pushed
 * that object before parsing its children.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.componentParsers.internationalization.I18NTagRepository;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class InternationalStringElementMapper extends ElementMapper<InternationalString> {


    public InternationalStringElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public InternationalString parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        // let's get context information to make a generic tag form part of the id information

        ComponentsXMLFileParser.StackObject stackObject = parser.getCurrentEditingObject();

        String text = element.getText();
        return I18NTagRepository.getInstance().registerTagSuffixAndReplaceEnglish(stackObject.getName(), stackObject.getType(), element.getName(), text);
    }
}
