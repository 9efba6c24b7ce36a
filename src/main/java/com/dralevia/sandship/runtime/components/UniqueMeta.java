package com.dralevia.sandship.runtime.components;

/*
If a component is not marked with this interface the system will assume the component should be reusing same instance of
its MetaData and it will not require to be unique for each instance
 */

public interface UniqueMeta {
    /**
     * Returns the new copy of this.
     */
    public <T extends MetaData & UniqueMeta> T copy();
}
