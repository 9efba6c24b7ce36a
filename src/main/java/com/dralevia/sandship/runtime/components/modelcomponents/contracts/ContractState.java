/*
 * Lifecycle stage of a contract, as derived by ContractModel.getState.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.contracts;

public enum ContractState {
    NOT_STARTED,
    STARTED,
    COMPLETED
}
