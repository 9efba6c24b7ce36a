/*
 * Carries puzzle creator stats. Lombok's @Data generates its getter, setter, equals, hashCode and
 * toString.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Data;

@Data
public class MyPuzzleStatsUpdateEvent extends Event {
    private PuzzleRequest.PuzzleCreatorStats stats;
}
