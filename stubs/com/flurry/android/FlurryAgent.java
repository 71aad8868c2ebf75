// Stand-in for Flurry analytics: the served releases lack init(Context, String) and setLogEnabled.
// It reaches no server and logs the calls it gets while logging is enabled.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
    static final String TAG = "FlurryAgent";
    static boolean logEnabled = true;
    static String apiKey;

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void init(Context context, String key)
    {
        apiKey = key;
        log("init " + key);
    }

    /**
     * Starts no session and sends nothing, unlike Flurry's, which opens an analytics session.
     */
    public static void onStartSession(Context context) { log("onStartSession " + apiKey); }
    public static void onEndSession(Context context) { log("onEndSession " + apiKey); }

    static void log(String message)
    {
        if (logEnabled)
            Log.i(TAG, message);
    }
}
