/*
 * Turns a building's devices into packet data, either from a rectangle of its interior, from its
 * whole interior, or from a chosen set of devices, with each device stored relative to the
 * rectangle's origin. It also makes independent copies of blueprint data for preconfigured
 * building data. Trophy devices are filtered out on every path except the overload that takes the
 * device array directly. getSelectionSize writes two shared fields that
 * packSelectionIntoBlueprintData reads right after it, and the Size it returns is the same object
 * on every call. Blueprint variants also stamp the current player's user id as owner.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.IBuildingDataController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class BuildingDataController implements IBuildingDataController {

	/**
	 * Minimum corner from the last getSelectionSize call, read by packSelectionIntoBlueprintData.
	 */
	private Position cachedMinPosition;
	/**
	 * Returned by getSelectionSize itself, so a caller that keeps it sees it change on the next
	 * call.
	 */
	private Size cachedSize;

	public BuildingDataController() {
		cachedMinPosition = new Position();
		cachedSize = new Size();
	}

	private boolean deviceIsWithinBounds(EngineComponent<NetworkItemModel, DeviceViewComponent> ec,
	                                     int sX, int sY, int sWidth, int sHeight) {
		Position position = ec.modelComponent.getPosition();

		// Half-open on both axes and tests only the device's anchor position, not its size: with
		// sX 2 and sWidth 3, x values 2, 3 and 4 are inside and 5 is not.
		return position.getX() >= sX && position.getX() < sX + sWidth
				&& position.getY() >= sY && position.getY() < sY + sHeight;
	}

	@Override
	public <T extends UserGameDataPacket.PreconfiguredBuildingData> void packIntoBuildingData(
			IBuildingController buildingController,
			int sourceX,
			int sourceY,
			int sourceWidth,
			int sourceHeight, UserGameDataPacket.PreconfiguredBuildingData<T> preconfiguredBuildingData) {
		// Uses the placed building from getBuilding, with its trophy devices removed.
		BuildingModel buildingModel = buildingController.getBuilding().modelComponent;
		packIntoBuildingData(buildingController, sourceX, sourceY, sourceWidth, sourceHeight,
				preconfiguredBuildingData, getValidDevices(buildingModel.getEngineComponents()));
	}

	private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getValidDevices(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceECs) {
		// Builds a new array, so the caller's array is left as it was.
		Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> result = new Array<>();
		for(EngineComponent<NetworkItemModel, DeviceViewComponent> ec : deviceECs) {
			if(!ec.getModelComponent().isTrophy()) {
				result.add(ec);
			}
		}
		return result;
	}

	@Override
	public <T extends UserGameDataPacket.PreconfiguredBuildingData> void packIntoBuildingData(
			IBuildingController buildingController,
			int sourceX,
			int sourceY,
			int sourceWidth,
			int sourceHeight, UserGameDataPacket.PreconfiguredBuildingData<T> preconfiguredBuildingData,
			Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceViews) {
		// The size is the source rectangle, not the extent of the devices found in it.
		preconfiguredBuildingData.setSize(new Size(sourceWidth, sourceHeight));

		Array<UserGameDataPacket.BuildingDeviceData> buildingDeviceDataArray = new Array<>();
		// Installed before filling, so the packet always gets a fresh list that replaces any
		// earlier one, and that list stays empty if no device falls inside.
		preconfiguredBuildingData.setDevices(buildingDeviceDataArray);

		for (EngineComponent<NetworkItemModel, DeviceViewComponent> ec : deviceViews) {
			if (deviceIsWithinBounds(ec, sourceX, sourceY, sourceWidth, sourceHeight)) {
				UserGameDataPacket.BuildingDeviceData buildingDeviceData = new UserGameDataPacket.BuildingDeviceData();
				// After import the position is shifted by the source origin: with origin (4,2), a
				// device at (6,3) is stored at (2,1).
				buildingDeviceData.importFrom(ec);
				// watch out for the position offset of "to later be pasted" devices
				buildingDeviceData.getPosition().set(buildingDeviceData.getPosition().getX() - sourceX,
						buildingDeviceData.getPosition().getY() - sourceY);

				// store the linked device position relative to this device
				Position posOfOtherDevice = buildingDeviceData.getPositionOfOtherLinkedDevice();
				// Offset by the device's own unshifted model position: a device at (6,3) whose
				// partner is at (8,3) stores (2,0).
				if(posOfOtherDevice != null) {
					posOfOtherDevice.set(posOfOtherDevice.getX() - ec.getModelComponent().getPosition().getX(),
							posOfOtherDevice.getY() - ec.getModelComponent().getPosition().getY());
				}

				buildingDeviceDataArray.add(buildingDeviceData);
			}
		}
	}

	@Override
	public <T extends UserGameDataPacket.PreconfiguredBuildingData> void packEntireIntoBuildingData(
			IBuildingController buildingController, UserGameDataPacket.PreconfiguredBuildingData<T> preconfiguredBuildingData) {

		BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
		BuildingModel model = buildingModel;
		Size insideSize = model.getInsideSize();

		// Whole interior from the origin; the float width and height are truncated by the int
		// cast.
		packIntoBuildingData(buildingController, 0, 0,
				(int) insideSize.getWidth(), (int) insideSize.getHeight(), preconfiguredBuildingData);
	}

	@Override
	public void packIntoBlueprintData(IBuildingController buildingController,
	                                  int sourceX,
	                                  int sourceY,
	                                  int sourceWidth,
	                                  int sourceHeight,
	                                  UserGameDataPacket.BlueprintData blueprintData) {
		// Same packing as packIntoBuildingData, after which the owner is set to the current
		// player's user id.
		packIntoBuildingData(buildingController, sourceX, sourceY, sourceWidth, sourceHeight, blueprintData);
		blueprintData.setOwnerMongoID(Sandship.API().Player().getUserDbId());
	}

	@Override
	public void packEntireIntoBlueprintData(IBuildingController buildingController,
	                                        UserGameDataPacket.BlueprintData blueprintData) {
		BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
		BuildingModel model = buildingModel;
		Size insideSize = model.getInsideSize();

		packIntoBlueprintData(buildingController, 0, 0, (int) insideSize.getWidth(), (int) insideSize.getHeight(), blueprintData);
	}

	@Override
	public void packSelectionIntoBlueprintData(IBuildingController buildingController,
	                                           UserGameDataPacket.BlueprintData blueprintData,
	                                           Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceViews) {
		// filter devices components so that we don't pack trophy buildings
		deviceViews = getValidDevices(deviceViews);
		// The return value is ignored; the call is made for its side effect on cachedMinPosition
		// and cachedSize, which the next line reads, so no other getSelectionSize call may come
		// between them.
		getSelectionSize(deviceViews);
		// Packs only the filtered selection, not the building's other devices; every selected
		// anchor lies between the computed minimum and maximum, so the bounds check drops none of
		// them.
		packIntoBuildingData(buildingController, (int) cachedMinPosition.getX(), (int) cachedMinPosition.getY(),
				(int) cachedSize.getWidth(), (int) cachedSize.getHeight(), blueprintData, deviceViews);
		blueprintData.setOwnerMongoID(Sandship.API().Player().getUserDbId());
	}

	@Override
	public Size getSelectionSize(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceViews) {
		// The minimum starts at Integer.MAX_VALUE so the first device sets it; the maxima start at
		// 0.
		int min_x = Integer.MAX_VALUE;
		int max_x = 0;

		int min_y = Integer.MAX_VALUE;
		int max_y = 0;

		for (EngineComponent<NetworkItemModel, DeviceViewComponent> ec : deviceViews) {
			Position position = ec.getModelComponent().getPosition();
			Size size = ec.getModelComponent().getSize();

			if (position.getX() < min_x) {
				min_x = (int) position.getX();
			}
			// The far edge is inclusive: a device at x 5 with width 2 covers x 5 and 6, so max_x
			// becomes 6.
			if (position.getX() + size.getWidth() - 1 > max_x) {
				max_x = (int) (position.getX() + size.getWidth() - 1);
			}
			if (position.getY() < min_y) {
				min_y = (int) position.getY();
			}
			if (position.getY() + size.getHeight() - 1 > max_y) {
				max_y = (int) (position.getY() + size.getHeight() - 1);
			}
		}

		// Inclusive extents: devices at (2,3) sized 1x1 and (5,4) sized 2x2 give a minimum of
		// (2,3) and a maximum of (6,5), so width 5 and height 3.
		int width = max_x - min_x + 1;
		int height = max_y - min_y + 1;

		cachedSize.set(width, height);
		cachedMinPosition.set(min_x, min_y);

		return cachedSize;
	}

	@Override
	public void packIntoPreconfiguredBuildingData(UserGameDataPacket.BlueprintData blueprintData, UserGameDataPacket.PreconfiguredBuildingData preconfiguredBuildingData) {
		// Copies into fresh Size, device list and Position objects, so later edits to the
		// preconfigured data leave the blueprint's size and positions unchanged.
		Size size = blueprintData.getSize();
		Size sizeCopy = new Size();
		sizeCopy.setFrom(size);
		preconfiguredBuildingData.setSize(sizeCopy);
		Array<UserGameDataPacket.BuildingDeviceData> devices = blueprintData.getDevices();
		Array<UserGameDataPacket.BuildingDeviceData> copiedDevices = new Array<>();
		preconfiguredBuildingData.setDevices(copiedDevices);

		for(UserGameDataPacket.BuildingDeviceData deviceData : devices) {
			UserGameDataPacket.BuildingDeviceData deviceDataCopy = new UserGameDataPacket.BuildingDeviceData();
			copyBuildingDeviceData(deviceDataCopy, deviceData);

			copiedDevices.add(deviceDataCopy);
		}
	}

	/**
	 * Scalar fields and the engine component reference are assigned as they are; only the two
	 * positions get new objects.
	 */
	private void copyBuildingDeviceData(UserGameDataPacket.BuildingDeviceData copy,
	                                    UserGameDataPacket.BuildingDeviceData deviceData) {
		copy.setUndergroundBeltLinkedState(deviceData.isUndergroundBeltLinkedState());
		// A null linked position is left unset on the copy.
		if(deviceData.getPositionOfOtherLinkedDevice() != null) {
			Position positionOfOtherLinkedDevice = new Position();
			positionOfOtherLinkedDevice.setFrom(deviceData.getPositionOfOtherLinkedDevice());
			copy.setPositionOfOtherLinkedDevice(positionOfOtherLinkedDevice);
		}
		Position position = new Position();
		position.setFrom(deviceData.getPosition());
		copy.setSubstanceDeviceECID(deviceData.getSubstanceDeviceECID());
		copy.setPosition(position);
		copy.setOrientation(deviceData.getOrientation());
		copy.setLevel(deviceData.getLevel());
		copy.setIoDeviceComponentECID(deviceData.getIoDeviceComponentECID());
		copy.setEngineComponent(deviceData.getEngineComponent());
		copy.setActiveRecipeId(deviceData.getActiveRecipeId());
	}
}
