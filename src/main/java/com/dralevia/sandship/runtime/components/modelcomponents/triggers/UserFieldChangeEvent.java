/*
 * Immutable record of one user data field changing from an old value to a new one. It also carries
 * an optional data type, which the three-argument constructor leaves null.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

public class UserFieldChangeEvent {

    private final UserDataField userDataField;
    private final Object oldValue;
    private final Object newValue;
    private final Object dataType;

    public UserDataField getUserDataField() {
        return userDataField;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getDataType() {
        return dataType;
    }

    public UserFieldChangeEvent(UserDataField userDataField, Object oldValue, Object newValue) {
        this.userDataField = userDataField;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.dataType = null;
    }

    /**
     * The data type comes second here, before the old and new values.
     */
    public UserFieldChangeEvent(UserDataField userDataField, Object dataType, Object oldValue, Object newValue) {
        this.userDataField = userDataField;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.dataType = dataType;
    }

    /**
     * Returns new minus old only when both are Integer; for example, a change from 5 to 12 gives
     * 7. Any other types give 0, and the int subtraction wraps on overflow.
     */
    public int diff() {
        if (newValue instanceof Integer && oldValue instanceof Integer) {
            return ((Integer)newValue).intValue() - ((Integer)oldValue).intValue();
        }

        return 0;
    }
}
