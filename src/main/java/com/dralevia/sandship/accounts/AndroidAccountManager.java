/*
 * Connects the game's AccountManager to Firebase Authentication on Android. Sign-in runs through
 * the FirebaseUI picker or anonymous sign-in, and linking runs through the Google sign-in client,
 * with picker results coming back through onActivityResult under the request codes below. Firebase
 * and Google tasks finish in listeners, and their outcomes are posted to the libGDX thread with
 * Gdx.app.postRunnable before the AccountManager hooks (onSignIn, onSignedOut, the token
 * callbacks) run. Each signed-in FirebaseUser is wrapped in a FirebaseAndroidAccount whose
 * IDTokenProvider calls back into refreshIDTokenRequest. Pending link callbacks wait in
 * linkCallbackMap, keyed by request code, between linkToProvider and onActivityResult.
 */
package com.dralevia.sandship.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.R;
import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.dralevia.sandship.runtime.accounts.AuthProvider;
import com.dralevia.sandship.runtime.accounts.IDTokenProvider;
import com.dralevia.sandship.runtime.accounts.LinkAccountCallback;
import com.dralevia.sandship.runtime.accounts.SignOutCallback;
import com.dralevia.sandship.runtime.accounts.UnlinkAccountCallback;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public class AndroidAccountManager extends AccountManager<FirebaseAndroidAccount> {
    private static final Logger logger = LoggerFactory.getLogger(AndroidAccountManager.class);
    /**
     * Request code for the FirebaseUI sign-in activity; onActivityResult compares against it, so
     * it must differ from LINK_GOOGLE.
     */
    private static final int RC_SIGN_IN = 51;
    /**
     * Request code for the Google account picker started by linkToProvider, and also the key of
     * that request's pending callback in linkCallbackMap.
     */
    private static final int LINK_GOOGLE = 52;

    private final AndroidLauncher launcher;
    /**
     * Providers this platform can link; the constructor adds only GOOGLE.
     */
    private final Array<AuthProvider> possibleProviders;

    /**
     * Shared by the FirebaseUI Google provider and googleSignInClient, so both ask for the same ID
     * token and profile.
     */
    private final GoogleSignInOptions gso;
    private final GoogleSignInClient googleSignInClient;

    //TODO make sure that memory is managed and no huge buildup can occur here
    private ObjectMap<Integer, LinkAccountCallback> linkCallbackMap = new ObjectMap<>();

    public AndroidAccountManager (AndroidLauncher launcher) {
        this.launcher = launcher;

        possibleProviders = new Array<>();

        possibleProviders.add(AuthProvider.GOOGLE);

        // The ID token requested here is what processLinkResult later turns into a Firebase
        // credential with GoogleAuthProvider.getCredential.
        gso = new GoogleSignInOptions.Builder()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(launcher, gso);
    }

    @Override
    public void startAnonymousSignIn () {
        launcher.getFirebaseAuth().signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete (@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = launcher.getFirebaseAuth().getCurrentUser();

                            // The provider captures no user: refreshTokenImpl refreshes whichever
                            // account getCurrentUser returns when it is called.
                            IDTokenProvider IDTokenProvider = new IDTokenProvider() {
                                @Override
                                public void refreshTokenImpl () {
                                    refreshIDTokenRequest();
                                }
                            };

                            // On a successful task the current user is the one the anonymous
                            // sign-in produced, so it is wrapped here.
                            final FirebaseAndroidAccount firebaseAccount = new FirebaseAndroidAccount(user, IDTokenProvider);

                            // The task listener does not run on the libGDX thread, so the
                            // AccountManager hook is handed over with postRunnable.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    onSignIn(firebaseAccount);
                                }
                            });
                        } else {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    onSignInFailed(task.getException().getMessage());
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void startSignIn () {
        logger.info("Starting signin");

        List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder()
                        .setSignInOptions(gso).build(),
                new AuthUI.IdpConfig.AnonymousBuilder().build());

        AuthMethodPickerLayout customLayout = new AuthMethodPickerLayout
                .Builder(R.layout.auth_layout)
                .setGoogleButtonId(R.id.custom_google_signin_button)
                .setAnonymousButtonId(R.id.anonymous_sign_in_button)
                .build();

        // Create and launch sign-in intent
        launcher.startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(false)
                        .setTheme(R.style.AppThemeFirebaseAuth)
                        .setAuthMethodPickerLayout(customLayout)
                        .build(),
                RC_SIGN_IN);

    }

    @Override
    public void startSignOut () {
        logger.info("Starting signout");

        AuthUI.getInstance().signOut(launcher).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete (@NonNull Task<Void> task) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {

                        onSignedOut();
                    }
                });
            }
        });
    }

    @Override
    public void startSignOut (final SignOutCallback signOutCallback) {
        logger.info("Starting signout");

        AuthUI.getInstance().signOut(launcher).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete (@NonNull Task<Void> task) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {

                        onSignedOut();
                        signOutCallback.onSignedOut();
                    }
                });
            }
        });
    }

    /**
     * Reports the session Firebase already holds. A current user is wrapped and passed to
     * onCurrentlySignedIn; otherwise onCurrentlySignedOut runs, which below also opens the sign-in
     * picker.
     */
    public void onStart () {

        FirebaseUser user = launcher.getFirebaseAuth().getCurrentUser();

        // Check if there is currently logged in user
        if (user != null) {

            IDTokenProvider IDTokenProvider = new IDTokenProvider() {
                @Override
                public void refreshTokenImpl () {
                    refreshIDTokenRequest();
                }
            };

            final FirebaseAndroidAccount firebaseAccount = new FirebaseAndroidAccount(user, IDTokenProvider);
            // user is signed in
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run () {
                    onCurrentlySignedIn(firebaseAccount);
                }
            });

        } else {
            // user is signed out
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run () {
                    onCurrentlySignedOut();
                }
            });

        }

    }

    /**
     * Besides the base handling, starts sign-in at once, so a signed-out player is sent straight
     * to the picker.
     */
    public void onCurrentlySignedOut () {
        super.onCurrentlySignedOut();
        //autologin
        startSignIn();
    }

    /**
     * Link results are dispatched first through linkCallbackMap, and sign-in results are matched
     * by RC_SIGN_IN; any other request code is ignored.
     */
    public void onActivityResult (int requestCode, int resultCode,
                                  Intent data) {
        if(linkCallbackMap.containsKey(requestCode)) {
            processLinkResult(requestCode, resultCode, data);
        }

        // RC_SIGN_IN is the request code you passed into startActivityForResult(...) when starting the sign in flow.
        if (requestCode == RC_SIGN_IN) {
            // The response is read before the result-code check because the failure branch needs
            // it to tell a dismissed picker (null) from an error.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {

                // FirebaseUI has already signed the user in, so the default FirebaseAuth
                // instance's current user is the new account.
                final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                IDTokenProvider IDTokenProvider = new IDTokenProvider() {
                    @Override
                    public void refreshTokenImpl () {
                        refreshIDTokenRequest();
                    }
                };

                final FirebaseAndroidAccount firebaseAndroidAccount = new FirebaseAndroidAccount(firebaseUser, IDTokenProvider);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        onSignIn(firebaseAndroidAccount);
                    }
                });
            } else {
                if (response == null) {
                    // User pressed back button
                    showToast("Please choose an account type");

                    //rerun the sign in if choosing again
                    startSignIn();
                    // Returning here skips onSignInFailed, so the game sees no failure while the
                    // picker is shown again.
                    return;
                }

                // A network failure only shows a toast: no onSignInFailed is posted and sign-in is
                // not restarted.
                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    showToast("No network, please try again");
                    return;
                }

                showToast("Unknown error");

                logger.error("Failed to sign in firebase auth: " + resultCode);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        // The message passed on is only the result code as text, e.g. "0" for
                        // Activity.RESULT_CANCELED.
                        onSignInFailed(parseErrorCode(resultCode));
                    }
                });
            }
        }
    }

    /**
     * Removes the callback before handling the result, so each link request is answered at most
     * once; a result with no pending callback is logged and dropped. Only LINK_GOOGLE results are
     * processed further.
     */
    private void processLinkResult (int requestCode, int resultCode, Intent data) {
        final LinkAccountCallback callback = linkCallbackMap.remove(requestCode);
        if(callback == null) {
            logger.error("No callback for link request: " + requestCode);
            return;
        }

        if(requestCode == LINK_GOOGLE) {
            // Reads the picker's outcome from the returned intent; the task is already complete,
            // so getResult below does not wait.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Google Sign In was successful, authenticate with Firebase
            try {
                // Throws ApiException when the Google picker failed or was cancelled, which sends
                // control to the catch block below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The Google ID token becomes a Firebase credential without an access token and is
                // linked to the user currently signed in to Firebase, adding Google to that
                // account's providers.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                FirebaseAuth auth = FirebaseAuth.getInstance();

                FirebaseUser user = auth.getCurrentUser();

                Task<AuthResult> authResultTask = user.linkWithCredential(credential);

                authResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess (AuthResult authResult) {
                        Gdx.app.postRunnable(new Runnable() {
                             @Override
                             public void run () {
                                 callback.onSuccess();
                             }
                         });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure (@NonNull Exception e) {
                        // Both failure paths, a failed link here and a failed picker in the catch
                        // block, sign the Google client out, so it is left signed out whenever
                        // linking did not succeed.
                        googleSignInClient.signOut();
                        logger.error("Failure to link account: ", e);
                        Gdx.app.postRunnable(new Runnable() {
                             @Override
                             public void run () {
                                 callback.onFailure(e.getMessage());
                             }
                         });
                    }
                });
            } catch (final ApiException e) {
                // Google Sign In failed
                googleSignInClient.signOut();
                logger.error("Failure to link account - ApiException " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()), e);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        int statusCode = e.getStatusCode();
                        String msg = GoogleSignInStatusCodes.getStatusCodeString(statusCode);
                        // Three status codes get fixed messages; any other code keeps the name
                        // returned by getStatusCodeString.
                        if(statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) { //canceled
                            msg = "User cancelled sign in";
                        } else if (statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) { //failed in general
                            msg = "Sign in failed";
                        } else if(statusCode == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                            msg = "Sign in already in progress";
                        }

                        callback.onFailure(msg);
                    }
                });
            }
        }
    }

    private void showToast (String message) {
        Toast.makeText(launcher.getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void startIDTokenRequest () {
        FirebaseUser currentUser = getCurrentUser().getFirebaseUser();
        currentUser.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete (@NonNull final Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            final String idToken = task.getResult().getToken();
                            Application app = Gdx.app;
                            // With Gdx.app null there is no libGDX thread to post to, so the
                            // result is dropped.
                            if (app == null) {
                                return;
                            }
                            app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    onTokenRequestSuccess(idToken, task.getResult().getExpirationTimestamp());
                                }
                            });

                        } else {
                            Application app = Gdx.app;
                            if (app == null) {
                                return;
                            }
                            app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    onTokenRequestFailed();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void refreshIDTokenRequest () {

        if (getCurrentUser() == null) {
            // no user is signed in so refreshing is not possible
            return;
        }

        FirebaseUser currentUser = getCurrentUser().getFirebaseUser();
        currentUser.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete (@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            final String idToken = task.getResult().getToken();
                            // The expiration is read in the listener and captured as a final value
                            // for the runnable, together with the token.
                            final long expirationTimestampSeconds = task.getResult().getExpirationTimestamp();
                            Application app = Gdx.app;
                            if (app == null) {
                                return;
                            }
                            app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    onTokenRequestRefreshSuccess(idToken, expirationTimestampSeconds);
                                }
                            });

                        }
                    }
                });
    }

    @Override
    public String getIdentifierForProvider (AuthProvider authProvider) {
        FirebaseAndroidAccount account = getCurrentUser();
        List<? extends UserInfo> userInfos = account.getUserInfos();
        for (UserInfo userInfo : userInfos) {
            String providerId = userInfo.getProviderId();
            if(providerId.equals(authProvider.getAuthProviderID())) {
                return userInfo.getDisplayName();
            }
        }

        return "NaN";
    }

    @Override
    public Array<AuthProvider> getPossibleProviders () {
        return possibleProviders;
    }

    @Override
    public Array<AuthProvider> getLinkedProviders () {

        Array<AuthProvider> linkedProviders = new Array<>();

        FirebaseAndroidAccount account = getCurrentUser();
        List<? extends UserInfo> userInfos = account.getUserInfos();
        for (UserInfo userInfo : userInfos) {
            String providerId = userInfo.getProviderId();
            final AuthProvider authProvider = AuthProvider.getForProviderID(providerId);

            if(authProvider == null) {
                logger.error("Unknown provider with ID: " + providerId);
                continue;
            }

            linkedProviders.add(authProvider);
        }

        return linkedProviders;
    }

    @Override
    public void linkToProvider (final AuthProvider authProvider, final LinkAccountCallback callback) {
        if(authProvider == AuthProvider.GOOGLE) {
            final Intent signInIntent = googleSignInClient.getSignInIntent();

            linkCallbackMap.put(LINK_GOOGLE, callback);

            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    launcher.startActivityForResult(signInIntent, LINK_GOOGLE);
                }
            });

        } else {
            callback.onFailure("No auth implementation for type: " + authProvider);
        }
    }

    @Override
    public void unlinkFromProvider (final AuthProvider authProvider, final UnlinkAccountCallback callback) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUser
                    .unlink(authProvider.getAuthProviderID())
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess (AuthResult authResult) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run () {
                                    callback.onSuccess();
                                    handleSignOut(authProvider);
                                }
                            });
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure (@NonNull final Exception e) {
                            Gdx.app.postRunnable(new Runnable() {
                                 @Override
                                 public void run () {
                                     callback.onFailure(e.getMessage());
                                     handleSignOut(authProvider);
                                 }
                             });
                        }
                    });
        } else {
            logger.error("Trying to unlink with null current user");
            callback.onFailure("No current logged in user");
            handleSignOut(authProvider);
        }
    }

    @Override
    public void forceSignOut () {
        logger.info("Starting signout");

        AuthUI.getInstance().signOut(launcher);
    }

    @Override
    protected void getFirebaseInstallationToken (final FirebaseInstallationCallBack onComplete) {

        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
            @Override
            public void onComplete (@NonNull Task<InstallationTokenResult> task) {
                if (task.isSuccessful()) {
                    onComplete.onComplete(task.getResult().getToken());
                    logger.info("Got installation token");
                } else {
                    logger.error("Failure to get token");
                }
            }
        });

    }

    /**
     * For GOOGLE it signs the Google client out and revokes its access; no other provider has a
     * case, so for them the call does nothing.
     */
    private void handleSignOut (AuthProvider authProvider) {
        switch (authProvider) {
            case GOOGLE: {
                logger.info("Signing out of google auth");
                googleSignInClient.signOut();
                googleSignInClient.revokeAccess();
                break;
            }
        }

    }

    /**
     * Turns the activity result code into its decimal text, so for example -1 becomes "-1".
     */
    private static String parseErrorCode (int resultCode) {
        return "" + resultCode;
    }
}
