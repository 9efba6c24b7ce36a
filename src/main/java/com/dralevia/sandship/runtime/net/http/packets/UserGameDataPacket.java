package com.dralevia.sandship.runtime.net.http.packets;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Network packet for user game data; BuildingDeviceData holds the saved state of one placed
 * device.
 */
public class UserGameDataPacket extends HttpPacket {

	/**
	 * Equality and hash code cover only the fields declared here, not those inherited from
	 * DataPacketObject.
	 */
	@EqualsAndHashCode(callSuper = false)
	@Data
	public static class BuildingDeviceData extends DataPacketObject {
		// relevant data to keep coming in
		private ComponentID engineComponent;
		private int level;
		private Orientation orientation;
		/**
		 * Created up front because importFrom copies into it with setFrom instead of replacing it.
		 */
		private Position position = new Position();

		// IO device specifics
		private ComponentID ioDeviceComponentECID; // input or output container ID
		private ComponentID substanceDeviceECID;

		// Inputs outputs ( underground belts )
		private UndergroundInputOutputType undergroundBeltType;
		/**
		 * Never null after construction; importFrom writes the thrower's relative target into this
		 * instance.
		 */
		private Position throwerDeviceTargetPosition = new Position();
		private boolean undergroundBeltLinkedState;
		/**
		 * Stays null until importFrom runs on an UndergroundPair; export reads it only when the
		 * linked state is true.
		 */
		private Position positionOfOtherLinkedDevice;
		private Position positionOfThrowerDeviceTarget;

		// Active recipe
		private ComponentID activeRecipeId;

		// Printer
		private byte[] patternEncoding;

		// Power Bank
		private boolean isPowerBankInput;

		// Smart filter
		private SmartDeviceFilter deviceRequirements;

		// Trophy devices
		private TrophyColor activeTrophyColor;



		@Data
		public static class NodeModifierData extends DataPacketObject {
			private byte x;
			private byte y;
			byte combinedMask;

		}

		/**
		 * This method exports this data packet object into the given network item model
		 *
		 * @param networkItemModel the model that receives this object's data
		 */
		public void export (NetworkItemModel networkItemModel) {
			networkItemModel.setOrientation(orientation);
			// Values are copied into the model's own Position, so the model never shares this
			// packet's instance.
			networkItemModel.getPosition().set(position.getX(), position.getY());

			if (networkItemModel instanceof OutputContainerModel) {
				((OutputContainerModel)networkItemModel).setMaterialComponentECID(ioDeviceComponentECID);
			}

			// Input and output containers share ioDeviceComponentECID, so one id serves either
			// kind.
			if (networkItemModel instanceof InputContainerModel) {
				((InputContainerModel)networkItemModel).setMaterialComponentId(ioDeviceComponentECID);
			}

			if (networkItemModel instanceof SubstanceCraftingDevice) {
				((SubstanceCraftingDevice)networkItemModel).setMaterialComponentId(substanceDeviceECID);
			}

			if (networkItemModel instanceof UndergroundPair) {
				UndergroundPair undergroundPair = (UndergroundPair)networkItemModel;
				undergroundPair.setUndergroundInputOutputType(undergroundBeltType);
				undergroundPair.setLinked(undergroundBeltLinkedState);

				// Set and restore other linked device
				if (undergroundBeltLinkedState) {
					// The int casts drop any fractional part of the stored coordinates. An
					// unlinked pair keeps whatever location the model already had.
					undergroundPair.setLocationOfOtherPair((int)positionOfOtherLinkedDevice.getX(), (int)positionOfOtherLinkedDevice.getY());
				}
			}

			if (networkItemModel instanceof Thrower) {
				// A new Position is handed to the model so that later edits to the packet do not
				// move the target.
				Position targetPoint = throwerDeviceTargetPosition != null ? new Position(throwerDeviceTargetPosition.getX(), throwerDeviceTargetPosition.getY()) : null;
				if (targetPoint != null) {
					((ThrowerDeviceModel)networkItemModel).targetTo(targetPoint);
				}
			}

			if (networkItemModel instanceof BaseRecipeDevice) {
				((BaseRecipeDevice)networkItemModel).setActiveRecipe(activeRecipeId);
			}

			if (networkItemModel instanceof PrinterModel) {
				((PrinterModel)networkItemModel).getPattern().decodeFromPatternEncoding(patternEncoding);
			}

			if (networkItemModel instanceof ElectricPowerBankModel) {
				((ElectricPowerBankModel)networkItemModel).setInput(isPowerBankInput);
			}

			// The filter object is passed on as is, with no copy made here.
			if (networkItemModel instanceof SmartFilterable) {
				SmartDeviceFilter deviceFilter = deviceRequirements;
				((SmartFilterable)networkItemModel).setDeviceFilter(deviceFilter);
			}

			if (networkItemModel instanceof TrophyDeviceModel) {
				((TrophyDeviceModel)networkItemModel).setActiveTrophyColor(activeTrophyColor);
			}
		}

		/**
		 * This method will extract and fill this data packet object with given engine component's network item model info
		 */
		public void importFrom(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {
			// The field has the same name as the parameter, so "this." is needed to assign the
			// component id.
			this.engineComponent = engineComponent.getComponentID();
			NetworkItemModel networkItemModel = engineComponent.modelComponent;
			orientation = networkItemModel.getOrientation();
			position.setFrom(networkItemModel.getPosition());

			if (networkItemModel instanceof OutputContainerModel) {
				ioDeviceComponentECID = ((OutputContainerModel)networkItemModel).getMaterialComponentECID();
			}

			// Runs after the output-container check, so if a model were both kinds, the input id
			// would be kept.
			if (networkItemModel instanceof InputContainerModel) {
				ioDeviceComponentECID = ((InputContainerModel)networkItemModel).getMaterialComponentId();
			}

			if (networkItemModel instanceof SubstanceCraftingDevice) {
				substanceDeviceECID = ((SubstanceCraftingDevice)networkItemModel).getMaterialComponentId();
			}

			if (networkItemModel instanceof UndergroundPair) {
				UndergroundPair undergroundPair = (UndergroundPair)networkItemModel;
				undergroundBeltType = undergroundPair.getUndergroundInputOutputType();
				undergroundBeltLinkedState = undergroundPair.isLinked();
				// A fresh Position is filled even for an unlinked pair, so the packet never holds
				// the model's own instance.
				positionOfOtherLinkedDevice = new Position();
				positionOfOtherLinkedDevice.setFrom(undergroundPair.getLocationOfOtherPair());
			}

			if (networkItemModel instanceof BaseRecipeDevice) {
				activeRecipeId = ((BaseRecipeDevice)networkItemModel).getActiveRecipeID();
			}

			if (networkItemModel instanceof PrinterModel) {
				PrinterPattern printerPattern = ((PrinterModel)(engineComponent.modelComponent)).getPattern();
				// Encoding must run before getPatternEncoding so the bytes reflect the current
				// pattern.
				printerPattern.encodeIntoPatternEncoding();
				byte[] patternEncoding = printerPattern.getPatternEncoding();
				// Copied so that a later re-encode of the pattern cannot change the bytes stored
				// in this packet.
				this.patternEncoding = Arrays.copyOf(patternEncoding, patternEncoding.length);
			}

			if (networkItemModel instanceof ElectricPowerBankModel) {
				isPowerBankInput = ((ElectricPowerBankModel)networkItemModel).isInput();
			}

			if (networkItemModel instanceof SmartFilterable) {
				SmartDeviceFilter deviceFilter = ((SmartFilterable)networkItemModel).getDeviceFilter();
				deviceRequirements = deviceFilter;
			}

			if (networkItemModel instanceof TrophyDeviceModel) {
				activeTrophyColor = ((TrophyDeviceModel)networkItemModel).getActiveTrophyColor();
			}

			if (networkItemModel instanceof ThrowerDeviceModel) {
				throwerDeviceTargetPosition.set(((ThrowerDeviceModel)networkItemModel).getRelativeTargetPosition().getX(), ((ThrowerDeviceModel)networkItemModel).getRelativeTargetPosition().getY());
			}
		}
	}

}
