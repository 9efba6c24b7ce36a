/*
 * Serializable base metadata with no state of its own: every MetaData instance equals every other
 * one, and hashCode always returns 0 to match.
 */
package com.dralevia.sandship.runtime.components;

import java.io.Serializable;

public class MetaData implements Serializable {

    @Override
    public boolean equals (Object obj) {
        return obj instanceof MetaData;
    }

    @Override
    public int hashCode () {
        return 0;
    }

    private static final long serialVersionUID = -2585950373203004264L;

    public String toGsonString () {
        return "";
    }

}
