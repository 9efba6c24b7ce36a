/*
 * Checks the texts PlatformUtilsImpl shows for a NETWORK_ERROR GameErrorEvent under Robolectric,
 * with an AndroidLauncher activity as its context. showErrorToastOK and showErrorToast are each
 * followed by idling the main looper, so work posted to it runs before ShadowAlertDialog reads the
 * latest dialog.
 */
package com.dralevia.sandship.runtime.platformtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsImplTest {

    /** With the device still connected, a network error is told as the server not responding, in both dialogs. */
    @Test
    public void aNetworkErrorWhileConnectedShowsTheServerNotRespondingText() {
        PlatformUtilsImpl utils = new PlatformUtilsImpl();
        // get returns the activity without driving it through create.
        utils.inject(Robolectric.buildActivity(AndroidLauncher.class).get());
        // Both actions do nothing; the test checks only the texts.
        Runnable nothing = () -> { };

        GameErrorEvent okCancel = new GameErrorEvent();
        okCancel.setErrorType(GameErrorEvent.GameErrorType.NETWORK_ERROR);
        utils.showErrorToastOK(okCancel, nothing, nothing);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Not Responding", shadowOf(shown).getTitle().toString());
        assertEquals("Our servers are not responding, please try again later", shadowOf(shown).getMessage().toString());

        GameErrorEvent single = new GameErrorEvent();
        single.setErrorType(GameErrorEvent.GameErrorType.NETWORK_ERROR);
        utils.showErrorToast(single);
        shadowOf(Looper.getMainLooper()).idle();
        // The single-button dialog must show the same title as the one with OK and cancel.
        assertEquals("Server Not Responding", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
