/*
 * Models a generator whose powered state depends on a substance buffer that fills and drains over
 * time. Each processMaterials call converts the frame delta to nanoseconds and feeds it to two
 * accumulators. One, whose step time follows the network velocity, tops up the buffer. The other,
 * on a fixed step, spends a set amount from the buffer and sets the powered flag for each step.
 * reset and clearAllAndFreeMaterials zero the buffer, the total and both accumulators together.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class REGGeneratorModel extends NetworkItemModel {

    // electricity consumption accumulator
    private transient Accumulator electricityConsumptionAccumulator;
    // substance increment accumulator
    private transient Accumulator substanceIncrementAccumulator;

    {
        // 1000000000L is one second in the nanosecond units that processMaterials feeds in, so
        // consumption works on a one-second step; the substance accumulator's step is replaced
        // from the network velocity on every call.
        electricityConsumptionAccumulator = new Accumulator(1000000000L, 0L);
        substanceIncrementAccumulator = new Accumulator(1000000000L, 0L);
    }

    private transient int totalSubstanceUsed = 0;
    private transient int substanceBuffer = 0;

    @EditorProperty(description = "Substance per second required to be in powered on state", name = "Substance Per/Second to power")
    private int substancePerSecondToPowerOn = 1;

    @EditorProperty(description = "Maximum Substance per second to take", name = "Substance Per/Second to take")
    private int maximumSubstancePerSecondToTake = 5;

    private transient int substanceBufferLimit = 10;

    public int getTotalSubstanceUsed () {
        return totalSubstanceUsed;
    }

    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        super.processMaterials(network, delta);
        // Step time is one second divided by velocity: velocity 2 gives 500,000,000 ns, so two
        // top-ups per second of delta. A velocity of 0 makes 1f/0 infinite, and the cast then
        // yields Long.MAX_VALUE.
        substanceIncrementAccumulator.setStepTime((long) ((1f / getVelocity(network)) * 1E09));

        long time = (long)(delta * 1E09);

        substanceIncrementAccumulator.update(time);
        electricityConsumptionAccumulator.update(time);

        // Intake runs before consumption, so a top-up earned in this call can power the device in
        // the same call. Each step adds the full amount while the buffer is under the limit, so
        // with the defaults a buffer of 9 becomes 14.
        while (substanceIncrementAccumulator.hasSteps()) {
            substanceIncrementAccumulator.step();
            if (substanceBuffer < substanceBufferLimit) {
                // top up the buffer while it is below the limit
                substanceBuffer += maximumSubstancePerSecondToTake;
            }
        }

        // Each consumption step sets the powered flag on its own, so after several steps in one
        // call only the last result remains; a buffer of 1 with a cost of 1 and two steps ends
        // powered off.
        while (electricityConsumptionAccumulator.hasSteps()) {
            electricityConsumptionAccumulator.step();
            if (substanceBuffer >= substancePerSecondToPowerOn) {
                substanceBuffer -= substancePerSecondToPowerOn;
                totalSubstanceUsed += substancePerSecondToPowerOn;
                setPoweredOn(true);
            } else {
                setPoweredOn(false);
            }
        }
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new REGGeneratorModel();
    }

    @Override
    public <T extends Component> T set(T from) {
        super.set(from);
        compatibleModelCheck(from, this);
        REGGeneratorModel other = (REGGeneratorModel) from;
        this.substancePerSecondToPowerOn = other.substancePerSecondToPowerOn;
        this.maximumSubstancePerSecondToTake = other.maximumSubstancePerSecondToTake;
        return (T) this;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);

        // electricity consumption accumulator
        electricityConsumptionAccumulator.reset();

        // substance increment accumulator
        substanceIncrementAccumulator.reset();
        // reset values
        totalSubstanceUsed = 0;
        substanceBuffer = 0;
    }

    @Override
    public void reset() {
        super.reset();
        // electricity consumption accumulator
        electricityConsumptionAccumulator.reset();

        // substance increment accumulator
        substanceIncrementAccumulator.reset();
        // reset values
        totalSubstanceUsed = 0;
        substanceBuffer = 0;
    }
}
