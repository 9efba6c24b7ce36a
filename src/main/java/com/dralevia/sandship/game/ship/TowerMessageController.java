/*
 * On level-up events, queues a tower message batch when the UI level is 3, 4 or 5, with three,
 * three and five localized messages; other levels and experience changes that are not level-ups
 * add nothing.
 */
package com.dralevia.sandship.game.ship;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.ChildEventListener;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;

public class TowerMessageController implements ChildEventListener {

    /**
     * Each check queries getLevelForUI again, and a single level value can match at most one
     * branch; for example, reaching level 4 adds only the 4_0 to 4_2 keys.
     */
    @EventHandler
    public void onLevelUp (ExperienceChangeEvent event) {
        if(event.isLevelup()) {
            if(Sandship.API().Player().getLevelForUI() == 3) {
                // A new batch is built per level and its keys are added in suffix order before it
                // is handed to the ship.
                ShipTowerMessageBatch batch = new ShipTowerMessageBatch();
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_3_0);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_3_1);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_3_2);
                Sandship.API().Ship().addMessageBatch(batch);
            }

            if(Sandship.API().Player().getLevelForUI() == 4) {
                ShipTowerMessageBatch batch = new ShipTowerMessageBatch();
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_4_0);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_4_1);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_4_2);
                Sandship.API().Ship().addMessageBatch(batch);
            }

            if(Sandship.API().Player().getLevelForUI() == 5) {
                ShipTowerMessageBatch batch = new ShipTowerMessageBatch();
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_5_0);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_5_1);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_5_2);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_5_3);
                batch.addMessage(I18NKeys.SHIP_TOWER_BATCH_5_4);
                Sandship.API().Ship().addMessageBatch(batch);
            }
        }
    }
}
