/*
 * Turns external data into game components, trigger parameters and action models, checking it
 * against a map of components that already exist. Subclasses supply the name-to-ID map and the
 * resulting changes. This base class gives them number and boolean parsing, component ID lookup
 * and type checks, creation of renamed component copies, and reflective field writes that only
 * touch fields whose values differ. Two static tables map value types to prototype BaseParam
 * objects and to ParamContainer classes, and the arg, attribute and bodyBasic helpers build
 * containers from them with this parser as context. Change detection compares structure:
 * components through their EditorProperty fields, recursing into arrays and maps, with floats
 * compared within a tolerance.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions.ActionMapper;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.actions.ActionMappers;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.ConditionMappers;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.AnimatedSpeechTextParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.ArrayParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.BackendSafeInternationalStringContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.BooleanParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.ComponentIDParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.EnumParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.FloatParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.IntParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.InternationalStringParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.StringParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.TagsParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.paramcontainers.UIResourceDescriptorParamContainer;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.util.ComponentDataParserUtil;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.AnimatedSpeechText;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.BooleanTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.ComponentIDTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.FloatTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.IntegerTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.NumberTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.StringTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.AnimatedSpeechTextParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ArrayParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BackendSafeInternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.EnumParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.FloatParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.InternationalStringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.TagsParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.UIResourceDescriptorParam;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.enums.DialogMessageType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.utilities.data.CaseInsensitiveStringKeyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.lang.model.SourceVersion;

/**
 * Each instance is bound to one map of existing components, given at construction. The two param
 * tables below are static, so every parser instance shares them.
 */
public abstract class AbstractComponentDataParser {

    public static boolean shouldReplaceTexts;

    private static final Logger logger = LoggerFactory.getLogger(AbstractComponentDataParser.class);

    /**
     * Holds one prototype BaseParam per value type, keyed by the Java class of a field or value.
     * Because the map is static and shared by every parser, getBaseParamCopy returns a copy of the
     * stored instance rather than the instance itself.
     */
    static ObjectMap<Class, BaseParam> paramClassMap = new ObjectMap<>();
    /**
     * Holds the ParamContainer class to instantiate for each value type. obtainParamContainer
     * creates a new instance on each call, so containers are not shared between calls. A type
     * missing from either table makes the matching lookup throw, so a new supported type needs an
     * entry in both.
     */
    static ObjectMap<Class, Class<? extends ParamContainer>> paramContainerClassMap = new ObjectMap<>();

    static {
        // Primitive and boxed classes are both registered because a field declared as float
        // reports float.class, while a value passed in is boxed to Float. Either key must resolve
        // to the same kind of param.
        paramClassMap.put(Float.class, new FloatParam());
        paramClassMap.put(float.class, new FloatParam());
        paramContainerClassMap.put(float.class, FloatParamContainer.class);
        paramContainerClassMap.put(Float.class, FloatParamContainer.class);

        paramClassMap.put(InternationalString.class, new InternationalStringParam());
        paramContainerClassMap.put(InternationalString.class, InternationalStringParamContainer.class);

        paramClassMap.put(ComponentID.class, new ComponentIdParam());
        paramContainerClassMap.put(ComponentID.class, ComponentIDParamContainer.class);

        // Array is keyed by its raw class only. The element type travels separately, as the
        // generic classes that paramContainerFor passes to setTypes.
        paramClassMap.put(Array.class, new ArrayParam<>());
        paramContainerClassMap.put(Array.class, ArrayParamContainer.class);

        paramClassMap.put(Tags.class, new TagsParam());
        paramContainerClassMap.put(Tags.class, TagsParamContainer.class);

        paramClassMap.put(boolean.class, new BooleanParam());
        paramClassMap.put(Boolean.class, new BooleanParam());
        paramContainerClassMap.put(boolean.class, BooleanParamContainer.class);
        paramContainerClassMap.put(Boolean.class, BooleanParamContainer.class);

        paramClassMap.put(Integer.class, new IntegerParam());
        paramClassMap.put(int.class, new IntegerParam());
        paramContainerClassMap.put(int.class, IntParamContainer.class);
        paramContainerClassMap.put(Integer.class, IntParamContainer.class);

        paramClassMap.put(AnimatedSpeechText.class, new AnimatedSpeechTextParam());
        paramContainerClassMap.put(AnimatedSpeechText.class, AnimatedSpeechTextParamContainer.class);

        paramClassMap.put(String.class, new StringParam());
        paramContainerClassMap.put(String.class, StringParamContainer.class);

        // Each enum type needs its own entry because EnumParam is built with that enum's class,
        // while the container class EnumParamContainer is shared by all enums.
        paramClassMap.put(GameState.class, new EnumParam<GameState>(GameState.class));
        paramContainerClassMap.put(GameState.class, EnumParamContainer.class);

        paramClassMap.put(BackendSafeInternationalString.class, new BackendSafeInternationalStringParam());
        paramContainerClassMap.put(BackendSafeInternationalString.class, BackendSafeInternationalStringContainer.class);

        paramClassMap.put(DialogMessageType.class, new EnumParam<DialogMessageType>(DialogMessageType.class));
        paramContainerClassMap.put(DialogMessageType.class, EnumParamContainer.class);

        paramClassMap.put(UIResourceDescriptor.class, new UIResourceDescriptorParam());
        paramContainerClassMap.put(UIResourceDescriptor.class, UIResourceDescriptorParamContainer.class);

    }

    /**
     * Assigned by reference in the constructor, so entries the caller adds to or removes from this
     * map later are visible to lookups and validation.
     */
    protected Map<ComponentID, Component> existingComponents;
    /**
     * Filled once in the constructor from the map's key set, in that set's iteration order. IDs
     * added to the map afterwards do not appear here unless a subclass adds them.
     */
    protected Array<ComponentID> existingComponentsKeys;

    /**
     * Field initializers run before the constructor body, so existingComponents is still null
     * while the ActionMappers and ConditionMappers constructors receive this. They must not read
     * the component map during construction.
     */
    protected ActionMappers actionMappers = new ActionMappers(this);
    protected ConditionMappers conditionMappers = new ConditionMappers(this);
    private ComponentLibrary componentLibrary;


    public ActionMappers getActionMappers () {
        return actionMappers;
    }

    public ConditionMappers getConditionMappers () {
        return conditionMappers;
    }

    /**
     * Subclasses compute what changed against existingComponents. The varargs may hold zero, one
     * or several name-to-ID maps.
     */
    public abstract UpdatedComponentData getComponentChanges(CaseInsensitiveStringKeyMap<ComponentID>... nameIDMap) throws ComponentImporterException;

    /**
     * Subclass must create and return a new name id map.
     */
    public abstract CaseInsensitiveStringKeyMap<ComponentID> getNameIDMap();

    /**
     * Copies the key set into existingComponentsKeys and gives the parser its own ComponentLibrary
     * backed by a fresh AssetManager.
     */
    protected AbstractComponentDataParser (Map<ComponentID, Component> existingComponents) {
        this.existingComponents = existingComponents;
        this.componentLibrary = new ComponentLibrary(new AssetManager());

        existingComponentsKeys = new Array<>();
        for (ComponentID id : existingComponents.keySet()) {
            existingComponentsKeys.add(id);
        }

    }

    /**
     * Writes only the fields whose current value differs from the new one, as decided by
     * objectsAreEqual, and returns true if at least one field was written. For example, a map
     * holding a float field set to 1.0000001f against a stored 1.0f is within tolerance, so
     * nothing is written and the result is false. An empty map always returns false.
     */
    protected <C extends Component> boolean updateIfNecessary (C component, Map<Field, Object> fieldObjectMap) throws ReflectionException {
        boolean updated = false;
        for (Map.Entry<Field, Object> fieldObjectEntry : fieldObjectMap.entrySet()) {
            Field field = fieldObjectEntry.getKey();
            Object value = fieldObjectEntry.getValue();
            // Fields may be private, so access is enabled before the reflective read in
            // fieldValueEquals and the write in setFieldValue.
            field.setAccessible(true);
            if (!fieldValueEquals(field, value, component)) {
                setFieldValue(field, value, component);
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Requires javaName to be a valid Java identifier that is not a keyword. "Ship2" passes, while
     * "2Ship", "Sand-Ship" and "class" throw GdxRuntimeException. An empty name is rejected first,
     * with its own message.
     */
    protected <C extends Component> C createNewComponent (String javaName, C componentData) {
        if (javaName.length() <= 0) {
            throw new GdxRuntimeException("Class name must be set");
        }
        if (!SourceVersion.isIdentifier(javaName) || SourceVersion.isKeyword(javaName)) {
            throw new GdxRuntimeException("Not a compatible java name: " + javaName + " , please use another. " +
                    "Don't start with numbers, and don't include symbols");
        }

        C newComponent;

        // The check is exact class equality, so a subclass of EngineComponent goes through copy().
        // A plain EngineComponent starts from a fresh instance, and in both cases set() then
        // copies the template's data into the new component.
        if (componentData.getClass() == EngineComponent.class) {
            newComponent = (C) new EngineComponent<>();
        } else {
            newComponent = (C) componentData.copy();
        }

        newComponent.set(componentData);
        // The flag, internal name and init call are applied before the ID is built. generatePath
        // therefore receives the component with its new name already set and already initialised.
        newComponent.setClasspathComponent(false);
        newComponent.setInternalName(javaName);
        newComponent.init();

        // The ID records the template's runtime class, not the class of newComponent, and uses the
        // validated javaName as its name.
        newComponent.setComponentID(new ComponentID(javaName, ComponentDataParserUtil.generatePath(newComponent), componentData.getClass(), false));

        return newComponent;
    }

    /**
     * Removes every space before validation, so "Sand Ship" becomes "SandShip". Other whitespace
     * such as tabs is left in and then fails the identifier check.
     */
    protected <C extends Component> C createComponent (String name, C componentData) {
        name = name.replace(" ", "");

        return createNewComponent(name, componentData);
    }


    /**
     * Unlike updateIfNecessary, this writes every entry unconditionally and returns the same
     * component it was given, so calls can be chained.
     */
    protected <C extends Component> C setData (C component, Map<Field, Object> fieldObjectMap) throws ReflectionException {
        for (Map.Entry<Field, Object> fieldObjectEntry : fieldObjectMap.entrySet()) {
            Field field = fieldObjectEntry.getKey();
            Object value = fieldObjectEntry.getValue();
            field.setAccessible(true);
            setFieldValue(field, value, component);
        }
        return component;
    }

    public ComponentID getComponentIDOrNull (String idName) {
        // Passes nullable as false to ComponentDataParserUtil, which looks the name up in
        // existingComponents.
        return getComponentIDOrNull(idName, false);
    }

    public ComponentID getComponentIDOrNull (String idName, boolean nullable) {
        return ComponentDataParserUtil.getComponentIDFromString(idName, existingComponents, nullable);
    }

    /**
     * Checks that a component id references an existing component of the given component type or class.
     */
    public void validateComponentIDForTypes (ComponentID idToValidate, Class... types) {
        // types[0] picks the check. EngineComponent needs exactly three classes: the engine class,
        // the model class and the view class, as in (id, EngineComponent.class, SomeModel.class,
        // SomeView.class). A ModelComponent or ViewComponent subtype needs only the first, and any
        // further classes are ignored.
        if (types.length == 0) {
            throw new GdxRuntimeException("No types provided");
        }
        if (!existingComponents.containsKey(idToValidate)) {
            throw new GdxRuntimeException("No component found with ID: " + idToValidate);
        }
        Component component = existingComponents.get(idToValidate);

        Class classToCheck = types[0];
        // Matches only when EngineComponent itself is passed first. A subclass of EngineComponent
        // as types[0] falls through to the final else and throws.
        if (classToCheck.equals(EngineComponent.class)) {
            if (types.length != 3) {
                throw new GdxRuntimeException("Insufficient generic types provided");
            }

            Class toCheckModel = types[1];
            Class toCheckView = types[2];
            if (!(component instanceof EngineComponent)) {
                throw new GdxRuntimeException("ComponentID expected to reference an EngineComponent, but it wasn't");
            }
            EngineComponent engineComponent = (EngineComponent) component;

            // isAssignableFrom accepts the expected class or any subclass of it, so a model class
            // that extends toCheckModel passes.
            if (!toCheckModel.isAssignableFrom(engineComponent.modelComponent.getClass())) {
                throw new GdxRuntimeException("Model class expected: " + toCheckModel + " but have incompatible class: " + engineComponent.getModelComponent().getClass());
            }

            if (!toCheckView.isAssignableFrom(engineComponent.viewComponent.getClass())) {
                throw new GdxRuntimeException("View class expected: " + toCheckView + " but have incompatible class: " + engineComponent.getViewComponent().getClass());
            }
        } else if (ModelComponent.class.isAssignableFrom(classToCheck)) {
            if (!(component instanceof ModelComponent)) {
                throw new GdxRuntimeException("ComponentID expected to reference an ModelComponent, but it wasn't");
            }

            if (!classToCheck.isAssignableFrom(component.getClass())) {
                throw new GdxRuntimeException("Model class expected: " + classToCheck + " but have incompatible class: " + component.getClass());
            }
        } else if (ViewComponent.class.isAssignableFrom(classToCheck)) {
            if (!(component instanceof ViewComponent)) {
                throw new GdxRuntimeException("ComponentID expected to reference an ModelComponent, but it wasn't");
            }

            if (!classToCheck.isAssignableFrom(component.getClass())) {
                throw new GdxRuntimeException("View class expected: " + classToCheck + " but have incompatible class: " + component.getClass());
            }
        } else {
            throw new GdxRuntimeException("No valid component found with idName: " + idToValidate.getIdName() + " with types: " + classToCheck + " : " + Arrays.toString(types));
        }
    }

    /**
     * Strict variant: a null result from the lookup becomes a GdxRuntimeException that names the
     * missing id name.
     */
    protected ComponentID getComponentID (String idName) {
        ComponentID componentID = getComponentIDOrNull(idName);
        if (componentID == null) {
            throw new GdxRuntimeException("No component id for id name - " + idName);
        }
        return componentID;
    }

    /**
     * Only null selects the default. An empty string still reaches Integer.parseInt and throws
     * NumberFormatException.
     */
    protected int getIntOrDefault (String intString, int defaultInt) {
        return intString != null ? getInt(intString) : defaultInt;
    }

    protected int getInt (String intString) {
        // Every comma is removed before parsing, so "12,500" gives 12500 and "1,2,3" gives 123.
        // Other separators such as spaces or dots still make parseInt throw.
        String stringWithoutThousandsSeparators = intString.replace(",", "");
        return Integer.parseInt(stringWithoutThousandsSeparators);
    }


    /**
     * Only null selects the default, and commas are not stripped, so "1,5" throws
     * NumberFormatException instead of giving 1.5.
     */
    protected float getFloatOrDefault (String floatString, float defaultFloat) {
        return floatString != null ? getFloat(floatString) : defaultFloat;
    }

    protected float getFloat (String floatString) {
        return Float.parseFloat(floatString);
    }

    /**
     * null gives false without calling getBoolean.
     */
    protected boolean getBooleanOrFalse (String value) {
        if (value == null) {
            return false;
        }
        return getBoolean(value);
    }

    protected boolean getBoolean (String value) {
        // Boolean.valueOf gives true only for "true" in any letter case. Every other string, such
        // as "yes" or "1", gives false rather than throwing.
        return Boolean.valueOf(value);
    }

    /**
     * Sorts entries ascending by value with a stable sort, so equal values keep their original
     * relative order. A LinkedHashMap keeps that order for iteration. For example, {a=3, b=1, c=3}
     * becomes {b=1, a=3, c=3}.
     */
    protected <K, V extends Comparable<? super V>> Map<K, V> sortByValue (Map<K, V> map) {
        List<Map.Entry<K, V>> list =
                new ArrayList<>(map.entrySet());
        list.sort(Map.Entry.comparingByValue());

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Builds the trigger param by writing private fields through reflection. A null string or
     * operation leaves that field as the constructor set it. When eventClass is null, Event.class
     * is used, and playerActionClass is only written when non-null.
     */
    protected static IntegerTriggerParam createIntegerTriggerParam (int target, Operation operationParam, String apiCallString, String eventCallString,
                                                                    String playerActionString,
                                                                    Class<? extends Event> eventClass,
                                                                    Class<? extends PlayerActions.PlayerAction> playerActionClass,
                                                                    String userCallString,
                                                                    Array<Object> paramArray) throws ReflectionException {
        IntegerTriggerParam integerTriggerParam = new IntegerTriggerParam();


        // getDeclaredField only finds fields declared on the named class itself, so inherited
        // fields are looked up on NumberTriggerParam or SimpleTriggerParam, where they are
        // declared.
        Field targetField = ClassReflection.getDeclaredField(IntegerTriggerParam.class, "target");
        targetField.setAccessible(true);
        targetField.set(integerTriggerParam, target);

        if (operationParam != null) {
            Field operation = ClassReflection.getDeclaredField(NumberTriggerParam.class, "operation");
            operation.setAccessible(true);
            operation.set(integerTriggerParam, operationParam);
        }

        if (apiCallString != null) {
            Field apiCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "apiCallString");
            apiCall.setAccessible(true);
            apiCall.set(integerTriggerParam, apiCallString);
        }

        if (eventCallString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, eventCallString);
        }

        if (playerActionString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, playerActionString);
        }

        // A null or empty paramArray leaves the params field as it was.
        setParamsToSimpleTriggerParam(integerTriggerParam, paramArray);

        Class eventClass1 = eventClass == null ? Event.class : eventClass;
        EventClassObject eventClassObject = new EventClassObject(eventClass1);
        Field eventToListen = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventToListen");
        eventToListen.setAccessible(true);
        eventToListen.set(integerTriggerParam, eventClassObject);

        if (playerActionClass != null) {
            PlayerActionClassObject playerActionClassObject = new PlayerActionClassObject(playerActionClass);
            Field playerActionClassObjectField = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionClass");
            playerActionClassObjectField.setAccessible(true);
            playerActionClassObjectField.set(integerTriggerParam, playerActionClassObject);
        }

        if (userCallString != null) {
            Field call = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "userFieldCallString");
            call.setAccessible(true);
            call.set(integerTriggerParam, userCallString);
        }


        return integerTriggerParam;
    }

    /**
     * Same reflective pattern as the integer variant, with a ComponentID as the target and no
     * operation.
     */
    protected static ComponentIDTriggerParam createComponentIDTriggerParam (ComponentID componentID, String apiCallString,
                                                                            String eventCallString,
                                                                            String playerActionString,
                                                                            Class<? extends Event> eventClass,
                                                                            Class<? extends PlayerActions.PlayerAction> playerActionClass,
                                                                            String userCall,
                                                                            Array<Object> paramArray) throws ReflectionException {
        ComponentIDTriggerParam componentIDTriggerParam = new ComponentIDTriggerParam();

        Field targetField = ClassReflection.getDeclaredField(ComponentIDTriggerParam.class, "componentID");
        targetField.setAccessible(true);
        targetField.set(componentIDTriggerParam, componentID);

        if (apiCallString != null) {
            Field apiCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "apiCallString");
            apiCall.setAccessible(true);
            apiCall.set(componentIDTriggerParam, apiCallString);
        }

        if (eventCallString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventCallString");
            eventCall.setAccessible(true);
            eventCall.set(componentIDTriggerParam, eventCallString);
        }

        if (playerActionString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionCallString");
            eventCall.setAccessible(true);
            eventCall.set(componentIDTriggerParam, playerActionString);
        }
        setParamsToSimpleTriggerParam(componentIDTriggerParam, paramArray);

        // eventClass is wrapped as given, with no fallback to Event.class as in the integer
        // variant, so a null argument is wrapped as null.
        EventClassObject eventClassObject = new EventClassObject(eventClass);
        Field eventToListen = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventToListen");
        eventToListen.setAccessible(true);
        eventToListen.set(componentIDTriggerParam, eventClassObject);

        if (playerActionClass != null) {
            PlayerActionClassObject classObject = new PlayerActionClassObject(playerActionClass);
            Field field = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionClass");
            field.setAccessible(true);
            field.set(componentIDTriggerParam, classObject);
        }

        if (userCall != null) {
            Field call = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "userFieldCallString");
            call.setAccessible(true);
            call.set(componentIDTriggerParam, userCall);
        }


        return componentIDTriggerParam;
    }

    /**
     * Same pattern with a String target and no operation. Here eventToListen, playerActionClass
     * and userFieldCallString are each written only when their argument is non-null.
     */
    protected static StringTriggerParam createStringTriggerParam (String target, String apiCallString,
                                                                  String eventCallString,
                                                                  String playerActionString,
                                                                  Class<? extends Event> eventClass,
                                                                  Class<? extends PlayerActions.PlayerAction> playerActionClass,
                                                                  String userCallString,
                                                                  Array<Object> paramArray) throws ReflectionException {
        StringTriggerParam integerTriggerParam = new StringTriggerParam();


        Field targetField = ClassReflection.getDeclaredField(StringTriggerParam.class, "target");
        targetField.setAccessible(true);
        targetField.set(integerTriggerParam, target);


        if (apiCallString != null) {
            Field apiCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "apiCallString");
            apiCall.setAccessible(true);
            apiCall.set(integerTriggerParam, apiCallString);
        }

        if (eventCallString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, eventCallString);
        }

        if (playerActionString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, playerActionString);
        }
        setParamsToSimpleTriggerParam(integerTriggerParam, paramArray);

        if (eventClass != null) {
            EventClassObject eventClassObject = new EventClassObject(eventClass);
            Field eventToListen = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventToListen");
            eventToListen.setAccessible(true);
            eventToListen.set(integerTriggerParam, eventClassObject);
        }

        if (playerActionClass != null) {
            PlayerActionClassObject classObject = new PlayerActionClassObject(playerActionClass);
            Field field = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionClass");
            field.setAccessible(true);
            field.set(integerTriggerParam, classObject);
        }

        if (userCallString != null) {
            Field call = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "userFieldCallString");
            call.setAccessible(true);
            call.set(integerTriggerParam, userCallString);
        }


        return integerTriggerParam;
    }

    /**
     * Same pattern with a boolean target, which is boxed for Field.set. eventToListen is only
     * written when eventClass is non-null.
     */
    protected static BooleanTriggerParam createBooleanTriggerParam (boolean target, String apiCallString, String eventCallString,
                                                                    String playerActionString,
                                                                    Class<? extends Event> eventClass,
                                                                    Class<? extends PlayerActions.PlayerAction> playerActionClass,
                                                                    String userCallString,
                                                                    Array<Object> paramArray) throws ReflectionException {
        BooleanTriggerParam integerTriggerParam = new BooleanTriggerParam();


        Field targetField = ClassReflection.getDeclaredField(BooleanTriggerParam.class, "target");
        targetField.setAccessible(true);
        targetField.set(integerTriggerParam, target);


        if (apiCallString != null) {
            Field apiCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "apiCallString");
            apiCall.setAccessible(true);
            apiCall.set(integerTriggerParam, apiCallString);
        }

        if (eventCallString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, eventCallString);
        }

        if (playerActionString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, playerActionString);
        }
        setParamsToSimpleTriggerParam(integerTriggerParam, paramArray);

        if (eventClass != null) {
            EventClassObject eventClassObject = new EventClassObject(eventClass);
            Field eventToListen = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventToListen");
            eventToListen.setAccessible(true);
            eventToListen.set(integerTriggerParam, eventClassObject);
        }


        if (playerActionClass != null) {
            PlayerActionClassObject classObject = new PlayerActionClassObject(playerActionClass);
            Field field = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionClass");
            field.setAccessible(true);
            field.set(integerTriggerParam, classObject);
        }

        if (userCallString != null) {
            Field call = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "userFieldCallString");
            call.setAccessible(true);
            call.set(integerTriggerParam, userCallString);
        }

        return integerTriggerParam;
    }

    /**
     * Same pattern with a float target and an optional operation. This variant takes no user call
     * string and always writes eventToListen and playerActionClass.
     */
    protected static FloatTriggerParam createFloatTriggerParam (float target, Operation operationParam, String apiCallString, String eventCallString,
                                                                String playerActionString,
                                                                Class<? extends Event> eventClass,
                                                                Class<? extends PlayerActions.PlayerAction> playerActionClass,
                                                                Array<Object> paramArray) throws ReflectionException {
        FloatTriggerParam integerTriggerParam = new FloatTriggerParam();


        Field targetField = ClassReflection.getDeclaredField(FloatTriggerParam.class, "target");
        targetField.setAccessible(true);
        targetField.set(integerTriggerParam, target);

        if (operationParam != null) {
            Field operation = ClassReflection.getDeclaredField(NumberTriggerParam.class, "operation");
            operation.setAccessible(true);
            operation.set(integerTriggerParam, operationParam);
        }

        if (apiCallString != null) {
            Field apiCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "apiCallString");
            apiCall.setAccessible(true);
            apiCall.set(integerTriggerParam, apiCallString);
        }

        if (eventCallString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, eventCallString);
        }

        if (playerActionString != null) {
            Field eventCall = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionCallString");
            eventCall.setAccessible(true);
            eventCall.set(integerTriggerParam, playerActionString);
        }
        setParamsToSimpleTriggerParam(integerTriggerParam, paramArray);

        // eventClass is wrapped as given, with no default.
        EventClassObject eventClassObject = new EventClassObject(eventClass);
        Field eventToListen = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "eventToListen");
        eventToListen.setAccessible(true);
        eventToListen.set(integerTriggerParam, eventClassObject);


        // When no player action class is given, PlayerActions.PlayerAction.class is used, so this
        // field is always written.
        Class playerActionClass1 = playerActionClass == null ? PlayerActions.PlayerAction.class : playerActionClass;
        PlayerActionClassObject playerActionClassObject = new PlayerActionClassObject(playerActionClass1);
        Field playerActionClassObjectField = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "playerActionClass");
        playerActionClassObjectField.setAccessible(true);
        playerActionClassObjectField.set(integerTriggerParam, playerActionClassObject);

        return integerTriggerParam;
    }

    /**
     * Converts raw values into typed BaseParam wrappers and stores them as the trigger's params
     * list.
     */
    @SuppressWarnings("unchecked")
    protected static void setParamsToSimpleTriggerParam (SimpleTriggerParam triggerParam, Array<Object> paramArray) throws ReflectionException {
        // A null or empty array skips everything, including the final write, so existing params
        // stay in place.
        if (paramArray != null && paramArray.size > 0) {
            Array<BaseParam> params1 = new Array<>();

            for (Object param : paramArray) {
                // Each element is wrapped according to its runtime type, keeping input order.
                // Elements of any other type are left out, so for [id, 5, "x", 2.5d] the Double is
                // dropped and three params result.
                if (param instanceof ComponentID) {
                    ComponentID componentID = (ComponentID) param;

                    ComponentIdParam componentIdParam = new ComponentIdParam();
                    Field field = ClassReflection.getDeclaredField(ComponentIdParam.class, "componentID");
                    field.setAccessible(true);
                    field.set(componentIdParam, componentID);
                    params1.add(componentIdParam);
                } else if (param instanceof Tags) {
                    Tags tags = (Tags) param;

                    TagsParam tagsParam = new TagsParam();
                    Field field = ClassReflection.getDeclaredField(TagsParam.class, "param");
                    field.setAccessible(true);
                    field.set(tagsParam, tags);
                    params1.add(tagsParam);
                } else if (param instanceof Integer) {
                    Integer integer = (Integer) param;

                    IntegerParam param1 = new IntegerParam();
                    Field field = ClassReflection.getDeclaredField(IntegerParam.class, "param");
                    field.setAccessible(true);
                    field.set(param1, integer);
                    params1.add(param1);
                } else if (param instanceof Float) {
                    Float aFloat = (Float) param;

                    FloatParam param1 = new FloatParam();
                    Field field = ClassReflection.getDeclaredField(FloatParam.class, "param");
                    field.setAccessible(true);
                    field.set(param1, aFloat);
                    params1.add(param1);
                } else if (param instanceof String) {
                    String aString = (String) param;

                    StringParam param1 = new StringParam();
                    Field field = ClassReflection.getDeclaredField(StringParam.class, "param");
                    field.setAccessible(true);
                    field.set(param1, aString);
                    params1.add(param1);
                } else if (param instanceof Boolean) {
                    Boolean aBoolean = (Boolean) param;

                    BooleanParam param1 = new BooleanParam();
                    Field field = ClassReflection.getDeclaredField(BooleanParam.class, "param");
                    field.setAccessible(true);
                    field.set(param1, aBoolean);
                    params1.add(param1);
                }
            }

            // Replaces the params field with the new Array instead of appending to any existing
            // one.
            Field params = ClassReflection.getDeclaredField(SimpleTriggerParam.class, "params");
            params.setAccessible(true);
            params.set(triggerParam, params1);
        }
    }


    /**
     * Reads the field's current value from the component and compares it structurally with the new
     * value. The field must already be accessible if it is private.
     */
    public static <T extends Component> boolean fieldValueEquals (Field field, Object value, T component) throws ReflectionException {
        return objectsAreEqual(field.get(component), value);
    }

    /**
     * Checks run in a fixed order, and each special case applies only when both sides have that
     * type. Anything else falls back to equals. A Float compared with an Integer therefore uses
     * Float.equals and gives false.
     */
    public static boolean objectsAreEqual (Object first, Object second) throws ReflectionException {
        // Two nulls are equal, and null against any non-null value is unequal.
        if (first == null || second == null) {
            if (first == null && second == null) {
                return true;
            }

            return false;
        }

        // Components are compared field by field, never by identity, so two separate instances
        // with the same editor properties count as equal.
        if (Component.class.isAssignableFrom(first.getClass()) && Component.class.isAssignableFrom(second.getClass())) {
            return componentsAreEqual((Component) first, (Component) second);
        }

        // MathUtils.isEqual allows a difference up to MathUtils.FLOAT_ROUNDING_ERROR, so 0.1f +
        // 0.2f and 0.3f count as equal.
        if (first instanceof Float && second instanceof Float) {
            return floatsAreEqual((Float) first, (Float) second);
        }

        // Only the tag strings are compared, so two international strings with the same tag are
        // equal whatever else they hold.
        if (first instanceof InternationalString && second instanceof InternationalString) {
            return internationalStringsAreEqual((InternationalString) first, (InternationalString) second);
        }

        if (first instanceof UIResourceDescriptor && second instanceof UIResourceDescriptor) {
            return uiDescriptorsAreEqual((UIResourceDescriptor) first, (UIResourceDescriptor) second);
        }

        // Arrays and ObjectMaps recurse back into objectsAreEqual, so nested components, floats
        // and tags inside them get the same rules.
        if (first instanceof Array && second instanceof Array) {
            return arraysAreEqual((Array) first, (Array) second);
        }

        if (first instanceof ObjectMap && second instanceof ObjectMap) {
            return objectMapsAreEqual((ObjectMap) first, (ObjectMap) second);
        }

        if (!first.equals(second)) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Requires the exact same runtime class. It then compares every EditorProperty field declared
     * on that class and on each superclass up to, but not including, Component, and returns false
     * at the first mismatch.
     */
    protected static boolean componentsAreEqual (Component first, Component second) throws ReflectionException {
        if (!first.getClass().equals(second.getClass())) {
            return false;
        }

        Class<? extends Component> classToInspect = (Class<? extends Component>) first.getClass();

        do {
            for (Field field : ClassReflection.getDeclaredFields(classToInspect)) {
                if (field.isAnnotationPresent(EditorProperty.class)) {
                    // Editor fields may be private, so access is enabled before they are read from
                    // both components.
                    field.setAccessible(true);

                    Object firstObj = field.get(first);
                    Object secondObj = field.get(second);

                    if (!objectsAreEqual(firstObj, secondObj)) {
                        // Only the first differing pair is logged, because the method returns
                        // right after it.
                        logger.info("Objects not equal: " + firstObj + " " + secondObj);
                        return false;
                    }

                }
            }

            // The loop stops after inspecting the class whose direct superclass is Component, so
            // fields declared on Component itself are never compared.
            if (Component.class.equals(classToInspect.getSuperclass())) {
                break;
            }

            classToInspect = (Class<? extends Component>) classToInspect.getSuperclass();
        } while (true);

        return true;
    }

    /**
     * MathUtils.isEqual unboxes both values, so callers must pass non-null Floats. objectsAreEqual
     * guarantees this by its earlier null checks.
     */
    private static boolean floatsAreEqual (Float first, Float second) {
        return MathUtils.isEqual(first, second);
    }

    /**
     * Two null tags are equal, one null tag is unequal, and otherwise the tags are compared with
     * case-sensitive String.equals.
     */
    private static boolean internationalStringsAreEqual (InternationalString first, InternationalString second) {
        if (first.getTagString() == null || second.getTagString() == null) {
            return first.getTagString() == null && second.getTagString() == null;
        }

        return first.getTagString().equals(second.getTagString());
    }

    /**
     * Descriptors are compared only by their resource strings.
     */
    private static boolean uiDescriptorsAreEqual (UIResourceDescriptor first, UIResourceDescriptor second) {
        return first.getResourceString().equals(second.getResourceString());
    }

    /**
     * Order matters: equal sizes are required, and elements are compared pairwise by index. [a, b]
     * against [b, a] is therefore unequal.
     */
    private static boolean arraysAreEqual (Array first, Array second) throws ReflectionException {
        if (first.size != second.size) {
            return false;
        }

        for (int i = 0; i < first.size; i++) {
            Object firstObj = first.get(i);

            Object secondObj = second.get(i);
            if (!objectsAreEqual(firstObj, secondObj)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Requires equal sizes, then checks every key of the first map against the second. A key
     * missing from the second map gives null there, which matches only a null value in the first.
     * With equal sizes, {x=1, y=null} against {x=1, z=null} counts as equal.
     */
    private static boolean objectMapsAreEqual (ObjectMap first, ObjectMap second) throws ReflectionException {
        if (first.size != second.size) {
            return false;
        }

        for (Object key : first.keys()) {
            Object firstObj = first.get(key);

            Object secondObj = second.get(key);
            if (!objectsAreEqual(firstObj, secondObj)) {
                return false;
            }
        }

        return true;
    }

    /**
     * No conversion is done. A value whose type does not fit the field makes the libGDX Field.set
     * call fail with ReflectionException.
     */
    private static <T extends Component> void setFieldValue (Field field, Object value, T component) throws ReflectionException {
        field.set(component, value);
    }

    /**
     * Processes the direct children of root in document order. Children whose names have no mapper
     * give null and are left out, so the result can be shorter than the child count or empty.
     */
    public Array<? extends AbstractTriggerActionModel> processActions (XmlReader.Element root) {
        Array<AbstractTriggerActionModel> models = new Array<>();


        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AbstractTriggerActionModel model = processAction(root.getChild(i));
            // null when no action mapper exists for the element
            if (model != null) {
                models.add(model);
            }

        }

        return models;
    }

    public AbstractTriggerActionModel processAction (XmlReader.Element element) {
        // The element name selects the mapper. Unknown names are logged as warnings and give null
        // rather than throwing.
        if (actionMappers.hasMapper(element.getName())) {
            ActionMapper<? extends AbstractTriggerActionModel> mapper = (ActionMapper) actionMappers.getMapper(element.getName());
            // The element must be injected before generation, so that the generated model, wrapped
            // in a sequence if the mapper requires one, reflects this element.
            mapper.inject(element);
            return mapper.generateAndWrapToSequenceIfRequired();
        } else {
            logger.warn("No action entity mapper for: " + element.getName());
        }
        return null;
    }

    /**
     * Throws if the class has no entry. Otherwise it returns a copy of the shared prototype, so
     * callers can change the result without affecting other parsers.
     */
    public <T> BaseParam<T> getBaseParamCopy (Class<T> classX) {
        if (!paramClassMap.containsKey(classX)) {
            throw new GdxRuntimeException("No BaseParam found for " + classX.getSimpleName() + " in paramClassMap");
        }

        BaseParam<T> baseParam = paramClassMap.get(classX);
        if (baseParam == null) {
            throw new GdxRuntimeException("No base param found for class: " + classX);
        }

        return (BaseParam<T>) baseParam.copy();
    }

    /**
     * Creates a fresh container by reflection and gives it this parser as context. A class with no
     * entry, or an instantiation failure, becomes a GdxRuntimeException.
     */
    public <T> ParamContainer obtainParamContainer (Class<T> classX) {
        Class<? extends ParamContainer> paramContainerClass = paramContainerClassMap.get(classX);
        if (paramContainerClass != null) {
            try {
                ParamContainer container = ClassReflection.newInstance(paramContainerClass);
                container.setParserContext(this);
                return container;
            } catch (ReflectionException e) {
                throw new GdxRuntimeException(e);
            }
        } else {
            throw new GdxRuntimeException("No ParamContainer class found for type: " + classX);
        }

    }

    /**
     * Configures a new container in a fixed order: XML field name, attribute flag, optional flag,
     * then the value type with any generic element classes. createBaseParam runs last, after all
     * of these are set.
     */
    public <T> ParamContainer paramContainerFor (String fieldName, boolean isAttribute, boolean isOptional,
                                                 Class<T> type, Class<?>... generic) {
        ParamContainer paramContainer = obtainParamContainer(type);
        paramContainer.setXmlFieldName(fieldName);
        paramContainer.setAttribute(isAttribute);
        paramContainer.setOptional(isOptional);
        paramContainer.setTypes(type, generic);
        paramContainer.createBaseParam();

        return paramContainer;
    }

    /**
     * Names a child element rather than an attribute, marks it optional, and stores defaultValue
     * on the container.
     */
    public <T> ParamContainer optionalArg (String key, Class<T> type, T defaultValue, Class<?>... generic) {
        return paramContainerFor(key, false, true, type, generic)
                .setDefaultValue(defaultValue);
    }


    /**
     * A required child element with no default.
     */
    public <T> ParamContainer arg (String key, Class<T> type, Class<?>... generic) {
        return paramContainerFor(key, false, false, type, generic);
    }

    /**
     * An optional XML attribute with a default value.
     */
    public <T> ParamContainer optionalAttribute (String key, Class<T> type, T defaultValue, Class<?>... generic) {
        return paramContainerFor(key, true, true, type, generic)
                .setDefaultValue(defaultValue);
    }


    /**
     * A required XML attribute.
     */
    public <T> ParamContainer attribute (String key, Class<T> type, Class<?>... generic) {
        return paramContainerFor(key, true, false, type, generic);
    }

    /**
     * Reads the element's own body instead of a named field, so the field name is null. It is
     * marked optional and flagged as a basic body.
     */
    public <T> ParamContainer bodyBasic (Class<T> type, Class<?>... generic) {
        return paramContainerFor(null, false, true, type, generic)
                .setBasicBody(true);
    }
}
