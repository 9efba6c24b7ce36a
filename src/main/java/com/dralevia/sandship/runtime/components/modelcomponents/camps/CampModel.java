/*
 * Camp definition edited in the tool: title and description texts, the IDs of its triggers and
 * buildings, named parameters, the level range for entering and leaving, a max-level flag and a UI
 * icon. Two transient arrays hold TriggerModel objects and building engine components; getters
 * expose them and set never touches them. set copies every editable field from another CampModel,
 * though not to the same depth for each field. init defers to the base class.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.camps;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class CampModel extends BasicModel {

    @EditorProperty(description = "Camp Title", name = "Camp Title")
    private InternationalString title = new InternationalString();

    @EditorProperty( description = "Camp Description", name = "Camp Description")
    private InternationalString description = new InternationalString();

    @EditorProperty( description = "Camp triggers", name = "Camp Triggers")
    private Array<ComponentID> campTriggers = new Array<>();

    @EditorProperty( description = "Camp buildings", name = "Camp Buildings")
    private Array<ComponentID> campBuildings = new Array<>();

    @EditorProperty( description = "Variables", name = "Variables")
    private ObjectMap<String, BaseParam> variables = new ObjectMap<>();

    @EditorProperty( description = "level to enter the camp", name = "Start Level")
    private int startLevel;

    @EditorProperty( description = "level to leave the camp", name = "End Level")
    private int endLevel;

    @EditorProperty( description = "Not Reach Max Level", name = "Not Reach Max Level")
    private boolean notReachMaxLevel;

    @EditorProperty( description = "UI Icon Descriptor", name = "UI Icon")
    private UIResourceDescriptor uiIcon = new UIResourceDescriptor();



    /**
     * Transient, so serializers that honour the modifier skip these runtime lists; each starts
     * empty.
     */
    private transient Array<TriggerModel> triggerModels = new Array<>();
    private transient Array<EngineComponent<BuildingModel, BuildingView>> buildingInstances = new Array<>();


    public InternationalString getTitle() {
        return title;
    }

    public InternationalString getDescription() {
        return description;
    }

    public Array<ComponentID> getCampTriggers() {
        return campTriggers;
    }

    public Array<ComponentID> getCampBuildings() {
        return campBuildings;
    }

    public ObjectMap<String, BaseParam> getVariables() {
        return variables;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public boolean isNotReachMaxLevel() {
        return notReachMaxLevel;
    }

    public UIResourceDescriptor getUiIcon () {
        return uiIcon;
    }

    public Array<TriggerModel> getTriggerModels() {
        return triggerModels;
    }

    public Array<EngineComponent<BuildingModel, BuildingView>> getBuildingInstances() {
        return buildingInstances;
    }

    @Override
    public <T extends Component> T copy() {
       // Returns a default CampModel, not a copy of this one's values; set supplies those.
       return (T) new CampModel();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        Component.compatibleModelCheck(other, this);

        CampModel set = (CampModel) other;

        // Title and description are assigned by reference, so afterwards this model and the source
        // share the same InternationalString objects.
        this.title = set.title;
        this.description = set.description;

        // Trigger IDs are added as the source's own ComponentID objects, while the building IDs
        // below are each cloned.
        this.campTriggers.clear();
        this.campTriggers.ensureCapacity(set.campTriggers.size);
        this.campTriggers.addAll(set.campTriggers);

        // Cleared first so that repeated set calls replace the list rather than append to it.
        this.campBuildings.clear();
        for (ComponentID campBuilding : set.campBuildings) {
            campBuildings.add(ComponentID.clone(campBuilding));
        }

        this.variables.clear();
        this.variables.ensureCapacity(set.variables.size);
        // Each parameter is duplicated by calling copy on the original and then set from it, under
        // the same name. Because the map is cleared first, names absent from the source are
        // dropped.
        for (ObjectMap.Entry<String, BaseParam> entry : set.variables) {
            this.variables.put(entry.key, entry.value.copy().set(entry.value));
        }

        this.startLevel = set.startLevel;
        this.endLevel = set.endLevel;
        this.notReachMaxLevel = set.notReachMaxLevel;
        // The icon descriptor is updated in place rather than reassigned.
        this.uiIcon.set(set.uiIcon);

       return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // Unlike the other models in these files, init runs the base class init before returning
        // this.
        super.init();
        return (T) this;
    }
}
