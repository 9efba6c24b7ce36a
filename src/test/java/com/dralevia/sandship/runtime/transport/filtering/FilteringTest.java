/*
 * Checks that a network's filtering asks each end of a connection whether a material may pass, and
 * reports the verdict in a reusable wrapper: the status state, its params, and which network item
 * model is blamed. Each test links two nodes with an EndToStartConnection on a network over a bare
 * building. It then calls canTransact through transact(), which resets the wrapper before every
 * call.
 */
package com.dralevia.sandship.runtime.transport.filtering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.connections.EndToStartConnection;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransactConfig;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionState;
import com.dralevia.sandship.runtime.transport.filtering.Filtering.TransportTransactionStateWrapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilteringTest {
    // A network registers for events when built, as the game's start wires them.
    @BeforeClass
    public static void events() {
        SandshipRuntime.Events = new EventModule();
    }

    @AfterClass
    public static void noEvents() {
        // Clearing the static keeps this module from leaking into test classes that run later in
        // the same JVM.
        SandshipRuntime.Events = null;
    }

    /**
     * JUnit builds a fresh instance for each test after events() has run, so every test gets its
     * own network, already able to register with SandshipRuntime.Events.
     */
    private final TransportNetwork network = new TransportNetwork(building(), 4, 4, null, null, null);
    /**
     * Shared by every call in a test, which is why transact() resets it first.
     */
    private final TransportTransactionStateWrapper out = new TransportTransactionStateWrapper();
    /**
     * The container below is given ink as its material, so ink is accepted and iron is refused.
     */
    private final ComponentID ink = new ComponentID("ink", "materials", MaterialModel.class, false);
    private final ComponentID iron = new ComponentID("iron", "materials", MaterialModel.class, false);

    /**
     * Only the model component is set, which is enough to own the network here.
     */
    private static EngineComponent<BuildingModel, BuildingView> building() {
        EngineComponent<BuildingModel, BuildingView> building = new EngineComponent<>();
        building.setModelComponent(new BuildingModel());
        return building;
    }

    private static <T extends NetworkItemModel> TransportNode<T> node(T model) {
        TransportNode<T> node = new TransportNode<>();
        node.setNetworkComponent(model);
        return node;
    }

    /**
     * The tests set nothing on this material but its ComponentID.
     */
    private static EngineComponent<MaterialModel, MaterialView> material(ComponentID id) {
        EngineComponent<MaterialModel, MaterialView> material = new EngineComponent<>();
        material.setComponentID(id);
        return material;
    }

    /**
     * Without the reset, the previous call's status and blamed model would still be in the wrapper
     * when the next assertion reads it.
     */
    private void transact(TransportConnection connection, ComponentID id, TransactConfig config) {
        out.reset();
        network.getFiltering().canTransact(network, connection, out, material(id), config);
    }

    @Test
    public void theReceiversVerdictCarriesItsParamsAndBlamesTheReceiver() {
        OutputContainerModel container = new OutputContainerModel();
        container.setMaterialComponentECID(ink);
        TransportConnection connection = new EndToStartConnection(node(new NetworkItemModel()), node(container), null, null, null, null);

        // Iron is not the container's material, so the receiving container refuses it, is blamed,
        // and puts the refused ID first in the status params.
        transact(connection, iron, TransactConfig.BOTH);
        assertEquals(TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM, out.getStatus().getState());
        assertSame(container, out.getNetworkItemModelResponsible());
        assertEquals(iron, out.getStatus().getParams().get(0));
        // The status is handed back to the network before the next call replaces it in the
        // wrapper.
        network.freeStatus(out.getStatus());

        // With the matching material the state is OK, and no model is blamed.
        transact(connection, ink, TransactConfig.BOTH);
        assertEquals(TransportTransactionState.OK, out.getStatus().getState());
        assertNull(out.getNetworkItemModelResponsible());
    }

    @Test
    public void theTransmitterIsAskedFirstUnlessOnlyTheReceiverIsProbed() {
        // two empty pipes: neither may push to the other, level 0 is not above level 0
        PipeModel fromPipe = new PipeModel();
        PipeModel toPipe = new PipeModel();
        TransportConnection connection = new EndToStartConnection(node(fromPipe), node(toPipe), null, null, null, null);

        // With BOTH, the transmitter is checked first, so the sending pipe is blamed for the jam.
        transact(connection, ink, TransactConfig.BOTH);
        assertEquals(TransportTransactionState.TEMPORALLY_JAMMED, out.getStatus().getState());
        assertSame(fromPipe, out.getNetworkItemModelResponsible());

        // TO_ONLY skips the transmitter, so the same jam is now reported against the receiving
        // pipe.
        transact(connection, ink, TransactConfig.TO_ONLY);
        assertEquals(TransportTransactionState.TEMPORALLY_JAMMED, out.getStatus().getState());
        assertSame(toPipe, out.getNetworkItemModelResponsible());
    }
}
