/*
 * One detected difference between two component states: its kind, a colon-joined path naming the
 * changed entry, and the new value, removed value or new class.
 */
package com.dralevia.sandship.runtime.universalparser.util;

public class ComponentChange {
    public enum ChangeType {
        DELETE,
        ADD,
        VALUE,
        TYPE,
        META_CHANGE
    }

    public ChangeType change;
    public String name;
    public Object value;

    public ComponentChange(ChangeType change, String name, Object value) {
        this.change = change;
        this.name = name;
        this.value = value;
    }
}
