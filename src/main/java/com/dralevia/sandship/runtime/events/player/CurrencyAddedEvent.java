/*
 * Base for currency-grant events such as credits and gems, holding where the grant came from under
 * the source field name. Subclasses add their own amount and decide on Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class CurrencyAddedEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "source")
    protected PayloadSource source = PayloadSource.GAME;

    public CurrencyAddedEvent () {
    }

    public PayloadSource getSource () {
        return source;
    }

    public void setSource (PayloadSource source) {
        this.source = source;
    }
}
