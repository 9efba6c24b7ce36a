/*
 * Records reflected field values and applies them to components, either building a new named
 * component from a template or overwriting only those fields of an existing component that differ.
 * begin fixes the class and clears the recorded values, setMapField fills the map, and
 * createComponent instantiates the class, copies it, applies the values, then closes the session
 * with end. Comparison is deep: components by their EditorProperty fields up the hierarchy, floats
 * with a tolerance, and arrays and maps element by element. generatePath turns a class chain and a
 * name into a slash-separated path.
 */
package com.dralevia.sandship.runtime.utilities.quest;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.lang.model.SourceVersion;

public class ComponentReflectionUtilities {

    /**
     * Pending assignments keyed by field. Only begin clears them, and end leaves them, so after a
     * create the same values can still be applied with update.
     */
    private Map<Field, Object> fieldMap = new HashMap<>();
    /**
     * Null means no session is open; the one-argument setMapField then records nothing and returns
     * false.
     */
    private Class currentComponentClass = null;

    public void begin(Class clazz) {
        // A begin while a class is already active is ignored, keeping the first class and its
        // recorded values until end.
        if (currentComponentClass == null) {
            currentComponentClass = clazz;
            fieldMap.clear();
        }
    }

    public void end() {
        currentComponentClass = null;
    }

    public Component createComponent(String newName) {
        Component newComponent = null;
        try {
            // end runs in finally, so the session closes even when instantiation fails; in that
            // case the stack trace is printed and null is returned.
            newComponent = create(newName, (Component) ClassReflection.newInstance(currentComponentClass));
        } catch (ReflectionException e) {
            e.printStackTrace();
        } finally {
            end();
        }
        return newComponent;
    }

    public boolean update(Component component) {
        // Returns true if at least one recorded field differed and was overwritten; fields that
        // already compare equal are left untouched.
        return updateIfNecessary(component, fieldMap);
    }

    public Component create(String className, Component component) {
        return createAndSetData(className, component, fieldMap);
    }

    private <C extends Component> boolean updateIfNecessary(C component, Map<Field, Object> fieldsAndValues) {
        boolean update = false;

        for (Map.Entry<Field, Object> entry : fieldsAndValues.entrySet()) {
            Field field = entry.getKey();
            Object expectedValue = entry.getValue();
            // Enables writing private fields, which editor properties may be.
            field.setAccessible(true);

            try {
                if (!fieldValueEquals(field, expectedValue, component)) {
                    setFieldValue(field, expectedValue, component);

                    update = true;
                }
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }

        return update;
    }

    private <C extends Component> C createAndSetData(String className, C component, Map<Field, Object> fieldsAndValues) {
        // Spaces are stripped before validation, so "My Quest" becomes "MyQuest".
        C newComponent = createNewComponent(className.replace(" ", ""), component);

        // Unlike update, every recorded field is assigned without comparing first.
        for (Map.Entry<Field, Object> entry : fieldsAndValues.entrySet()) {
            Field field = entry.getKey();
            Object nextValue = entry.getValue();
            field.setAccessible(true);

            try {
                setFieldValue(field, nextValue, newComponent);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }

        return newComponent;
    }

    private <C extends Component> C createNewComponent(String className, C component) {
        if (className.length() <= 0) {
            throw new GdxRuntimeException("Class name must be set");
        }

        // The name must be a legal Java identifier and not a keyword: "Quest2" passes, while
        // "2Quest" and "class" throw.
        if (!SourceVersion.isIdentifier(className) || SourceVersion.isKeyword(className)) {
            throw new GdxRuntimeException("Not a compatible java name: " + className + " , please use another. Don't start with numbers, and don't include symbols");
        }

        C c;

        // Only an exact EngineComponent gets a fresh instance; any subclass relies on its copy()
        // for the new object, and set is then called with the template either way.
        if (component.getClass() == EngineComponent.class) {
            c = (C) new EngineComponent();
        } else {
            c = (C) component.copy();
        }

        c.set(component);
        // Marking the component non-classpath makes generatePath append its name with a ".data"
        // suffix.
        c.setClasspathComponent(false);
        c.setInternalName(className);
        c.init();


        // The ID is built only after the name, classpath flag and init are in place, since
        // generatePath reads the name and the flag.
        ComponentID componentID = new ComponentID(className, generatePath(c), component.getClass(), false);
        c.setComponentID(componentID);

        return c;
    }

    /**
     * Sets the field value to a specific value for current component
     */
    public boolean setMapField(String fieldName, Object value) {
        Class currentComponentClass = this.currentComponentClass;
        if (currentComponentClass == null) return false;

        try {
            // Only fields declared directly on the class are found; an inherited field raises
            // ReflectionException, which is printed and reported as false. Recording a field again
            // replaces its earlier value.
            Field declaredField = ClassReflection.getDeclaredField(currentComponentClass, fieldName);
            fieldMap.put(declaredField, value);
            return true;
        } catch (ReflectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the field value to a specific value for the component class
     */
    public boolean setMapField(Class componentClass, String fieldName, Object value) {

        try {
            // Needs no open session, so a superclass can be named here to reach an inherited
            // field; the entry joins the same map that create and update use.
            Field declaredField = ClassReflection.getDeclaredField(componentClass, fieldName);
            fieldMap.put(declaredField, value);
            return true;
        } catch (ReflectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static <T extends Component> boolean fieldValueEquals(Field field, Object expectedValue, T component) throws ReflectionException {
        return objectsAreEqual(field.get(component), expectedValue);

    }

    private static boolean objectsAreEqual(Object obj1, Object obj2) throws ReflectionException {

        if (obj1 == null || obj2 == null) {
            // Two nulls are equal; a single null is not.
            return obj1 == null && obj2 == null;
        }

        // Components are compared by class and editor fields rather than by their own equals.
        if (Component.class.isAssignableFrom(obj1.getClass()) && Component.class.isAssignableFrom(obj2.getClass())) {
            return componentsAreEqual((Component) obj1, (Component) obj2);
        }
        if (obj1 instanceof Float && obj2 instanceof Float) {
            // libGDX compares within a small rounding tolerance, so tiny float drift does not
            // count as a change.
            return floatsAreEqual((float) obj1, (float) obj2);
        }
        if (obj1 instanceof InternationalString && obj2 instanceof InternationalString) {
            return internationalStringsAreEqual((InternationalString) obj1, (InternationalString) obj2);
        }
        if (obj1 instanceof UIResourceDescriptor && obj2 instanceof UIResourceDescriptor) {
            return uiDescriptorsAreEqual((UIResourceDescriptor) obj1, (UIResourceDescriptor) obj2);
        }
        if (obj1 instanceof Array && obj2 instanceof Array) {
            // Order matters: [a, b] and [b, a] are unequal.
            return arraysAreEqual((Array) obj1, (Array) obj2);
        }
        if (obj1 instanceof ObjectMap && obj2 instanceof ObjectMap) {
            return objectMapsAreEqual((ObjectMap) obj1, (ObjectMap) obj2);
        }
        if (obj1.equals(obj2)) {
            return obj1.equals(obj2);
        } else {
            return false;
        }
    }

    private static boolean componentsAreEqual(Component component1, Component component2) throws ReflectionException {
        // Different concrete classes are unequal even if every field matches.
        if (!component1.getClass().equals(component2.getClass())) return false;

        Class clazz = component1.getClass();
        // Walks up from the concrete class, checking only EditorProperty fields at each level,
        // until the superclass is no longer a Component; nested values recurse through
        // objectsAreEqual.
        do {
            for (Field field : ClassReflection.getDeclaredFields(clazz)) {
                if (!field.isAnnotationPresent(EditorProperty.class)) continue;
                field.setAccessible(true);
                if (!objectsAreEqual(field.get(component1), field.get(component2))) {
                    return false;
                }
            }
            clazz = clazz.getSuperclass();
        } while (Component.class.isAssignableFrom(clazz));

        return true;
    }

    private static boolean floatsAreEqual(float float1, float float2) {
        return MathUtils.isEqual(float1, float2);
    }

    private static boolean internationalStringsAreEqual(InternationalString string1, InternationalString string2) {
        // Two null tags are equal; one null tag against a set one is unequal.
        return string1.getTagString() != null && string2.getTagString() != null ?
                string1.getTagString().equals(string2.getTagString()) : string1.getTagString() == null && string2.getTagString() == null;
    }

    private static boolean uiDescriptorsAreEqual(UIResourceDescriptor descriptor1, UIResourceDescriptor descriptor2) {
        return descriptor1.getResourceString().equals(descriptor2.getResourceString());
    }

    private static boolean arraysAreEqual(Array array1, Array array2) throws ReflectionException {
        // A size mismatch ends the check before any element is compared.
        if (array1.size != array2.size)
            return false;
        for (int i = 0; i < array1.size; i++) {
            if (!objectsAreEqual(array1.get(i), array2.get(i))) {
                return false;
            }
        }

        return true;
    }

    private static boolean objectMapsAreEqual(ObjectMap objectMap1, ObjectMap objectMap2) throws ReflectionException {

        if (objectMap1.size != objectMap2.size)
            return false;
        // Keys come from the first map only. With equal sizes, a key missing from the second map
        // yields null there, which fails unless the first value is also null.
        Iterator iterator = objectMap1.keys().iterator();


        while (iterator.hasNext()) {

            Object next = iterator.next();

            if (!objectsAreEqual(objectMap1.get(next), objectMap2.get(next))) {
                return false;
            }
        }

        return true;
    }

    private static <T extends Component> void setFieldValue(Field field, Object expectedValue, T component) throws ReflectionException {
        field.set(component, expectedValue);
    }


    public static String generatePath(Component component) {
        // The listed base classes end the climb and are not themselves included in the path.
        ObjectSet<Class> ignores = new ObjectSet<>();

        ignores.add(EngineComponent.class);
        ignores.add(ModelComponent.class);
        ignores.add(ViewComponent.class);

        Array<String> lookUpNames = new Array<>();
        lookUpNames.add(component.getClass().getSimpleName());

        Class clazz = component.getClass();
        // For Foo extends Bar extends ModelComponent, this collects Foo, then Bar, then stops
        // because Bar's superclass is ignored. An exact EngineComponent stops at once, giving
        // "EngineComponent/".
        while (true) {
            Class superclass = clazz.getSuperclass();
            if (superclass == null) {
                break;
            }
            if (ignores.contains(clazz) || ignores.contains(superclass)) break;

            clazz = superclass;
            lookUpNames.add(clazz.getSimpleName());
        }

        // Reversed to run from root to leaf, so the example above becomes "Bar/Foo/".
        lookUpNames.reverse();

        StringBuilder stringBuilder = new StringBuilder();
        for (String name : lookUpNames) {
            stringBuilder.append(name).append("/");
        }

        // A non-classpath component named MyQuest yields "Bar/Foo/MyQuest.data"; classpath
        // components keep the bare folder path ending in a slash.
        if (!component.isClasspathComponent()) {
            stringBuilder.append(component.getName()).append(".data");
        }

        return stringBuilder.toString();
    }
}
