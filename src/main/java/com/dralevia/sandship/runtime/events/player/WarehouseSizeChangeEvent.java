/*
 * Resource change event subtype for warehouse size changes, adding no fields.
 */
package com.dralevia.sandship.runtime.events.player;

public class WarehouseSizeChangeEvent extends ResourceChangeEvent {



}
