/*
 * Defines the set of platform services the game reaches through one object. Each accessor returns
 * one service, and through LauncherInjectable the whole set receives inject and dispose.
 * PlatformSpecificTools fills it with classes loaded by name, while PlatformToolsAdapter returns
 * new do-nothing instances.
 */
package com.dralevia.sandship.game.platform;

import com.dralevia.sandship.game.input.IKeyboardHandler;
import com.dralevia.sandship.runtime.ads.IAds;
import com.dralevia.sandship.runtime.analytics.AbstractDTD;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.billing.IBilling;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.messaging.AbstractMessaging;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;
import com.dralevia.sandship.runtime.support.AbstractSupport;
import com.dralevia.sandship.runtime.testing.AbstractGameLoopController;

public interface PlatformTools extends LauncherInjectable {



    IBilling Billing();

    IAnalytics Analytics();

    PlatformUtils PlatformUtils();

    NotificationUtils Notifications();



    AbstractGameLoopController GameLoop();

    AbstractSupport Support();

    AbstractRemoteConfig RemoteConfig();


    /**
     * Declared again from the launcher interface; implementations release their services here.
     */
    @Override
    void dispose();

    IAppsflyer Appsflyer();

    AbstractMessaging Messaging();

    IAds Ads();

    IKeyboardHandler Keyboard();

    AbstractDTD DTD();
}
