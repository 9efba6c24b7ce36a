/*
 * Adds a set of accepted tags and material IDs to the network's exporter filter while applied, and
 * removes them on detach. Both calls go through the transport network's modifier controller and
 * are skipped when the building has no network.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingExporterFilterModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {

    @EditorProperty(description = "Tags to Accept", name = "Tags to Accept")
    private Tags tagsToAccept = new Tags();


    @EditorProperty(description = "materials to support", name = "materials")
    private Array<ComponentID> componentIDs = new Array<>();

    public Array<ComponentID> getComponentIDs() {
        return componentIDs;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingExporterFilterModifier<DataModel>();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingExporterFilterModifier<DataModel> castComponent = (BuildingExporterFilterModifier<DataModel>) modelComponent;

        // Tags are copied into this instance's own Tags through setFrom, but the ID array is
        // assigned by reference, so this instance and the source share one array and later edits
        // to either change both.
        this.tagsToAccept.setFrom(castComponent.tagsToAccept);
        this.componentIDs = castComponent.componentIDs;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);
        if (dataModel.getTransportNetwork() == null) {
            return;
        }
        // detach hands this same pair to removeExportFilterTags, so neither field should change
        // while the modifier is applied.
        dataModel.getTransportNetwork().getModifiersController().addExporterFilterTags(tagsToAccept, componentIDs);
    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);
        if (dataModel.getTransportNetwork() == null) {
            return;
        }
        dataModel.getTransportNetwork().getModifiersController().removeExportFilterTags(tagsToAccept, componentIDs);
    }
}
