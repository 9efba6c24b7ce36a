/*
 * Drives the launcher's sign-in through the FirebaseUI picker under Robolectric. Each test starts
 * signed out, after one frame that leaves a picker request started by the launcher. pick builds
 * that picker from the request's intent, presses a button or back, and hands the picker's result
 * back to the launcher. A guest sign-in ends signed in, while the Google button and back each
 * leave the player signed out with the picker asked for again.
 */
package com.dralevia.sandship.accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.R;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.host.Host;
import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.firebase.ui.auth.AuthMethodPickerActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidAccountManagerTest {
    private AndroidLauncher launcher;
    private Host host;
    private AccountManager accounts;

    /** A signed-out launch: onStart's onCurrentlySignedOut runs on the first frame and opens the picker. */
    @Before
    public void launchSignedOut() {
        FirebaseAuth.getInstance().signOut();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        host = new Host(launcher, 800, 480);
        accounts = ((Sandship) launcher.getApplicationListener()).getAccountManager();
        host.frame();
    }

    /** Taps the button in the picker that the launcher started, and hands its result back. */
    private void pick(int button) {
        // Takes the oldest pending start-for-result, so each call uses the request after the one
        // the last call used; with none pending this is null and the test fails.
        ShadowActivity.IntentForResult picking = shadowOf(launcher).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AuthMethodPickerActivity.class, new Intent(picking.intent)).setup().get();
        if (button != 0) picker.findViewById(button).performClick();
        else picker.onBackPressed();
        // Runs queued main-looper work, so the click or back has finished the picker before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertFalse(accounts.isSignedIn());
        shadowOf(launcher).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        host.frame();
        host.frame();
    }

    @Test
    public void guestSignsIn() {
        pick(R.id.anonymous_sign_in_button);
        assertTrue(accounts.isSignedIn());
    }

    @Test
    public void googleWithoutServiceAndBackReopenThePicker() {
        pick(R.id.custom_google_signin_button);
        assertFalse(accounts.isSignedIn());
        // Works only because the Google attempt started a new picker request; 0 presses back
        // instead of a button.
        pick(0);
        assertFalse(accounts.isSignedIn());
        // Peek leaves the request in place: back, too, started a fresh picker.
        assertNotNull(shadowOf(launcher).peekNextStartedActivityForResult());
    }
}
