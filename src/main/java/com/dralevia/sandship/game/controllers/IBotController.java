/*
 * Gives access to four bot systems (caravan, scavenger, throughput and van), each through its own
 * getter, plus a pair of show and hide calls that work on bots as a group.
 */
package com.dralevia.sandship.game.controllers;

import com.dralevia.sandship.runtime.bots.systems.BotCaravanSystem;
import com.dralevia.sandship.runtime.bots.systems.BotThroughputSystem;
import com.dralevia.sandship.runtime.bots.systems.ScavangerBotSystem;
import com.dralevia.sandship.runtime.bots.systems.VanBotSystem;

public interface IBotController {
    BotCaravanSystem CaravanBots();
    ScavangerBotSystem ScavangerBots();
    BotThroughputSystem ThroughputBots();
    VanBotSystem VanBots();

    void showAllBots();
    void hideAllBots(boolean force);
}
