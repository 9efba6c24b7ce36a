package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

/**
 * Holds a libGDX ObjectMap as a call param. set() gives this param its own map, but the key and
 * value objects stay shared with the source.
 */
public class ObjectMapParam <K, V> extends BaseParam<ObjectMap<K, V>> {

    @EditorProperty(description = "Param", name = "Param")
    private ObjectMap<K, V> param = new ObjectMap<>();

    public ObjectMapParam() {

    }

    public void setParam(ObjectMap<K, V> param) {
        this.param = param;
    }

    @Override
    public ObjectMap<K, V> getParam() {
        return param;
    }

    @Override
    public Class<ObjectMap<K, V>> getType() {
        // Because of erasure this is the plain ObjectMap class whatever K and V are.
        ObjectMap defaultType = new ObjectMap();
        return (Class<ObjectMap<K, V>>) (Class) defaultType.getClass();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ObjectMapParam<K, V> otherComponent = (ObjectMapParam<K, V>) other;

        // Clear, reserve room for the source's size, then copy each entry. The source's keys are
        // unique, so no put here overwrites another copied entry.
        param.clear();
        param.ensureCapacity(otherComponent.param.size);

        for(ObjectMap.Entry<K, V> element : otherComponent.param) {
            param.put(element.key, element.value);
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ObjectMapParam<K, V>();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
