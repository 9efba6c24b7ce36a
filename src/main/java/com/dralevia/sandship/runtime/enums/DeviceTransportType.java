/*
 * Enum of two device transport kinds: belt and pipe.
 */
package com.dralevia.sandship.runtime.enums;

public enum DeviceTransportType {
    BELT,
    PIPE
}
