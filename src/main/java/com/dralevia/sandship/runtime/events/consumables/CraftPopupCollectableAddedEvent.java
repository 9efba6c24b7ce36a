package com.dralevia.sandship.runtime.events.consumables;

/**
 * This event is fired when a new collectable object is being reserved for crafting in
 * a craft popup. If invalid object is added, this event will not be thrown
 */
public class CraftPopupCollectableAddedEvent extends BaseCraftPopupEvent {
}
