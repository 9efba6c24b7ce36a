/*
 * Base for container devices that feed material into a network or take it out. It switches between
 * pipe and belt transport by checking which slot a new connection starts from. The role is chosen
 * by instanceof checks on the concrete class. InputContainerModel and SubstanceCraftingDevice use
 * the parent's passthrough processing and count items sent out. Other containers move their owned
 * materials along the track here and count items received, sale value or recycle value. A
 * RateCalculator exists only between init and reset, and process calls it each frame.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.utilities.RateCalculator;

@ComponentProperty(isAbstract = true)
public class ContainerModel extends BasePassthroughDevice {

    private transient static Vector2 originAlphaTemp = new Vector2();
    /**
     * Read through isConnectedToBelt; nothing in this class writes it.
     */
    protected transient boolean connectedToBelt;

    /**
     * Both slots are assigned from outside through the setters and may be null, as
     * clearAllAndFreeMaterials checks. onPostSlotConnect compares connections against pipeSlot.
     */
    private transient TransportSlot beltSlot;
    private transient TransportSlot pipeSlot;

    public boolean isConnectedToBelt () {
        return connectedToBelt;
    }

    /**
     * totalCount grows differently per subclass, as onMaterialInput and onMaterialOutput show.
     * defaultTotalCount tracks the seller total, or the recycle total under the base multiplier.
     */
    public transient float totalCount;
    public transient float defaultTotalCount;

    protected transient RateCalculator rateCalculator;

    public RateCalculator getRateCalculator () {
        return rateCalculator;
    }

    public TransportSlot getBeltSlot () {
        return beltSlot;
    }

    public void setBeltSlot (TransportSlot beltSlot) {
        this.beltSlot = beltSlot;
    }

    public TransportSlot getPipeSlot () {
        return pipeSlot;
    }

    public void setPipeSlot (TransportSlot pipeSlot) {
        this.pipeSlot = pipeSlot;
    }

    @Override
    public boolean process (TransportNetwork network, float delta) {
        // Advances the rate calculator by delta before the parent runs. rateCalculator is null
        // before init and after reset, so this needs init to have run.
        rateCalculator.act(delta);
        return super.process(network, delta);
    }

    @Override
    public void onPostSlotConnect (TransportConnection connection, boolean fromThis) {
        super.onPostSlotConnect(connection, fromThis);

        // Only a connection starting at pipeSlot selects PIPE, and every other connection selects
        // BELT. The latest connection decides the type.
        if (connection.getFromSlot() == pipeSlot) {
            setTransportType(DeviceTransportType.PIPE);
        } else {
            setTransportType(DeviceTransportType.BELT);
        }
    }

    @Override
    public void setTransportType (DeviceTransportType type) {
        super.setTransportType(type);
    }

    @Override
    protected void processMaterials (TransportNetwork network, float delta) {
        // passthrough covers processing of the materials!
        boolean isPassthrough = this instanceof SubstanceCraftingDevice || this instanceof InputContainerModel;

        // Passthrough containers rely entirely on the parent. Other containers advance each owned,
        // not-yet-processed material on a local copy.
        if (isPassthrough) {
            super.processMaterials(network, delta);
        } else {
            if (!ownedMaterials.isEmpty()) {
                for (EngineComponent<MaterialModel, MaterialView> ownedMaterial : ownedMaterials) {
                    if (!ownedMaterial.modelComponent.isProcessed()) {
                        // Every later step works on the copy returned by applyMaterialChange, not
                        // on the loop element.
                        EngineComponent<MaterialModel, MaterialView> localCopyOfItem = applyMaterialChange(network, ownedMaterial);
                        processMaterialCustom(localCopyOfItem.modelComponent, delta);

                        float currentTrack = localCopyOfItem.modelComponent.getTrack(); // track before update of track

                        // The track moves by velocity * delta / length: with velocity 2, delta 0.1
                        // and length 4, it moves 0.05 per call.
                        float newTrack = currentTrack + getVelocity(network) * delta / length;

                        processTrackDeltaChange(network, localCopyOfItem, currentTrack, newTrack);

                        // The isProcessed check above then skips this material on later calls
                        // until the flag is cleared.
                        localCopyOfItem.modelComponent.setProcessed(true);

                        // clamp to the end of the track
                        if (localCopyOfItem.getModelComponent().getTrack() > 1) {
                            // Overshoot is held at the end; for example 0.98 + 0.05 = 1.03 becomes
                            // 1, and the item is switched to dynamic.
                            localCopyOfItem.modelComponent.setTrack(1);
                            localCopyOfItem.modelComponent.setDynamic(true);
                        }
                        updateMaterialParameters(network, localCopyOfItem.getModelComponent());
                    }
                }
            }
        }
    }

    @Override
    protected void allocateRenderRail (TransportConnection connection,
                                       EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Input-style containers get the half-nothing-then-straight rail; all others get
        // straight-then-half-nothing.
        boolean isInput = this instanceof SubstanceCraftingDevice || this instanceof InputContainerModel;
        if (isInput) {
            engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.halfNothingThenStraight);
        } else {
            engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.straightThenHalfNothing);
        }
    }

    @Override
    public <T extends Component> T init () {
        rateCalculator = new RateCalculator();
        return super.init();
    }

    @Override
    public <T extends Component> T set (T component) {
        return super.set(component);
    }

    @Override
    public <T extends Component> T copy () {
        return (T) new ContainerModel();
    }

    @Override
    public void clearAllAndFreeMaterials (MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);

        // Slots are cleared only when assigned, and both counters go back to zero.
        if (beltSlot != null) beltSlot.setMaterialComponent(null);
        if (pipeSlot != null) pipeSlot.setMaterialComponent(null);
        totalCount = 0;
        defaultTotalCount = totalCount;
    }

    @Override
    public void onMaterialInput (TransportNetwork network, TransportConnection connection,
                                 EngineComponent<MaterialModel, MaterialView> engineComponent) {
        super.onMaterialInput(network, connection, engineComponent);
        // These checks are independent ifs, so a class matching more than one adds each amount.
        // Output containers add one per item received.
        if (this instanceof OutputContainerModel) {
            totalCount += 1;
        }
        if (this instanceof SellerDevice) {
            // Sellers add the item's sell price in coins and keep defaultTotalCount equal to the
            // running total.
            totalCount += engineComponent.modelComponent.getCost().getSellPriceCoinsFloat();
            defaultTotalCount = totalCount;
        }
        if (this instanceof RecyclerModel) {
            // Recyclers add cost times the combined multiplier to totalCount but cost times the
            // base multiplier to defaultTotalCount. For example, cost 10 with combined 1.5 and
            // base 1.2 adds 15 and 12.
            totalCount += engineComponent.modelComponent.getRecycleCost() * ((RecyclerModel) this).getCombinedSellPriceMultiplier();
            defaultTotalCount += engineComponent.modelComponent.getRecycleCost() * ((RecyclerModel) this).getSellPriceMultiplier();

        }
    }

    @Override
    public void onMaterialOutput (TransportNetwork network, TransportConnection connection,
                                  EngineComponent<MaterialModel, MaterialView> engineComponent) {
        super.onMaterialOutput(network, connection, engineComponent);
        // Input-style containers count one per item sent out.
        if (this instanceof InputContainerModel || this instanceof SubstanceCraftingDevice) {
            totalCount += 1;
        }
    }


    @Override
    public void reset () {
        super.reset();
        totalCount = 0;
        defaultTotalCount = 0;
        // The calculator is dropped, so process cannot run again until init creates a new one.
        rateCalculator = null;
    }
}
