/*
 * Describes a throughput bot, 0.7 units square, with random speed limits and an adjustable shadow
 * offset. It tracks the component it is carrying, which reset clears.
 */
package com.dralevia.sandship.runtime.bots.bots;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotType;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;

public class ThroughputBot extends Bot{

    private EngineComponent<BotModel, ThroughputBotView> botEC;

    private float width = 0.7f;
    private float height = 0.7f;

    /**
     * Starts at 0 and is only changed through the setter; reset does not touch it.
     */
    private float shadowOffset;

    /**
     * Null when nothing is carried; cleared by reset.
     */
    private ComponentID transporting;

    public EngineComponent<BotModel, ThroughputBotView> getBotEC() {
        return botEC;
    }

    public void setBotEC(EngineComponent<BotModel, ThroughputBotView> botEC) {
        this.botEC = botEC;
    }

    public ComponentID getTransporting() {
        return transporting;
    }

    public void setTransporting(ComponentID transporting) {
        this.transporting = transporting;
    }

    public float getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(float shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    @Override
    public BotType getBotType() {
        return BotType.THROUGHPUT;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    protected void overrideProperties() {
        // The float overload returns any value in the range, for example 8.3, so speeds are not
        // whole numbers. The acceleration call uses the int overload, which gives a whole number
        // from 25 to 30 inclusive.
        setMaxLinearSpeed(MathUtils.random(7.5f, 10f));
        setMaxLinearAcceleration(MathUtils.random(25, 30));
    }

    @Override
    public void reset() {
        super.reset();
        // Only the carried component is cleared here; the shadow offset keeps its last value.
        transporting = null;
    }
}
