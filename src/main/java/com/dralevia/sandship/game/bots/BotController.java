/*
 * Owns exactly one instance of each of four bot systems: throughput, caravan, scavanger and van.
 * All four are created together in the constructor. The accessors hand out those same instances on
 * every call, so all callers share their state. hideAllBots and showAllBots fan one request out to
 * all four systems in a fixed order.
 */
package com.dralevia.sandship.game.bots;

import com.dralevia.sandship.game.controllers.IBotController;
import com.dralevia.sandship.runtime.bots.systems.BotCaravanSystem;
import com.dralevia.sandship.runtime.bots.systems.BotThroughputSystem;
import com.dralevia.sandship.runtime.bots.systems.ScavangerBotSystem;
import com.dralevia.sandship.runtime.bots.systems.VanBotSystem;

public class BotController implements IBotController {

    private final BotThroughputSystem throughputBots;

    private final BotCaravanSystem botCaravanSystem;

    private final ScavangerBotSystem scavangerBotSystem;

    private final VanBotSystem vanBotSystem;

    /**
     * The systems are built eagerly and the fields are final, so no accessor can ever return null
     * or a different instance later.
     */
    public BotController() {
        throughputBots = new BotThroughputSystem();
        botCaravanSystem = new BotCaravanSystem();
        scavangerBotSystem = new ScavangerBotSystem();
        vanBotSystem = new VanBotSystem();
    }

    @Override
    public BotThroughputSystem ThroughputBots() {
        return throughputBots;
    }

    @Override
    public BotCaravanSystem CaravanBots() {
        return botCaravanSystem;
    }

    @Override
    public ScavangerBotSystem ScavangerBots() {
        return scavangerBotSystem;
    }

    @Override
    public VanBotSystem VanBots() {
        return vanBotSystem;
    }

    @Override
    public void hideAllBots(boolean increaseTransparency) {
        scavangerBotSystem.hideAllBots(increaseTransparency);
        botCaravanSystem.hideAllBots(increaseTransparency);
        throughputBots.hideAllBots(increaseTransparency);
        vanBotSystem.hideAllBots(increaseTransparency);
    }

    @Override
    public void showAllBots() {
        scavangerBotSystem.showAllBots();
        botCaravanSystem.showAllBots();
        throughputBots.showAllBots();
        vanBotSystem.showAllBots();
    }
}
