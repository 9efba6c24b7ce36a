/*
 * Shared instances of filters that decide which components may be offered to a device's transport
 * node, each paired with flags saying whether to take from all materials or the temporary
 * warehouse. Most checks resolve the ID to its engine component through the game API and screen
 * its material model by raw state, category, type, disabled flag or unlock state. Where a node is
 * connected to something else, the material filters also require a beltable material on a belt
 * node or a pipeable one on a pipe node. Some checks read the currently selected building, so
 * their answers change with the selection.
 */
package com.dralevia.sandship.game.ui.widgets.filters;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.MagicProviderDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AITurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialType;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.WarehouseType;

/**
 * The nested filters hold no fields, so one instance of each can serve every node.
 */
public class ComponentIDFilters {

	// singleton approach
	public static final SynthesizerFilter synthesizerFilter = new SynthesizerFilter();
	public static final InputContainerFilter inputContainerFilter = new InputContainerFilter();
	public static final MagicDeviceFilter magicDeviceFilter = new MagicDeviceFilter();
	public static final TurretDeviceFilter turretDeviceFilter = new TurretDeviceFilter();
	public static final TransportTypeFilter transportTypeFilter = new TransportTypeFilter();

	/**
	 * Filter for substance crafting devices: a material must be raw, not EVERSTONEEC or
	 * YELLOWEVERSTONEEC, not disabled, and unlocked unless the selected building allows all
	 * recipes; it must then pass the transport check.
	 */
	public static class SynthesizerFilter implements ComponentIDFilter<SubstanceCraftingDevice> {

		private SynthesizerFilter () {

		}

		@Override
		public boolean canAccept(TransportNode<SubstanceCraftingDevice> networkItemModelTransportNode,
								 ComponentID componentID) {
			boolean isConnected = networkItemModelTransportNode.isConnectedToSomethingElse();

			EngineComponent component = Sandship.API().Components().engineReference(componentID);

			if(component.modelComponent instanceof MaterialModel) {
				MaterialModel model = (MaterialModel) component.modelComponent;
				if (!model.isRaw) return false;

				if (componentID.equals(ComponentIDLibrary.EngineComponents.EVERSTONEEC) ||
						componentID.equals(ComponentIDLibrary.EngineComponents.YELLOWEVERSTONEEC)) {
					return false;
				}

				IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

				// without a selected building, raw materials must be unlocked
				boolean isAllRecipesAllowed = controller != null ? controller.getBuilding().getModelComponent().isAllRecipesAllowed() : false;
				// Example: if the selected building allows all recipes, a raw material that is not
				// yet unlocked still passes here and moves on to the disabled and transport
				// checks.
				if (!(isAllRecipesAllowed) && !Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(componentID)) {
					return false;
				}

				if(model.isDisabled()) {
					return false;
				}

				// An unconnected node has no belt or pipe to match, so the material is accepted.
				if(!isConnected) return true;

				DeviceTransportType transportType = networkItemModelTransportNode.getNetworkComponent().getTransportType();

				if (transportType == DeviceTransportType.BELT) return ((MaterialModel) component.modelComponent).isBeltable;
				if (transportType == DeviceTransportType.PIPE) return ((MaterialModel) component.modelComponent).isPipeable;
			}

			// Reached by components that are not materials, and by connected nodes that are
			// neither belt nor pipe; in both cases the answer rests on the raw-material unlock
			// alone.
			return Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(componentID);
        }

		/**
		 * Synthesizers draw from all materials, never from the temporary warehouse.
		 */
		@Override
		public boolean takeFromAllMaterials() {
			return true;
		}

		@Override
		public boolean takeFromTemp() {
			return false;
		}
	}

	/**
	 * Filter for input containers: only materials pass, excluding substance, coins and data
	 * sticks, and the rules differ when the selected building is a sandbox.
	 */
	public static class InputContainerFilter implements ComponentIDFilter<InputContainerModel> {

		private InputContainerFilter () {

		}

		@Override
		public boolean canAccept(TransportNode<InputContainerModel> networkItemModelTransportNode,
								 ComponentID componentID) {
			EngineComponent component = Sandship.API().Components().engineReference(componentID);

			if(!(component.modelComponent instanceof MaterialModel)) return false;

			if(componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE) ) {
				return false;
			}

            if(componentID.equals(ComponentIDLibrary.EngineComponents.COINS) ) {
                return false;
            }

			MaterialModel materialModel = ((MaterialModel) component.modelComponent);

			if (materialModel.isDataStick()) return false;

            // A building must be selected when this runs, since its controller is used without a
            // null check.
            BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;

			// Sandbox status narrows the accepted materials here and, further down, lifts the
			// temporary-stock requirement.
			boolean isSandbox = buildingModel.buildingStats.getBuildingType() == BuildingType.SANDBOX;

			// sandbox buildings only take plain solid materials
			if(isSandbox && (materialModel.getMaterialCategory() != MaterialCategory.MATERIAL ||
					materialModel.getMaterialType() == MaterialType.GAS ||
					materialModel.getMaterialType() == MaterialType.INK ||
					materialModel.getMaterialType() == MaterialType.LIQUIDS ||
					materialModel.isPipeable ||
					component.getComponentID().equals(ComponentIDLibrary.EngineComponents.EVERSTONEEC) ||
					component.getComponentID().equals(ComponentIDLibrary.EngineComponents.YELLOWEVERSTONEEC) ||
					component.getComponentID().equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC) ||
					component.getComponentID().equals(ComponentIDLibrary.EngineComponents.MATERIALAMMUNITIONEC) ||
					component.getComponentID().equals(ComponentIDLibrary.EngineComponents.PRINTEDTILEEC) ||
					materialModel.isDisabled())) {
				return false;
			}

			// Outside a sandbox, the temporary warehouse must hold at least one unit; a sandbox
			// skips this check, which matches takeFromAllMaterials returning true for it.
			if(!Sandship.API().Player().getWarehouse().canProvideMaterial(componentID, 1, WarehouseType.TEMPORARY)) {
				if(!isSandbox) return false;

			}

			if(!networkItemModelTransportNode.isConnectedToSomethingElse()) return true;

			DeviceTransportType transportType = networkItemModelTransportNode.getNetworkComponent().getTransportType();

			if (transportType == DeviceTransportType.BELT) return ((MaterialModel) component.modelComponent).isBeltable;
			if (transportType == DeviceTransportType.PIPE) return ((MaterialModel) component.modelComponent).isPipeable;

			// A connected node that is neither belt nor pipe is rejected here, whereas the
			// synthesizer filter falls back to the unlock check in that case.
			return false;
		}

		/**
		 * True only for a sandbox building, so this also needs a selected building.
		 */
		@Override
		public boolean takeFromAllMaterials() {
			BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;

			return buildingModel.buildingStats.getBuildingType() == BuildingType.SANDBOX;
		}

		/**
		 * Input containers always take from the temporary warehouse.
		 */
		@Override
		public boolean takeFromTemp() {
			return true;
		}
	}

	/**
	 * Filter for magic provider devices: a material must be of the MATERIAL category and not
	 * disabled, then pass the transport check; components that are not materials are accepted
	 * without screening.
	 */
	public static class MagicDeviceFilter implements ComponentIDFilter<MagicProviderDevice> {

		private MagicDeviceFilter () {

		}

		@Override
		public boolean canAccept(TransportNode<MagicProviderDevice> networkItemModelTransportNode,
								 ComponentID componentID) {

			boolean isConnected = networkItemModelTransportNode.isConnectedToSomethingElse();

			EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
			ModelComponent component = engineComponent.modelComponent;
			if(component instanceof MaterialModel) {

				MaterialModel model = (MaterialModel) component;
				if(!model.getMaterialCategory().equals(MaterialCategory.MATERIAL)) return false;
				if(model.isDisabled()) {
					return false;
				}

				if(!isConnected) return true;

				DeviceTransportType deviceTransportType = networkItemModelTransportNode.getNetworkComponent().getTransportType();

				if(deviceTransportType == DeviceTransportType.BELT) return model.isBeltable;
				if(deviceTransportType == DeviceTransportType.PIPE) return model.isPipeable;
			}

			// Components that are not materials, and materials on a connected node that is neither
			// belt nor pipe, are accepted.
			return true;
		}

		@Override
		public boolean takeFromAllMaterials() {
			return true;
		}

		@Override
		public boolean takeFromTemp() {
			return false;
		}
	}

	/**
	 * Filter for turrets: accepts only a material that some ammo-using attack config of the node's
	 * AI device model requires per attack; the component itself is never looked up.
	 */
	public static class TurretDeviceFilter implements ComponentIDFilter<AITurretModel> {
		private TurretDeviceFilter () {

		}

		@Override
		public boolean canAccept(TransportNode<AITurretModel> transportNode, ComponentID componentID) {
			Array<AttackTypeConfig> attackTypeConfigs = transportNode.getNetworkComponent().getAiDeviceModel().getAttackConfigArray();

			// we only send the ammo that the turret can use
			for(int i = 0; i < attackTypeConfigs.size; i++) {
				AttackTypeConfig attackTypeConfig = attackTypeConfigs.get(i);

				if(!attackTypeConfig.isUsesAmmo()) continue;

				ComponentID id = attackTypeConfig.getMaterialRequirementsPerAttack().getMaterial();
				// Example: with two configs, one using no ammo and one needing material X per
				// attack, only X returns true; an empty config array accepts nothing.
				if(id.equals(componentID)) return true;
			}

			return false;
		}

		@Override
		public boolean takeFromAllMaterials() {
			return true;
		}

		@Override
		public boolean takeFromTemp() {
			return false;
		}
	}

	/**
	 * Checks only whether the node's belt or pipe can carry the material, regardless of connection
	 * state; the ID must resolve to a MaterialModel, because the cast is unchecked.
	 */
	public static class TransportTypeFilter implements ComponentIDFilter<NetworkItemModel> {

		@Override
		public boolean canAccept(TransportNode<NetworkItemModel> deviceTransportTypeTransportNode,
								 ComponentID componentID) {

			EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
			DeviceTransportType transportType =  deviceTransportTypeTransportNode.getNetworkComponent().getTransportType();

			if(transportType == DeviceTransportType.BELT) return ((MaterialModel) engineComponent.modelComponent).isBeltable;
			if(transportType == DeviceTransportType.PIPE) return ((MaterialModel) engineComponent.modelComponent).isPipeable;

			// Any transport type other than belt or pipe is rejected.
			return false;
		}

		/**
		 * Same flags as the synthesizer, magic and turret filters: all materials, not the
		 * temporary warehouse.
		 */
		@Override
		public boolean takeFromAllMaterials() {
			return true;
		}

		@Override
		public boolean takeFromTemp() {
			return false;
		}
	}

}
