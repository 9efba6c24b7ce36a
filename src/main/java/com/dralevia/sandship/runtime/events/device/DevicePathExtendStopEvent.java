/*
 * Payload-free event; only its type tells listeners anything.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.events.Event;

public class DevicePathExtendStopEvent extends Event {
}
