/*
 * Search comparison kinds; each criteria class lists the subset it accepts.
 */
package com.dralevia.sandship.runtime.net.http.packets.data;

public enum SearchOperation {
    EQ,
    GT,
    GE,
    LT,
    LE,
    NEQ,
    LIKE,
    LIKE_INSENSITIVE,
    IN,
    RANGE,
    EXIST,
    NOT_EXIST,
    NOT_EMPTY,
    REGEX

}
