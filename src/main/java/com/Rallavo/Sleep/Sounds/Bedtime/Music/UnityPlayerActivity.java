/*
 * Hosts a Unity player as the activity's entire content and bridges it to a CMS ad library. Unity
 * calls the public Show and Is methods with an action ID, and the library's callbacks report back
 * to named Unity objects through UnityPlayer.UnitySendMessage. Lifecycle events are forwarded to
 * the player, the CMS library and Flurry, and key and motion input is injected into the player. A
 * LinearLayout laid over the player holds banners. The fields startInterstitialID, exitID and
 * videoRewardID tie callback IDs to the flows that requested them, and
 * startInterstitialBeforeSplash decides whether a start interstitial is reported to Unity or shown
 * at once.
 */
package com.Rallavo.Sleep.Sounds.Bedtime.Music;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity implements CMSMain.CMSMainInterface
{

    /**
     * Last view returned by bannerViewForActionID; ShowBanner posts a height message on it once it
     * is attached.
     */
    ViewGroup banner;
    /**
     * Stays "0" until startInterstitialAvaiableForActionID stores the library's ID. The takeover
     * callbacks compare against it case-insensitively.
     */
    String startInterstitialID = "0";
    /**
     * Assigned "3" in onCreate. Either a takeover with this ID being hidden, or a failed exit
     * interstitial for it, finishes the activity.
     */
    String exitID;
    /**
     * Set by ShowVideoReward and echoed by videoRewardedForActionID in place of the callback's own
     * actionID, so a reward always reports the most recently requested ID.
     */
    String videoRewardID;
    private LinearLayout layout;
    /**
     * Read once, at the end of onCreate, by DisableUnityLogMethod.
     */
    boolean disableUnityLog = true;
    /**
     * Cleared only by StartInterstitialBeforeSplashFinished. While it is true, start interstitials
     * are announced to Unity rather than shown, and hiding one triggers LoadSceneSetFakeLoading.
     */
    boolean startInterstitialBeforeSplash = true;
    protected UnityPlayer mUnityPlayer;
    /**
     * Entry points Unity can call to show the library's loading state; the hide call pairs with
     * the start call.
     */
    public void CMSLoadingStarted(){
        CMSMain.loadingStarted();
    }

    void CMSLoadingHidden(){
        CMSMain.loadingHidden();
    }

    void StartInterstitialBeforeSplashFinished() { startInterstitialBeforeSplash = false; }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {

        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        mUnityPlayer.requestFocus();
        // Each flag is true only when its resource string equals "YES", ignoring case; any other
        // value passes false.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));

        // The loading state starts at launch and is hidden by the start takeover being displayed
        // or by the start interstitial being unavailable.
        CMSMain.loadingStarted();

        // The family flag travels as AdMob network extras on the request built below, along with
        // child-directed treatment.
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);

        new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("99633A9B9397F32DA5BE37BA14786937")
                .addTestDevice("0EAB152358A5F1232120F3EFB1A0841E")
                .addTestDevice("20F7432278FFD0F9AB5E78B6CB211BAB")
                .addTestDevice("95C3C1E186DF0F9500274EB91FE3A7E7")
                .addTestDevice("7E4B7D82F48244F9C2BCB4C588C031CF")
                .addTestDevice("B2F714811B11FEA5144FF60BC8F4D8BA")
                .addTestDevice("53FF8377EE7EA2FF9491AD13AA1B685E")
                .addTestDevice("C6998A1ACB135552A7B11590C6F89142")
                .addTestDevice("73E7A1A1708E4344079B34BBC60FE039")
                .addTestDevice("9A0A4BFF5E63B3A117F835057F3778DE")
                .addTestDevice("DD56A0F0E8E53A98889BDA7C405FFCFC")
                .addTestDevice("14C9A71B00E3EFBF78C393752C4E6258")
                .addTestDevice("038C159D4E5A7226016266FD6C32E1BF")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();

        // Banner container placed at the top centre with wrap-content size. It is added as a child
        // of the player so banners draw above the Unity view.
        layout = new LinearLayout(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER;

        layout.setLayoutParams(params);
        mUnityPlayer.addView(layout);

        exitID = "3";

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");


        // Runs last, after mUnityPlayer exists, because it messages a Unity object.
        DisableUnityLogMethod();
    }

    @Override protected void onDestroy ()
    {
    	// The player is shut down before the activity's own teardown.
    	mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        // Pause goes to the framework first, then the player, then the CMS library. Resume below
        // follows the same order.
        super.onPause();
    	mUnityPlayer.pause();
        CMSMain.pause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
    	mUnityPlayer.resume();
        // The activity is passed twice: once as the context and once as the CMSMainInterface that
        // receives the callbacks below.
        CMSMain.resume(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session follows onStart/onStop, not pause/resume.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Events with ACTION_MULTIPLE go straight to the player. All other events take normal
    	// dispatch, which reaches onKeyDown and onKeyUp below.
    	if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
    		return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * These handlers return the player's result and never call the Activity defaults, so keys such
     * as Back are handled only by the player.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)   { return mUnityPlayer.injectEvent(event); }

    @Override
    public void cmsStarted(){

    }

    @Override
    public void optionsReady(){
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        // Only the start interstitial's takeover clears the loading state here; other IDs are
        // ignored.
        if (startInterstitialID.equalsIgnoreCase(actionID)) {
            CMSMain.loadingHidden();
            UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        // Unity is told to hide fake loading for every ID. The exit ID then finishes the activity;
        // otherwise the start ID reloads the scene if the splash is still pending.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");

        if (actionID.equalsIgnoreCase(exitID))
            finish();
        else if (actionID.equalsIgnoreCase(startInterstitialID) && startInterstitialBeforeSplash)
            UnityPlayer.UnitySendMessage("Main Camera", "LoadSceneSetFakeLoading", "");
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerChangeToReady", "");
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerChangeToNotReady", "");
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // The ID is stored first so later takeover callbacks recognise it. Before the splash
        // finishes, Unity receives the ID as the message argument; afterwards the interstitial is
        // shown immediately.
        startInterstitialID = actionID;
        if (startInterstitialBeforeSplash)
            UnityPlayer.UnitySendMessage("WebelinxCMS", "SetStartInterstitialAvailability", actionID);
        else
            ShowStartInterstitial(actionID);
    }

    public void ShowStartInterstitial(final String ID){
        // The library's show call is run on the UI thread of Unity's current activity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CMSMain.showStartInterstitialForActionID(UnityPlayerActivity.this, ID);
            }
        });
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        // Unavailability ends the loading state both natively and in Unity, so the splash does not
        // wait on an ad that will not come.
        CMSMain.loadingHidden();
        UnityPlayer.UnitySendMessage("WebelinxCMS", "HideFakeLoadingCallback", "");
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
        // For example, after ShowVideoReward("5"), any reward callback sends "Reward#5", whatever
        // actionID the library passes.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "Reward#" + videoRewardID);
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void nativeDidClick(String s) {
    }

    public void ShowInterstitial(final String id)
    {
        Log.v("Unity", "SHOW INTERSTITIAL: " + id);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success sends a ShowMessage text; failure sends "NotReady#" plus the ID, e.g.
                // "NotReady#2" for ShowInterstitial("2").
                if (CMSMain.showInterstitialForActionID(UnityPlayerActivity.this, id))
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Prikazan je interstitial sa ID-jem " + id);
                else
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + id);
            }
        });
    }

    public void IsBannerAvailable(String ID)
    {
        // Unlike the other availability checks, the banner status carries no ID.
        if (CMSMain.isADreadyForActionID(this, ID))
            UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "Ready");
        else
            UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "NotReady");
    }

    public void ShowExitInterstitial(final String ID) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CMSMain.showExitInterstitialForActionID(UnityPlayerActivity.this, ID))
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Prikazan je interstitial sa ID-jem " + ID);
                else {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + ID);
                    // When the exit interstitial cannot show for the exit ID (e.g. "3"), the
                    // activity finishes anyway, so quitting is never blocked by a missing ad.
                    if(ID.equalsIgnoreCase(exitID))
                        finish();
                }
            }
        });
    }

    public void IsInterstitialAvailable(String ID) {
        if (CMSMain.isADreadyForActionID(this, ID))
            UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "Ready#" + ID);
        else
            UnityPlayer.UnitySendMessage("WebelinxCMS", "InterstitialStatus", "NotReady#" + ID);
    }

    public void ShowBanner(final String ID) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null view means no banner for this ID; Unity is sent BannerStatus "NotReady"
                // and the layout is left as is.
                banner = CMSMain.bannerViewForActionID(UnityPlayerActivity.this, ID);
                if (banner != null) {
                    layout.setVisibility(View.VISIBLE);
                    // Existing children are cleared so the container holds only one banner at a
                    // time.
                    layout.removeAllViews();
                    layout.addView(banner);

                    // Posting delays the height read until after the next layout pass. Reading it
                    // immediately could report 0 because the new banner has not been measured yet.
                    banner.post(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerShowned", String.valueOf(layout.getHeight()));
                        }
                    });
                } else
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "BannerStatus", "NotReady");
            }
        });
    }

    public void ShowVideoReward(final String ID) {
        // Assigned on the calling thread before the UI post, so a reward callback reports this ID
        // even if it arrives quickly.
        videoRewardID = ID;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CMSMain.showVideoRewardlForActionID(UnityPlayerActivity.this, ID))
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "ShowMessage", "Reward#" + ID);
                else
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "NotReady#" + ID);
            }
        });
    }

    public void HideBanner()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the children are removed and the layout stays VISIBLE. ShowBanner sets
                // visibility again anyway.
                layout.removeAllViews();
            }
        });
    }

    public void IsVideoRewardAvailable(String ID) {
        if (CMSMain.isADreadyForActionID(this, ID) )
            UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "Ready#" + ID);
        else
            UnityPlayer.UnitySendMessage("WebelinxCMS", "VideoRewardStatus", "NotReady#" + ID);
    }

    /**
     * Generic readiness check reported under "ADstatus", for IDs outside the banner, interstitial
     * and video flows.
     */
    public void IsADreadyForActionForID(String ID) {
        if (CMSMain.isADreadyForActionID(this, ID))
            UnityPlayer.UnitySendMessage("WebelinxCMS", "ADstatus", "Ready#" + ID);
        else
            UnityPlayer.UnitySendMessage("WebelinxCMS", "ADstatus", "NotReady#" + ID);
    }

    void DisableUnityLogMethod(){
        // When enabled, the GlobalVariables object in Unity is told to disable its log.
        if (disableUnityLog)
            UnityPlayer.UnitySendMessage("GlobalVariables", "DisableLog", "");
    }
}
