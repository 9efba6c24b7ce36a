/*
 * A modifier reason that holds the ComponentID of the device responsible for a modifier.
 */
package com.dralevia.sandship.runtime.transport.modifiers.reasons;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.transport.modifiers.ModifierReason;

public class DeviceReason extends ModifierReason {

	private ComponentID responsibleDevice;

}
