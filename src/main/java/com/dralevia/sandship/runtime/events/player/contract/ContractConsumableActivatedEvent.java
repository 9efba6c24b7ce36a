/*
 * Contract event for an activated consumable, adding no fields of its own.
 */
package com.dralevia.sandship.runtime.events.player.contract;

public class ContractConsumableActivatedEvent extends BaseContractEvent {
}
