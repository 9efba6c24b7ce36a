/*
 * Builds or patches game components from XML. A root element, entered through
 * createPatchedComponent, names an existing component by its componentID attribute or asks to
 * create a new one, and its child elements are parsed into a fresh instance that first takes the
 * existing component's values through set. Nested component elements reuse parseFromXml with a
 * non-null parent and are built fresh with no lookup. For roots the result is reported to the
 * parser as created, or as updated only if ComponentComparator finds differences from the existing
 * component. Each parse pushes an entry on the parser's editing stack before its children are
 * parsed and pops it afterwards.
 */
package com.dralevia.sandship.runtime.universalparser.elementmappers;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.universalparser.ComponentsXMLFileParser;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;
import com.dralevia.sandship.runtime.universalparser.util.ComponentComparator;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ComponentElementMapper<T extends Component> extends RootElementMapper<T> {

    private static final Logger logger = LoggerFactory.getLogger(ComponentElementMapper.class);

    static {
        logger.set(Logger.LEVEL_WARN);
    }

    public ComponentElementMapper(ComponentsXMLFileParser componentsXMLFileParser) {
        super(componentsXMLFileParser);
    }

    @Override
    public T createPatchedComponent(ComponentsXMLFileParser parser, XmlReader.Element element) throws XmlParserException {
        // Every root must carry componentID, since both the stack entry below and the root lookup
        // in parseFromXml use it.
        if (!element.hasAttribute("componentID")) {
            throw new XmlParserException("No ComponentID attribute found, make sure componentID= is added as an attribute with a valid componentID");
        }

        String typeName = element.getName();

        // check if has type component
        boolean hasType = element.hasAttribute("type");

        Class<T> type = getTypeFromXml(parser, element, hasType, typeName);

        // This outer stack entry has no object yet, only the resolved class and the componentID as
        // its name; parseFromXml pushes the real instance on top and pops it before this pop.
        ComponentsXMLFileParser.StackObject stackObject = new ComponentsXMLFileParser.StackObject(null, (Class<?>) type, element.getAttribute("componentID"));
        parser.pushEditingObject(stackObject);

        T component = parseFromXml(parser, null, element, null, type);
        parser.popEditingObject();
        return component;
    }

    /**
     * Each class is written as a new line, a tab, a dash and its simple name, so subclasses Hull
     * and Engine give "\n\t- Hull\n\t- Engine".
     */
    private String listSubclasses(List<Class<?>> subClassesOfClass) {
        StringBuilder sb = new StringBuilder();

        for (Class<?> clazz : subClassesOfClass) {
            sb.append("\n\t- ");
            sb.append(clazz.getSimpleName());
        }

        return sb.toString();
    }

    @Override
    public T parseFromXml(ComponentsXMLFileParser parser, Object parent, XmlReader.Element element, Field field, Type type) {
        boolean isRoot = (parent == null);
        boolean hasType = element.hasAttribute("type");

        // updateOnly defaults to true, so a root whose componentID is unknown fails unless the
        // element says updateOnly="false".
        boolean updateOnly = true;
        // check if has updateOnly
        if (element.hasAttribute("updateOnly")) {
            updateOnly = element.getBoolean("updateOnly");
        }

        String typeName = element.getName();

        Class<T> componentClass = null;

        try {
            componentClass = getTypeFromXml(parser, element, hasType, typeName);
        } catch (XmlParserException e) {
            // For a nested element the failed lookup is not fatal: the class falls back to the
            // declared type, using the raw class of its first type argument when that type is
            // parameterized, so Holder<Hull> resolves to Hull.
            if (isRoot) {
                throw e; // throw this if it was a root because it's an actual error
            } else {
                // this could happen when it is a generic component, it will just be guessed.
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;

                    Type actualType = parameterizedType.getActualTypeArguments()[0];

                    if (actualType instanceof ParameterizedType) {
                        // This is a generic type nested generic, handle it
                        ParameterizedType nestedType = (ParameterizedType) actualType;
                        componentClass = (Class<T>) nestedType.getRawType();
                    } else {
                        componentClass = (Class<T>) actualType;
                    }
                } else {
                    componentClass = (Class<T>) type;
                }
            }
        }

        T component = null;
        String componentID = null;
        boolean created = true;
        // a reference component is only looked up for the root
        try {
            // A new instance is made for every element, root or nested, through libGDX
            // ClassReflection, which needs a no-argument constructor.
            component = ClassReflection.newInstance(componentClass);

            if (isRoot) {
                componentID = element.getAttribute("componentID");
                ComponentID componentIDFor = parser.
                        getComponentIDFor(componentID);

                if (componentIDFor == null) {
                    //is this new? is this updateonly
                    if (updateOnly) {
                        throw new XmlParserException("Can't find component to update in 'updateOnly' mode: " + componentID +
                                "\nPerhaps you meant one of these: \n" + parser.getSimilarComponents(componentID));
                    } else {
                        // create it!
                        logger.info("No component found, will be creating: " + componentID);
                        // we need to validate that the componentID is okay and create it
                        component.setClasspathComponent(false);
                        // A new root is flagged as not coming from the classpath, named by its
                        // componentID, and given an ID that the parser validates and creates for
                        // it.
                        component.setInternalName(componentID);
                        ComponentID newComponentID = parser.validateAndCreateComponentIDForString(componentID, component);
                        component.setComponentID(newComponentID);
                    }
                } else {
                    // we need to get the component for componentID
                    Component componentFor = parser.getComponentFor(componentIDFor);
                    // Classes must match exactly, so a subclass of the stored component's class is
                    // still rejected as incompatible.
                    if (componentFor.getClass() == component.getClass()) {
                        // The found component is kept in the inherited existingReference field;
                        // the fresh instance then takes values through set and the ComponentID
                        // from referenceComponent(), so the children below apply on top of the
                        // existing values.
                        existingReference = (T) componentFor;
                        //apply
                        component.set(referenceComponent());
                        component.setComponentID(referenceComponent().getComponentID());
                        logger.info("Updating existing component: " + componentIDFor);
                        created = false;
                    } else {
                        throw new XmlParserException("Trying to update a component referenced by ComponentID that is not compatible\n " +
                                "FromLibrary: " + componentFor.getClass().getSimpleName() + " FromXml: " + component.getClass().getSimpleName());
                    }
                }
            }

            // Pushed before the children so the mappers they reach see this component as the
            // current editing object, for example when building international string tags.
            ComponentsXMLFileParser.StackObject stackObject = new ComponentsXMLFileParser.StackObject(component, component.getClass(), component.getClass().getSimpleName());
            parser.pushEditingObject(stackObject);

            int childCount = element.getChildCount();

            for (int i = 0; i < childCount; i++) {
                XmlReader.Element child = element.getChild(i);

                parser.parseDataIntoObject(component, child);
            }

            // if this is root, make sure to flag as to be created or updated
            if (isRoot) {
                if (created) {
                    parser.addCreatedComponent(component);
                } else {
                    // check if there was any changes
                    com.badlogic.gdx.utils.Array<?> componentChanges = ComponentComparator.getComponentChanges(referenceComponent(), component);
                    // An update that changes nothing is not reported, so re-applying an identical
                    // patch leaves the updated list untouched; when there are changes, a
                    // description of them is logged at warn level.
                    if (!componentChanges.isEmpty()) {
                        // there were changes let's flag this for update
                        parser.addUpdatedComponent(component);
                        String componentChangesLog = ComponentComparator.getComponentChangesLog(referenceComponent(), component);
                        logger.warn(componentChangesLog);
                    }
                }
            }

            parser.popEditingObject();

        } catch (ReflectionException e) {
            // Reflection failures from instantiation surface as XmlParserException.
            throw new XmlParserException(e);
        }


        return component;
    }

    /**
     * A "type" attribute wins over the element name. The abstract check runs only when the
     * element name is used.
     */
    private Class<T> getTypeFromXml(ComponentsXMLFileParser parser, XmlReader.Element element, boolean hasType, String typeName) {
        // it has type
        Class<T> type;
        if (hasType) {
            // let's get the type attribute
            String typeNameToUse = null;
            if (element.hasAttribute("type")) {
                typeNameToUse = element.getAttribute("type");
            }

            type = parser.getElementRegistry().getTypeByName(typeNameToUse);
            if (type == null) {
                throw new XmlParserException("No type found for name " + typeNameToUse);
            }
        } else {
            //the name is the type
            type = parser.getElementRegistry().getTypeByName(typeName);
            if (type == null) {
                throw new XmlParserException("No type found for name " + typeName);
            }
            // A class named directly by the element must be concrete; the error lists its
            // subclasses from the registry so the XML can name one in a type attribute.
            if (parser.getElementRegistry().classIsAbstract(type)) {
                // must specify subclass
                List<Class<?>> subClassesOfClass = parser.getElementRegistry().getSubClassesOfClass(type);
                throw new XmlParserException("Must specify subtype: Matching types: " + listSubclasses(subClassesOfClass));
            }
        }
        return type;
    }


}
