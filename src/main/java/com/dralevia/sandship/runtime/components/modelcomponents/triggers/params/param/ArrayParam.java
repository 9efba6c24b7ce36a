/*
 * Holds an editor-configured libGDX Array as a call param. set() gives this param its own list but
 * shares the element objects with the source.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ArrayParam <P> extends BaseParam<Array<P>>{

    @EditorProperty(description = "Param", name = "Param")
    private Array<P> param = new Array<>();

    public ArrayParam() {

    }

    public void setParam(Array<P> param) {
        this.param = param;
    }

    @Override
    public Array<P> getParam() {
        return param;
    }

    @Override
    public Class<Array<P>> getType() {
        // Because of erasure this is the plain Array class whatever P is. For example,
        // ArrayParam<String> and ArrayParam<Integer> both report Array.class.
        Array defaultType = new Array();
        return (Class<Array<P>>) (Class) defaultType.getClass();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ArrayParam<P> otherComponent = (ArrayParam<P>) other;

        // Clear and refill, so this instance keeps its own list. The elements themselves are
        // shared, not copied.
        param.clear();
        param.ensureCapacity(otherComponent.param.size);

        for(Object element : otherComponent.param) {
            param.add((P) element);
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ArrayParam<P>();
    }

    @Override
    public <G extends Component> G init() {
        return (G) this;
    }
}
