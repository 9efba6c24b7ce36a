/*
 * Defines a transport-type bot with a fixed 0.7 by 0.7 size, randomized movement limits, and the
 * id of the component it is carrying. Its engine component and carried id are set from outside;
 * reset clears the carried id after the base reset.
 */
package com.dralevia.sandship.runtime.bots.bots;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotType;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;

public class TransportBot extends Bot {
    private EngineComponent<BotModel, ThroughputBotView> botEC;

    /**
     * Id of the carried component, or null when carrying nothing.
     */
    private ComponentID transporting;

    private float width = 0.7f;
    private float height = 0.7f;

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

    @Override
    public BotType getBotType() {
        return BotType.TRANSPORT;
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
        // Each call draws fresh limits, so bots differ: speed from 7.5 up to 10, acceleration a
        // whole number from 25 to 30 because int arguments pick the int overload of random.
        setMaxLinearSpeed(MathUtils.random(7.5f, 10f));
        setMaxLinearAcceleration(MathUtils.random(25, 30));
    }

    @Override
    public void reset() {
        super.reset();

        // Runs after super.reset() so a reused bot starts empty.
        this.transporting = null;
    }
}
