// Stand-in for the AppsFlyer SDK (com.appsflyer), an ad-attribution service whose servers are not
// reached from here.
// It logs each tracked event, and reports what is known without an ad network: an organic install,
// a first launch only on the install's first start.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        mDevKey = devKey;
        mConversionListener = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking " + mDevKey);
        SharedPreferences prefs = application.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        // The listener is called at once with fixed organic data, whereas the real SDK calls it
        // later with attribution from AppsFlyer's servers.
        if (mConversionListener != null) {
            Map<String, String> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", String.valueOf(firstLaunch));
            mConversionListener.onInstallConversionDataLoaded(conversionData);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // This only logs the event, whereas the real SDK sends it to AppsFlyer.
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
    }
}
