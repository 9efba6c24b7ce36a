package com.dralevia.sandship.runtime.events.consumables;

/**
 * This event is fired when a new collectable object is un-reserved for crafting in
 * a craft popup. If invalid object is removed, this event will not be thrown
 */
public class CraftPopupCollectableRemovedEvent extends BaseCraftPopupEvent {
}
