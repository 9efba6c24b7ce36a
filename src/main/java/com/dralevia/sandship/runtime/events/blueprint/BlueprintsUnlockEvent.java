/*
 * Payload-free event that extends Event directly, so it is not a BaseBlueprintEvent despite its
 * package.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.events.Event;

public class BlueprintsUnlockEvent extends Event {
}
