/*
 * Models a seller with one belt input and one hand input that records the sell price of each
 * arriving material. init creates both slots and registers a listener. Every material input adds
 * its coin sell price to rateCalculator, and a connection whose target is the belt slot sets
 * connectedToBelt when it connects and clears it when it disconnects. processMaterials frees owned
 * materials whose track has reached the end, one per call.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class SellerDevice extends ContainerModel {

    private transient TransportSlot beltSlot;
    private transient TransportSlot handSlot;


    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        super.processMaterials(network, delta);

        // Breaks after one removal, so each call frees at most one finished material; any others
        // wait for later calls.
        for (int i = 0; i < ownedMaterials.size; i++) {
            EngineComponent<MaterialModel, MaterialView> ownedMaterial = ownedMaterials.orderedItems().get(i);
            // expiration check
            if (ownedMaterial.modelComponent.getTrack() >= 1.0f) {
                ownedMaterials.remove(ownedMaterial);
                network.getMaterialProvider().free(ownedMaterial);
                break;
            }
        }

    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SellerDevice();
    }

    @Override
    public <T extends Component> T set(T from) {
        super.set(from);
        compatibleModelCheck(from, this);
        // The class has no editor values of its own, so nothing is copied beyond super.set.
        SellerDevice other = (SellerDevice) from;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // in slot 1
        beltSlot = new TransportSlot(this, true, 0, 0, 1f, false);
        setBeltSlot(beltSlot);
        // The belt slot, index 0, sits at x offset -0.5 and links to tile (-1, 0) with EAST
        // orientation.
        addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, getBeltSlot())
                .tileLink(-1, 0, Orientation.EAST);

        // in slot 2
        handSlot = new TransportSlot(this, true, 2, 0, 1f, true);
        // The hand slot uses index 2 and, unlike the belt slot, passes true as the last
        // TransportSlot argument; it has no tile link.
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, handSlot);

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onMaterialInput(TransportNetwork network, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {
                // Does not call super; adds the material's float coin price, so a material worth
                // 2.5 coins adds 2.5.
                float sellPriceCoinsFloat = materialModelMaterialViewEngineComponent.modelComponent.getCost().getSellPriceCoinsFloat();
                rateCalculator.add(sellPriceCoinsFloat);
            }

            @Override
            public void onPostSlotConnect(TransportConnection transportConnection, boolean fromThis) {
                super.onPostSlotConnect(transportConnection, fromThis);
                // Compares by reference with this instance's belt slot, so connections to the hand
                // slot leave connectedToBelt unchanged.
                if (transportConnection.getToSlot() == beltSlot) {
                    connectedToBelt = true;
                }
            }

            @Override
            public void onPostSlotDisconnect(TransportConnection transportConnection, boolean fromThis) {
                super.onPostSlotDisconnect(transportConnection, fromThis);
                if (transportConnection.getToSlot() == beltSlot) {
                    connectedToBelt = false;
                }
            }
        });

        return super.init();
    }
}
