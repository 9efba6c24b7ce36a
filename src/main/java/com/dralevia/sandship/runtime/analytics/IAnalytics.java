package com.dralevia.sandship.runtime.analytics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

/**
 * In CommonAnalytics, putParam fills one shared map. logEvent(String) sends that map and then
 * clears it. logEvent with an explicit map neither sends nor clears the collected params. User
 * properties from registerSynchronizedUserProperty are only pushed when synchronizeUserProperties
 * is called.
 */
public interface IAnalytics<T> extends LauncherInjectable<T> {

    /**
     * Logs an event with name
     *
     * @param eventName The name of the event
     */
    void logEvent(String eventName);

    /**
     * Logs an event with parameters
     *
     * @param eventName   The name of event
     * @param eventParams The {@link ObjectMap} of event parameters
     */
    void logEvent(String eventName, ObjectMap<String, Object> eventParams);

    /**
     * This is a convenience method for adding parameters. These params should be used in
     * conjuction with the next logEvent(String eventName) method.
     *
     * @param paramName  The name of the param
     * @param paramValue The value of the param
     */
    IAnalytics putParam(String paramName, Object paramValue);

    /**
     * @param userProperty  User property name
     * @param propertyValue User property value
     */
    void setUserProperty(String userProperty, String propertyValue);

    /**
     * Registers a property whose value is taken from the provider each time properties are synchronized
     *
     * @param propertyName User property name
     * @param provider     Provides the latest value of the property
     */
    void registerSynchronizedUserProperty(String propertyName, UserPropertyProvider provider);

    /**
     * Will synchronize all properties registered with registerSynchronizedUserProperty calls
     */
    void synchronizeUserProperties();

    /**
     * @param userId The user id for the user
     */
    void setUserId(String userId);

    /**
     * Starts the trace with name
     *
     * @param name The name of the trace
     */
    void startTrace(String name);

    /**
     * Stops the trace with name
     *
     * @param name The name of the trace to stop
     */
    void stopTrace(String name);

    /**
     * Logs a crash with the given exception
     *
     * @param e The exception traceback
     */
    void logCrash(Exception e);

    /**
     * Sends a crash report for player actions
     *
     * @param message
     * @param contructionAreaActions
     * @param missionActions
     */
    void sendCustomCrashReportForPlayerActions(String message, Array<PlayerActions.PlayerAction> contructionAreaActions,
                                               Array<PlayerActions.PlayerAction> missionActions);

    void resetAnalyticsData();
}
