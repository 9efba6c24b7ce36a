/*
 * Common abstract parent for puzzle events; it adds no state of its own.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;

public abstract class BasePuzzleEvent extends Event {
}
