/*
 * A finish-previous dialog about vans, tied to nextContract. Finishing tells the panel of the
 * contract with the least time left to finish now, then tells nextContract's panel which contract
 * was finished. Declining only notifies nextContract's panel. Both paths read nextContract, so
 * setNextContract must be called before the player answers. The timing methods follow the contract
 * with the least time left and return 0 when there is none.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class NotEnoughVansDialog extends FinishPreviousDialog {

    private static Logger LOGGER;

    static {
        LOGGER = LoggerFactory.getLogger(NotEnoughVansDialog.class);
    }

    private ContractModel nextContract;

    public void setNextContract(ContractModel nextContract) {
        this.nextContract = nextContract;
    }

    public NotEnoughVansDialog() {
        listener = new FinishNowListener() {
            @Override
            public void onFinish() {
                // Without nextContract there is no panel to notify afterwards, so the error is
                // logged and nothing is finished.
                if(nextContract == null) {
                    LOGGER.error("Next contract is not set - cannot finish current started contract.");
                    return;
                }

                ContractModel minRemainingTimeContract = Sandship.API()
                        .Player().getContractProvider().getMinRemainingTimeContract();

                // If no contract is running, finishing does nothing.
                if(minRemainingTimeContract != null) {
                    //finish this contract
                    // get contract panel from contracts dialog and tell it to handle finish now action

                    Sandship.API().UIController()
                            .Dialogs().getContractsDialog()
                            .getContractPanel(minRemainingTimeContract).finishNow();


                    // This comes second: nextContract's panel is told about the contract only
                    // after that contract has been finished.
                    Sandship.API().UIController()
                            .Dialogs().getContractsDialog()
                            .getContractPanel(nextContract).onMinContractFinishNow(minRemainingTimeContract);
                }
            }

            @Override
            public void onDecline() {
                // Declining with no nextContract set does nothing.
                if(nextContract == null) {
                    return;
                }

                Sandship.API().UIController()
                        .Dialogs().getContractsDialog()
                        .getContractPanel(nextContract).onMinContractFinishNowDecline();
            }
        };

    }

    @Override
    I18NKeys getDescriptionKey() {
        return I18NKeys.NOT_ENOUGH_VANS_DESC;
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NOT_ENOUGH_VANS_TITLE;
    }

    @Override
    public long getRemainingTime() {
        int length = 0;

        ContractModel theContract = Sandship.API().Player().getContractProvider().getMinRemainingTimeContract();
        if(theContract == null) return 0;
        // Converts milliseconds to whole seconds, dropping any fraction: 125,900 ms gives 125.
        length = (int) (theContract.getTimeRemainingMilli() / 1000);

        return length;
    }

    @Override
    public long getMaxTime() {
        ContractModel theContract = Sandship.API().Player().getContractProvider().getMinRemainingTimeContract();
        if(theContract == null) return 0;
        // Returns the full duration in seconds, the same unit as getRemainingTime.
        return theContract.getDurationSeconds();
    }

}
