package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.properties.ClassObject;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Maps an element's text, a class's full name as ClassObjectSerializer writes it, to a ClassObject of
 * the field's own type (an event or player action class of a trigger param).
 */
public class ClassObjectElementMapper extends ElementMapper<ClassObject> {

    public ClassObjectElementMapper(ComponentsXMLFileParser parser) {
        super(parser);
    }

    @Override
    public ClassObject parseFromXml(ComponentsXMLFileParser parser, Object container, XmlReader.Element element, Field field, Type fieldType) {
        try {
            ClassObject classObject = (ClassObject) ClassReflection.newInstance(field.getType());
            classObject.set(new ClassObject(ClassReflection.forName(element.getText())));
            return classObject;
        } catch (ReflectionException e) {
            throw new XmlParserException(e);
        }
    }
}
