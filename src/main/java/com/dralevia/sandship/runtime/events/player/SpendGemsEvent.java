/*
 * Gem-spending event that adds a source string, named source for Firebase; setSource is the only
 * accessor this class adds.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.FirebaseField;

public class SpendGemsEvent extends GemsFirebaseEvent {

    @FirebaseField(fieldName = "source")
    private String source;

    public void setSource (String source) {
        this.source = source;
    }

}
