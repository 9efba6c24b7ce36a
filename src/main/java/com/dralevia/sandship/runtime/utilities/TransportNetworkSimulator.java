/*
 * Runs a transport network through fixed-size simulation steps and turns the counts it collects
 * into per-second input and output rates. simulate sorts the nodes and, except for defence
 * buildings, runs a warmup phase. It then resets enemies, counters and AI and runs a measured
 * phase. Defence buildings use stepForUnderwell, once at the current spawn multiplier and, if that
 * is not 1, again at 1; other buildings use network.step with a shortcut for early stabilisation.
 * The device totals are then adjusted through the building's modifier controller and divided by
 * the simulated time. A cancelled run returns a SpecialEmptyThroughput, and so does a
 * stabilisation loop that passes 20 seconds of wall time.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.IncineratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.REGGeneratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecyclerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceGeneratingDecoration;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.BuildingModifierController;
import com.dralevia.sandship.runtime.transport.SpecialEmptyThroughput;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.UnderwellSessionData;

public class TransportNetworkSimulator {

    /**
     * Simulated seconds per step: 0.05 gives 20 steps per simulated second, and every step count
     * below is a time divided by this value.
     */
    public static final float STEP = 0.05f;


    public static final int TOTAL_SIMULATE_MINUTES = 4;

    private static final float SIM_TIME_SECONDS_AFTER_WARMUP_BEFORE_RESET = 10;

    private static Logger logger = LoggerFactory.getLogger(TransportNetworkSimulator.class, Logger.LEVEL_ERROR);
    private static final float RATE_DIGIT_PRECISION = 10f;

    /**
     * Mutates the network it is given. When jumpSimWarmup is true, the stabilisation shortcut is
     * off, so warmup runs its full time and the measured phase runs every one of its steps.
     */
    public static final TransportNetworkThroughput simulate(TransportNetwork network, boolean jumpSimWarmup) {
        // Sorting happens once, before any step, so that every later step sees the nodes in sorted
        // order.
        network.sortNodes();
        // Wall-clock start for the 20000 ms limit; that limit is only checked inside the 201-step
        // stabilisation loops.
        final long systemMillisOnSimulateCall = System.currentTimeMillis();
        int totalIn = 0;
        int totalOut = 0;
        // For non-defence buildings, the measured phase runs only if at least one input kind and
        // one output kind exist (see isSteady).
        boolean inputsExist = network.getInputContainers().size > 0 || network.getSubstanceCraftingDevices().size > 0;
        boolean outputsExist = network.getOutputContainers().size > 0 ||
            network.getSellerDevices().size > 0 || network.getRecyclerModels().size > 0 || network.getIncineratorModels().size > 0;

        BuildingType buildingType = network.getBuilding().modelComponent.getBuildingStats().getBuildingType();

        float warmupTimeSeconds = buildingType.getWarmupTimeSeconds();
        float simulationTimeAfterWarmupSeconds = buildingType.getSimulationTimeAfterWarmupSeconds();

        boolean isDefenceMode = buildingType == BuildingType.DEFENCE;

        // Defence buildings take their measured time from the network rather than from the
        // building type, and they skip the warmup loop entirely.
        if (isDefenceMode) {
            simulationTimeAfterWarmupSeconds = network.getSimulationTime();
        }

        float timePassed = 0;
        boolean skipTheRest = false;
        // Warmup steps until warmupTimeSeconds of simulated time have passed; for example, a
        // 30-second warmup takes 600 steps unless the shortcut below ends it early.
        while (!isDefenceMode && timePassed < warmupTimeSeconds && !skipTheRest) {
            if (network.isMarkedCancelled()) {
                return killCancelled();
            }
            network.step(STEP, false);

            timePassed += STEP;

            // lets try to do some sanity checks here
            if (!jumpSimWarmup && !network.isFurtherSimulationNeeded()) {
                // Runs 201 extra steps (i goes from 0 to 200 inclusive), about 10 simulated
                // seconds, and then ends the warmup.
                for (int i = 0; i <= 200; i++) {
                    if (network.isMarkedCancelled()) {
                        return killCancelled();
                    }
                    network.step(STEP, false);

                    // hard kill to save us from devastation
                    long systemMillisNow = System.currentTimeMillis();
                    if (systemMillisNow - systemMillisOnSimulateCall >= 20000L) {
                        return killTooMuchTimeUsed();
                    }
                }
                // Setting this also disables the same shortcut in the measured phase, so the
                // 201-step run happens at most once per call.
                skipTheRest = true;
            }
        }

        // These calls run for every building type, defence included, and they separate the warmup
        // from the measured phase.
        network.clearEnemiesFromAIDevices();


        network.resetInputOutputs();

        network.resetAISystem();

        // Casting truncates any fractional step; a 60-second phase gives about 1200 steps.
        int totalSteps = (int) (simulationTimeAfterWarmupSeconds / STEP);
        float totalSimulatedTime = 0;
        float survivalTime = 0;
        float defaultSurvivalTime = 0;

        // If this is false, no measured steps run and survivalTime stays 0; defence needs at least
        // one resonator.
        boolean isSteady = (isDefenceMode ? network.getResonators().size > 0 : inputsExist && outputsExist);
        if (isSteady) {

            int steps = totalSteps;
            if (isDefenceMode) {
                float currentMultiplier = network.getModifiersController().getSpawnRateMultiplier();

                // first we simulate with the modifier at its current multiplier
                survivalTime = stepForUnderwell(network, steps, currentMultiplier);

                // then we simulate with the modifier at the default
                if (Float.compare(1f, currentMultiplier) != 0) {
                    network.clearEnemiesFromAIDevices();
                    network.resetInputOutputs();
                    network.resetAISystem();
                    network.getTransportAISystem().getAStarByTargets().clear();
                    // restore everything to healthy state
                    for (TransportNode node : network.getAllNodes()) {
                        network.getDeviceDamage().restoreDeviceHealth(network, node.getNetworkComponent());
                    }

                    // and clear materials
                    network.clearMaterials();
                    network.setShouldStop(false);

                    // run the same simulation with the default multiplier
                    defaultSurvivalTime = stepForUnderwell(network, steps, 1f);
                } else {
                    // When the multiplier is exactly 1, both runs would be the same, so the first
                    // result is reused.
                    defaultSurvivalTime = survivalTime;
                }

                // cancelled, skip any data calculation
                if (survivalTime == -1 || defaultSurvivalTime == -1) {
                    return killCancelled();
                }
            } else {
                for (int i = 0; i < totalSteps; i++) {
                    if (network.isMarkedCancelled()) {
                        return killCancelled();
                    }
                    network.step(STEP, false);

                    if (network.isShouldStop()) break;

                    // This shortcut is taken only if warmup did not already take it. After the 201
                    // extra steps, the counters are reset and the loop counter and its bound are
                    // restarted, so the counts reflect only the time after stabilisation.
                    if (!jumpSimWarmup && !network.isFurtherSimulationNeeded() && !skipTheRest) {
                        for (int j = 0; j <= 200; j++) {
                            if (network.isMarkedCancelled()) {
                                return killCancelled();
                            }
                            network.step(STEP, false);

                            // hard kill to save us from devastation
                            long systemMillisNow = System.currentTimeMillis();
                            if (systemMillisNow - systemMillisOnSimulateCall >= 20000L) {
                                return killTooMuchTimeUsed();
                            }

                        }
                        skipTheRest = true;
                        // we reset the sim here, to count only the sim time after warmup

                        network.resetInputOutputs();

                        totalSteps = (int) (buildingType.getSimulationTimeAfterWarmupSeconds() / STEP);
                        i = 0;
                    }
                }
            }
        }

        // do some calculations

        totalSimulatedTime = totalSteps * STEP;

        ObjectFloatMap<ComponentID> inputMap = new ObjectFloatMap<>();
        ObjectFloatMap<ComponentID> outputMap = new ObjectFloatMap<>();

        // key = negative for inputs, positive for outputs
        ObjectFloatMap<ComponentID> totalNetMap = new ObjectFloatMap<>();

        logger.warn("BEGINNING SIM ------------------------ SIM TIME: " + totalSimulatedTime);

        TransportNetworkThroughput transportNetworkThroughput = new TransportNetworkThroughput();

        // Defence results go into session data: the time survived and the kills for each enemy
        // type.
        if (isDefenceMode) {
            UnderwellSessionData underwellSessionData = new UnderwellSessionData();
            transportNetworkThroughput.setUnderwellSessionData(underwellSessionData);
            underwellSessionData.setTimeSurvived(survivalTime);
            for (ObjectIntMap.Entry<ComponentID> entry : network.getEnemiesKilledPerType()) {
                underwellSessionData.getEnemiesKilled().put(entry.key, entry.value);
            }

            // A defence that falls short of the win time returns session data only, with no rates
            // at all.
            if (survivalTime < network.getDefenseWinConditionTime()) {
                return transportNetworkThroughput;
            } else {
                underwellSessionData.setDefended(true);
            }

            // Everstone output is measured at the time actually survived. Compound assignment
            // narrows the float to the int totalOut, so 3 += 2.7f gives 5.
            for (ComponentID componentID : network.getProducedEverstones()) {
                float everstonesPerSecond = network.getEverstoneProduction(componentID, survivalTime);
                totalOut += everstonesPerSecond;

                outputMap.getAndIncrement(componentID, 0, everstonesPerSecond);
                totalNetMap.getAndIncrement(componentID, 0, everstonesPerSecond);
            }
        }


        float electricityInFromProducers = 0;
        for (ElectricPowerBankModel powerBankModel : network.getPowerBankModels()) {
            // Electricity from banks marked as input counts as consumed and gets the input
            // multiplier later; every other bank records electricity as an output.
            if (powerBankModel.isInput()) {
                int electricityProduced = powerBankModel.getElectricityProduced();
                electricityInFromProducers += electricityProduced;
                totalIn += electricityProduced;
            } else {
                int electricityProduced = powerBankModel.getElectricityProduced();

                outputMap.getAndIncrement(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC, 0, electricityProduced);
                totalNetMap.getAndIncrement(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC, 0, electricityProduced);
                totalOut += electricityProduced;
            }
        }

        // Containers with no material assigned are ignored. Each counted amount is positive in
        // inputMap and negative in the net map.
        for (InputContainerModel inputContainer : network.getInputContainers()) {
            if (inputContainer.getMaterialComponentId() == null) continue;

            inputMap.getAndIncrement(inputContainer.getMaterialComponentId(), 0, inputContainer.totalCount);
            totalNetMap.getAndIncrement(inputContainer.getMaterialComponentId(), 0, -inputContainer.totalCount);

            totalIn += inputContainer.totalCount;
        }

        // Output containers add nothing to totalOut here; their amounts reach totalOut in the
        // output summing loop.
        for (OutputContainerModel outputContainer : network.getOutputContainers()) {
            if (outputContainer.getMaterialComponentECID() == null) continue;

            outputMap.getAndIncrement(outputContainer.getMaterialComponentECID(), 0, outputContainer.totalCount);
            totalNetMap.getAndIncrement(outputContainer.getMaterialComponentECID(), 0, outputContainer.totalCount);
        }

        // defaultCoins is added up in parallel and becomes the second, baseline value of the COINS
        // rate.
        float coins = 0;
        float defaultCoins = 0;
        for (SellerDevice sellerDevice : network.getSellerDevices()) {
            coins += sellerDevice.totalCount;
            defaultCoins += sellerDevice.defaultTotalCount;
        }

        for (RecyclerModel recyclerDevice : network.getRecyclerModels()) {
            coins += recyclerDevice.totalCount;
            defaultCoins += recyclerDevice.defaultTotalCount;
        }

        // Decorations have no counter, so their amount is speed × time; for example, 0.5 per
        // second over 60 s gives 30.
        for (SubstanceGeneratingDecoration substanceGeneratingDecoration : network.getSubstanceGeneratingDecorations()) {
            float substanceSpeed = substanceGeneratingDecoration.substanceSpeed;
            totalOut += substanceSpeed * totalSimulatedTime;
            outputMap.getAndIncrement(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0, substanceSpeed * totalSimulatedTime);
            totalNetMap.getAndIncrement(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0, substanceGeneratingDecoration.substanceSpeed * totalSimulatedTime);
        }


        // Substance used by crafting devices and generators is added up separately so that the
        // substance input multiplier can be applied to it as a whole.
        float substanceInFromCraftingDevices = 0;
        for (SubstanceCraftingDevice substanceCraftingDevice : network.getSubstanceCraftingDevices()) {
            substanceInFromCraftingDevices += substanceCraftingDevice.totalCount;
            totalIn += substanceCraftingDevice.totalCount;
        }
        for (REGGeneratorModel generatorModel : network.getRegGenerators()) {
            substanceInFromCraftingDevices += generatorModel.getTotalSubstanceUsed();
            totalIn += generatorModel.getTotalSubstanceUsed();
        }

        BuildingModifierController modifiersController = network.getModifiersController();

        // The copies keep the totals from before any modifier additions. They are passed to the
        // modifier controller and later serve as the baseline second values of the rates.
        ObjectFloatMap<ComponentID> finalOutputMap = new ObjectFloatMap<>(outputMap);
        ObjectFloatMap<ComponentID> finalInputMap = new ObjectFloatMap<>(inputMap);

        // In the baseline, everstone output is replaced with production over defaultSurvivalTime,
        // the run at multiplier 1.
        for (ComponentID componentID : network.getProducedEverstones()) {
            float production = network.getEverstoneProduction(componentID, defaultSurvivalTime);
            finalOutputMap.put(componentID, production);
        }

        // The values returned are per second, so each is scaled by the simulated time: 0.2 per
        // second over 60 s adds 12 to the totals.
        ObjectFloatMap<ComponentID> additionalInputThroughput = modifiersController.getConditionalAdditionalThroughput(
            ThroughputType.INPUT, finalInputMap, finalOutputMap, totalSimulatedTime);
        ObjectFloatMap<ComponentID> additionalOutputThroughput = modifiersController.getConditionalAdditionalThroughput(
            ThroughputType.OUTPUT, finalInputMap, finalOutputMap, totalSimulatedTime);

        for (ObjectFloatMap.Entry<ComponentID> entry : additionalInputThroughput) {
            float throughputMultiplier = entry.value;
            inputMap.getAndIncrement(entry.key, 0, throughputMultiplier * totalSimulatedTime);
            totalIn += throughputMultiplier * totalSimulatedTime;
        }

        for (ObjectFloatMap.Entry<ComponentID> entry : additionalOutputThroughput) {
            float throughputMultiplier = entry.value;
            outputMap.getAndIncrement(entry.key, 0, throughputMultiplier * totalSimulatedTime);
            totalOut += throughputMultiplier * totalSimulatedTime;
        }

        // These additions are not entered in totalNetMap, so the multiplier step in the summing
        // loops does not scale them.
        ObjectFloatMap<ComponentID> combinedOutputThroughput = modifiersController.getCombinedAdditionalThroughput(ThroughputType.OUTPUT);

        for (ObjectFloatMap.Entry<ComponentID> entry : combinedOutputThroughput) {
            float throughputMultiplier = entry.value;
            outputMap.getAndIncrement(entry.key, 0, throughputMultiplier * totalSimulatedTime);
            totalOut += throughputMultiplier * totalSimulatedTime;
        }

        ObjectFloatMap<ComponentID> combinedInputThroughput = modifiersController.getCombinedAdditionalThroughput(ThroughputType.INPUT);
        for (ObjectFloatMap.Entry<ComponentID> entry : combinedInputThroughput) {
            float throughputMultiplier = entry.value;
            inputMap.getAndIncrement(entry.key, 0, throughputMultiplier * totalSimulatedTime);
            totalIn += throughputMultiplier * totalSimulatedTime;
        }

        // apply multipliers
        float substanceInWithMultiplier = modifiersController.getMultiplierForMaterial(ThroughputType.INPUT, ComponentIDLibrary.EngineComponents.SUBSTANCE) * substanceInFromCraftingDevices;
        float electricityInWithMultiplier = modifiersController.getMultiplierForMaterial(ThroughputType.INPUT, ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC) * electricityInFromProducers;
        float coinsWithMultiplier = coins * modifiersController.getMultiplierForMaterial(ThroughputType.OUTPUT, ComponentIDLibrary.EngineComponents.COINS);
        transportNetworkThroughput.addInputRate(ComponentIDLibrary.EngineComponents.SUBSTANCE, -round(substanceInWithMultiplier / totalSimulatedTime), -round(substanceInFromCraftingDevices / totalSimulatedTime));
        transportNetworkThroughput.addInputRate(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC, -round(electricityInWithMultiplier / totalSimulatedTime), -round(electricityInFromProducers / totalSimulatedTime));
        transportNetworkThroughput.addOutputRate(ComponentIDLibrary.EngineComponents.COINS, round(coinsWithMultiplier / totalSimulatedTime), round(defaultCoins / totalSimulatedTime));

        logger.info("Input substance total count : " + substanceInWithMultiplier);
        logger.info("Input electricity total count : " + electricityInWithMultiplier);

        // sum inputs
        for (ComponentID id : inputMap.keys()) {
            float total = inputMap.get(id, 0);

            float totalNet = totalNetMap.get(id, 0);
            float throughputMultiplier = modifiersController.getMultiplierForMaterial(ThroughputType.INPUT, id);

            // if negative is the total net (for inputs) we negate (turn to positive) so we can target only that extra from warmup
            totalNet = Math.min(totalNet, 0) * (-1f);

            float totalWithoutModifiers = finalInputMap.get(id, 0);

            // take out the extra count we have from net
            float intermediary = total - totalNet;

            // add the net back with the multiplier applied to it
            total = intermediary + throughputMultiplier * totalNet;


            logger.info("Input ComponentID : " + id + "  Total Count: " + total);

            transportNetworkThroughput.addInputRate(id, -round(total / totalSimulatedTime), -round(totalWithoutModifiers / totalSimulatedTime));
        }

        // sum outputs
        for (ComponentID id : outputMap.keys()) {
            float total = outputMap.get(id, 0);

            float totalNet = totalNetMap.get(id, 0);
            float throughputMultiplier = modifiersController.getMultiplierForMaterial(ThroughputType.OUTPUT, id);

            // if positive is the total net (for outputs) we just take that from warmup
            totalNet = Math.max(0, totalNet);

            float totalNetWithEverstoneTime = finalOutputMap.get(id, 0);

            float intermediary = total - totalNet;

            // add the net back with the multiplier applied to it
            total = intermediary + throughputMultiplier * totalNet;


            // Output totals join totalOut only here, and they are narrowed to int like the other
            // additions.
            totalOut += total;

            logger.info("Output ComponentID : " + id + "  Total Count: " + total);

            transportNetworkThroughput.addOutputRate(id, round(total / totalSimulatedTime), round(totalNetWithEverstoneTime / totalSimulatedTime));
        }

        // With no inputs, totalIn is 0 and this logs Infinity or NaN; the value is used only for
        // logging.
        logger.info(((float) totalOut / totalIn) + " over  " + totalSimulatedTime);

        logger.info("Total In: " + totalIn + "  Total Out: " + totalOut);
        logger.info("IN per second : " + totalIn / totalSimulatedTime + "  :  OUT per second : " + totalOut / totalSimulatedTime);
        logger.info("");

        logger.info("IN MAP " + inputMap);
        logger.info("OUT MAP " + outputMap);

        logger.info("");

        logger.info("END SIM ---------------");

        return transportNetworkThroughput;
    }

    /**
     * Returns (i + 1) × STEP for the last step i after which at least one resonator was still
     * alive. For example, if the resonators were last alive after i = 399, the result is 20.0 s.
     * It returns -1 when cancelled and stops early on shouldStop.
     */
    private static float stepForUnderwell(TransportNetwork network, int steps, float currentMultiplier) {


        float survivalTime = 0;
        for (int i = 0; i < steps; i++) {
            if (network.isMarkedCancelled()) {
                return -1;
            }
            network.stepUnderwell(STEP, currentMultiplier);

            if (network.isShouldStop()) break;
            if (!network.areAllResonatorsKilled()) {
                survivalTime = (i + 1) * STEP;
            }
        }
        return survivalTime;
    }

    /**
     * Both kill paths return a new SpecialEmptyThroughput of the same kind, so the return value
     * does not show why the run stopped.
     */
    private static TransportNetworkThroughput killCancelled() {
        return new SpecialEmptyThroughput();
    }

    private static TransportNetworkThroughput killTooMuchTimeUsed() {
        return new SpecialEmptyThroughput();
    }

    /**
     * Returns false at the first device whose rate calculator is not stabilised, and true when the
     * listed device kinds have none. Power banks and generators are not checked.
     */
    private static boolean checkAllStabilized(TransportNetwork network) {
        for (OutputContainerModel outputContainer : network.getOutputContainers()) {
            if (!outputContainer.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (SellerDevice sellerDevice : network.getSellerDevices()) {
            if (!sellerDevice.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (IncineratorModel incineratorModel : network.getIncineratorModels()) {
            if (!incineratorModel.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (RecyclerModel recyclerModel : network.getRecyclerModels()) {
            if (!recyclerModel.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (SubstanceGeneratingDecoration substanceGeneratingDecoration : network.getSubstanceGeneratingDecorations()) {
            if (!substanceGeneratingDecoration.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (InputContainerModel inputContainer : network.getInputContainers()) {
            if (!inputContainer.getRateCalculator().isStabilized()) {
                return false;
            }
        }

        for (SubstanceCraftingDevice substanceCraftingDevice : network.getSubstanceCraftingDevices()) {
            if (!substanceCraftingDevice.getRateCalculator().isStabilized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Output containers count as started once they have a material id; the other device kinds are
     * checked through their rate calculators.
     */
    private static final boolean checkAllOutputsStarted(TransportNetwork network) {
        for (OutputContainerModel outputContainer : network.getOutputContainers()) {
            if (outputContainer.getMaterialComponentECID() == null) {
                return false;
            }
        }

        for (SellerDevice sellerDevice : network.getSellerDevices()) {
            if (!sellerDevice.getRateCalculator().isStartedToFill()) {
                return false;
            }
        }

        for (IncineratorModel incineratorModel : network.getIncineratorModels()) {
            if (!incineratorModel.getRateCalculator().isStartedToFill()) {
                return false;
            }
        }

        for (RecyclerModel recyclerModel : network.getRecyclerModels()) {
            if (!recyclerModel.getRateCalculator().isStartedToFill()) {
                return false;
            }
        }

        for (SubstanceGeneratingDecoration substanceGeneratingDecoration : network.getSubstanceGeneratingDecorations()) {
            if (!substanceGeneratingDecoration.getRateCalculator().isStartedToFill()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only NaN is changed, to 0, as when 0 is divided by 0; every other value, infinities
     * included, is returned as given.
     */
    public static final float round(float value) {
        if (Float.isNaN(value)) return 0;

        return value;
    }


}
