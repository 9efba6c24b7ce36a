/*
 * Two-valued tag for an underground endpoint. opposite flips it, and a pair counts as compatible
 * whenever the two values differ, so INPUT pairs with OUTPUT but never with another INPUT.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.GdxRuntimeException;

@SuppressWarnings("unused")
public enum UndergroundInputOutputType {
    INPUT,
    OUTPUT;

    public UndergroundInputOutputType opposite() {
        switch (this) {
            case INPUT:
                return OUTPUT;
            case OUTPUT:
                return INPUT;
        }
        throw new GdxRuntimeException("You need to be input or output");
    }

    public static boolean isCompatiblePair(UndergroundInputOutputType self, UndergroundInputOutputType other) {
        return self != other;
    }
}
