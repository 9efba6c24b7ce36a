/*
 * Abstract parent that groups the blueprint events under one type; it adds nothing to Event.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.events.Event;

public abstract class BaseBlueprintEvent extends Event {
}
