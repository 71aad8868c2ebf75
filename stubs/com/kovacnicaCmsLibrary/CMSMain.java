// Stand-in for the ad CMS library, an ad service that is not served by any registry reached here.
// No network and no settings fetched: it has one start action, ID "1", and any non-empty action ID
// has an ad ready while the CMS is started and holds a resumed activity. A shown ad closes at once.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CMSMain
{
    public interface CMSMainInterface
    {
        void cmsStarted();
        void optionsReady();
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void nativeUnavaiableForActionID(String actionID);
        void bannerAvaiableForActionID(String actionID);
        void bannerUnavaibleForActionID(String actionID);
        void startInterstitialAvaiableForActionID(String actionID);
        void startInterstitialUnavaiableForActionID(String actionID);
        void videoRewardedForActionID(String actionID);
        void videoRewardedAvaiableForActionID(String actionID);
        void videoRewardedUnavaiableForActionID(String actionID);
        void nativeDidClick(String s);
    }

    static final String TAG = "CMSMain";
    static boolean started;
    static Activity activity;
    static CMSMainInterface listener;

    public static void startCMS(boolean fromServer, boolean crossPromotion)
    {
        started = true;
        Log.i(TAG, "startCMS fromServer=" + fromServer + " crossPromotion=" + crossPromotion);
    }

    public static void loadingStarted() { Log.i(TAG, "loading screen shown"); }
    public static void loadingHidden() { Log.i(TAG, "loading screen hidden"); }

    public static void resume(Activity resumed, CMSMainInterface cmsListener)
    {
        activity = resumed;
        listener = cmsListener;
        Log.i(TAG, "resume");
        listener.startInterstitialAvaiableForActionID("1");
    }

    public static void pause(Activity paused)
    {
        activity = null;
        Log.i(TAG, "pause");
    }

    public static boolean isADreadyForActionID(Activity caller, String actionID)
    {
        return started && activity != null && !actionID.isEmpty();
    }

    public static boolean showInterstitialForActionID(Activity caller, String actionID) { return show(caller, actionID, false); }
    public static boolean showExitInterstitialForActionID(Activity caller, String actionID) { return show(caller, actionID, false); }
    public static boolean showVideoRewardlForActionID(Activity caller, String actionID) { return show(caller, actionID, true); }

    public static void showStartInterstitialForActionID(Activity caller, String actionID)
    {
        if (!show(caller, actionID, false))
            listener.startInterstitialUnavaiableForActionID(actionID);
    }

    static boolean show(Activity caller, String actionID, boolean rewarded)
    {
        if (!isADreadyForActionID(caller, actionID))
            return false;
        Log.i(TAG, "ad shown and closed for action " + actionID);
        listener.takeoverADdisplayedForActionID(actionID);
        if (rewarded)
            listener.videoRewardedForActionID(actionID);
        listener.takeoverADhiddenForActionID(actionID);
        return true;
    }

    /** A plain 320x50 dp placeholder in one solid colour, or null when no ad is ready. */
    public static ViewGroup bannerViewForActionID(Activity caller, String actionID)
    {
        if (!isADreadyForActionID(caller, actionID)) {
            listener.bannerUnavaibleForActionID(actionID);
            return null;
        }
        FrameLayout banner = new FrameLayout(caller);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, caller.getResources().getDisplayMetrics());
        banner.setLayoutParams(new ViewGroup.LayoutParams(Math.round(320 * dp), Math.round(50 * dp)));
        banner.setBackgroundColor(Color.rgb(255, 193, 7));
        listener.bannerAvaiableForActionID(actionID);
        return banner;
    }
}
