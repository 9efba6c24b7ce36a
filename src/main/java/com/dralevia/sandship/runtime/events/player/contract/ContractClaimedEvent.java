/*
 * Contract event for a claim, always sent to Firebase with the inherited contract fields.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class ContractClaimedEvent extends BaseContractEvent implements FirebaseEvent {

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }

}
