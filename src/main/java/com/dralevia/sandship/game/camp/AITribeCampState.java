/*
 * Lists four camp states, NONE, NIGHT, ACT1 and ACT2, with no behaviour attached.
 */
package com.dralevia.sandship.game.camp;

public enum AITribeCampState {
    NONE,

    NIGHT,

    ACT1,

    ACT2,
}
