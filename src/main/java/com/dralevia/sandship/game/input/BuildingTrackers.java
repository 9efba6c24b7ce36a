/*
 * Owns one instance of each tracker kind and hands them out through getters. Once addTrackers
 * runs, each tracker is kept in a list and registered as a child of this parent listener.
 * isTracking and cancelTracking scan that list. Before addTrackers, the list is empty: isTracking
 * returns false and cancelTracking does nothing.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.ParentEventListener;

/**
 * This is in charge of managing all the tracker objects. And also the
 * top event listener for them.
 */
public class BuildingTrackers extends ParentEventListener {

	private DevicePlacingTracker devicePlacingTracker = new DevicePlacingTracker();
	private DeviceSelectionPlacingTracker deviceSelectionPlacingTracker = new DeviceSelectionPlacingTracker();
	private DeviceTranslateTracker deviceTranslateTracker = new DeviceTranslateTracker();
	private PathExtendTracker pathExtendTracker = new PathExtendTracker();
	private UndergroundBeltTracker undergroundBeltTracker = new UndergroundBeltTracker();
	private UndergroundPipeTracker undergroundPipeTracker = new UndergroundPipeTracker();
	private ThrowerTracker throwerTracker = new ThrowerTracker();

	/**
	 * Filled only by addTrackers; used to query and cancel all trackers at once.
	 */
	private Array<ManipulationTracker> trackers = new Array<>();

	public DevicePlacingTracker getDevicePlacingTracker() {
		return devicePlacingTracker;
	}

	public DeviceSelectionPlacingTracker getDeviceSelectionPlacingTracker() {
		return deviceSelectionPlacingTracker;
	}

	public DeviceTranslateTracker getDeviceTranslateTracker(){
		return deviceTranslateTracker;
	}

	public PathExtendTracker getPathExtendTracker() {
		return pathExtendTracker;
	}

	public UndergroundBeltTracker getUndergroundBeltTracker() {
		return undergroundBeltTracker;
	}

	public UndergroundPipeTracker getUndergroundPipeTracker() {
		return undergroundPipeTracker;
	}

	public ThrowerTracker getThrowerTracker() {
		return throwerTracker;
	}

	public void addTrackers() {
		addTracker(devicePlacingTracker);
		addTracker(deviceSelectionPlacingTracker);
		addTracker(deviceTranslateTracker);
		addTracker(pathExtendTracker);
		addTracker(undergroundBeltTracker);
		addTracker(throwerTracker);
		addTracker(undergroundPipeTracker);
	}

	/**
	 * Does both steps together, so the list and the child listeners always hold the same trackers.
	 */
	private void addTracker(ManipulationTracker child) {
		trackers.add(child);
		addChildListener(child);
	}



	public boolean isTracking() {
		// Stops at the first tracker that is manipulating; true means at least one manipulation is
		// active.
		for (ManipulationTracker tracker : trackers) {
			if (tracker.isManipulating()) {
				return true;
			}
		}
		return false;
	}

	public void cancelTracking() {
		// Checks every tracker rather than stopping at the first, so several manipulations active
		// together are all cancelled.
		for (ManipulationTracker tracker : trackers) {
			if (tracker.isManipulating()) {
				tracker.cancel();
			}
		}
	}
}
