/*
 * Connects the game's analytics interface to the AppsFlyer SDK on Android, and also serves as the
 * SDK's conversion and purchase-validation listener. inject stores the launcher and immediately
 * runs init, so every other method depends on inject having been called first. setUserId supplies
 * the customer ID that init tells the SDK to wait for. Purchase and custom-event data are turned
 * into string-valued maps before they reach the SDK, and every callback only logs.
 */
package com.dralevia.sandship.runtime.platformtools;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.billing.AndroidPurchaseWrapper;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerImpl implements IAppsflyer<AndroidLauncher>,
		AppsFlyerConversionListener, AppsFlyerInAppPurchaseValidatorListener {

	private static final Logger logger = LoggerFactory.getLogger(AppsflyerImpl.class);

	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	private AndroidLauncher launcher;

	@Override
	public void init () {
		// This has to come before init. The SDK holds back its session until
		// setCustomerIdAndLogSession in setUserId provides an ID.
		AppsFlyerLib.getInstance().waitForCustomerUserId(true);
		AppsFlyerLib.getInstance().init(AF_DEV_KEY, this, launcher);
		AppsFlyerLib.getInstance().registerValidatorListener(launcher, this);
		AppsFlyerLib.getInstance().start(launcher.getApplication());
	}

	@Override
	public void handlePurchase (RealProductPurchaseRequestResponseEvent productInfo, Map<String, Object> totalPaymentsMap) {
		// Every payment value is stringified, so an Integer 3 becomes "3". A null value throws
		// NullPointerException here.
		Map<String, String> con_params = new HashMap<>();
		for (String key : totalPaymentsMap.keySet()) {
			con_params.put(key, totalPaymentsMap.get(key).toString());
		}

		// The purchase object must be an AndroidPurchaseWrapper, or the cast throws
		// ClassCastException. Its signature and original JSON are what the SDK checks against the
		// license key.
		AndroidPurchaseWrapper wrapper = (AndroidPurchaseWrapper) productInfo.getPurchaseObject();

		logger.info("Trying to validate with : " + productInfo.getPriceNumber() + " " + productInfo.getCurrency());

		// Validation is asynchronous, and its outcome arrives in onValidateInApp or
		// onValidateInAppFailure, which only log it. The price is sent as text, so 4.99f becomes
		// "4.99".
		AppsFlyerLib.getInstance().validateAndLogInAppPurchase(launcher,
				getLicenseKey(), wrapper.getSignature(), wrapper.getOriginalJson(),
				Float.toString(productInfo.getPriceNumber()),
				productInfo.getCurrency(),
				con_params);
	}

	@Override
	public void setUserId (String userId) {
		AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, launcher);
	}

	@Override
	public void trackCustomEvents (String eventID, ObjectMap<String, Object> dataMap) {
		Map<String, Object> eventValue = new HashMap<String, Object>();

		// Values are stringified as in handlePurchase, and a null value throws
		// NullPointerException.
		for (String key : dataMap.keys()) {
			eventValue.put(key, dataMap.get(key).toString());
		}

		AppsFlyerLib.getInstance().logEvent(launcher, eventID, eventValue);
	}

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;

		// init reads launcher, so the assignment above must happen first.
		init();
	}

	@Override
	public void dispose () {
		launcher = null;
	}


	@Override
	public void onConversionDataSuccess (Map<String, Object> conversionData) {
		logger.info("onConversionDataSuccess");
	}

	@Override
	public void onConversionDataFail (String errorMessage) {
		logger.info("onConversionDataFail");
	}

	@Override
	public void onAppOpenAttribution (Map<String, String> attributionData) {
		logger.info("onAppOpenAttribution");
	}

	@Override
	public void onAttributionFailure (String errorMessage) {
		logger.info("onAttributionFailure");
	}

	@Override
	public void onValidateInApp () {
		logger.info("Validated in app purchase");
	}

	@Override
	public void onValidateInAppFailure (String s) {
		logger.info("Validation failure: " + s);
	}

	private String getLicenseKey () {
		String licensekey = "YOUR_PLAY_LICENSE_KEY";
		return licensekey;
	}

}
