/*
 * Decides whether a component ID counts as a folder component from the type of its engine model
 * component: container, tile and ink material models qualify, anything else does not, and the
 * PLASTICPLATEEC engine component is always excluded.
 */
package com.dralevia.sandship.game.utils;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;

public class ComponentUtils {

    public static boolean isFolderComponentID (ComponentID componentID) {
        ModelComponent modelComponent = Sandship.API().Components().engineReference(componentID).modelComponent;

        // Tested before the type checks, so this ID returns false even when its model is one of
        // the qualifying materials.
        if (componentID.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.PLASTICPLATEEC)) {
            return false;
        }

        if (modelComponent instanceof ContainerMaterial) {
            return true;
        }
        if (modelComponent instanceof TileMaterialModel) {
            return true;
        }
        if (modelComponent instanceof InkMaterial) {
            return true;
        }

        return false;
    }
}
