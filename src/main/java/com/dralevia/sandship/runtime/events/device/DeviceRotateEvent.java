/*
 * BaseDeviceEvent subtype that adds nothing to the inherited device and building.
 */
package com.dralevia.sandship.runtime.events.device;

public class DeviceRotateEvent extends BaseDeviceEvent {

}
