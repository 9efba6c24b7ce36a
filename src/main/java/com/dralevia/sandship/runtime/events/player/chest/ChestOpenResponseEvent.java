/*
 * Carries the result of opening a chest, where the chest came from and whether it held a
 * magnificent item, each as a named Firebase field. The event is always sent to Firebase.
 */
package com.dralevia.sandship.runtime.events.player.chest;

import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;

public class ChestOpenResponseEvent extends BaseChestEvent implements FirebaseEvent {

    public enum ChestSource {
        MARKET, CONTRACT
    }

    @FirebaseField(fieldName = "chest_result")
    private OpenChestData data;

    @FirebaseField(fieldName = "source")
    private ChestSource source;

    @FirebaseField(fieldName = "has_magnificent_item")
    private boolean hasMagnificientItem;

    public ChestOpenResponseEvent() {
    }

    public OpenChestData getData () {
        return data;
    }

    public void setSource (ChestSource source) {
        this.source = source;
    }

    public void setHasMagnificientItem(boolean status) {
        hasMagnificientItem = status;
    }

    /**
     * Takes the chest ID from the result data, so one call keeps the inherited ID and the data in
     * step. A null data argument throws a NullPointerException before anything is stored.
     */
    public void set(OpenChestData data) {
        this.set(data.getChestID());

        this.data = data;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
