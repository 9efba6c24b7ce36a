package com.dralevia.sandship.runtime.events.building.defence;

import com.dralevia.sandship.runtime.events.device.BaseDeviceEvent;

/**
 * This event is being fired when the defender's level element initiates its "death" or goes to 0 hp state. This event
 * is specifically for the visual part of the component. It does not propagate to the backend in any way
 */
public class ResonatorDyingEvent extends BaseDeviceEvent {
}
