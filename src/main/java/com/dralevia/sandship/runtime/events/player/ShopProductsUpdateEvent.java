/*
 * Signals that shop products were updated; it carries no data.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class ShopProductsUpdateEvent extends Event {
    public ShopProductsUpdateEvent () {
    }
}
