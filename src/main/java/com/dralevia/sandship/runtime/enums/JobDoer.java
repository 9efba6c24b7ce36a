/*
 * Enum of the kinds of actor that can carry out a job.
 */
package com.dralevia.sandship.runtime.enums;

public enum JobDoer {
    WORKER,
    SCIENTIST,
    CONTRACT_VAN,
    SYSTEM
}
