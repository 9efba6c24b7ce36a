/*
 * Status values for puzzle replies. OK is the only one and is PuzzleResponse's default.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

public enum PuzzleResponseStatus {
    OK
}
