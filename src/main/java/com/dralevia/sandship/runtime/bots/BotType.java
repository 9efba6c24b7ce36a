/*
 * Enumerates the five bot kinds as plain constants without data.
 */
package com.dralevia.sandship.runtime.bots;

public enum BotType {
    CARAVAN,
    SCAVENGER,
    THROUGHPUT,
    TRANSPORT,
    VAN_TRANSPORTER
}
