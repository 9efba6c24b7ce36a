/*
 * Enum of two dialog message kinds: sequence and random.
 */
package com.dralevia.sandship.runtime.enums;

public enum DialogMessageType {
	SEQUENCE,
	RANDOM
}
