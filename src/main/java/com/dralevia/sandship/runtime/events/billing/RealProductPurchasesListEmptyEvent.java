package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event gets thrown when the list of purchased "non-consumables" equips is empty.
 */
public class RealProductPurchasesListEmptyEvent extends Event {
}
