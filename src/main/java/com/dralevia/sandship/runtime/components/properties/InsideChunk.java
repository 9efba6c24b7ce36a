/*
 * Holds one Cost as an editable model component.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class InsideChunk extends ModelComponent {

    @EditorProperty(description = "cost", name = "Cost")
    Cost cost = new Cost();

    public Cost getCost() {
        return cost;
    }

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new instance with a default Cost and none of this chunk's values.
        // LevelChunkConfig.set follows it with set to copy the contents.
        InsideChunk insideChunk = new InsideChunk();
        return (T) insideChunk;
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        InsideChunk model = ((InsideChunk) component);
        // Copies the source cost's values into this chunk's existing Cost object, instead of
        // sharing the source's instance.
        this.cost.set(model.cost);

        return super.set(component);
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
