/*
 * Adds no members to the base key-down event, only a separate type.
 */
package com.dralevia.sandship.runtime.events.input;

public class BuildingKeyDownEvent extends BaseKeyDownEvent {

}
