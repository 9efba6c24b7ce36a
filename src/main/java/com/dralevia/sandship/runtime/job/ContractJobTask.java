/*
 * When a contract's timer finishes, this hands the contract model to the player's contract
 * provider to complete it.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;

public class ContractJobTask extends JobTask <ContractModel> {
	@Override
	public void execute () {
		final ContractModel contractModel = getJobTaskModel();

		getPlayerController().getContractProvider().completeContract(contractModel);
	}
}
