/*
 * Carries no data; only its type distinguishes it from other events.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Event;

public class UITouchUpEvent extends Event {

}
