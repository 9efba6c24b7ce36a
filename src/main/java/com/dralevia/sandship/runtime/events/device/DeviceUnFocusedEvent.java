/*
 * BaseDeviceEvent subtype with no state beyond the inherited device and building.
 */
package com.dralevia.sandship.runtime.events.device;

public class DeviceUnFocusedEvent extends BaseDeviceEvent {
}
