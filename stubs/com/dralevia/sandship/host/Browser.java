package com.dralevia.sandship.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the device's web browser (another app, not rebuilt), which opens the links the game opens
 * (Gdx.net.openURI asks Android for an activity that views the address): it shows the address it was asked
 * to open, and fetches nothing.
 */
public class Browser extends Activity {

    /** Installs the browser on the device under Robolectric, as the activity that views http and https addresses. */
    static void install(Application application) {
        ComponentName browser = new ComponentName(application, Browser.class);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Browser");
        TextView address = new TextView(this);
        address.setText(getIntent().getDataString());
        setContentView(address);
    }
}
