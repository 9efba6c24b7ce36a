/*
 * Payload-free event marking that editing a market item has finished.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;

public class MarketItemFinishedEditEvent extends Event {

}
