/*
 * Event carrying an account status and a step label, filled together by set; Lombok @Data supplies
 * the accessors.
 */
package com.dralevia.sandship.runtime.accounts;

import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

@Data
public class AccountStatusChangeEvent extends Event {

	private AccountStatus status;
	private String currentStep;

	public void set (AccountStatus status, String currentStep) {
		this.status = status;
		this.currentStep = currentStep;
	}

}
