package com.talosvfx.talos.runtime;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.talosvfx.talos.runtime.values.NumericalValue;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * the numbered dynamic values that the game hands to an effect.
 */
public class ScopePayload {

    private final IntMap<NumericalValue> dynamicValues = new IntMap<>();

    public NumericalValue getDynamicValue (int slot) {
        NumericalValue value = dynamicValues.get(slot);
        if (value == null) {
            value = new NumericalValue();
            dynamicValues.put(slot, value);
        }
        return value;
    }

    public void setDynamicValue (int slot, float value) {
        getDynamicValue(slot).set(value);
    }

    public void setDynamicValue (int slot, Vector2 value) {
        getDynamicValue(slot).set(value.x, value.y);
    }

    public void reset () {
        dynamicValues.clear();
    }
}
