/*
 * Event carrying one messaging token string. Lombok's @Data adds equals, hashCode and toString,
 * while the hand-written getter and setter take the place of Lombok's own.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

@Data
public class FirebaseMessagingTokenUpdateEvent extends Event {

    public String getFirebaseMessagingToken() {
        return firebaseMessagingToken;
    }

    public void setFirebaseMessagingToken(String firebaseMessagingToken) {
        this.firebaseMessagingToken = firebaseMessagingToken;
    }

    private String firebaseMessagingToken;
}
