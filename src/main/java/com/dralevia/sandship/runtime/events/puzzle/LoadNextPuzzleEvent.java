/*
 * Field-less event that extends Event directly, not the puzzle base class.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;

public class LoadNextPuzzleEvent extends Event {
}
