/*
 * Blueprint event with no payload; its type alone carries the meaning.
 */
package com.dralevia.sandship.runtime.events.blueprint;

public class BlueprintPlacedEvent extends BaseBlueprintEvent {
}
