package com.dralevia.sandship.runtime.universalparser.util;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

import java.util.Iterator;
import java.util.Objects;

/**
 * Diffs two components by reflection and reports each difference under a path such as
 * "Root:field:index".
 */
public class ComponentComparator {

    private static final ObjectSet<Class<?>> SIMPLE_TYPES = new ObjectSet<>();


    static {
        SIMPLE_TYPES.add(Boolean.class);
        SIMPLE_TYPES.add(Character.class);
        SIMPLE_TYPES.add(Byte.class);
        SIMPLE_TYPES.add(Short.class);
        SIMPLE_TYPES.add(Integer.class);
        SIMPLE_TYPES.add(Long.class);
        SIMPLE_TYPES.add(Float.class);
        SIMPLE_TYPES.add(Double.class);
        SIMPLE_TYPES.add(Void.class);
        SIMPLE_TYPES.add(String.class);
    }

    public static String getComponentChangesLog(Component oldComponent, Component newComponent) throws ReflectionException {
        Array<ComponentChange> changes = getComponentChanges(oldComponent, newComponent);

        StringBuilder logMessage = new StringBuilder();

        for (ComponentChange change : changes) {
            // Each line is "path:value". The change type is not written, so ADD, VALUE and DELETE
            // lines look alike.
            logMessage.append(change.name).append(":").append(change.value).append("\n");
        }

        return logMessage.toString();
    }

    public static Array<ComponentChange> getComponentChanges(Component oldComponent, Component newComponent) throws ReflectionException {
        Array<ComponentChange> changes = new Array<>();


        // The old component's name is the path root. Every nested step appends ":key" and must
        // remove it again afterwards.
        StringBuilder name = new StringBuilder(oldComponent.getName());

        compareComponents(name, changes, oldComponent, newComponent);
        return changes;
    }

    private static void compareComponents(StringBuilder name, Array<ComponentChange> changes, Component oldComponent, Component newComponent) throws ReflectionException {
        Array<Field> fieldsList = new Array<>();

        // Fields come from the new component's class, and the same Field objects are read from the
        // old one. Both must therefore have that class.
        fieldsList = getAllFields(fieldsList, newComponent.getClass());

        for (Field field : fieldsList) {
            // At component level, only @EditorProperty fields take part; plain nested objects
            // compare every non-static field.
            if (!field.isAnnotationPresent(EditorProperty.class)) continue;

            // Needed so that private fields can be read.
            field.setAccessible(true);
            Object oldFieldValue = field.get(oldComponent);
            Object newFieldValue = field.get(newComponent);

            appendToName(name, field.getName());

            compareObjects(name, changes, oldFieldValue, newFieldValue);

            // Pops the key pushed above, so sibling fields keep the correct path.
            removeNameLastKey(name);

        }
    }

    private static void compareObjectFields(StringBuilder name, Array<ComponentChange> changes, Object oldComponent, Object newComponent) throws ReflectionException {
        Array<Field> fieldsList = new Array<>();

        fieldsList = getAllFields(fieldsList, newComponent.getClass());

        for (Field field : fieldsList) {
            field.setAccessible(true);
            Object oldFieldValue = field.get(oldComponent);
            Object newFieldValue = field.get(newComponent);

            appendToName(name, field.getName());

            compareObjects(name, changes, oldFieldValue, newFieldValue);

            removeNameLastKey(name);

        }
    }

    private static void compareObjects(StringBuilder name, Array<ComponentChange> changes, Object oldComponent, Object newComponent) throws ReflectionException {
        // When exactly one side is null, a VALUE change is recorded and nothing is compared below
        // this point.
        if (oldComponent == null && newComponent == null) {
            return; //no change
        } else {
            //at least one component is not null. If one is null then just assume value change
            if (oldComponent == null) {
                //create new component
                ComponentChange componentChange = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent);
                changes.add(componentChange);
                return;
            } else if (newComponent == null) {
                //delete existing component
                ComponentChange componentChange = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), "null");
                // A deletion is reported as the string "null", not a DELETE change.
                changes.add(componentChange);
                return;
            }
        }

        //at this point, both components are not null
        if (!newComponent.getClass().equals(oldComponent.getClass())) {
            //replace an existing component
            ComponentChange componentChange = new ComponentChange(ComponentChange.ChangeType.TYPE, name.toString(), newComponent.getClass());
            // When the classes differ, a TYPE change with the new class is recorded and the
            // contents are not compared.
            changes.add(componentChange);
            return;
        }

        //same type on both sides, dispatch on the kind of value
        Class<?> newComponentClass = newComponent.getClass();

        // The lookup is by exact class, so only boxed primitives, Void and String match. Field
        // values of primitive fields arrive boxed.
        if (isSimpleType(newComponentClass)) {
            valueCompare(name, changes, oldComponent, newComponent);
            return;
        }

        // This check comes before the others, so a Component subclass is always diffed by its
        // @EditorProperty fields.
        if (Component.class.isAssignableFrom(newComponentClass)) {
            //compare the two nested components
            compareComponents(name, changes, (Component) oldComponent, (Component) newComponent);
            return;
        }

        if (newComponent instanceof ComponentID) {
            compareComponentIds(name, changes, (ComponentID) oldComponent, (ComponentID) newComponent);
            return;
        }

        if (newComponent instanceof UIResourceDescriptor) {
            compareUIResourceDescriptors(name, changes, (UIResourceDescriptor) oldComponent, (UIResourceDescriptor) newComponent);
            return;

        }

        if (newComponent instanceof InternationalString) {
            compareInternationalStrings(name, changes, (InternationalString) oldComponent, (InternationalString) newComponent);
            return;
        }

        // Array and ObjectMap are diffed by their entries. Comparing their raw fields would show
        // backing storage instead.
        if (newComponent instanceof Array) {
            compareArrays(name, changes, (Array) oldComponent, (Array) newComponent);
            return;
        }

        if (newComponent instanceof ObjectMap) {
            compareObjectMaps(name, changes, (ObjectMap) oldComponent, (ObjectMap) newComponent);
            return;
        }

        if (newComponent instanceof Enum) {
            valueCompare(name, changes, oldComponent, newComponent);
            return;
        }

        if (newComponentClass.isArray()) {
            if (!Objects.deepEquals(oldComponent, newComponent)) {
                changes.add(new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent));
            }
            return;
        }

        // Any other type falls back to comparing all non-static fields, including inherited ones.
        compareObjectFields(name, changes, oldComponent, newComponent);

    }

    private static void valueCompare(StringBuilder name, Array<ComponentChange> changes, Object oldComponent, Object newComponent) {
        // Objects.equals, so Integer 1 and Integer 1 match even when they are different instances.
        if (!Objects.equals(oldComponent, newComponent)) {
            ComponentChange change = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent);
            changes.add(change);
        }
    }

    private static void compareInternationalStrings(StringBuilder name, Array<ComponentChange> changes, InternationalString oldComponent, InternationalString newComponent) {
        // Only the tag string is compared. Other state of InternationalString does not produce a
        // change.
        if (Objects.equals(oldComponent.getTagString(), newComponent.getTagString())) return; //they're equal
        //there has been a change
        ComponentChange change = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent.getTagString());
        changes.add(change);

    }

    private static void compareUIResourceDescriptors(StringBuilder name, Array<ComponentChange> changes, UIResourceDescriptor oldComponent, UIResourceDescriptor newComponent) {
        // Only the resource string is compared, and it is also the value reported.
        if (Objects.equals(oldComponent.getResourceString(), newComponent.getResourceString())) return; //they're equal
        //there has been a change
        ComponentChange change = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent.getResourceString());
        changes.add(change);
    }

    private static void compareComponentIds(StringBuilder name, Array<ComponentChange> changes, ComponentID oldComponent, ComponentID newComponent) {
        if (oldComponent.equals(newComponent)) return; //they're equal


        // Equal ids with different metadata are reported as META_CHANGE carrying the new metadata.
        // Any other difference is a VALUE change with the whole id.
        if (oldComponent.equalsIgnoreMeta(newComponent)) {
            //just the metadata is different
            ComponentChange change = new ComponentChange(ComponentChange.ChangeType.META_CHANGE, name.toString(), newComponent.getMetaData());
            changes.add(change);
        } else {
            //the ids are different. the whole component was changed
            ComponentChange change = new ComponentChange(ComponentChange.ChangeType.VALUE, name.toString(), newComponent);
            changes.add(change);
        }


    }

    /**
     * Compares by membership, not position. Reordering, or a duplicate matching one copy, produces
     * no change. Example: old [A,B,C] and new [A,D] give deletes [1,2] and adds [1]. B is diffed
     * against D under ":1", then C becomes a DELETE at ":2".
     */
    private static void compareArrays(StringBuilder name, Array<ComponentChange> changes, Array oldArray, Array newArray) throws ReflectionException {
        Array deleteIndices = new Array<Integer>();
        Array addIndices = new Array<Integer>();
        //first, find removed indices
        for (int i = 0; i < oldArray.size; i++) {
            //iterate through the new array to see if any entry equals this old entry
            boolean found = false;
            for (int j = 0; j < newArray.size; j++) {
                if (AbstractComponentDataParser.objectsAreEqual(oldArray.get(i), newArray.get(j))) { //these items are both in the new and old arrays. Don't delete them
                    found = true;
                    break;
                }
            }

            if (found) continue;

            //this entry was not found, so add it to the deletion list
            deleteIndices.add(i);
        }

        //then, find newly added indices
        for (int i = 0; i < newArray.size; i++) {
            //iterate through the old array to see if any entry equals this new entry
            boolean found = false;
            for (int j = 0; j < oldArray.size; j++) {
                if (AbstractComponentDataParser.objectsAreEqual(newArray.get(i), oldArray.get(j))) { //these items are both in the new and old arrays. Don't add them
                    found = true;
                    break;
                }
            }

            if (found) continue;

            //this entry was not found, so add it to the addition list
            addIndices.add(i);
        }

        //now, generate the changes
        int minChangeIters = Math.min(deleteIndices.size, addIndices.size);
        //go with value changes- changes are for values that represent diffs in both additions and deletions
        for (int i = 0; i < minChangeIters; i++) {
            // Unmatched old and new entries are paired in index order and diffed. The path uses
            // the new index.
            Integer index = (Integer) deleteIndices.get(i);
            Integer insertIndex = (Integer) addIndices.get(i);

            appendToName(name, insertIndex);

            //compare values.
            Object oldValue = oldArray.get(index);
            Object newValue = newArray.get(insertIndex);
            compareObjects(name, changes, oldValue, newValue);

            removeNameLastKey(name);
        }

        //go with individual removals if necessary
        for (int i = minChangeIters; i < deleteIndices.size; i++) {
            // Deletions that have no pair use the old array's index in the path.
            Integer indexToDelete = (Integer) deleteIndices.get(i);
            appendToName(name, indexToDelete);

            ComponentChange deletionChange = new ComponentChange(ComponentChange.ChangeType.DELETE, name.toString(), oldArray.get(indexToDelete));
            changes.add(deletionChange);

            removeNameLastKey(name);
        }

        //go with individual additions if necessary
        for (int i = minChangeIters; i < addIndices.size; i++) {
            // Additions that have no pair use the new array's index in the path.
            int indexToAdd = (Integer) addIndices.get(i);
            appendToName(name, indexToAdd);

            ComponentChange additionChange = new ComponentChange(ComponentChange.ChangeType.ADD, name.toString(), newArray.get(indexToAdd));
            changes.add(additionChange);

            removeNameLastKey(name);

        }
    }

    private static void compareObjectMaps(StringBuilder keyName, Array<ComponentChange> changes, ObjectMap oldMap, ObjectMap newMap) throws ReflectionException {
        // The key's toString() becomes the path segment. Deletions and changed entries are
        // reported first, then additions.
        for (Object key : oldMap.keys()) { // iterate through the old map's entries
            //check if this key exists in the new map
            int keyNameLength = keyName.length();
            appendToName(keyName, key); // current name of the key
            if (!newMap.containsKey(key)) {
                //does not contain the key. So this key-value was deleted in this map
                ComponentChange deletionChange = new ComponentChange(ComponentChange.ChangeType.DELETE, keyName.toString(), oldMap.get(key)); // value prop was the old value before deletion
                changes.add(deletionChange);
            } else {
                //object exists in both maps and might have changed
                compareObjects(keyName, changes, oldMap.get(key), newMap.get(key));
            }
            // Runs for both branches, so every key pushed above is popped.
            keyName.setLength(keyNameLength);
        }


        //iterate through keys in the new Map
        for (Object key : newMap.keys()) {
            //check to see if they were previously in the old map
            if (!oldMap.containsKey(key)) {
                //current name of the key
                int keyNameLength = keyName.length();
                appendToName(keyName, key);
                //entry added
                ComponentChange addition = new ComponentChange(ComponentChange.ChangeType.ADD, keyName.toString(), newMap.get(key));
                changes.add(addition);
                keyName.setLength(keyNameLength);
            }
        }

    }

    private static void appendToName(StringBuilder name, Object key) {
        name.append(":").append(key);
    }

    private static void removeNameLastKey(StringBuilder name) {
        // Truncates at the last ':'. This pairs with appendToName, and at least one ':' must be
        // present.
        name.setLength(name.lastIndexOf(":")); //remove last key
    }


    /**
     * Collects non-static fields of the class first, then of each superclass in turn. Recursion
     * stops when getSuperclass() returns null.
     */
    private static Array<Field> getAllFields(Array<Field> fields, Class<?> type) {
        for (Field field : ClassReflection.getDeclaredFields(type)) {
            if (!field.isStatic())
                fields.add(field);
        }

        if (type.getSuperclass() != null) {
            getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }

    /**
     * Types in this set are compared with equals instead of being descended into.
     */
    public static boolean isSimpleType(Class<?> type) {
        return SIMPLE_TYPES.contains(type);
    }
}
