/*
 * Maps XML element names and Java field types to the ElementMapper that parses them, and maps
 * names to the class an element stands for. The constructor calls register once, which fills three
 * lookup maps: built-in mappers, one shared ComponentElementMapper for every Component subclass
 * found by a classpath scan, and extra short names for some model classes. Parsers then query it
 * by element name, by type, or by an owner object and element, where the owner's field named like
 * the element decides the mapper. Enum types and unregistered types fall back to two mappers kept
 * outside the maps. Classpath scans for subclasses are cached per class.
 */
package com.dralevia.sandship.runtime.universalparser;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ArrayElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.BooleanElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ByteElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ClassObjectElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ComponentElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ComponentIDElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.EnumElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.FloatElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.GenericObjectElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.IntegerElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.InternationalStringElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.LongElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ObjectMapElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.ParticleEffectResourceDescriptorMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.StringElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.TagsElementMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.UIResourceDescriptorParserMapper;
import com.dralevia.sandship.runtime.universalparser.elementmappers.custom.DeviceResearchUnlockMapper;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * ElementRegistry is a class that is responsible for holding all the maps of 
 * element name/type <-> ElementMapper 
 */

public class ElementRegistry {


    private HashMap<String, ElementMapper<?>> elementNameToMapperMap;  // Mapper access from element name
    private HashMap<Class<?>, ElementMapper<?>> elementTypeToMapperMap;  // mapper access from type class

    private HashMap<String, Class<?>> shortNamesClassMap; // Map class type from element name

    /**
     * Per-class results of getSubClassesOfClass. Each list is filled on the first request by a
     * classpath scan, and the same list instance is returned on every later call, so changes made
     * by one caller are seen by later callers.
     */
    private HashMap<Class<?>, List<Class<?>>> subclassCache;
    /**
     * Returned for any enum type by getElementMapperByType, and for enum fields by
     * getElementMapper, instead of through a map lookup.
     */
    private EnumElementMapper enumElementMapper;
    /**
     * Fallback for any type with no entry in elementTypeToMapperMap, and for elements that match
     * no field type, enum or registered name.
     */
    private GenericObjectElementMapper genericObjectElementMapper;

    /**
     * The maps must exist before register runs, because register writes into them.
     */
    public ElementRegistry(ComponentsXMLFileParser parser) {
        elementNameToMapperMap = new HashMap<>();
        elementTypeToMapperMap = new HashMap<>();
        shortNamesClassMap = new HashMap<>();
        subclassCache = new HashMap<>();
        register(parser);
    }

    @SuppressWarnings({"unchecked"})
    public void register(ComponentsXMLFileParser parser) {
        
        // The boxed and primitive classes point to the same mapper, so a field declared as boolean
        // or Boolean resolves alike. Registering with no names adds no element-name or short-name
        // entry.
        registerElementMapper(new BooleanElementMapper(parser), Collections.emptyList(),
                Arrays.asList(Boolean.class, boolean.class));

        registerElementMapper(new FloatElementMapper(parser), Collections.emptyList(),
                Arrays.asList(Float.class, float.class));

        registerElementMapper(new IntegerElementMapper(parser), Collections.emptyList(),
                Arrays.asList(Integer.class, int.class));

        registerElementMapper(new LongElementMapper(parser), Collections.emptyList(),
                Arrays.asList(Long.class, long.class));

        registerElementMapper(new ByteElementMapper(parser), Collections.emptyList(),
                Arrays.asList(Byte.class, byte.class));

        registerElementMapper(new InternationalStringElementMapper(parser), Collections.emptyList(),
                Arrays.asList(InternationalString.class));

        registerElementMapper(new ParticleEffectResourceDescriptorMapper(parser), Collections.emptyList(),
                Arrays.asList(ParticleEffectResourceDescriptor.class));

        registerElementMapper(new UIResourceDescriptorParserMapper(parser), Collections.emptyList(),
                Arrays.asList(UIResourceDescriptor.class));

        // Also registered under the element name componentID, so that name maps to
        // ComponentID.class in shortNamesClassMap.
        registerElementMapper(new ComponentIDElementMapper(parser), Arrays.asList("componentID"),
                Arrays.asList(ComponentID.class));

        registerElementMapper(new TagsElementMapper(parser), Arrays.asList("tags"),
                Arrays.asList(Tags.class));

        registerElementMapper(new StringElementMapper(parser), Collections.emptyList(),
                Arrays.asList(String.class));

        registerElementMapper(new ClassObjectElementMapper(parser), Collections.emptyList(),
                Arrays.asList(EventClassObject.class, PlayerActionClassObject.class));

        // finds all the classes in the classpath that extend Component and registers
        // a single ComponentElementMapper for all of them under their simple names.
        FastClasspathScanner scanner = new FastClasspathScanner();
        List<Class<Component>> components = new ArrayList<>();
        // The callback collects each class the scan reports as a subclass of Component. Nothing is
        // added until scan runs on the next line.
        scanner.matchSubclassesOf(Component.class, matchingClass -> components.add((Class<Component>) matchingClass));
        scanner.scan();

        // Simple names are kept in the same order as the classes, so registerElementMapper pairs
        // name i with class i. If two subclasses share a simple name, only the later one remains
        // under that name.
        List<String> componentNames = components.stream().map(c -> c.getSimpleName()).collect(Collectors.toList());
        // The double cast only changes the generic type of the list so it fits the List<Class<?>>
        // parameter.
        registerElementMapper(new ComponentElementMapper<>(parser), componentNames, (List<Class<?>>) (Object) components);

        registerElementMapper(new ArrayElementMapper(parser), Arrays.asList("array"),
                Arrays.asList(Array.class));

        registerElementMapper(new ObjectMapElementMapper(parser), Arrays.asList("map"),
                Arrays.asList(ObjectMap.class));

        
        // not registered at all, not getting shortnames cached anywhere
        enumElementMapper = new EnumElementMapper(parser);

        // not registered at all, not getting shortnames cached anywhere
        genericObjectElementMapper = new GenericObjectElementMapper(parser);

        registerElementMapper(new DeviceResearchUnlockMapper(parser), Arrays.asList("deviceUnlock"),
                Arrays.asList(DeviceUnlock.class));
        
        // Each short name reuses whatever mapper its class resolves to by type, so these calls
        // come after the component scan and after both fallback mappers are set. A name already
        // used as a component's simple name is overwritten here.
        String[] consumableStrings = new String[1];
        consumableStrings[0] = "consumable";
        registerShortNames(ConsumableModel.class, Arrays.asList(consumableStrings));

        String[] consumableConfigStrings = new String[1];
        consumableConfigStrings[0] = "consumableConfig";
        registerShortNames(ConsumableConfigModel.class, Arrays.asList(consumableConfigStrings));

        String[] researchStrings = new String[1];
        researchStrings[0] = "research";
        registerShortNames(Research.class, Arrays.asList(researchStrings));

        String[] chestStrings = new String[1];
        chestStrings[0] = "chest";
        registerShortNames(ChestModel.class, Arrays.asList(chestStrings));

        String[] materialStrings = new String[1];
        materialStrings[0] = "material";
        registerShortNames(MaterialModel.class, Arrays.asList(materialStrings));
    }

    /**
     * Looks the mapper up by type rather than taking one as a parameter. A class with no type
     * entry therefore gets the generic fallback, and an enum gets the enum mapper.
     */
    private void registerShortNames(Class<?> componentClass, List<String> shortNames) {

        ElementMapper<?> elementMapper = getElementMapperByType(componentClass);

        shortNames.forEach(name -> {
            elementNameToMapperMap.put(name, elementMapper);
            shortNamesClassMap.put(name, componentClass);
        });
    }

    /**
     * registers an ElementMapper under the given element names and types
     */
    private void registerElementMapper(ElementMapper<?> mapper, List<String> names, List<Class<?>> classes) {
        // Names and classes pair by index when the lists have the same length; otherwise every
        // name maps to the last class. For example, names [a, b] with classes [X, Y, Z] store a→Z
        // and b→Z, while [a, b] with [X, Y] store a→X and b→Y.
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            elementNameToMapperMap.put(name, mapper);
            // Guards against classes.get(-1) when no class is given. Such a name gets a mapper but
            // no short-name class.
            if (!classes.isEmpty()) {
                shortNamesClassMap.put(name, classes.get(names.size() == classes.size() ? i : classes.size() - 1));
            }
        }
        // Every class maps to this mapper even when names is empty. A later registration for the
        // same class or name replaces the earlier entry.
        classes.forEach(clazz -> elementTypeToMapperMap.put(clazz, mapper));
    }

    /**
     * Exact, case-sensitive lookup in the short-name map. Returns null for any name that was
     * registered without a class.
     */
    public Class getTypeForElementName(String elementName) {
        return shortNamesClassMap.get(elementName);
    }

    public List<Class<?>> getSubClassesOfClass(Class<?> clazz) {

        if(subclassCache.containsKey(clazz)) {
            return subclassCache.get(clazz);
        } else {
            List<Class<?>> subclasses = new ArrayList<>();
            // On a cache miss, the whole classpath is scanned for this class, so only the first
            // call per class pays for a scan.
            FastClasspathScanner scanner = new FastClasspathScanner();
            scanner.matchSubclassesOf(clazz, subclasses::add);
            scanner.scan();

            // The class itself is appended last, and only if classIsAbstract reports it as
            // concrete.
            if(!classIsAbstract(clazz)) {
                subclasses.add(clazz);
            }

            subclassCache.put(clazz, subclasses);

            return subclasses;
        }
    }

    /**
     * A class counts as abstract when Java marks it so, or when its ComponentProperty annotation
     * sets isAbstract. With no annotation, only the Java modifier decides.
     */
    public boolean classIsAbstract(Class<?> clazz) {
        if(Modifier.isAbstract(clazz.getModifiers())) {
            return true;
        } else {
            return clazz.getAnnotation(ComponentProperty.class) != null && clazz.getAnnotation(ComponentProperty.class).isAbstract();
        }
    }

    public ElementMapper<?> getElementMapperByName(String elementName) {
        return elementNameToMapperMap.get(elementName);
    }

    /**
     * The enum check comes first, so an enum type never reaches the map. Any other type with no
     * exact key gets the generic mapper, so after register this does not return null.
     */
    public ElementMapper getElementMapperByType(Class type) {
        if(type.isEnum()) {
            return enumElementMapper;
        } else {
            ElementMapper<?> mapper = elementTypeToMapperMap.get(type);
            return (mapper == null) ? genericObjectElementMapper : mapper;
        }
    }

    public Class getTypeByName(String typeName) {
        // Matches simple names ignoring case and returns the first hit in HashMap iteration order.
        // For example, "boolean" matches both Boolean.class and boolean.class, and which one comes
        // back depends on that order. Names matching no registered type fall back to an exact
        // short-name lookup, and otherwise return null.
        for(Map.Entry<Class<?>, ElementMapper<?>> entry: elementTypeToMapperMap.entrySet()) {
            if(entry.getKey().getSimpleName().equalsIgnoreCase(typeName)) {
                return entry.getKey();
            }
        }
        return shortNamesClassMap.get(typeName);
    }

    public boolean hasComponentMapperByName(String name ) {
        return elementNameToMapperMap.containsKey(name);
    }

    /**
     * A registered element name wins at once. Otherwise the element name is taken as a field of
     * the owner's class. Once that field is found every branch returns true, and any throwable
     * from the lookup or the checks yields false.
     */
    public <T> boolean hasComponentMapper(T owner, XmlReader.Element element) {
        if(elementNameToMapperMap.containsKey(element.getName())) {
            return true;
        } else {
            try {
                Field field = ReflectionUtilities.getFieldWithName(element.getName(), owner.getClass(), null);
                if(hasTypeMapper(field, owner, element)) {
                    return true;
                } else if(field.getType().isEnum()) {
                    return true;
                }
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        }
    }

    /**
     * Order of precedence: the exact mapper for the field's declared type, then the enum mapper,
     * then the mapper registered for the element name, then the generic mapper. For example, an
     * element tags on a field typed Tags gets TagsElementMapper through the type check before the
     * name is consulted.
     */
    public <T> ElementMapper<?> getElementMapper(T owner, XmlReader.Element element) {
        try {
            Field field = ReflectionUtilities.getFieldWithName(element.getName(), owner.getClass(), null);
            if(hasTypeMapper(field, owner, element)) {
                return getTypeMapper(field, owner, element);
            } else if(field.getType().isEnum()) {
                return enumElementMapper;
            } else if(elementNameToMapperMap.containsKey(element.getName())) {
                return elementNameToMapperMap.get(element.getName());
            } else {
                return genericObjectElementMapper;
            }
        } catch (Throwable throwable) {
            // Any failure, such as no field named like the element, is printed, and the method
            // returns null, so callers must handle null.
            throwable.printStackTrace();
        }

        return null;
    }

    /**
     * Decides by the field's declared type as an exact map key, so a subclass of a registered type
     * does not match.
     */
    private <T> boolean hasTypeMapper(Field field, T owner, XmlReader.Element element) {
        Class<?> type = field.getType();
        return elementTypeToMapperMap.containsKey(type);
    }

    /**
     * Returns the same entry that hasTypeMapper tested, so it is non-null whenever hasTypeMapper
     * returned true.
     */
    private <T> ElementMapper<?> getTypeMapper(Field field, T owner, XmlReader.Element element) {
        Class<?> type = field.getType();
        return elementTypeToMapperMap.get(type);
    }
}
