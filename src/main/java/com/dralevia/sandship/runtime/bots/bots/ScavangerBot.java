/*
 * Describes a small scavenger bot, 0.5 by 1 units, which picks its speed limits at random. It
 * records the component it is carrying, and reset clears that record.
 */
package com.dralevia.sandship.runtime.bots.bots;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotType;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ScavangerBotView;

public class ScavangerBot extends Bot {

    private EngineComponent<BotModel, ScavangerBotView> botEC;

    private float width = 0.5f;
    private float height = 1f;

    /**
     * Null means nothing is being carried; reset sets it back to null.
     */
    private ComponentID transporting;

    public EngineComponent<BotModel, ScavangerBotView> getBotEC() {
        return botEC;
    }

    public void setBotEC(EngineComponent<BotModel, ScavangerBotView> botEC) {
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
        return BotType.SCAVENGER;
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
        // MathUtils.random(int, int) returns a whole number, inclusive at both ends, so the speed
        // is one of 5, 6, ..., 10. The acceleration is a whole number from 20 to 30. Each call
        // draws new values.
        setMaxLinearSpeed(MathUtils.random(5, 10));
        setMaxLinearAcceleration(MathUtils.random(20, 30));;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing this after super.reset() means a reset bot does not keep a reference to the
        // component it carried before.
        transporting = null;
    }
}
