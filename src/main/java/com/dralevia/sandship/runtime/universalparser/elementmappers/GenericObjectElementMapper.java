/*
 * Creates a plain object of the field's declared class and fills it from the element's children. A
 * parameterized type such as InjectedComponent<T> is instantiated from its raw class through
 * libGDX ClassReflection, which needs a no-argument constructor. While the children are parsed the
 * new object sits on top of the parser's editing stack, so mappers they reach see it as the
 * current editing object, and it is popped once all children are done.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.ElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericObjectElementMapper extends ElementMapper {

    private static final Logger logger = LoggerFactory.getLogger(GenericObjectElementMapper.class);

    static {
        logger.set(Logger.LEVEL_WARN);
    }

    public GenericObjectElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public Object parseFromXml(ComponentsXMLFileParser parser, Object context, XmlReader.Element element, Field field, Type type) {
        try {

            // A generic field type, such as InjectedComponent<T>, is made from its raw class.
            Class<?> clazz = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);

            Object data = ClassReflection.newInstance(clazz);

            // we need to make sure to push this down the stack for editing.
            ComponentsXMLFileParser.StackObject stackObject = new ComponentsXMLFileParser.StackObject(data, data.getClass(), data.getClass().getSimpleName());
            parser.pushEditingObject(stackObject);

            int childs = element.getChildCount();

            for (int i = 0; i < childs; i++) {
                XmlReader.Element childElement = element.getChild(i);

                // Each child goes back through the parser with data as the target, so nested
                // objects recurse through parseDataIntoObject rather than inside this class.
                parser.parseDataIntoObject(data, childElement);
            }

            parser.popEditingObject();

            return data;
        } catch (ReflectionException e) {
            throw new XmlParserException(e);
        }
    }
}
