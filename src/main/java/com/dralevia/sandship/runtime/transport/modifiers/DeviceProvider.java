/*
 * Supplies the iterator of network items that DeviceModifier walks on apply and detach.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;

import java.util.Iterator;

public interface DeviceProvider {

    Iterator<NetworkItemModel> getDevices();
    
}
