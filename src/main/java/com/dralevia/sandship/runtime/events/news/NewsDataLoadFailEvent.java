/*
 * Payload-free event signalling that loading news data failed.
 */
package com.dralevia.sandship.runtime.events.news;

import com.dralevia.sandship.runtime.events.Event;

public class NewsDataLoadFailEvent extends Event {

}
