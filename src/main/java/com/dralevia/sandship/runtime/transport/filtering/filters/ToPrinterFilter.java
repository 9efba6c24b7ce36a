/*
 * Lets the printer at the receiving end of the connection decide for itself whether it takes a
 * material, returning the status from its getTransportTransactionState with no checks of its own.
 */
package com.dralevia.sandship.runtime.transport.filtering.filters;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.MaterialToFilter;

public class ToPrinterFilter extends MaterialToFilter<NetworkItemModel, PrinterModel> {

    @Override
    public TransportTransactionStatus canReceiveMaterialFromTransmitter(TransportNetwork network, TransportConnection<NetworkItemModel, PrinterModel> connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {

        PrinterModel to = connection.getToNode().getNetworkComponent();

        // The transmitting node plays no part; only the network and the material are handed to the
        // printer.
        TransportTransactionStatus printerInputStatus = to.getTransportTransactionState(network, materialModelMaterialViewEngineComponent);

        return printerInputStatus;
    }
}
