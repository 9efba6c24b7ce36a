/*
 * Keeps a single shared list of the component IDs whose model class is ChestModel or a subclass of
 * it, taken from the dynamic component library. The list is filled when the instance is created
 * and can be rebuilt later with reload.
 */
package com.dralevia.sandship.runtime.utilities.chest;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;

public final class ChestDataUtil {
    /**
     * Created eagerly, so its constructor calls reload as soon as the class is initialised, and
     * the library's contents at that moment decide the first list.
     */
    private static final ChestDataUtil instance = new ChestDataUtil();
    private Array<ComponentID> availableChests = new Array<>();

    private ChestDataUtil() {
        reload();
    }

    public Array<ComponentID> getAvailableChests() {
        return availableChests;
    }

    public static ChestDataUtil getInstance() {
        return instance;
    }

    public void reload() {
        // Clearing first makes reload a full rebuild, not an append, so repeated calls leave no
        // duplicates.
        availableChests.clear();

        for (ComponentID componentID : DynamicComponentIDLibrary.getInstance().getModelComponents()) {
            // isAssignableFrom also matches subclasses of ChestModel, not only ChestModel itself.
            if (ChestModel.class.isAssignableFrom(componentID.getDerivedClass())) {
                availableChests.add(componentID);
            }
        }
    }
}
