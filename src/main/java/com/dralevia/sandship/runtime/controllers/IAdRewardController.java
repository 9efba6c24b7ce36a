package com.dralevia.sandship.runtime.controllers;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public interface IAdRewardController {
	String REWARD_FROM_AD = "reward_from_ad";

	/**
	 * Asks the server to grant an ad reward for a product, tied to a transaction id.
	 */
	void requestServerForAdReward (ProductDescriptionData productDescriptionData, String transactionID, boolean immediate);
}
