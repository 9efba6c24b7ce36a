/*
 * Turns the XML text of a components file into components by handing each child of the
 * <components> root to its registered root mapper. Mappers call back into this parser to fill
 * nested objects, which pushes and pops entries on an editing stack that traces the path being
 * written. The parser also looks up component IDs from the component library through a lazily
 * filled name cache and records created and updated components for getParsingResult. It builds
 * "did you mean" hints from fuzzy name matching for error messages.
 */
package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.google.api.client.util.Lists;
import com.dralevia.sandship.runtime.componentParsers.util.ComponentDataParserUtil;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.universalparser.elementmappers.RootElementMapper;
import com.dralevia.sandship.runtime.universalparser.exception.XmlParserException;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.tags.TagsLibraryUtil;

import info.debatty.java.stringsimilarity.JaroWinkler;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ComponentsXMLFileParser {

    private static final Logger logger = LoggerFactory.getLogger(ComponentsXMLFileParser.class);

    @Getter
    private ElementRegistry elementRegistry;

    @Getter
    private ObjectMapper objectMapper;

    /**
     * Path of objects being filled, outermost first; each parseDataIntoObject call adds one entry
     * at the end and removes it when done.
     */
    private LinkedList<StackObject> editingObjectStack = new LinkedList<>();
    private ArrayList<Component> createdComponents = new ArrayList<>();
    private ArrayList<Component> updatedComponents = new ArrayList<>();
    private ArrayList<Component> deletedComponents = new ArrayList<>();

    private final ComponentLibrary componentLibrary;

    /**
     * Set once getComponentIDFor has filled componentIDCacheMap; the cache is never refilled after
     * that.
     */
    boolean componentIDNameCached = false;
    private HashMap<String, ComponentID> componentIDCacheMap = new HashMap<>();

    private XMLParserSettings settings;

    public static class XMLParserSettings {
        boolean createComponents = false;
        boolean applyToProduction = false;

    }

    @Data
    @AllArgsConstructor
    public static class StackObject {
        Object object;
        Class type;
        String name;
    }

    /**
     * A null settings argument is replaced by a default instance, so settings is never null after
     * construction.
     */
    public ComponentsXMLFileParser(XMLParserSettings settings, ComponentLibrary componentLibrary) {
        if(settings == null) {
            settings  = new XMLParserSettings();
        }
        this.settings = settings;
        this.componentLibrary =componentLibrary;
        // The registry gets a reference to this parser while the constructor is still running,
        // before objectMapper is assigned.
        this.elementRegistry = new ElementRegistry(this);
        this.objectMapper = new ObjectMapper();
    }

    public ParsingResult getParsingResult() {
        for (Component createdComponent : createdComponents) {
            logger.info(createdComponent.getComponentID() +  "");
        }
        return new ParsingResult(updatedComponents, createdComponents,  deletedComponents);
    }

    public void parseXmlFileAsString(String xmlFileContent) throws XmlParserException {
        String[] lines = xmlFileContent.split("\r\n|\n");

        final XmlReader xmlReader = new XmlReader();
        final XmlReader.Element componentsRootElement = xmlReader.parse(xmlFileContent);

        // The root name is compared ignoring case, so <Components> is accepted as well.
        if(!componentsRootElement.getName().equalsIgnoreCase("components")) {
            throw new GdxRuntimeException("Components file must start with <components>");
        }

        // Every child of <components> must be handled by a root element mapper.
        int children = componentsRootElement.getChildCount();
        for (int i = 0; i < children; i++) {
            final XmlReader.Element rootChildElement = componentsRootElement.getChild(i);

            // An unknown child name is logged and skipped, but a known mapper that is not a root
            // mapper stops the whole parse with an exception.
            if(!elementRegistry.hasComponentMapperByName(rootChildElement.getName())) {
                logger.error("Ignoring element " + logElement(rootChildElement) + ", no registered element mapper found");
            } else {
                final ElementMapper elementMapperByName = elementRegistry.getElementMapperByName(rootChildElement.getName());
                if(!(elementMapperByName instanceof RootElementMapper)) {
                    throw new XmlParserException("Mapper: " + elementMapperByName + " is not a root element for xml " + logElement(rootChildElement));
                } else {
                    final RootElementMapper rootElementMapper = (RootElementMapper) elementMapperByName;
                    // This will create the component
                    rootElementMapper.createPatchedComponent(this, rootChildElement);
                    // Called once per handled child, right after that child's component is
                    // created.
                    rootElementMapper.invalidate();
                }
            }
        }


    }
    /**
     * Dispatches one child element of object to the mapper the registry picks for that object and
     * element, throwing when none matches and listing the object's editor fields as hints.
     */
    public <T> void parseDataIntoObject(T object, XmlReader.Element element) {
        pushEditingObject(new StackObject(object, object.getClass(), element.getName()));
        try {
        if(elementRegistry.hasComponentMapper(object, element)) {
            elementRegistry.getElementMapper(object, element).setIntoParent(this, object, element);
        } else {
            throw new XmlParserException("No primitive field or element found for element: "
                    + logElement(element) + " Possible field choices: " +
                    possibleFieldNames(object));
        }
        } finally {
            // Popping in finally keeps the stack balanced even when a mapper throws, so a failed
            // element does not leave a stale entry in later paths.
            popEditingObject();
        }
    }

    public void pushEditingObject(StackObject object) {
        editingObjectStack.addLast(object);
    }

    public void popEditingObject() {
        editingObjectStack.removeLast();
    }


    /**
     * For an element <ship id=a speed=2> this yields "<ship id=a speed=2>"; attribute order
     * follows ObjectMap iteration, which may differ from the source text.
     */
    public String logElement(XmlReader.Element element) {
        return "<" + element.getName() + logAttributes(element.getAttributes()) + ">";
    }

    private String logAttributes(ObjectMap<String, String> attributes) {
        if(attributes == null ) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ObjectMap.Entry<String, String> attribute : attributes) {
            sb.append(" ");
            sb.append(attribute.key);
            sb.append("=");
            sb.append(attribute.value);
        }
        return sb.toString();
    }

    /**
     * Utility to print possible field names of a model.
     */
    private <T> String possibleFieldNames(T model) {
        // Only fields carrying @EditorProperty are listed; the formatted strings start with the
        // type name, so sorting orders lines by type first, then field name.
        Stream<String> stream = Lists.newArrayList(ReflectionUtilities.getFieldsUpTo(model.getClass(), null)).stream()
                .filter(this::hasEditorFieldAnnotation)
                .map(this::mapFieldNameAndType)
                .sorted();

        StringBuilder toString = new StringBuilder();
        stream.forEach(n -> {
            toString.append("\n\t- ");
            toString.append(n);
        });
        return toString.toString();
    }

    private String mapFieldNameAndType(Field field) {
        String name = field.getName();
        Class<?> fieldClass = field.getType();

        EditorProperty annotation = field.getAnnotation(EditorProperty.class);


        // The annotation is non-null here because possibleFieldNames filters on it first; a float
        // field speed gives "float speed\t\t[ <name> - <description>]".
        return getTypeName(fieldClass, field.getGenericType()) + " " + name + "\t\t[ " + annotation.name() + " - " + annotation.description() + "]";
    }

    /**
     * Shows only the first type argument: a List<Integer> field gives "List<Integer>", while a
     * nested or wildcard argument such as List<List<String>> gives just "List".
     */
    private String getTypeName(Class<?> fieldClass, Type type) {

        if (type instanceof ParameterizedType) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();

            Type targetTypeArgument = typeArguments[0];

            if (targetTypeArgument instanceof Class) {
                return fieldClass.getSimpleName() + "<" + ((Class) targetTypeArgument).getSimpleName() + ">";
            }
            return fieldClass.getSimpleName();
        }

        return fieldClass.getSimpleName();
    }

    private boolean hasEditorFieldAnnotation(Field field) {
        EditorProperty annotation = field.getAnnotation(EditorProperty.class);
        return annotation != null;
    }

    public <T> void logFieldUpdate(Field targetField, T value) {
        StringBuilder sb = new StringBuilder();
        // Joins the stack's names with ":" and appends the value after the last one, e.g. names
        // ship, engine, power and value 5 give "ship:engine:power   [5]".
        for (int i = 0; i < editingObjectStack.size(); i++) {
            sb.append(editingObjectStack.get(i).name);
            if(i != editingObjectStack.size() - 1 ) {
                sb.append(":");
            } else {
                sb.append("   [");
                sb.append(value);
                sb.append("]");
            }
        }
    }

    /**
     * Returns every known tag name whose Jaro-Winkler similarity to name exceeds 0.9, one per
     * line, in the order the tag library returns them; empty when nothing is close.
     */
    public String getSimilarTags(String name) {
        Array<String> tagNames = new Array<>();
        TagsLibraryUtil.getAllTagNames(tagNames);

        StringBuilder stringBuilder = new StringBuilder();

        JaroWinkler similarity = new JaroWinkler();

        for (String tagName : tagNames) {
            if(similarity.similarity(tagName, name) > 0.9F) {
                stringBuilder.append("\n\t- ");
                stringBuilder.append(tagName);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Draws only from names already cached, so before the first getComponentIDFor call this always
     * returns an empty string.
     */
    public String getSimilarComponents(String name) {
        return getSimilarResources(name, componentIDCacheMap.keySet());
    }

    public String getSimilarResources(String missing, Collection<String> existing) {
        StringBuilder stringBuilder = new StringBuilder();

        JaroWinkler similarity = new JaroWinkler();

        // Keeps names with similarity above 0.9 and sorts them alphabetically, not by similarity
        // score.
        List<String> sortedByFuzzyDistance = existing.stream()
                .filter(el -> similarity.similarity(el, missing) > 0.9F)
                .sorted()
                .collect(Collectors.toList());

        for (String match : sortedByFuzzyDistance) {
            stringBuilder.append("\n\t- ");
            stringBuilder.append(match);
        }
        return stringBuilder.toString();
    }

    /**
     * The first call copies engine, model and view IDs into one map, in that order, so a later
     * list overrides an earlier one on a shared idName; an unknown name returns null.
     */
    public ComponentID getComponentIDFor(String idName) {
        if(!componentIDNameCached) {
            DynamicComponentIDLibrary componentIDLibrary = componentLibrary.getComponentIDLibrary();
            for (ComponentID engineComponent : componentIDLibrary.getEngineComponents()) {
                componentIDCacheMap.put(engineComponent.getIdName(), engineComponent);
            }
            for (ComponentID engineComponent : componentIDLibrary.getModelComponents()) {
                componentIDCacheMap.put(engineComponent.getIdName(), engineComponent);
            }
            for (ComponentID engineComponent : componentIDLibrary.getViewComponents()) {
                componentIDCacheMap.put(engineComponent.getIdName(), engineComponent);
            }
            componentIDNameCached = true;
        }
        return componentIDCacheMap.get(idName);
    }

    /**
     * Builds a new ID from the given string and a path generated from the component; no lookup
     * against existing IDs happens here.
     */
    public <T extends Component> ComponentID validateAndCreateComponentIDForString(String idString, T component) {
        return new ComponentID(idString, ComponentDataParserUtil.generatePath(component), component.getClass(), false);
    }

    public <T extends Component> void addCreatedComponent(T component) {
            createdComponents.add(component);
    }
    public <T extends Component> void addUpdatedComponent(T component) {
        updatedComponents.add(component);
    }

    public Component getComponentFor(ComponentID componentID) {
        return componentLibrary.getReferenceLazy(componentID);
    }

    /**
     * Returns the first-pushed entry, which is the outermost object of the current path; throws if
     * the stack is empty.
     */
    public StackObject getCurrentEditingObject() {
        return editingObjectStack.getFirst();
    }
}
