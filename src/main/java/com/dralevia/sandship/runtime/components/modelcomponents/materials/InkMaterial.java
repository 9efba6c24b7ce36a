/*
 * Material that expands into one ink variant per colour in the runtime palette. Each variant's ID
 * is a copy of the ink's own ID that carries that colour's components and its palette index.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.DynamicComponentProvider;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.RuntimeComponentIDCreator;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.utilities.color.ColorMixDataReader;
import com.dralevia.sandship.runtime.utilities.color.IColourMixingProvider;

public class InkMaterial extends MaterialModel implements RuntimeComponentIDCreator {

    @Override
    public Array<ComponentID> componentIDsToCreate(ComponentID self, DynamicComponentProvider provider) {
        // The palette comes from the runtime-wide Colours provider, which must be set before this
        // is called.
        IColourMixingProvider palette = SandshipRuntime.Colours;

        Array<ComponentID> toCreate = new Array<>();

        // With a palette of size 3 this yields three IDs whose InkMetaData indices are 0, 1 and 2,
        // each with the matching compact r, g, b; a size of 0 yields an empty array.
        for (int i = 0; i < palette.getPaletteSize(); i++) {
            ColorMixDataReader.CompactColor rgb = palette.getCompactColourForID(i);
            toCreate.add(ComponentID.copyWithMeta(self, new InkMetaData(rgb.r, rgb.g, rgb.b, i)));
        }

        return toCreate;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new InkMaterial();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Adds no fields of its own, so copying state is left wholly to MaterialModel.
        return super.set(other);
    }

    @Override
    public void injectIntoEngineComponent(ComponentLibrary library, EngineComponent component, ComponentID componentID) {

    }
}
