/*
 * Describes a large, slow caravan bot, 4 by 2 units, with top speed 4 and acceleration 1, and its
 * engine component pairing a bot model with a caravan view. It also holds a mutable vector that
 * starts at (1, 0, 0).
 */
package com.dralevia.sandship.runtime.bots.bots;

import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotType;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.CaravanBotView;

public class CaravanBot extends Bot {

    private EngineComponent<BotModel, CaravanBotView> botEC;
    private float width = 4f;
    private float height = 2f;

    /**
     * The getter returns this same instance, not a copy, so callers can change its components in
     * place.
     */
    private Vector3 alphaContainer = new Vector3(1f, 0f, 0f);

    public EngineComponent<BotModel, CaravanBotView> getBotEC() {
        return botEC;
    }

    public void setBotEC(EngineComponent<BotModel, CaravanBotView> botEC) {
        this.botEC = botEC;
    }

    public Vector3 getAlphaContainer() {
        return alphaContainer;
    }

    @Override
    public BotType getBotType() {
        return BotType.CARAVAN;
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
        setMaxLinearSpeed(4f);
        setMaxLinearAcceleration(1f);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
