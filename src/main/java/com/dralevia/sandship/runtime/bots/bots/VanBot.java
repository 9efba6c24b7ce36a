/*
 * Describes a van bot, 1.5 by 1 units, with fixed top speed 4 and acceleration 1. Resetting it
 * also resets its view.
 */
package com.dralevia.sandship.runtime.bots.bots;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotType;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.VanBotView;

public class VanBot extends Bot{

    private EngineComponent<BotModel, VanBotView> botEC;
    private float width = 1.5f;
    /**
     * 1.f is the float literal 1.0.
     */
    private float height = 1.f;

    public EngineComponent<BotModel, VanBotView> getBotEC() {
        return botEC;
    }

    public void setBotEC(EngineComponent<BotModel, VanBotView> botEC) {
        this.botEC = botEC;
    }

    @Override
    public BotType getBotType() {
        return BotType.VAN_TRANSPORTER;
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
        // Requires setBotEC to have been called first; if botEC is still null, this line throws a
        // NullPointerException.
        this.botEC.getViewComponent().reset();

    }
}
