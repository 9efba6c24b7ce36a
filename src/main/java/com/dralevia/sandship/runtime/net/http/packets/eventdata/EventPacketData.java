/*
 * Empty abstract base that every payload class in this package extends.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

public abstract class EventPacketData {

}
