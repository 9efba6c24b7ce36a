/*
 * Inflates the auth layout in Robolectric's application context with no parent, and checks that
 * both the Google and the anonymous sign-in ids resolve to Button views; a missing id also fails,
 * since null is not a Button.
 */
package com.dralevia.sandship;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthLayoutTest {

    @Test
    public void authLayoutHoldsTheTwoSignInButtons() {
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.auth_layout, null);
        assertTrue(layout.findViewById(R.id.custom_google_signin_button) instanceof Button);
        assertTrue(layout.findViewById(R.id.anonymous_sign_in_button) instanceof Button);
    }
}
