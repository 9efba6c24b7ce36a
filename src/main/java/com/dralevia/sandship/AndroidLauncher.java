/*
 * Boots the game on Android. onCreate sets fullscreen immersive mode and a landscape orientation
 * rule, starts Firebase, picks an account manager, builds the platform tools that supply analytics
 * and billing, and routes the game's log output into the Android log. It then hands a new Sandship
 * to libGDX's initialize. The other lifecycle callbacks log an analytics event before calling
 * super, and they forward events to the account manager, billing and the on-screen keyboard. A
 * flag set in onPause makes the next onResume query unconsumed purchases. Static and instance
 * helpers supply a persistent install ID, a device string and a two-letter country code.
 */
package com.dralevia.sandship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.asidik.jwise.JWise;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.dralevia.sandship.accounts.AndroidAccountManager;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.platform.PlatformSpecificTools;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.dralevia.sandship.runtime.accounts.UnauthenticatedAccountManager;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.billing.IBilling;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class AndroidLauncher extends AndroidApplication {

    /**
     * Assigned in onCreate right after Firebase is initialized, so the getter returns null before
     * onCreate has run.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Serves both as the SharedPreferences file name and as the key inside that file.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Captured once in onCreate; onWindowFocusChanged compares it too, so it stays 0 until
     * onCreate has run.
     */
    private int currentApiVersion;
    /**
     * Its concrete type decides whether onStart and onActivityResult are forwarded; only
     * AndroidAccountManager receives them.
     */
    private AccountManager accountManager;

    /**
     * One shared parameter map passed with every lifecycle analytics event; nothing here ever puts
     * entries into it.
     */
    ObjectMap<String, Object> emptyMap = new ObjectMap<>();

    private IAnalytics analytics;
    private IBilling billing;

    private static Logger logger = LoggerFactory.getLogger(AndroidLauncher.class);

    /**
     * Set in onPause and cleared in onResume after the query, so a fresh launch's first onResume
     * does not query purchases.
     */
    private boolean queryPurchases = false;

    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callbacks are registered on the Application, so onActivityCreated fires for
        // activities created after this point, not only for this one.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Any exception while requesting the orientation is swallowed, so a failure here
                // cannot abort the creation of the other activity.
                try {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        activity.setRequestedOrientation(orientation);
                    } else {
                        // Every value not matched above falls through to a plain landscape
                        // request.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } catch (Exception ignore) {}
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
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Cached so onWindowFocusChanged can repeat the same API-level check without reading Build
        // again.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KITKAT), so on older devices
        // none of the immersive handling is installed.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system drops the fullscreen bit, for example because the user
                    // swiped the bars in, the same six flags are applied again; while fullscreen
                    // is still set, nothing is done.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
                    }
                }
            });
        }

        // The default Firebase app must exist before FirebaseAuth.getInstance is called on the
        // next line.
        FirebaseApp.initializeApp(this);
        firebaseAuth = FirebaseAuth.getInstance();

        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();

        // Only a debug build that is also flagged for an unauthenticated user gets the device-ID
        // account manager, keyed by the persistent ID. Every other build uses
        // AndroidAccountManager bound to this activity.
        if(SANDSHIP_BUILD.isDebugMode() && SANDSHIP_BUILD.isUnauthenticatedUser()) {
            accountManager = new UnauthenticatedAccountManager(getOrCreateUniqueID(this));
        }else {
            accountManager = new AndroidAccountManager(this);
        }

        PlatformSpecificTools platformSpecificTools = new PlatformSpecificTools();
        // inject receives the activity before Analytics() and Billing() are read, so both getters
        // are read only after injection.
        platformSpecificTools.inject(this);

        analytics = platformSpecificTools.Analytics();
        billing = platformSpecificTools.Billing();

        // analytics is assigned only from this point on; the lifecycle methods null-check it in
        // case they run without it being set.
        analytics.logEvent("native_android_onCreate", emptyMap);

        // Add a log intercept to forward messages to android logger
        Logger.LogIntercept androidLogIntercept = (clazz, level, area, message, throwable) -> {
            // The message is formatted once, and the same text is sent to whichever Android log
            // level matches below.
            CharSequence parsedMessage = Logger.parseToConsole(clazz, level, area, message, throwable);
            // LEVEL_TRACE and LEVEL_DEBUG both go to debug; any other level is dropped.
            switch (level) {
                case Logger.LEVEL_TRACE:
                    Log.d("com.dralevia.sandship", parsedMessage.toString());
                    break;
                case Logger.LEVEL_DEBUG:
                    Log.d("com.dralevia.sandship", parsedMessage.toString());
                    break;
                case Logger.LEVEL_INFO:
                    Log.i("com.dralevia.sandship", parsedMessage.toString());
                    break;
                case Logger.LEVEL_WARN:
                    Log.w("com.dralevia.sandship", parsedMessage.toString());
                    break;
                case Logger.LEVEL_ERROR:
                    Log.e("com.dralevia.sandship", parsedMessage.toString());
                    break;
            }
        };

        // From here on, game log calls also reach logcat under the package tag.
        Logger.getLogIntercepts().add(androidLogIntercept);

        JWise.Instance().preInitAndroid(this);

        // libGDX keeps the screen awake while the game runs.
        configuration.useWakelock = true;
        // initialize comes last, so the Sandship receives an account manager and platform tools
        // that are already built and injected.
        initialize(new Sandship(accountManager, platformSpecificTools), configuration);
    }

    @Override
    protected void onStart() {
        // The event is logged before super.onStart, which is the same order every lifecycle method
        // here uses.
        if (analytics != null) {
            analytics.logEvent("native_android_onStart", emptyMap);
        }
        super.onStart();

        // UnauthenticatedAccountManager gets no onStart call.
        if(accountManager instanceof AndroidAccountManager) {
            ((AndroidAccountManager)accountManager).onStart();
        }
    }

    @Override
    protected void onStop() {
        if (analytics != null) {
            analytics.logEvent("native_android_onStop", emptyMap);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (analytics != null) {
            analytics.logEvent("native_android_onResume", emptyMap);
        }
        super.onResume();
        // The sequence is pause, which sets the flag, then resume, which makes one query and
        // clears the flag; a second resume without a pause does not query again.
        if(queryPurchases) {
            billing.queryUnconsumedPurchases();
            queryPurchases = false;
        }

        // Handle show keyboard
        if(Sandship.API() != null
            && Sandship.API().Platform() != null
            && Sandship.API().Platform().Keyboard() != null) {
            // Each link of the chain is checked because the game API, its platform or its keyboard
            // may not exist yet when the activity resumes.
            Sandship.API().Platform().Keyboard().onResume();
        }

    }

    @Override
    protected void onPause() {
        if (analytics != null) {
            analytics.logEvent("native_android_onPause", emptyMap);
        }
        super.onPause();
        // Arms the purchase query for the next onResume.
        queryPurchases = true;

        // Handle show keyboard
        if(Sandship.API() != null
                && Sandship.API().Platform() != null
                && Sandship.API().Platform().Keyboard() != null) {
            Sandship.API().Platform().Keyboard().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (analytics != null) {
            analytics.logEvent("native_android_onDestroy", emptyMap);
        }
        super.onDestroy();

        // After super.onDestroy, the libGDX view is detached from its input listeners and the
        // static Gdx fields are cleared. This keeps a later activity instance in the same process
        // from seeing the destroyed backend.
        Graphics graphics = Gdx.graphics;
        if (graphics != null) {
            // The cast relies on Gdx.graphics being the Android backend's AndroidGraphics.
            View view = ((AndroidGraphics) graphics).getView();
            if (view != null) {
                view.setOnKeyListener(null);
                view.setOnTouchListener(null);
                view.setOnDragListener(null);
                view.setOnGenericMotionListener(null);
            }
        }
        Gdx.app = null;
        Gdx.net = null;
        Gdx.graphics = null;
        Gdx.files = null;
        Gdx.audio = null;
        Gdx.gl = null;
        Gdx.gl20 = null;
        Gdx.gl30 = null;
        Gdx.input = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (accountManager instanceof AndroidAccountManager) {
            ((AndroidAccountManager) accountManager).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or a return from another app, reapplies the
        // immersive flags; losing focus changes nothing.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Being static synchronized, it locks on the class, so two concurrent first calls cannot each
     * store a different ID. The first call stores a random UUID with commit, which writes
     * synchronously. Later calls return that stored value for as long as the app's preferences are
     * kept.
     */
    public synchronized static String getOrCreateUniqueID(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            editor.commit();
        }
        return uniqueID;
    }

    public String getDevice(){
        // Manufacturer and product are joined with no separator, and only the release follows an
        // underscore.
        return Build.MANUFACTURER + Build.PRODUCT + "_" + Build.VERSION.RELEASE;
    }

    /**
     * The country code is resolved in this order: the SIM country if it has two letters, then the
     * CDMA lookup for CDMA phones or the network country for other phone types, then the first
     * locale's country. The result is lowercased, and an empty string is returned if nothing
     * matched.
     */
    public String getCountry(){

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {

            String simCountry = tm.getSimCountryIso();
            // Only a value of exactly two characters is accepted; any other length falls through
            // to the next source.
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toLowerCase();
            }else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = getCDMACountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase();
                }
            }
            else{
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase();
                }
            }
        }
        String localCountry;
        // getLocales is available from API 24 (N); older releases use the single
        // Configuration.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localCountry = this.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            localCountry = this.getResources().getConfiguration().locale.getCountry();
        }
        if (localCountry != null && localCountry.length() == 2) {
            return localCountry.toLowerCase();
        }
        return "";
    }

    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso() {
        try {
            final Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            final Method get = SystemProperties.getMethod("get", String.class);

            // Get CDMA network country ISO by looking up the MCC for this CDMA network via the SystemProperties
            // 'ro.cdma.home.operator.numeric', this string contains the MCC of this CDMA network
            final String networkOperatorNumeric = (String) get.invoke(SystemProperties, "ro.cdma.home.operator.numeric");

            final int mcc;
            // At least three characters are needed, and only the first three are parsed. For
            // example, "31000" gives mcc 310, which maps to "US" below.
            if (networkOperatorNumeric != null && networkOperatorNumeric.length() > 2) {
                mcc = Integer.parseInt(networkOperatorNumeric.substring(0, 3));
            } else {
                // -1 matches no case, so a missing or short property ends in the empty default.
                mcc = -1;
            }
            // Codes are returned in upper case, and getCountry lowercases them; any code not
            // listed returns "".
            switch (mcc) {
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 460:
                    return "CN";
                case 450:
                    return "KR";
                case 255:
                    return "UA";
                case 247:
                    return "LV";
                case 262:
                    return "DE";
                case 232:
                    return "AT";
                case 414:
                    return "MM";
                case 283:
                    return "AM";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
                case 204:
                    return "NL";
                case 434:
                    return "UZ";
                case 455:
                    return "MO";
                default:
                    return "";
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException ignored) {
            // An empty result makes getCountry fall back to the locale country.
            return "";
        }
    }
}
