/*
 * The two jam states, FULL and EMPTY, that ResourceJamEvent stores.
 */
package com.dralevia.sandship.runtime.events.jam;

public enum JamType {

    FULL,
    EMPTY
}
