package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;

/**
 * Event that is fired when a {@link DeviceUnlock} research has been researched.
 */
public class DeviceUnlockEvent extends ResearchUnlockEvent<DeviceUnlock> {

}
