/*
 * Subclass of the item-widget selection event that adds nothing but a distinct type.
 */
package com.dralevia.sandship.runtime.events.ui;

public class BuildingItemWidgetSelectedEvent extends ItemWidgetSelectedEvent {

}
