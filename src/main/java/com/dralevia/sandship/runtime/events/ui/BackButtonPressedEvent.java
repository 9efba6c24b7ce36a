/*
 * Data-free event that signals a back-button press; it has no fields or overrides.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

public class BackButtonPressedEvent extends Event {
}
