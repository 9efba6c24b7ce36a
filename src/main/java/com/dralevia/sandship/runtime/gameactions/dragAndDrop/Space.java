/*
 * Spaces a target group can report through getSpace.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

public enum Space {
    WORLD, BUILDING, UI;
}
