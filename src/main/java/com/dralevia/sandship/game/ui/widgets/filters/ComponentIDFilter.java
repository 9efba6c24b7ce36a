/*
 * Decides whether a device's transport node may receive a component, and flags whether callers
 * take from all materials or the temporary warehouse.
 */
package com.dralevia.sandship.game.ui.widgets.filters;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.TransportNode;

public interface ComponentIDFilter<T extends NetworkItemModel> {
    boolean canAccept(TransportNode<T> networkItemModelTransportNode, ComponentID componentID);
    boolean takeFromAllMaterials();
    boolean takeFromTemp();
}
