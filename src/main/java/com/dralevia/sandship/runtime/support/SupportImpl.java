/*
 * Connects the Android launcher to the Brivino support service. Once both dependencies are in,
 * init registers the current user and their metadata. Its callback attaches a notifier to the help
 * notification parent when new messages arrive. show detaches that notifier before opening the
 * support screen. The launcher must be injected before init runs, because init reads its country
 * and device.
 */
package com.dralevia.sandship.runtime.support;

import com.brivino.Brivino;
import com.brivino.BrivinoCallback;
import com.brivino.BrivinoException;
import com.brivino.BrivinoUser;
import com.brivino.MetaDataBuilder;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.Notifier;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;

import java.util.Map;

public class SupportImpl extends AbstractSupport<AndroidLauncher, Object> {
    public AndroidLauncher androidLauncher;

    private boolean notificationActive;
    private Notifier notifier;


    @Override
    public void inject(AndroidLauncher injectedData) {
        this.androidLauncher = injectedData;
    }

    @Override
    public void dispose() {
        androidLauncher = null;
    }

    @Override
    public void init() {
        // The level goes through String.valueOf because this metadata map holds only strings.
        Map<String, String> metadata =
                new MetaDataBuilder()
                        .platform("android")
                        .appVersion(SANDSHIP_BUILD.getVersion())
                        .country(androidLauncher.getCountry())
                        .device(androidLauncher.getDevice())
                        .locale(getLocale())
                        .username(getUserName())
                        .addMetadata("level", String.valueOf(getLevel()))
                        .build();

        BrivinoUser user = new BrivinoUser(getUserID())
                .userName(getUserName())
                .email(getEmail())
                .metadata(metadata);

        // Created before initSupport so the message callback always has a notifier to attach.
        notifier = new NotificationAttachmentImplementations.BrivinoMessageDependency();

        Brivino.getInstance().initSupport(APP_TOKEN, user, new BrivinoCallback() {
            @Override
            public void onInitialised() {
                System.out.println("BRIVINO__ onInitialised");
            }

            @Override
            public void onNewMessages(int i) {
                NotificationAttachmentImplementations.helpParent.addDependency(notifier);
                // Records that the notifier is attached, so show removes it only after a message
                // callback has added it.
                notificationActive = true;
            }

            @Override
            public void onException(BrivinoException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void show() {
        if(notificationActive) {
            notificationActive = false;
            NotificationAttachmentImplementations.helpParent.removeDependency(notifier);
        }
        // Needs inject to have run and dispose not yet, because dispose sets androidLauncher to
        // null.
        Brivino.getInstance().showSupport(androidLauncher);
    }
}
