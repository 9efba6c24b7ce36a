/*
 * Registry of template mappers keyed by name that hands out a copy of the template on each lookup,
 * with the parser attached.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.componentParsers.AbstractComponentDataParser;

public class MapperContainer<T extends AbstractXmlEntity> {

    private ObjectMap<String, T> mappers = new ObjectMap<>();
    protected final AbstractComponentDataParser parser;

    public MapperContainer(AbstractComponentDataParser parser) {
        this.parser = parser;
    }

    public boolean hasMapper(String name) {
        return mappers.containsKey(name);
    }


    public T getMapper(String name) {
        // ObjectMap.get returns null for an unregistered name, so hasMapper is the check to run
        // before this call.
        T mapper = mappers.get(name);
        T clone = (T) mapper.copyTemplate();
        clone.setParser(parser);
        additionalFields(clone);
        return clone;
    }

    /**
     * Hook for subclasses to set extra fields on each copy handed out; it does nothing by default.
     */
    protected void additionalFields(T mapper) {

    }

    protected void addMapper(String name, T mapper) {
        mapper.setParser(parser);
        mappers.put(name, mapper);
    }



}
