/*
 * Payload-free event signalling that loading the news configuration failed.
 */
package com.dralevia.sandship.runtime.events.news;

import com.dralevia.sandship.runtime.events.Event;

public class NewsConfigLoadFailEvent extends Event {

}
