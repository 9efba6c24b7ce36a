/*
 * BaseDeviceEvent subtype with no state of its own; the device and building pair is its whole
 * content.
 */
package com.dralevia.sandship.runtime.events.device;

public class DeviceIOUpdateEvent extends BaseDeviceEvent {

}
