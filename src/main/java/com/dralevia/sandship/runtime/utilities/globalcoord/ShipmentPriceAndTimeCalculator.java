/*
 * Converts the straight-line distance between two grid positions, offsets included, into a
 * shipment price and a travel time in seconds, using fixed linear ratios.
 */
package com.dralevia.sandship.runtime.utilities.globalcoord;

public final class ShipmentPriceAndTimeCalculator {

	private static final float DISTANCE_COST_RATIO = 100;
	private static final float DISTANCE_TIME_RATIO = 600;


	public static final int calculateShipmentPriceForDistance (GridPosition startPosition, GridPosition endPosition) {
		float distance = startPosition.distanceFrom(endPosition);
		return distanceToCoin(distance);
	}

	public static final int calculateShipmentTimeSecondsForDistance (GridPosition startPosition, GridPosition endPosition) {
		float distance = startPosition.distanceFrom(endPosition);
		return distanceToTime(distance);
	}

	static int distanceToCoin (float distance) {
		// Truncates toward zero: a distance of 2.5 costs 250.
		return (int) (distance * DISTANCE_COST_RATIO);
	}

	static int distanceToTime (float distance) {
		// A distance of 2.5 takes 1500 seconds.
		return (int) (distance * DISTANCE_TIME_RATIO);
	}

}
