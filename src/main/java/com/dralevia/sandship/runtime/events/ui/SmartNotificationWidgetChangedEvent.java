/*
 * Event with no members beyond what the base class provides.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

public class SmartNotificationWidgetChangedEvent extends Event {

}
