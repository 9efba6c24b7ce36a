/*
 * Field-less puzzle event; receivers act on its type alone.
 */
package com.dralevia.sandship.runtime.events.puzzle;

public class PuzzleOpenedEvent extends BasePuzzleEvent {
}
