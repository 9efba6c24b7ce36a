/*
 * Mutable holder for a drag amount and a position. @Data adds the accessors, and each instance
 * starts with its own new Position.
 */
package com.dralevia.sandship.runtime.gameactions.dragAndDrop;

import com.dralevia.sandship.runtime.components.properties.Position;
import lombok.Data;

@Data
public class DragSourceData {
    private int amount;
    private Position position = new Position();
}
