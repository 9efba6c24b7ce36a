package com.talosvfx.talos.runtime.values;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * up to four floats, as the game's scope payloads and attachments pass them to an effect.
 */
public class NumericalValue {

    public enum Flavour {
        REGULAR
    }

    private final float[] elements = new float[4];
    private int elementsCount;
    private Flavour flavour = Flavour.REGULAR;

    public void set (float... values) {
        elementsCount = Math.min(values.length, elements.length);
        System.arraycopy(values, 0, elements, 0, elementsCount);
    }

    public void set (NumericalValue other) {
        System.arraycopy(other.elements, 0, elements, 0, elements.length);
        elementsCount = other.elementsCount;
        flavour = other.flavour;
    }

    public float get (int index) {
        return elements[index];
    }
}
