/*
 * Builds the platform services at construction by loading concrete classes by name through libGDX
 * reflection, so this class refers to them only as strings. Each service is kept in a field and
 * handed out unchanged by its accessor, so every caller shares the same instance. inject forwards
 * one entity to all twelve services, and dispose releases them all and clears the fields. Every
 * class must have loaded in the constructor before inject or dispose is called, and nothing may be
 * used after dispose.
 */
package com.dralevia.sandship.game.platform;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.input.IKeyboardHandler;
import com.dralevia.sandship.runtime.ads.IAds;
import com.dralevia.sandship.runtime.analytics.AbstractDTD;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.billing.IBilling;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.messaging.AbstractMessaging;
import com.dralevia.sandship.runtime.support.AbstractSupport;
import com.dralevia.sandship.runtime.testing.AbstractGameLoopController;

public class PlatformSpecificTools implements PlatformTools {

    IAnalytics analytics;
    PlatformUtils platformUtils;
    NotificationUtils notifications;
    IBilling billing;
    IKeyboardHandler keyboardHandler;

    AbstractGameLoopController gameLoopController;

    AbstractSupport support;

    AbstractRemoteConfig remoteConfig;
    AbstractDTD dtd;
    IAppsflyer appsflyer;
    AbstractMessaging messaging;
    IAds ads;

    /**
     * Loads the classes in field order. A ReflectionException from any lookup or instantiation
     * stops the sequence and is printed and swallowed, so that field and every later one stay null
     * while construction still succeeds.
     */
    public PlatformSpecificTools () {
        try {
            // Each cast checks the new instance against the field type; a class of the wrong type
            // throws ClassCastException, which the catch below does not handle.
            analytics = (IAnalytics) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.AnalyticsImpl"));
            platformUtils = (PlatformUtils) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.PlatformUtilsImpl"));
            notifications = (NotificationUtils) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.NotificationUtilsImpl"));
            billing = (IBilling) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.billing.BillingImpl"));
            keyboardHandler = (IKeyboardHandler) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.input.KeyboardHandlerImpl"));

            gameLoopController = (AbstractGameLoopController) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.testing.GameLoopImpl"));

            support = (AbstractSupport) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.support.SupportImpl"));

            remoteConfig = (AbstractRemoteConfig) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.config.RemoteConfigImpl"));
            dtd = (AbstractDTD) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.DTDImpl"));
            appsflyer = (IAppsflyer) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.AppsflyerImpl"));
            messaging = (AbstractMessaging) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.messaging.MessagingImpl"));

            ads = (IAds) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.platformtools.AdsImpl"));

        } catch (ReflectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessors create nothing: repeated calls return the same object the constructor loaded, or
     * null if loading stopped before it.
     */
    @Override
    public IBilling Billing() {
        return billing;
    }

    @Override
    public IAnalytics Analytics() {
        return analytics;
    }

    @Override
    public PlatformUtils PlatformUtils() {
        return platformUtils;
    }

    @Override
    public NotificationUtils Notifications() {
        return notifications;
    }

    @Override
    public AbstractGameLoopController GameLoop() {
        return gameLoopController;
    }

    @Override
    public AbstractSupport Support() {
        return support;
    }

    @Override
    public AbstractRemoteConfig RemoteConfig() {
        return remoteConfig;
    }

    @Override
    public IAppsflyer Appsflyer() {
        return appsflyer;
    }

    @Override
    public AbstractMessaging Messaging() {
        return messaging;
    }

    @Override
    public IAds Ads() {
        return ads;
    }

    @Override
    public IKeyboardHandler Keyboard() {
        return keyboardHandler;
    }

    @Override
    public AbstractDTD DTD() {
        return dtd;
    }

    /**
     * Passes the same entity to every service in turn. Nothing is null-checked, so a service left
     * null by the constructor or cleared by dispose throws a NullPointerException before the
     * remaining services receive the entity.
     */
    @Override
    public void inject(Object entity) {
        platformUtils.inject(entity);
        analytics.inject(entity);
        notifications.inject(entity);
        billing.inject(entity);
        gameLoopController.inject(entity);
        support.inject(entity);
        keyboardHandler.inject(entity);
        remoteConfig.inject(entity);
        dtd.inject(entity);
        ads.inject(entity);
        appsflyer.inject(entity);
        messaging.inject(entity);
    }

    /**
     * Disposes every service first, then clears all references. Afterwards every accessor returns
     * null, and a second dispose or any inject fails on the first null field.
     */
    @Override
    public void dispose() {
        platformUtils.dispose();
        analytics.dispose();
        notifications.dispose();
        billing.dispose();
        gameLoopController.dispose();
        support.dispose();
        keyboardHandler.dispose();
        remoteConfig.dispose();
        dtd.dispose();
        appsflyer.dispose();
        messaging.dispose();
        ads.dispose();

        platformUtils = null;
        analytics = null;
        notifications = null;
        billing = null;
        gameLoopController = null;
        support = null;
        keyboardHandler = null;
        remoteConfig = null;
        dtd = null;
        appsflyer = null;
        messaging = null;
        ads = null;
    }
}
