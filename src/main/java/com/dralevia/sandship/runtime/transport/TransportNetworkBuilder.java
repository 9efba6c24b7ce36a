/*
 * Assembles a TransportNetwork from device placements, either restored from saved packet data or
 * placed with explicit settings. Each add method gets a fresh engine component from the
 * ComponentLibrary and writes position and orientation onto its model. It then obtains a node from
 * the network, applies settings for the model type (printer pattern, underground link, container
 * material, recipe, filter or thrower target) and registers the node through
 * TransportNodeInteraction.add. Linked underground inputs are gathered while adding and linked
 * only in build, so build must follow all adds. Every engine component taken in addNode is kept so
 * dispose can return it to the library.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SplitterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceProvider;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.RecipeProvider;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

/**
 * Builder for transport network
 */
public final class TransportNetworkBuilder {

	/**
	 * Network under construction; created by either constructor, returned by build and disposed in
	 * dispose.
	 */
	private final TransportNetwork transportNetwork;

	private final ComponentLibrary componentLibrary;

	/**
	 * Holds only nodes whose underground component is linked and of type INPUT, so the output side
	 * of a pair is never stored here; the list is handed to the network in build.
	 */
	private Array<TransportNode<?>> undergroundPairs = new Array<>();

	/**
	 * The EngineComponents used for the devices are obtained from ComponentLibrary
	 * and are freed again in dispose.
	 */
	private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceECs = new Array<>();

	/**
	 * The engine component for deviceId owns the network and is passed through a raw cast; it is
	 * not added to deviceECs, so dispose does not free it.
	 */
	public TransportNetworkBuilder (int width, int height, ComponentID deviceId, MaterialProvider materialProvider, RecipeProvider recipeProvider, IDeviceProvider deviceProvider, ComponentLibrary componentLibrary) {

		EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent = componentLibrary.engineFor(deviceId);
		transportNetwork = new TransportNetwork((EngineComponent) deviceEngineComponent, width, height, materialProvider, recipeProvider, deviceProvider);

		this.componentLibrary = componentLibrary;
	}

	/**
	 * Variant where the owning building engine component is supplied by the caller rather than
	 * taken from the library.
	 */
	public TransportNetworkBuilder(int width, int height, EngineComponent<BuildingModel, BuildingView> building, MaterialProvider materialProvider, RecipeProvider recipeProvider, IDeviceProvider deviceProvider, ComponentLibrary componentLibrary) {
		transportNetwork = new TransportNetwork(building, width, height, materialProvider, recipeProvider, deviceProvider);
		this.componentLibrary = componentLibrary;
	}

	/**
	 * Returns the live list, so changes by the caller affect what dispose frees.
	 */
	public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getDeviceECs() {
		return deviceECs;
	}

	/**
	 * Branches are exclusive and tested in order, so the first match wins. The recipe branch needs
	 * a non-null active recipe id; otherwise a recipe device falls through to the next tests. A
	 * ThrowerDeviceModel is configured only when getDeviceRequirements() returns null, and
	 * requirements are applied only to HandModel and SplitterModel.
	 */
	public TransportNetworkBuilder addDeviceFromData(UserGameDataPacket.BuildingDeviceData buildingDeviceData) {
		TransportNode<NetworkItemModel> deviceNode = addNode(buildingDeviceData.getEngineComponent(), buildingDeviceData.getOrientation(), buildingDeviceData.getPosition());
		if (deviceNode.getNetworkComponent() instanceof PrinterModel) {
			byte[] encodingBits = buildingDeviceData.getPatternEncoding();
			setPrinterData(deviceNode, encodingBits);
		} else if (deviceNode.getNetworkComponent() instanceof UndergroundPair) {
			UndergroundInputOutputType undergroundBeltType = buildingDeviceData.getUndergroundBeltType();
			boolean linkedState = buildingDeviceData.isUndergroundBeltLinkedState();
			Position otherPairPosition = buildingDeviceData.getPositionOfOtherLinkedDevice();
			setUndergroundPairData(deviceNode, undergroundBeltType, linkedState, otherPairPosition);
		} else if (deviceNode.getNetworkComponent() instanceof ConfigurableContainerModel) {
			// The substance id takes precedence over the IO device id; when both are null the
			// container keeps its default material and transport type.
			if (buildingDeviceData.getSubstanceDeviceECID() != null) {
				setConfigurableContainerModelData(deviceNode, buildingDeviceData.getSubstanceDeviceECID());
			} else if (buildingDeviceData.getIoDeviceComponentECID() != null) {
				setConfigurableContainerModelData(deviceNode, buildingDeviceData.getIoDeviceComponentECID());
			}
		} else if (deviceNode.getNetworkComponent() instanceof BaseRecipeDevice && buildingDeviceData.getActiveRecipeId() != null) {
			setBaseRecipeDeviceData(deviceNode, buildingDeviceData.getActiveRecipeId());
		} else if (buildingDeviceData.getDeviceRequirements() != null) {
			if (deviceNode.getNetworkComponent() instanceof HandModel) {
				setSmartDeviceFilterOnGrabber(deviceNode, buildingDeviceData.getDeviceRequirements());
			} else if (deviceNode.getNetworkComponent() instanceof SplitterModel) {
				setSmartDeviceFilterOnSplitter(deviceNode, buildingDeviceData.getDeviceRequirements());
			}
		} else if (deviceNode.getNetworkComponent() instanceof ThrowerDeviceModel) {
			if (buildingDeviceData.getThrowerDeviceTargetPosition() != null) {
				setThrowerDeviceTargetPosition(deviceNode, buildingDeviceData.getThrowerDeviceTargetPosition());
			}
		}
		// As in every add method, configuration is finished before the node is registered with the
		// network.
		TransportNodeInteraction.add(deviceNode, transportNetwork);
		return this;
	}

	/**
	 * Places a container with a chosen material; its transport type follows from that material in
	 * setConfigurableContainerModelData.
	 */
	public TransportNetworkBuilder addConfigurableContainerDeviceWithMaterialSelection(ComponentID deviceId, Orientation orientation, Position position, ComponentID materialId) {
		TransportNode<NetworkItemModel> node = addNode(deviceId, orientation, position);
		setConfigurableContainerModelData(node, materialId);

		TransportNodeInteraction.add(node, transportNetwork);
		return this;
	}

	public TransportNetworkBuilder addDeviceWithRecipeSelection(ComponentID deviceId, Orientation orientation, Position position, ComponentID recipeId) {
		TransportNode<NetworkItemModel> node = addNode(deviceId, orientation, position);
		setBaseRecipeDeviceData(node, recipeId);

		TransportNodeInteraction.add(node, transportNetwork);
		return this;
	}

	public TransportNetworkBuilder addPrinterDeviceWithEncodedPattern(ComponentID deviceId, Orientation orientation, Position position, byte[] encodedPattern) {
		TransportNode<NetworkItemModel> node = addNode(deviceId, orientation, position);
		setPrinterData(node, encodedPattern);

		TransportNodeInteraction.add(node, transportNetwork);
		return this;
	}

	/**
	 * Nodes that end up linked and of type INPUT are queued for linking in build; other
	 * underground nodes are only configured.
	 */
	public TransportNetworkBuilder addUndergroundDevice(ComponentID componentId, Orientation orientation, Position position, UndergroundInputOutputType undergroundBeltType, boolean linkedState, Position secondMemberPositionPosition) {
		TransportNode<NetworkItemModel> node = addNode(componentId, orientation, position);
		setUndergroundPairData(node, undergroundBeltType, linkedState, secondMemberPositionPosition);

		TransportNodeInteraction.add(node, transportNetwork);
		return this;
	}

	public TransportNetworkBuilder addDeviceWithWakeOutsideLoopFlag (ComponentID componentId, Orientation orientation, Position position, boolean markWakeOutsideLoop) {
		TransportNode<NetworkItemModel> node = addNode(componentId, orientation, position);

		// The node is registered to wake outside the loop only when the flag is set.
		if (markWakeOutsideLoop) {
			// Asks the network to wake this node outside its loop before the node is registered.
			transportNetwork.wakeOutsideOfLoop(node);
		}

		TransportNodeInteraction.add(node, transportNetwork);
		return this;
	}

	public TransportNetworkBuilder addGenericDevice(ComponentID componentId, Orientation orientation, Position position) {
		TransportNodeInteraction.add(addNode(componentId, orientation, position), transportNetwork);
		return this;
	}

	/**
	 * Links every queued underground input at once; underground devices added after this call are
	 * not linked by it.
	 */
	public TransportNetwork build() {
		transportNetwork.linkUndergroundPairs((Array) undergroundPairs);
		return transportNetwork;
	}

	/**
	 * Each call takes its own engine component, so two devices with the same id get separate
	 * models. Position is copied in through setFrom and orientation is set before obtainNode, so
	 * the node is created for an already placed model. The component is recorded for release in
	 * dispose.
	 */
	private TransportNode<NetworkItemModel> addNode(ComponentID deviceId, Orientation orientation, Position position) {
		EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEngineComponent = componentLibrary.engineFor(deviceId);

		deviceEngineComponent.modelComponent.getPosition().setFrom(position);
		deviceEngineComponent.modelComponent.setOrientation(orientation);

		TransportNode<NetworkItemModel> node = transportNetwork.obtainNode(deviceEngineComponent.modelComponent);
		deviceECs.add(deviceEngineComponent);
		return node;
	}

	/**
	 * The cast assumes the caller has already established that the model is a PrinterModel.
	 */
	private void setPrinterData(TransportNode<NetworkItemModel> node, byte[] encodedPattern) {
		PrinterModel printerModel = (PrinterModel)node.getNetworkComponent();
		printerModel.getPattern().decodeFromPatternEncoding(encodedPattern);
	}

	/**
	 * Link state and type are written first because the queueing test below reads them back from
	 * the component.
	 */
	private void setUndergroundPairData(TransportNode<NetworkItemModel> node, UndergroundInputOutputType undergroundBeltType, boolean linkedState, Position secondMemberPositionPosition) {
		UndergroundPair networkComponent = (UndergroundPair) node.getNetworkComponent();
		networkComponent.setLinked(linkedState);
		networkComponent.setUndergroundInputOutputType(undergroundBeltType);
		// Coordinates are truncated to int, so an x of 3.7 is stored as 3.
		networkComponent.setLocationOfOtherPair((int) secondMemberPositionPosition.getX(), (int)secondMemberPositionPosition.getY());

		if (networkComponent.isLinked() && networkComponent.getUndergroundInputOutputType() == UndergroundInputOutputType.INPUT) {
			undergroundPairs.add(node);
		}

	}

	/**
	 * Stores the material id, looks up that material's model through engineReference and picks
	 * PIPE when the material is pipeable, otherwise BELT.
	 */
	private void setConfigurableContainerModelData(TransportNode<NetworkItemModel> node, ComponentID materialComponentID) {
		ConfigurableContainerModel deviceModel = (ConfigurableContainerModel) node.getNetworkComponent();
		deviceModel.setMaterialComponentId(materialComponentID);
		EngineComponent<MaterialModel, ?> materialModelECInfo = componentLibrary.engineReference(materialComponentID);
		deviceModel.setTransportType(materialModelECInfo.modelComponent.isPipeable ? DeviceTransportType.PIPE : DeviceTransportType.BELT);

	}

	/**
	 * The cast assumes the node's model is a BaseRecipeDevice; only the recipe id is passed on.
	 */
	private void setBaseRecipeDeviceData( TransportNode<NetworkItemModel> node, ComponentID recipeId) {
		BaseRecipeDevice baseRecipeDevice = (BaseRecipeDevice) node.getNetworkComponent();
		baseRecipeDevice.setActiveRecipe(recipeId);
	}

	/**
	 * Applies the saved filter to a grabber model; the splitter variant below mirrors it.
	 */
	private void setSmartDeviceFilterOnGrabber(TransportNode<NetworkItemModel> node, SmartDeviceFilter smartDeviceFilter) {
		HandModel networkComponent = (HandModel) node.getNetworkComponent();
		networkComponent.setDeviceFilter(smartDeviceFilter);
	}

	private void setSmartDeviceFilterOnSplitter(TransportNode<NetworkItemModel> node, SmartDeviceFilter smartDeviceFilter) {
		SplitterModel networkComponent = (SplitterModel) node.getNetworkComponent();
		networkComponent.setDeviceFilter(smartDeviceFilter);
	}

	/**
	 * Aims the thrower at the given position through targetTo.
	 */
	private void setThrowerDeviceTargetPosition(TransportNode<NetworkItemModel> node, Position entityPosition) {
		ThrowerDeviceModel throwerDeviceModel = (ThrowerDeviceModel) node.getNetworkComponent();
		throwerDeviceModel.targetTo(entityPosition);
	}

	/**
	 * Disposes the network first, then frees every engine component gathered by addNode; the owner
	 * component from the first constructor is not freed here.
	 */
	public void dispose() {
		transportNetwork.dispose();

		for (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC : deviceECs) {
			componentLibrary.free(deviceEC);
		}

	}
}
