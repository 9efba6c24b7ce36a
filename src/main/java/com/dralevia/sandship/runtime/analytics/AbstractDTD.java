package com.dralevia.sandship.runtime.analytics;

import com.dralevia.sandship.runtime.platform.LauncherInjectable;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform launchers supply the concrete class. Every call is abstract here, so behavior and the
 * units of value and currency depend on the implementation.
 */
public abstract class AbstractDTD<T> implements LauncherInjectable<T> {

    public abstract void init(String gameId, int timeOut);

    public abstract void inAppPurchase(String step, String orderID, int value, int currency, String currencyType);

    public abstract void currencyAccrual(String step, int i, boolean hard);

    public abstract void levelUp(int level, HashMap<String, Integer> resourceMap);

    public abstract void customEvent(String timeElapsed, Map<String, Object> data);

    public abstract void tutorialStage(int step);

    public abstract void setUserData(Map<String, Object> data);

    public abstract void realPayment(String orderId, float value, String currencyType, String null_t);
}
