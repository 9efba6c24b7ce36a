/*
 * Models a two-by-two printer that takes ink through two pipe inputs and plates through a belt
 * input, and sends printed tiles out on a belt output. Each incoming item travels the first half
 * of a straight track. processMaterials then moves it out of ownedMaterials into a per-side ink
 * buffer or a tile buffer. Once the first belt item and the inks it needs have arrived,
 * checkMetaShouldBeProcessed encodes the pattern into metadata a single time. processPrinting then
 * prints one plate per cooldown: it frees that plate's ink cost from the buffers, swaps a plastic
 * plate for a printed tile, stamps the metadata on it and sends it down the second half of the
 * track.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.metadatas.PrinterPattern;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.TileMaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.InkView;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.TileMaterialView;
import com.dralevia.sandship.runtime.enums.DeviceFeatureFlagID;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.RenderRails;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

/**
 * Extends RecipePassthroughDevice but opts out of recipe matching in init. Which materials may
 * enter is decided instead by canAcceptMaterial and by the pattern check in
 * getTransportTransactionState.
 */
public class PrinterModel extends RecipePassthroughDevice {

    @Deprecated
    private int amountOfInksPerPixel = 1;

    /**
     * Scales the per-side ink count in getAmountOfInkForPixels. For example, 0.5 with 10 used
     * pixels gives 5 ink items before the feature-flag multiplier is applied.
     */
    @EditorProperty(description = "Amount of inks to consume per pixel", name = "Amount of inks per pixel")
    private float amountOfInkPerPixel = 1f;


    // FOR PRINTING STAGE

    private transient TransportSlot beltInputSlot;
    private transient TransportSlot beltOutputSlot;

    private transient TransportSlot pipeInputSlot1;
    private transient TransportSlot pipeInputSlot2;


    /**
     * Set from the first ink that arrives on each pipe and kept until reset or
     * clearAllAndFreeMaterials. processMaterials sorts items by comparing them with these ids, and
     * any item matching neither lands in tilesBuffer.
     */
    private transient ComponentID leftInkId;
    private transient ComponentID rightInkId;

    /**
     * Compared by identity against a connection's target point to tell which pipe an event
     * concerns.
     */
    private transient ConnectionPoint leftPipeInputPoint;
    private transient ConnectionPoint rightPipeInputPoint;

    private transient boolean leftInputPipeConnected;
    private transient boolean rightInputPipeConnected;


    /**
     * Clone of the first belt item's id. encodePattern writes the printed metadata onto it, and
     * applyPatternToMaterial later sets that metadata on each output tile.
     */
    private transient ComponentID beltMaterialID;
    /**
     * Captured only when the first belt id carries ColoredTileMetaData; otherwise it stays null
     * and is passed to the pattern as null.
     */
    private transient ColoredTileMetaData incomingBeltMeta;


    /**
     * Recomputed from pixel counts in processMaterials, so the value copied in by set is
     * overwritten on the first tick.
     */
    private float processingTime = 0; // how long will it take to process one item

    /**
     * Scratch list for the ink slice being freed. It is cleared after each use, so it is empty
     * between plates.
     */
    private transient Array<EngineComponent<InkMaterial, InkView>> tempRemovalInkBuffer = new Array<>();
    private transient Array<EngineComponent<InkMaterial, InkView>> leftInkBuffer = new Array<>();
    private transient Array<EngineComponent<InkMaterial, InkView>> rightInkBuffer = new Array<>();
    private transient Array<EngineComponent<TileMaterialModel, TileMaterialView>> tilesBuffer = new Array<>();

    private transient PrinterPattern pattern = new PrinterPattern((byte) 16, (byte) 16);

    /**
     * Guards checkMetaShouldBeProcessed so the pattern is encoded only once per run.
     */
    private transient boolean processedMetaDataObject = false;

    private transient boolean pixelCostCalculated = false;

    /**
     * Ink items each side consumes per plate. They stay zero until processMaterials computes them,
     * and while they are zero isMaterialWithinDeviceLimits refuses any ink whose id matches the
     * latched one.
     */
    private transient int pixelTotalCostLeft = 0;
    private transient int pixelTotalCostRight = 0;

    /**
     * Seconds accumulated since the last plate while processingPlate holds; compared against
     * processingTime.
     */
    private transient float processTrackTime;
    private transient boolean processingPlate;

    public PrinterPattern getPattern() {
        return pattern;
    }

    /**
     * Builds four slots, indices 0 and 1 for the left and right pipes, 2 for the incoming belt and
     * 3 for the outgoing belt. It binds each slot to a connection point before calling the parent
     * init.
     */
    @Override
    public <T extends Component> T init() {

        this.size.set(2, 2);


        // three input slots

        // left pipe is primary
        pipeInputSlot1 = new TransportSlot(this, true, 0, 0f, 1f, false).transportType(DeviceTransportType.PIPE);

        // right pipe is secondary
        pipeInputSlot2 = new TransportSlot(this, true, 1, 0f, 1f, false).transportType(DeviceTransportType.PIPE);


        // belt receiving tiles to print
        beltInputSlot = new TransportSlot(this, true, 2, 0f, 1f, false).transportType(DeviceTransportType.BELT);


        // belt output
        beltOutputSlot = new TransportSlot(this, false, 3, 0f, 1f, false).transportType(DeviceTransportType.BELT);


        float topEdge = -0.5f;
        float bottomEdge = 1f;
        float leftEdge = -1f;

        // Both pipe points sit on the same edge at opposite x offsets, and their tile links point
        // inward: east from the left and west from the right.
        leftPipeInputPoint = addConnectionPoint(this, -1, topEdge, ConnectionPointType.INPUT, pipeInputSlot1)
                .tileLink(-1, 0f, Orientation.EAST);
        rightPipeInputPoint = addConnectionPoint(this, 1, topEdge, ConnectionPointType.INPUT, pipeInputSlot2)
                .tileLink(2, 0f, Orientation.WEST);

        // The belt enters at tile (1, 2) and leaves at (1, -1), both links facing south.
        addConnectionPoint(this, 0.5f, bottomEdge, ConnectionPointType.INPUT, beltInputSlot)
                .tileLink(1, 2, Orientation.SOUTH);

        addConnectionPoint(this, 0.5f, leftEdge, ConnectionPointType.OUTPUT, beltOutputSlot)
                .tileLink(1, -1, Orientation.SOUTH);


        setTransportType(DeviceTransportType.PIPE);

        // Lets through materials that no recipe lists; acceptance here is decided by
        // canAcceptMaterial instead.
        setAllowNonRecipeMaterials(true);


        dontMixTemperatures = true;

        return super.init();
    }

    /**
     * Buffered items have left ownedMaterials, so only items moving on the track are counted. With
     * a per-plate cost of 20 left and 10 right, the device is full at 35 owned items.
     */
    @Override
    public boolean isAtCapacity() {
        int pixelTotalCost = pixelTotalCostLeft + pixelTotalCostRight;

        return ownedMaterials.size >= pixelTotalCost + 5;
    }

    /**
     * Ignores the connection, which is why processPrinting can pass null when putting a freshly
     * printed tile on the rail.
     */
    @Override
    protected void allocateRenderRail(TransportConnection connection, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.printerStraight);
    }

    /**
     * Returns an instance with default fields; set is what carries the two editor values across.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new PrinterModel();
    }

    /**
     * Copies only the two configurable floats. All transient run state, including the pattern,
     * stays as it is in this instance.
     */
    @Override
    public <T extends Component> T set(T instance) {
        super.set(instance);

        Component.compatibleModelCheck(instance, this);

        PrinterModel other = (PrinterModel) instance;

        this.amountOfInkPerPixel = other.amountOfInkPerPixel;
        this.processingTime = other.processingTime;

        return (T) this;
    }

    /**
     * Only tiles and inks pass. Anything else makes getTransportTransactionState report a
     * no-recipe jam naming the item's id.
     */
    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        if (engineComponent.modelComponent instanceof TileMaterialModel || engineComponent.modelComponent instanceof InkMaterial) {
            // we can pass those
            return true;
        }

        return false;
    }

    /**
     * The pattern check comes first, so with an empty pattern every item, ink or tile, is refused
     * with the empty-pattern state rather than a recipe error.
     */
    @Override
    public TransportTransactionStatus getTransportTransactionState(TransportNetwork transportNetwork, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // dissalow for processing if we dont have pattern
        boolean hasRecipe = pattern.isHasPrimary() || pattern.isHasSecondary() ? true : false;


        if (!hasRecipe) {
            return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_PRINTER_EMPTY_PATTERN);
        }

        if (canAcceptMaterial(engineComponent)) {
            return transportNetwork.status(Filtering.TransportTransactionState.OK);
        }

        return transportNetwork.status(Filtering.TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM)
                .param(0, engineComponent.getComponentID());
    }

    /**
     * Ink of either latched type is capped at one plate's cost on its side, and ink matching
     * neither id returns true here. Every non-ink item is limited by the size of tilesBuffer
     * against capacity.
     */
    @Override
    public boolean isMaterialWithinDeviceLimits(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        if (engineComponent.getModelComponent() instanceof InkMaterial) {
            // left
            if (engineComponent.getComponentID().equals(leftInkId)) {
                if (leftInkBuffer.size >= pixelTotalCostLeft) {
                    return false;
                }
            }
            // right
            if (engineComponent.getComponentID().equals(rightInkId)) {
                if (rightInkBuffer.size >= pixelTotalCostRight) {
                    return false;
                }
            }
        } else {
            // otherwise there is a check for current number of items
            if (tilesBuffer.size >= capacity) {
                return false;
            }
        }


        return true;
    }

    /**
     * Only the receiving end of a connection counts, and the target point's identity tells the two
     * pipes apart.
     */
    @Override
    public void onPostSlotConnect(TransportConnection transportConnection, boolean toSource) {
        super.onPostSlotConnect(transportConnection, toSource);

        if (!toSource) {
            if (transportConnection.getToPoint() == leftPipeInputPoint) {
                leftInputPipeConnected = true;
            } else if (transportConnection.getToPoint() == rightPipeInputPoint) {
                rightInputPipeConnected = true;
            }
        }
    }

    /**
     * Mirrors onPostSlotConnect, clearing the flag for the pipe whose point was the connection's
     * target.
     */
    @Override
    public void onPostSlotDisconnect(TransportConnection transportConnection, boolean toSource) {
        super.onPostSlotDisconnect(transportConnection, toSource);

        if (!toSource) {
            if (transportConnection.getToPoint() == leftPipeInputPoint) {
                leftInputPipeConnected = false;
            } else if (transportConnection.getToPoint() == rightPipeInputPoint) {
                rightInputPipeConnected = false;
            }
        }
    }

    /**
     * Latches the identity of the first item seen on each input, then tries to encode the pattern.
     * Encoding therefore happens as soon as the last needed input has arrived.
     */
    @Override
    public void onMaterialInput(TransportNetwork transportNetwork, TransportConnection transportConnection, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        super.onMaterialInput(transportNetwork, transportConnection, engineComponent);

        // Any point other than the two pipe points is treated as the belt input.
        ConnectionPoint index = transportConnection.getToPoint();

        // are we receiving ink?
        if (index == leftPipeInputPoint) {
            if (leftInkId == null) {
                leftInkId = engineComponent.getComponentID();
            }
        } else if (index == rightPipeInputPoint) {
            if (rightInkId == null) {
                rightInkId = engineComponent.getComponentID();
            }
        } else {
            if (beltMaterialID == null) {
                // Cloned, and encodePattern later writes the printed metadata onto this clone.
                beltMaterialID = ComponentID.clone(engineComponent.getComponentID());

                if (beltMaterialID.getMetaData() != null) {
                    if (beltMaterialID.getMetaData() instanceof ColoredTileMetaData) {
                        incomingBeltMeta = (ColoredTileMetaData) beltMaterialID.getMetaData();
                    }
                }
            }
        }

        checkMetaShouldBeProcessed(transportNetwork);
    }

    /**
     * Picks one of three cases from which pattern channels are in use and which inks are latched.
     * If the ink a case needs has not arrived yet, it does nothing and is tried again on the next
     * input.
     */
    private void checkMetaShouldBeProcessed(TransportNetwork transportNetwork) {
        if (processedMetaDataObject) return;


        // beltMeterialID is non null means we can finish a pattern

        if (beltMaterialID == null) return;

        boolean hasPrim = pattern.isHasPrimary();
        boolean hasSec = pattern.isHasSecondary();

        boolean leftInked = leftInkId != null;
        boolean rightInked = rightInkId != null;

        // A channel is ready only when the pattern uses it and its pipe has delivered ink. For
        // example, a pattern with only primary pixels needs just the left ink.
        boolean canCompileIntoMetaLeft = hasPrim && leftInked;
        boolean canCompileIntoMetaRight = hasSec && rightInked;


        // 1. if there IS a pattern but its only primary
        if (hasPrim && (!hasSec)) {
            if (canCompileIntoMetaLeft) {
                // can compile pattern just with primary
                encodePattern((byte) ((InkMetaData) leftInkId.getMetaData()).getId(), (byte) -1);
            }
        }

        // 2. if there IS a pattern but its only secondary
        if ((!hasPrim) && hasSec) {
            if (canCompileIntoMetaRight) {
                // can compile pattern just with secondary
                encodePattern((byte) -1, (byte) ((InkMetaData) rightInkId.getMetaData()).getId());
            }
        }

        // 3. if there IS a pattern and BOTH primary and secondary aka mixing
        if (hasPrim && hasSec) {
            if (canCompileIntoMetaLeft && canCompileIntoMetaRight) {
                encodePattern((byte) ((InkMetaData) leftInkId.getMetaData()).getId(),
                        (byte) ((InkMetaData) rightInkId.getMetaData()).getId());
            }
        }

    }

    /**
     * -1 marks an unused channel. The pattern is written into incomingBeltMeta first and the
     * resulting copy is built after. That copy is stored on beltMaterialID for
     * applyPatternToMaterial, and the flag stops any further encoding.
     */
    private void encodePattern(byte prim, byte secondary) {
        // first apply pattern
        pattern.encodeIntoMetaData(prim, secondary, incomingBeltMeta);


        // now that meta is applied lets render the result of printing metaData
        ColoredTileMetaData resultMetaData = pattern.createCopyOfResulltingMetaData(prim, secondary, incomingBeltMeta);

        beltMaterialID.setMetaData(resultMetaData);


        processedMetaDataObject = true;
    }


    /**
     * Runs each tick: it computes costs and time, advances tracked items, moves arrivals into
     * buffers, then prints.
     */
    @Override
    protected void processMaterials(TransportNetwork transportNetwork, float delta) {
        modified = false;


        // Ink costs and processing time are computed once, from the pattern, on the first tick
        // that finds inked pixels in it.
        // They are kept until reset or clearAllAndFreeMaterials, so later pattern edits do not
        // change them.
        if (!pixelCostCalculated) {
            int totalPixelsUsedLeft = pattern.getTotalPixelsUsedLeft();
            int totalPixelsUsedRight = pattern.getTotalPixelsUsedRight();

            pixelTotalCostLeft = getAmountOfInkForPixels(totalPixelsUsedLeft);
            pixelTotalCostRight = getAmountOfInkForPixels(totalPixelsUsedRight);

            // we do the latest stage of processing time calculation here


            int a = totalPixelsUsedLeft + totalPixelsUsedRight;

            // Clamped so that an empty pattern still gets the one-pixel time.
            a = Math.max(1, a);

            // simple y = ax + b formula
            float b = 10f; // processing time reached at maxPixelCount pixels

            float pixelRangeTime = 0.1f * 75; // time spread over the pixel range

            float maxPixelCount = 256; // pixel count at which processing takes b
            float oneStep = pixelRangeTime / 255;
            float finalTime = b - maxPixelCount * oneStep;

            // With oneStep = 7.5 / 255 ≈ 0.0294 and finalTime ≈ 10 − 7.53 = 2.47, one pixel takes
            // about 2.50 s, 100 pixels about 5.41 s and 256 pixels exactly 10 s. Larger counts
            // keep rising; 512 gives about 17.5 s.
            processingTime = a * oneStep + finalTime;

            pixelCostCalculated = totalPixelsUsedLeft + totalPixelsUsedRight > 0;
        }


        // Items already marked processed this tick are skipped, and each remaining item moves half
        // of velocity times delta.
        for (EngineComponent<MaterialModel, MaterialView> material : ownedMaterials) {
            if (material.modelComponent.isProcessed()) continue;
            // make sure that materials get processed
            // so that they animate fine
            float track = material.modelComponent.getTrack();
            float deltaTrackChange = velocity * delta / 2;

            // Input items move within [0, 0.5]. Once at 0.5 they are collected into temp rather
            // than removed here, because ownedMaterials is being iterated.
            if (!outputMaterials.contains(material)) {
                if (material.modelComponent.getTrack() < 0.5f) {
                    processTrackDeltaChange(transportNetwork, material, track, track + deltaTrackChange);
                    material.modelComponent.stepTrack(deltaTrackChange);
                } else {
                    temp.add(material);
                }
                material.modelComponent.clampTrack(0.f, 0.5f);
            } else {
                // Output items step from 0.5 toward the end until they pass 0.99, and stay clamped
                // to [0.5, 1].
                if (material.modelComponent.getTrack() < 0.99f) {
                    processTrackDeltaChange(transportNetwork, material, track, track + deltaTrackChange);
                    material.modelComponent.stepTrack(deltaTrackChange);
                }
                material.modelComponent.clampTrack(0.5f, 1.f);
            }
            material.modelComponent.setProcessed(true);

            if (material.modelComponent.getTrack() > 1) {
                material.modelComponent.setTrack(1);
                material.modelComponent.setDynamic(true);
            }

            updateMaterialParameters(transportNetwork, material.modelComponent);
        }

        // Each item is sorted by comparing its id with the latched ink ids, and anything matching
        // neither, plates included, goes to tilesBuffer. Raw casts bridge the differently typed
        // buffers.
        for (EngineComponent<MaterialModel, MaterialView> material : temp) {
            if (material.getComponentID().equals(leftInkId)) {
                ((Array) leftInkBuffer).add(material);
            } else if (material.getComponentID().equals(rightInkId)) {
                ((Array) rightInkBuffer).add(material);
            } else {
                ((Array) tilesBuffer).add(material);
            }
            // Once buffered, an item is no longer in ownedMaterials, which is why
            // getInputOutputItems and clearAllAndFreeMaterials walk the buffers separately.
            ownedMaterials.remove(material);
        }
        temp.clear();

        processPrinting(transportNetwork, delta);
    }

    /**
     * Does nothing until the pattern is encoded. After each plate it waits processingTime seconds,
     * then prints at most one tile per call. For a 5.41 s time at a delta of 1/60, the next plate
     * starts on the 325th tick.
     */
    private void processPrinting(TransportNetwork transportNetwork, float delta) {
        if (!processedMetaDataObject) return;

        if (processingPlate) {
            // still processing, please wait...

            processTrackTime += delta;

            if (processTrackTime >= processingTime) {
                processTrackTime = 0;
                processingPlate = false;
            } else {
                return;
            }
        }

        // process one tile at a time
        for (EngineComponent<TileMaterialModel, TileMaterialView> tile : tilesBuffer) {
            if ((!pattern.isHasPrimary() && (!pattern.isHasSecondary()))) {
                // just pass without processing
                // also this SHOULD never happen

                EngineComponent tilePost = changeToTile(transportNetwork, tile);
                ownedMaterials.add(tilePost);
                outputMaterials.add(tilePost);
                tilesBuffer.removeValue(tilePost, true);
                return;
            }


            if (pattern.isHasPrimary() && (!pattern.isHasSecondary())) {
                // Printing needs a full plate's cost of ink on each side the pattern uses.
                if (leftInkBuffer.size >= pixelTotalCostLeft) {
                    // we do remove that ink

                    EngineComponent tilePost = changeToTile(transportNetwork, tile);
                    ownedMaterials.add(tilePost);
                    outputMaterials.add(tilePost);
                    allocateRenderRail(null, tilePost);
                    // addAll copies the first cost items. libGDX removeRange is inclusive, so
                    // removeRange(0, cost − 1) drops exactly those items, and they are then freed
                    // to the material provider.
                    tempRemovalInkBuffer.addAll(leftInkBuffer, 0, pixelTotalCostLeft);
                    leftInkBuffer.removeRange(0, pixelTotalCostLeft - 1);
                    for (int i = 0; i < tempRemovalInkBuffer.size; i++) {
                        EngineComponent<InkMaterial, InkView> inkComp = tempRemovalInkBuffer.get(i);
                        // free ink
                        transportNetwork.getMaterialProvider().free((EngineComponent) inkComp);
                    }
                    tempRemovalInkBuffer.clear();


                    // changeToTile may already have swapped the buffered entry, so this removes
                    // whichever tile is now heading to the output half.
                    tilesBuffer.removeValue(tilePost, true);
                    applyPatternToMaterial(tilePost);

                    // Starts the cooldown that the top of this method waits out.
                    processingPlate = true;
                    return;
                }
            }

            if ((!pattern.isHasPrimary()) && pattern.isHasSecondary()) {
                if (rightInkBuffer.size >= pixelTotalCostRight) {
                    // we do remove that ink

                    EngineComponent tilePost = changeToTile(transportNetwork, tile);
                    ownedMaterials.add(tilePost);
                    outputMaterials.add(tilePost);
                    allocateRenderRail(null, tilePost);
                    tempRemovalInkBuffer.addAll(rightInkBuffer, 0, pixelTotalCostRight);
                    rightInkBuffer.removeRange(0, pixelTotalCostRight - 1);
                    for (int i = 0; i < tempRemovalInkBuffer.size; i++) {
                        EngineComponent<InkMaterial, InkView> inkComp = tempRemovalInkBuffer.get(i);
                        // free ink
                        transportNetwork.getMaterialProvider().free((EngineComponent) inkComp);
                    }
                    tempRemovalInkBuffer.clear();


                    tilesBuffer.removeValue(tilePost, true);
                    applyPatternToMaterial(tilePost);

                    processingPlate = true;
                    return;
                }
            }

            if (pattern.isHasPrimary() && pattern.isHasSecondary()) {
                // Both sides must hold their cost. Left ink is freed first, then right, with the
                // scratch list reused between them.
                if (leftInkBuffer.size >= pixelTotalCostLeft && rightInkBuffer.size >= pixelTotalCostRight) {
                    // we do remove that ink

                    EngineComponent tilePost = changeToTile(transportNetwork, tile);
                    ownedMaterials.add(tilePost);
                    outputMaterials.add(tilePost);
                    allocateRenderRail(null, tilePost);
                    tempRemovalInkBuffer.addAll(leftInkBuffer, 0, pixelTotalCostLeft);
                    leftInkBuffer.removeRange(0, pixelTotalCostLeft - 1);
                    for (int i = 0; i < tempRemovalInkBuffer.size; i++) {
                        EngineComponent<InkMaterial, InkView> inkComp = tempRemovalInkBuffer.get(i);
                        // free ink
                        transportNetwork.getMaterialProvider().free((EngineComponent) inkComp);
                    }
                    tempRemovalInkBuffer.clear();

                    tempRemovalInkBuffer.addAll(rightInkBuffer, 0, pixelTotalCostRight);
                    rightInkBuffer.removeRange(0, pixelTotalCostRight - 1);
                    for (int i = 0; i < tempRemovalInkBuffer.size; i++) {
                        EngineComponent<InkMaterial, InkView> inkComp = tempRemovalInkBuffer.get(i);
                        // free ink
                        transportNetwork.getMaterialProvider().free((EngineComponent) inkComp);
                    }
                    tempRemovalInkBuffer.clear();


                    tilesBuffer.removeValue(tilePost, true);
                    applyPatternToMaterial(tilePost);

                    processingPlate = true;
                    return;
                }
            }

        }
    }

    /**
     * Only plastic plates are replaced. The plate is freed and a printed tile is taken from the
     * provider; the new tile keeps the plate's rails and temperature, takes its entry in
     * tilesBuffer and starts at track 0.5, where the output half begins. Any other tile comes back
     * unchanged.
     */
    private EngineComponent<TileMaterialModel, TileMaterialView> changeToTile(TransportNetwork transportNetwork, EngineComponent<TileMaterialModel, TileMaterialView> tile) {
        if (tile.getComponentID().equals(ComponentIDLibrary.EngineComponents.PLASTICPLATEEC)) {
            // only plastic plates are turned into printed tiles
            ComponentID idToSpawn = ComponentIDLibrary.EngineComponents.PRINTEDTILEEC;
            // Temperature and rails are read before the plate is handed back to the provider.
            float temp = tile.getModelComponent().getTemperature();
            Array<RenderRails.RenderRailID> railID = tile.modelComponent.getRenderRails();
            tilesBuffer.removeValue(tile, true);
            transportNetwork.getMaterialProvider().free((EngineComponent) tile);
            tile = (EngineComponent<TileMaterialModel, TileMaterialView>) (EngineComponent) transportNetwork.getMaterialProvider().get(idToSpawn);
            tile.modelComponent.setRenderRails(railID);
            tile.modelComponent.setTrack(0.5f);
            tilesBuffer.add(tile);

            // The temperature is set after this call, so the plate's saved value is the one that
            // remains.
            updateMaterialParameters(transportNetwork, tile.getModelComponent(), true);

            (tile.getModelComponent()).setTemperature(temp);
        }


        return tile;
    }

    /**
     * Sets on the tile's id the metadata that encodePattern stored on beltMaterialID. Printing
     * only runs after encoding, so beltMaterialID is set by then.
     */
    private void applyPatternToMaterial(EngineComponent<TileMaterialModel, TileMaterialView> tile) {
        tile.getComponentID().setMetaData(beltMaterialID.getMetaData());
    }

    /**
     * Scratch list that processMaterials fills and clears each tick.
     */
    private transient Array<EngineComponent<MaterialModel, MaterialView>> temp = new Array<>();

    @Override
    protected void onMaterialConvertToTheoretical(EngineComponent<MaterialModel, MaterialView> theoreticalItem) {
        super.onMaterialConvertToTheoretical(theoreticalItem);
    }

    /**
     * Returns 0 for no pixels and otherwise at least 1. For example, 10 pixels at 0.5 ink per
     * pixel gives 5, and a PRINTER_INK flag value of 1.5 turns that into 7 after truncation. 1
     * pixel at 0.3 truncates to 0 and is raised to 1.
     */
    private int getAmountOfInkForPixels(int pixelsCount) {
        if (pixelsCount == 0) return 0;

        float multiplier;
        if (getDeviceFeatureFlags().hasFlag(DeviceFeatureFlagID.PRINTER_INK)) {
            multiplier = getDeviceFeatureFlags().getFlagValue(DeviceFeatureFlagID.PRINTER_INK);
        } else {
            multiplier = 1.0f;
        }

        int amount = Math.max(1, (int) (pixelsCount * amountOfInkPerPixel));

        return (int) Math.max(1f, amount * multiplier);
    }

    /**
     * Ignores rotation, so the connection points set up in init keep their positions.
     */
    @Override
    public void stepRotation(int rotation) {
        // dont rotate
    }

    /**
     * Drops all latched state and clears the pattern and the pipe flags. Buffered materials are
     * removed from the lists without being freed to a provider.
     */
    @Override
    public void reset() {
        super.reset();

        leftInkId = null;
        rightInkId = null;
        leftInkBuffer.clear();
        rightInkBuffer.clear();
        tilesBuffer.clear();
        pattern.reset();
        leftInputPipeConnected = false;
        rightInputPipeConnected = false;

        processedMetaDataObject = false;

        beltMaterialID = null;
        incomingBeltMeta = null;

        pixelCostCalculated = false;

        pixelTotalCostLeft = 0;
        pixelTotalCostRight = 0;

        processTrackTime = 0;
        processingPlate = false;
    }

    /**
     * Frees every buffered ink and tile to the provider before clearing the lists. Unlike reset,
     * it leaves the pattern and the pipe connection flags as they are.
     */
    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);

        leftInkId = null;
        rightInkId = null;

        for (int i = 0; i < leftInkBuffer.size; i++) {
            provider.free((EngineComponent<MaterialModel, MaterialView>) (EngineComponent) leftInkBuffer.get(i));
        }
        for (int i = 0; i < rightInkBuffer.size; i++) {
            provider.free((EngineComponent<MaterialModel, MaterialView>) (EngineComponent) rightInkBuffer.get(i));
        }

        for (int i = 0; i < tilesBuffer.size; i++) {
            provider.free((EngineComponent<MaterialModel, MaterialView>) (EngineComponent) tilesBuffer.get(i));
        }
        leftInkBuffer.clear();
        rightInkBuffer.clear();
        tilesBuffer.clear();

        processedMetaDataObject = false;
        beltMaterialID = null;
        incomingBeltMeta = null;

        pixelCostCalculated = false;
        pixelTotalCostLeft = 0;
        pixelTotalCostRight = 0;

        processTrackTime = 0;
        processingPlate = false;
    }

    /**
     * Buffered inks and tiles are reported as inputs because processMaterials has taken them out
     * of ownedMaterials; outputs are whatever is in outputMaterials.
     */
    @Override
    public void getInputOutputItems(Array<EngineComponent<MaterialModel, MaterialView>> inputItems, Array<EngineComponent<MaterialModel, MaterialView>> outputItems) {
        // add all buffers
        for (EngineComponent<InkMaterial, InkView> leftInkComp : leftInkBuffer) {
            inputItems.add((EngineComponent<MaterialModel, MaterialView>) (EngineComponent<?, ?>) leftInkComp);
        }
        for (EngineComponent<InkMaterial, InkView> rightInkComp : rightInkBuffer) {
            inputItems.add((EngineComponent<MaterialModel, MaterialView>) (EngineComponent<?, ?>) rightInkComp);
        }
        for (EngineComponent<TileMaterialModel, TileMaterialView> tileMatComp : tilesBuffer) {
            inputItems.add((EngineComponent<MaterialModel, MaterialView>) (EngineComponent<?, ?>) tileMatComp);
        }

        // add all output materials
        for (EngineComponent<MaterialModel, MaterialView> outputComp : outputMaterials) {
            outputItems.add(outputComp);
        }
    }
}
