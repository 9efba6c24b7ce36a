/*
 * The test reaches the accounts dialog by tapping settings, then taps Google while an activity
 * lifecycle callback records every activity created. It checks that the sign-in activity alone was
 * started, that the error dialog appears, and that after it is dismissed the same guest remains
 * with no Google link. The session is stopped in a finally block.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import static com.dralevia.sandship.GuestSession.settle;
import static com.dralevia.sandship.GuestSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dralevia.sandship.GuestSession;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Session;
import com.dralevia.sandship.runtime.accounts.AuthProvider;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsDialogTest {

    @Test
    public void showsTheGuestAndLinkingGoogleComesBackWithItsErrorLeavingTheGuest() throws Exception {
        Session session = GuestSession.returning(user -> { });
        try {
            // Captured before any linking, so the end of the test can show the user did not
            // change.
            String guest = Sandship.API().AccountManager().getCurrentUser().getUID();
            assertTrue(session.tap("icon-ui-settings"));
            settle(session);
            assertTrue(session.tap("Not connected"));
            settle(session);
            assertTrue(session.describe(), session.describe().contains("User ID, " + guest));

            // Google sign-in comes to the front, and with no sign-in service it answers an error, which the
            // game shows; the guest stays as it was, linked to nothing more.
            List<Activity> created = new ArrayList<>();
            // Registered only after the dialog is open, so the list holds just the activities
            // created from the Google tap on.
            session.launcher.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // The only callback that records; the rest are empty because the interface
                    // requires them.
                    created.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            assertTrue(session.tap("Google"));
            // Waits for the session's description to report an AlertDialog, the game's answer to
            // the failed sign-in.
            until(session, () -> session.describe().contains("dialog: AlertDialog"));
            // Exactly one activity, and it must be the sign-in hub; the list's text is the failure
            // message.
            assertTrue(created.toString(), created.size() == 1 && created.get(0) instanceof SignInHubActivity);
            assertTrue(session.describe(), session.describe().contains("Account link failure, Sign in failed, OK"));
            settle(session);
            // Dismissing the error before checking the account state.
            assertTrue(session.tap("OK"));
            settle(session);
            // Same UID as at the start: the failure replaced nothing.
            assertEquals(guest, Sandship.API().AccountManager().getCurrentUser().getUID());
            assertFalse(Sandship.API().AccountManager().isLinkedToAuthProvider(AuthProvider.GOOGLE));
            // The dialog still names the same guest after the error.
            assertTrue(session.describe(), session.describe().contains("User ID, " + guest));
        } finally {
            session.stop();
        }
    }
}
