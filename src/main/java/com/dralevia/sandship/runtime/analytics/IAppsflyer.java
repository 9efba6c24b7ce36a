/*
 * Launcher-injected contract for an attribution tracker: initialize it, set the user id, send
 * custom events with parameters, and report a real-money purchase response with extra parameters.
 */
package com.dralevia.sandship.runtime.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

import java.util.Map;

public interface IAppsflyer<T> extends LauncherInjectable<T> {
    void init();

    void setUserId(String uid);

    void trackCustomEvents(String action, ObjectMap<String, Object> params);

    void handlePurchase(RealProductPurchaseRequestResponseEvent event, Map<String, Object> params);
}
