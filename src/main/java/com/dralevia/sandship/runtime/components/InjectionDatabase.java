/*
 * Collects injection records grouped by the simple name of the component class that declares the
 * target field. Each record stores only two strings, the class's simple name and the field's name.
 * Each call to add appends one record to that class's list and creates the list the first time.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;

public class InjectionDatabase extends ModelComponent {

    public ObjectMap<String, Array<InjectionRecord>> getInjectionRecords() {
        return injectionRecords;
    }

    private ObjectMap<String, Array<InjectionRecord>> injectionRecords;

    public InjectionDatabase() {
        injectionRecords = new ObjectMap<>();
    }


    public <T extends Component> void add(Class<T> clazz, Field field) {
        Array<InjectionRecord> injectionRecords = null;
        // Keys are simple names only, so classes with the same simple name in different packages
        // share one list, and calling add again for the same field adds a second record.
        if (this.injectionRecords.containsKey(clazz.getSimpleName())) {
            injectionRecords = this.injectionRecords.get(clazz.getSimpleName(), new Array<>());
        } else {
            injectionRecords = new Array<>();
            this.injectionRecords.put(clazz.getSimpleName(), injectionRecords);
        }
        injectionRecords.add(new InjectionRecord(clazz, field));
    }

    public static class InjectionRecord {
        protected InjectionRecord() {};

        public <T extends Component> InjectionRecord(Class<T> clazz, Field field) {
            parentComponentClazz = clazz.getSimpleName();
            targetField = field.getName();
        }
        String parentComponentClazz;
        String targetField;
    }

    @Override
    public <T extends Component> T copy() {
        // The copy is a new database with an empty map, so no records are carried over.
        return (T) new InjectionDatabase();
    }

    @Override
    public <T extends Component> T set(T component) {
        return super.set(component);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
