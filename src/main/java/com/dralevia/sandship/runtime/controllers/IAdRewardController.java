package com.dralevia.sandship.runtime.controllers;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public interface IAdRewardController {
	String REWARD_FROM_AD = "reward_from_ad";

	/**
	 * Asks the server to grant an ad reward for a product, with the ticket's custom data.
	 */
	void requestServerForAdReward (ProductDescriptionData productDescriptionData, String customData, boolean debugThrow);
}
