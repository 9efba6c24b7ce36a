/*
 * Payload-free event; listeners receive only its type, with no fields to fill.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.events.Event;

public class DeviceFallCompleteEvent extends Event {
    //intentionally empty
}
