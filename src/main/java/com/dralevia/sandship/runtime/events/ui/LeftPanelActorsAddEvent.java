/*
 * Data-free event with no members of its own.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

public class LeftPanelActorsAddEvent extends Event {
}
