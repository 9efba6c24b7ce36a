/*
 * Implements every platform service as an inert anonymous class, so callers get objects that
 * accept calls and do nothing. Each accessor builds a new instance on every call, so no state
 * survives between calls and two calls never return the same object. Methods with results return
 * null, zero or false. Messaging returns null outright, and the ads service grants rewards at once
 * instead of showing anything. inject and dispose do nothing, both on the adapter and on each
 * service.
 */
package com.dralevia.sandship.game.platform;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.input.IKeyboardHandler;
import com.dralevia.sandship.game.input.KeyboardFeedbackInterface;
import com.dralevia.sandship.runtime.ads.CommonAds;
import com.dralevia.sandship.runtime.ads.IAds;
import com.dralevia.sandship.runtime.ads.RequesterTicket;
import com.dralevia.sandship.runtime.analytics.AbstractDTD;
import com.dralevia.sandship.runtime.analytics.CommonAnalytics;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.billing.IBilling;
import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.events.billing.RealProductPurchaseRequestResponseEvent;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.messaging.AbstractMessaging;
import com.dralevia.sandship.runtime.support.AbstractSupport;
import com.dralevia.sandship.runtime.testing.AbstractGameLoopController;

import java.util.HashMap;
import java.util.Map;

public class PlatformToolsAdapter implements PlatformTools {

    /**
     * Returns a fresh billing object that ignores product data, purchase queries, purchases and
     * restores, so no purchase outcome ever comes from it.
     */
    public IBilling Billing() {
        return new IBilling() {
            @Override
            public void injectBillingData(ProductPackData productPackData) {
            }

            @Override
            public void queryUnconsumedPurchases() {
            }

            @Override
            public void startPurchase(ProductDescriptionData data) {
            }

            @Override
            public void restorePurchases() {
            }

            // The currency code is null, so code that formats prices from it must cope with a
            // missing code.
            @Override
            public String getCurrencyCode() {
                return null;
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Overrides the logging, trace, user-id and player-action crash-report methods of
     * CommonAnalytics with empty bodies, so events and crashes sent here are dropped.
     */
    public IAnalytics Analytics() {
        return new CommonAnalytics<Object>() {

            @Override
            public void logEvent(String eventName, ObjectMap props) {
            }

            @Override
            public void logCrash(Exception ex) {
            }

            @Override
            public void startTrace(String traceName) {
            }

            @Override
            public void stopTrace(String traceName) {
            }

            @Override
            public void setUserProperty(String property, String value) {
            }

            @Override
            public void setUserId(String userId) {
            }

            @Override
            public void resetAnalyticsData() {
            }

            @Override
            public void sendCustomCrashReportForPlayerActions(String message, Array<PlayerActions.PlayerAction> contructionAreaActions, Array<PlayerActions.PlayerAction> missionActions) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }


    /**
     * Reports a device with no force touch and no notch, with a notch size of 0. getTextInput
     * never calls its TextCallback, so a caller waiting on onTextCallback or cancelled gets
     * neither.
     */
    public PlatformUtils PlatformUtils() {
        return new PlatformUtils() {
            @Override
            public void getTextInput(TextCallback callback, String title, String message) {
            }

            @Override
            public void openAppPage() {
            }

            @Override
            public void openAppReviewPage() {
            }

            // Returns null rather than a path, so code building file paths from it must handle
            // null.
            @Override
            public String getMainBundlePath() {
                return null;
            }

            @Override
            public void hapticFeedback() {
            }

            @Override
            public boolean hasForceTouch() {
                return false;
            }

            @Override
            public boolean hasNotch() {
                return false;
            }

            @Override
            public int getNotchSize() {
                return 0;
            }

            @Override
            public void showErrorToast(GameErrorEvent event) {
                // nothing
            }

            // Neither Runnable is ever run, so follow-up work attached to ok or cancel does not
            // happen.
            @Override
            public void showErrorToastOK(GameErrorEvent event, Runnable ok, Runnable cancel) {

            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Scheduling requests and messages are discarded and nothing is stored, so a later call with
     * the same tag or with replace set has nothing to act on.
     */
    @Override
    public NotificationUtils Notifications() {
        return new NotificationUtils() {
            @Override
            public void scheduleNotification(String title, String body, String tag, long timeMillis, boolean replace) {
            }

            @Override
            public void showMessage(String title, String body) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Reports scenario id 0 and ignores loopFinished.
     */
    @Override
    public AbstractGameLoopController GameLoop() {
        return new AbstractGameLoopController() {
            @Override
            protected int queryPlatformForScenarioId() {
                return 0;
            }

            @Override
            public void loopFinished() {
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * The keyboard is never shown: isKeyboardShown always returns false, and showKeyboard neither
     * opens anything nor calls the KeyboardFeedbackInterface.
     */
    @Override
    public IKeyboardHandler Keyboard() {
        return new IKeyboardHandler() {
            @Override
            public void showKeyboard(KeyboardFeedbackInterface feedbackInterface) {
            }

            @Override
            public void hideKeyboard() {
            }

            @Override
            public boolean isKeyboardShown() {
                return false;
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }


    /**
     * The support screen's init and show do nothing.
     */
    @Override
    public AbstractSupport Support() {
        return new AbstractSupport() {
            @Override
            public void show() {
            }

            @Override
            public void init() {
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Holds no values: every getter ignores its key and returns null, 0, 0 or false.
     * getPredictionKeys returns null rather than an empty Array, so callers iterating over it must
     * check for null.
     */
    @Override
    public AbstractRemoteConfig RemoteConfig() {
        return new AbstractRemoteConfig() {
            @Override
            public void init() {
            }

            @Override
            public String getString(String key) {
                return null;
            }

            @Override
            public double getDouble(String key) {
                return 0;
            }

            @Override
            public long getLong(String key) {
                return 0;
            }

            @Override
            public boolean getBoolean(String key) {
                return false;
            }

            @Override
            public Array<String> getPredictionKeys(String key) {
                return null;
            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Drops custom events, purchases and the user id; init does nothing.
     */
    @Override
    public IAppsflyer Appsflyer() {
        return new IAppsflyer() {
            @Override
            public void trackCustomEvents(String eventName, ObjectMap map) {
            }

            @Override
            public void handlePurchase(RealProductPurchaseRequestResponseEvent event, Map map) {

            }

            @Override
            public void init() {

            }

            @Override
            public void setUserId(String userId) {

            }

            @Override
            public void dispose() {
            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Unlike every other accessor here, this returns null, so callers must null-check Messaging()
     * before using it. PlatformSpecificTools instead loads a class for it.
     */
    @Override
    public AbstractMessaging Messaging() {
        return null;
    }

    /**
     * Every event method is empty: init ignores the user id and level, and setUserData ignores the
     * map that SmartAnalytics sends.
     */
    @Override
    public AbstractDTD DTD() {
        return new AbstractDTD<Object>() {
            @Override
            public void customEvent(String name, Map data) {

            }

            @Override
            public void currencyAccrual(String currency, int amount, boolean isPurchased) {

            }

            @Override
            public void inAppPurchase(String sku, String category, int amount, int cost, String costName) {

            }

            @Override
            public void realPayment(String orderID, float amount, String itemID, String currency) {

            }

            @Override
            public void tutorialStage(int stage) {

            }

            @Override
            public void levelUp(int level, HashMap<String, Integer> resourceMap) {

            }

            @Override
            public void setUserData(Map data) {

            }

            @Override
            public void init(String userId, int levelUI) {

            }

            @Override
            public void dispose() {

            }

            @Override
            public void inject(Object entity) {
            }
        };
    }

    /**
     * Never loads or displays an ad.
     */
    @Override
    public IAds Ads() {
        return new CommonAds() {
            @Override
            protected void preLoadAd (RequesterTicket ticket) {
                // we don't load
            }

            // Grants the reward straight back: the ticket's requester receives rewardGranted with
            // the ticket's product data and the ticket itself, synchronously inside showAd. A
            // requester must therefore accept the grant arriving during this call.
            @Override
            public void showAd (RequesterTicket ticket) {
                // rewards are granted right away without showing an ad
                ticket.getRequester().rewardGranted(ticket.getProductDescriptionData(), ticket);
            }

            @Override
            public void initAdUnits () {
                // no-op
            }

            @Override
            public void dispose () {

            }

            @Override
            public void inject (Object entity) {

            }
        };
    }

    /**
     * Nothing to release, since every service is created per call and kept nowhere.
     */
    @Override
    public void dispose() {

    }

    /**
     * Entities are not forwarded, because no service instance is kept to receive them.
     */
    @Override
    public void inject(Object entity) {
    }

}
