/*
 * Accepts every ID except SUBSTANCE, using only an equality check and no component lookup. Unlike
 * PermanentMaterialFilter, it keeps coins, electricity material, collectibles and lore items.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

public class TemporaryMaterialFilter extends ComponentFilter {

    private static TemporaryMaterialFilter filter = new TemporaryMaterialFilter();

    private TemporaryMaterialFilter() {
    }

    @Override
    public boolean accept(ComponentID componentID) {
        return !componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE);
    }

    public static TemporaryMaterialFilter Filter() {
        return filter;
    }

    @Override
    public void clear() {

    }
}
