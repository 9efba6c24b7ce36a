/*
 * Base for a support feature that needs both an account manager and a player controller before it
 * can start. Each inject method stores its dependency and then calls init if the other one is
 * already set, so init first runs when the second arrives, whatever the order. Subclasses read the
 * current user's ID, email, name and level, and the default locale's language, through the
 * protected getters.
 */
package com.dralevia.sandship.runtime.support;

import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

import java.util.Locale;

public abstract class AbstractSupport<T, U> implements LauncherInjectable<T> {

    protected static final String APP_TOKEN = "YOUR_BRIVINO_APP_TOKEN";

    private AccountManager accountManager;
    private IPlayerController player;


    protected String getUserID() {
        return accountManager.getCurrentUser().getUID();
    }

    protected String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    protected String getUserName() {
        return player.getUsername();
    }

    protected String getEmail() {
        return accountManager.getCurrentUser().getEmail();
    }

    protected int getLevel() {
        return player.getLevel();
    }

    public void injectAccountManager(AccountManager accountManager) {
        this.accountManager = accountManager;
        if(player != null) {
            init();
        }
    }

    public void injectPlayerData(IPlayerController player) {
        this.player = player;
        if(accountManager != null) {
            init();
        }
    }


    public abstract void init();

    public abstract void show();
}
