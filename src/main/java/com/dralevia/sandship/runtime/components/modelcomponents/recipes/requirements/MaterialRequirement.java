/*
 * Serves as the base for requirements tested against an engine component holding a material model
 * and view. PhaseRequirement and CompositeMaterialRequirement extend it and supply the real
 * checks; the versions here throw.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.Requirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

@ComponentProperty(isAbstract = true)
public class MaterialRequirement extends ModelComponent implements Requirement<EngineComponent<MaterialModel, MaterialView>> {

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh base instance. Subclasses override this so that copies keep their
        // concrete type.
        return (T) new MaterialRequirement();
    }

    @Override
    public <T extends Component> T set(T other) {
        return super.set(other);
    }

    @Override
    public boolean meetsRequirement(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Always throws GdxRuntimeException on the base class, so every usable subclass must
        // override it.
        throw new GdxRuntimeException("Override this method!");
    }

    public Filtering.TransportTransactionState findJamStatus(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Also throws unless overridden. Subclasses map a failed check to a transport jam state.
        throw new GdxRuntimeException("Override this method!");
    }


    @Override
    public <T extends Component> T init() {
        return (T) this;
    }


}
