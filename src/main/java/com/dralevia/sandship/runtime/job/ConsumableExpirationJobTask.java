/*
 * Runs a timed job over a consumable model and, on execute, asks the payload provisioning
 * controller to deactivate the consumable identified by this task's job id.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.controllers.IPayloadProvisioningController;

public class ConsumableExpirationJobTask extends JobTask<ConsumableModel> {
	/**
	 * Injected per task through the setter, unlike the event module and player controller held by
	 * JobTask, and it must be set before execute runs.
	 */
	private IPayloadProvisioningController payloadProvisioningController;

	public IPayloadProvisioningController getPayloadProvisioningController () {
		return payloadProvisioningController;
	}

	public void setPayloadProvisioningController (
			IPayloadProvisioningController payloadProvisioningController) {
		this.payloadProvisioningController = payloadProvisioningController;
	}

	@Override
	public void execute () {
		// The consumable is identified by the task's job id rather than by its model.
		payloadProvisioningController.deactivateConsumable(this.getJobId());
	}
}
