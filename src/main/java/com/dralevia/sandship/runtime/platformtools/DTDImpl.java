/*
 * Android binding of the abstract analytics tracker. Its tracking methods have empty bodies, so
 * level, currency, payment, tutorial, user-data and custom-event calls have no effect on this
 * platform. The launcher reference is the only state kept: inject stores it and dispose clears it.
 */
package com.dralevia.sandship.runtime.platformtools;

import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.analytics.AbstractDTD;

import java.util.HashMap;
import java.util.Map;

public class DTDImpl extends AbstractDTD<AndroidLauncher> {

	private AndroidLauncher launcher;

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;
	}

	@Override
	public void dispose () {
		launcher = null;
	}

	/**
	 * The user ID and level passed in are not stored.
	 */
	@Override
	public void init (String uid, int level) {

	}

	@Override
	public void setUserData (Map<String, Object> data) {

	}

	@Override
	public void levelUp (int level, HashMap<String, Integer> resources) {

	}

	@Override
	public void currencyAccrual (String currency, int amount, boolean isPurchased) {

	}

	@Override
	public void realPayment (String paymentId, float inAppPrice, String inAppName, String inAppCurrencyISOCode) {

	}

	@Override
	public void inAppPurchase (String purchaseId, String purchaseType, int purchaseAmount, int purchasePrice, String purchaseCurrency) {

	}

	@Override
	public void tutorialStage (int stage) {

	}

	@Override
	public void customEvent (String eventName, Map<String, Object> params) {

	}

}
