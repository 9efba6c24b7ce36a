/*
 * Declares the analytics calls a launcher-injected platform implementation must provide: setup
 * with user id and level, store and real-money purchases, currency gains, level-ups with resource
 * amounts, custom events, tutorial steps and user data. Nothing is implemented here.
 */
package com.dralevia.sandship.runtime.analytics;

import com.dralevia.sandship.runtime.platform.LauncherInjectable;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDTD<T> implements LauncherInjectable<T> {

    public abstract void init(String uid, int level);

    public abstract void inAppPurchase(String purchaseId, String purchaseType, int purchaseAmount, int purchasePrice, String purchaseCurrency);

    public abstract void currencyAccrual(String currency, int amount, boolean isPurchased);

    public abstract void levelUp(int level, HashMap<String, Integer> resourceMap);

    public abstract void customEvent(String eventName, Map<String, Object> data);

    public abstract void tutorialStage(int step);

    public abstract void setUserData(Map<String, Object> data);

    public abstract void realPayment(String orderId, float value, String inAppName, String inAppCurrencyISOCode);
}
