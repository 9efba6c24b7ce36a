/*
 * Subtype of ErrorPacket that adds no members of its own.
 */
package com.dralevia.sandship.runtime.net.http.packets;

public class ValidationErrorPacket extends ErrorPacket {
}
