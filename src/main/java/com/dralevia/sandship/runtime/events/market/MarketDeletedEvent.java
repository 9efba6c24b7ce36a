/*
 * Payload-free event signalling a market deletion; its type alone carries the meaning.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;

public class MarketDeletedEvent extends Event {

}
