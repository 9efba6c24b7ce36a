/*
 * Yik change event that records where the gain came from, under the Firebase field name source.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class YikGainEvent extends YikChangeEvent {


    @FirebaseField(fieldName = "source")
    protected PayloadSource source = PayloadSource.GAME;

    public PayloadSource getSource () {
        return source;
    }

    public void setSource (PayloadSource source) {
        this.source = source;
    }
}
