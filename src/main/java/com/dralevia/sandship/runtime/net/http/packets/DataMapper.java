/*
 * Converts an implementing object to and from its companion DataPacketObject.
 */
package com.dralevia.sandship.runtime.net.http.packets;

public interface DataMapper<T extends DataPacketObject> {

    void mapFromCompanionObject(T object);

    T mapToCompanionObject();
}
