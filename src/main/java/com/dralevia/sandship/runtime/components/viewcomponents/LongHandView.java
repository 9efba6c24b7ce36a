/*
 * Chooses and plays the skeleton animation of a long hand device from its orientation and its hand
 * distance state. init fills a two-level lookup table, keyed first by orientation and then by
 * distance state. Each connect, disconnect or rotate event first runs the parent handler, then
 * reads the model's current state and plays the animation named in the table. The table must be
 * filled, by init or by set from a filled view, before any of these events arrive, because a
 * missing orientation makes the inner lookup fail.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.LongHandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;

@ViewCompatibility(compatibleRootModelClass = LongHandModel.class)
public class LongHandView extends HandView<HandModel> {

	/**
	 * Appended to a direction base name for the SHORTTOLONG and LONGTOSHORT entries, so
	 * "west-east" becomes "west-east-from-1-to-2".
	 */
	private final transient String shortToLongAnimationPostfix = "-from-1-to-2";
	private final transient String longToShortAnimationPostfix = "-from-2-to-1";

	/**
	 * Maps orientation to distance state to animation name. Only the two transition states get a
	 * postfixed name; LONGTOLONG and INVALID reuse the plain base name.
	 */
	private transient ObjectMap<Orientation, ObjectMap<LongHandModel.HandDistanceState, String>> rotationMap = new ObjectMap<>();

	@Override
	public <T extends Component> T copy() {
		// The new instance starts with an empty rotation table, which is filled only by init or
		// replaced by set.
		return (T) new LongHandView();
	}

	@Override
	public <T extends Component> T init() {
		super.init();
		ObjectMap<LongHandModel.HandDistanceState, String> tmpMap = new ObjectMap<>();
		tmpMap.put(LongHandModel.HandDistanceState.SHORTTOLONG, "west-east" + shortToLongAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOSHORT, "west-east" + longToShortAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOLONG, "west-east");
		tmpMap.put(LongHandModel.HandDistanceState.INVALID, "west-east");
		rotationMap.put(Orientation.EAST, tmpMap);

		tmpMap = new ObjectMap<>();
		tmpMap.put(LongHandModel.HandDistanceState.SHORTTOLONG, "south-north" + shortToLongAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOSHORT, "south-north" + longToShortAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOLONG, "south-north");
		tmpMap.put(LongHandModel.HandDistanceState.INVALID, "south-north");
		// Example: a NORTH hand whose state is SHORTTOLONG plays "south-north-from-1-to-2".
		rotationMap.put(Orientation.NORTH, tmpMap);

		tmpMap = new ObjectMap<>();
		tmpMap.put(LongHandModel.HandDistanceState.SHORTTOLONG, "east-west" + shortToLongAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOSHORT, "east-west" + longToShortAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOLONG, "east-west");
		tmpMap.put(LongHandModel.HandDistanceState.INVALID, "east-west");
		rotationMap.put(Orientation.WEST, tmpMap);

		tmpMap = new ObjectMap<>();
		tmpMap.put(LongHandModel.HandDistanceState.SHORTTOLONG, "north-south" + shortToLongAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOSHORT, "north-south" + longToShortAnimationPostfix);
		tmpMap.put(LongHandModel.HandDistanceState.LONGTOLONG, "north-south");
		tmpMap.put(LongHandModel.HandDistanceState.INVALID, "north-south");
		rotationMap.put(Orientation.SOUTH, tmpMap);

		return (T) this;
	}

	@Override
	public <T extends Component> T set(T o) {
		super.set(o);
		Component.compatibleModelCheck(o, this);
		LongHandView handView = (LongHandView) o;
		// Takes the source's table by reference, so both views then share one map object.
		rotationMap = handView.rotationMap;
		return (T) this;
	}

	@Override
	public void onSlotDisconnect(NetworkItemModel networkItemModel) {
		super.onSlotDisconnect(networkItemModel);
		// The cast expects a LongHandModel; any other NetworkItemModel throws ClassCastException
		// here, and the same holds in onSlotConnect and onRotate.
		handleAnimation((LongHandModel)networkItemModel);
	}

	@Override
	public void onSlotConnect(NetworkItemModel networkItemModel) {
		super.onSlotConnect(networkItemModel);
		handleAnimation((LongHandModel)networkItemModel);
	}


	@Override
	public void onRotate(NetworkItemModel networkItemModel, Orientation oldOrientation, Orientation newOrientation) {
		super.onRotate(networkItemModel, oldOrientation, newOrientation);
		handleAnimation((LongHandModel)networkItemModel);
	}

	private void handleAnimation(LongHandModel longHand) {
		LongHandModel.HandDistanceState currentHandDistanceState = longHand.getHandDistanceState();
		Orientation orientation = longHand.getOrientation();
		// Playback is skipped until the skeleton state has data, so an event that arrives before
		// loading changes nothing and is not replayed later.
		if(skeleton.getState().getData() != null) {
			String animName = rotationMap.get(orientation).get(currentHandDistanceState);


			// The returned track replaces the previous one in currentTrack.
			currentTrack = skeleton.setAnimation(animName, false, false);
		}
	}
}
