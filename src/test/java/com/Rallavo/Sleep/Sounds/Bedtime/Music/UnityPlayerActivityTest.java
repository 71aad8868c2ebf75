/*
 * Checks the launcher activity by reading what the libraries under stubs log: UnityPlayer lines
 * for lifecycle and input, UnitySendMessage lines for what Unity's scripts were told, and CMSMain
 * lines for the ad CMS. Each test starts from a freshly launched, resumed activity. Many tests
 * clear ShadowLog first, so an exact list holds only what follows. The stub CMSMain answers ready
 * only while it holds a resumed activity, so tests pause the controller to get NotReady answers.
 */
package com.Rallavo.Sleep.Sounds.Bedtime.Music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    ActivityController<? extends UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    /** Starts the activity that the manifest's launcher intent resolves to, as Android does. */
    ActivityController<? extends UnityPlayerActivity> launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launched class must extend UnityPlayerActivity, or asSubclass throws; setup then
        // runs create, start, postCreate, resume and visible.
        Class<?> launched = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launched.asSubclass(UnityPlayerActivity.class), intent).setup();
    }

    @Before
    public void setUp() throws Exception
    {
        controller = launch();
        activity = controller.get();
    }

    /**
     * Returns the messages for one tag in logging order, trimmed, covering everything logged since
     * ShadowLog was last cleared.
     */
    static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg.trim()).collect(Collectors.toList());
    }

    /** What Unity's scripts were told, as "GameObject Method message". */
    static List<String> unityTold() { return logs("UnitySendMessage"); }

    /**
     * Expects the player as the content view's first child and the banner holder as the player's
     * first child; any other layout makes these casts fail.
     */
    UnityPlayer player() { return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0); }
    LinearLayout bannerHolder() { return (LinearLayout) player().getChildAt(0); }

    @Test
    public void launchShowsPlayerWithBannerHolderStartsCmsAndDisablesUnityLog()
    {
        assertEquals(0, bannerHolder().getChildCount());
        assertTrue(logs("CMSMain").contains("startCMS fromServer=true crossPromotion=false"));
        assertTrue(unityTold().contains("GlobalVariables DisableLog"));
    }

    @Test
    public void lifecycleReachesPlayerAndCms()
    {
        ShadowLog.clear();
        // The pause clears the stub CMS's activity, so the first check answers NotReady. The
        // resume that follows offers start action 1 again, as the stub's resume always does,
        // before the second check answers Ready.
        controller.pause();
        activity.IsInterstitialAvailable("2");
        controller.resume();
        activity.IsInterstitialAvailable("2");
        assertEquals(asList("WebelinxCMS InterstitialStatus NotReady#2", "WebelinxCMS SetStartInterstitialAvailability 1",
                "WebelinxCMS InterstitialStatus Ready#2"), unityTold());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        controller.pause().stop().destroy();
        // UnityPlayer lines must follow the lifecycle in order: pause and resume from above, the
        // configuration change, focus, then pause and quit from teardown; stop adds no line.
        List<String> player = logs("UnityPlayer");
        assertEquals(asList("pause", "resume"), player.subList(0, 2));
        assertTrue(player.get(2).startsWith("configurationChanged"));
        assertEquals(asList("windowFocusChanged true", "pause", "quit"), player.subList(3, 6));
    }

    @Test
    public void inputGoesToPlayerAndItsAnswerIsReturned()
    {
        ShadowLog.clear();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // A key event that carries characters counts too. Every true comes from the stub's
        // injectEvent, and five injectEvent lines show that each call reached the player once.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertEquals(5, logs("UnityPlayer").stream().filter(log -> log.startsWith("injectEvent")).count());
    }

    @Test
    public void startInterstitialIsOfferedToUnityBeforeSplashAndShownAtOnceAfter()
    {
        assertTrue(unityTold().contains("WebelinxCMS SetStartInterstitialAvailability 1"));
        ShadowLog.clear();
        // Before the splash finishes, the stub finds action 1 ready and shows and closes it within
        // this call, so all three messages arrive before the call returns.
        activity.ShowStartInterstitial("1");
        assertTrue(logs("CMSMain").contains("loading screen hidden"));
        assertEquals(asList("WebelinxCMS HideFakeLoadingCallback", "WebelinxCMS HideFakeLoadingCallback",
                "Main Camera LoadSceneSetFakeLoading"), unityTold());

        activity.StartInterstitialBeforeSplashFinished();
        ShadowLog.clear();
        // After StartInterstitialBeforeSplashFinished, a pause and resume alone bring two
        // HideFakeLoadingCallback messages and no scene load.
        controller.pause().resume();
        assertEquals(asList("WebelinxCMS HideFakeLoadingCallback", "WebelinxCMS HideFakeLoadingCallback"), unityTold());

        ShadowLog.clear();
        // An empty ID is never ready in the stub, so no ad shows; the loading screen must still be
        // hidden and one callback sent.
        activity.ShowStartInterstitial("");
        assertTrue(logs("CMSMain").contains("loading screen hidden"));
        assertEquals(asList("WebelinxCMS HideFakeLoadingCallback"), unityTold());
    }

    @Test
    public void interstitialIsShownWhenReadyElseNotReady()
    {
        activity.IsInterstitialAvailable("2");
        activity.ShowInterstitial("2");
        assertTrue(unityTold().contains("WebelinxCMS InterstitialStatus Ready#2"));
        assertTrue(unityTold().contains("WebelinxCMS ShowMessage Prikazan je interstitial sa ID-jem 2"));
        ShadowLog.clear();
        // While paused, both the check and the show must answer NotReady, and no ShowMessage is
        // sent.
        controller.pause();
        activity.IsInterstitialAvailable("2");
        activity.ShowInterstitial("2");
        assertEquals(asList("WebelinxCMS InterstitialStatus NotReady#2", "WebelinxCMS InterstitialStatus NotReady#2"), unityTold());
    }

    @Test
    public void exitInterstitialFinishesActivityEvenWhenNotReady() throws Exception
    {
        activity.ShowExitInterstitial("3");
        assertTrue(activity.isFinishing());

        // CMSMain keeps one static activity, so launching a second activity replaces the first
        // there, and pausing it leaves none. ID 4 then leaves the activity open, while ID 3
        // finishes it even though Unity is told NotReady#3.
        UnityPlayerActivity paused = launch().pause().get();
        paused.ShowExitInterstitial("4");
        assertFalse(paused.isFinishing());
        paused.ShowExitInterstitial("3");
        assertTrue(paused.isFinishing());
        assertTrue(unityTold().contains("WebelinxCMS InterstitialStatus NotReady#3"));
    }

    @Test
    public void bannerIsShownOnceReportedWithItsHeightAndHidden()
    {
        activity.IsBannerAvailable("4");
        activity.ShowBanner("4");
        // A repeated ShowBanner must not add a second view to the holder.
        activity.ShowBanner("4");
        assertEquals(1, bannerHolder().getChildCount());
        // Idling runs posted work, after which the holder has a height; at mdpi density, where 1
        // dp is 1 px, the stub's banner is 320 by 50 px.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unityTold().containsAll(asList("WebelinxCMS BannerStatus Ready", "WebelinxCMS BannerChangeToReady",
                "WebelinxCMS BannerShowned " + bannerHolder().getHeight())));
        assertTrue(bannerHolder().getHeight() > 0);
        activity.HideBanner();
        assertEquals(0, bannerHolder().getChildCount());

        ShadowLog.clear();
        // While paused, the stub returns no banner and sends bannerUnavaible; Unity is expected to
        // get BannerChangeToNotReady between the two status lines.
        controller.pause();
        activity.IsBannerAvailable("4");
        activity.ShowBanner("4");
        assertEquals(asList("WebelinxCMS BannerStatus NotReady", "WebelinxCMS BannerChangeToNotReady",
                "WebelinxCMS BannerStatus NotReady"), unityTold());
    }

    @Test
    public void videoRewardReportsRequestedIdElseNotReady()
    {
        activity.IsVideoRewardAvailable("5");
        // Every status names the requested ID after '#'; the stub's rewarded show also calls
        // videoRewardedForActionID, and Reward#5 is expected.
        activity.ShowVideoReward("5");
        assertTrue(unityTold().containsAll(asList("WebelinxCMS VideoRewardStatus Ready#5", "WebelinxCMS VideoRewardStatus Reward#5")));
        ShadowLog.clear();
        controller.pause();
        activity.IsVideoRewardAvailable("5");
        activity.ShowVideoReward("5");
        assertEquals(asList("WebelinxCMS VideoRewardStatus NotReady#5", "WebelinxCMS VideoRewardStatus NotReady#5"), unityTold());
    }

    @Test
    public void adStatusAnswersReadyThenNotReadyWhenPaused()
    {
        // Readiness flips with the lifecycle alone: the same ID answers Ready while resumed and
        // NotReady once paused.
        activity.IsADreadyForActionForID("6");
        controller.pause();
        activity.IsADreadyForActionForID("6");
        assertTrue(unityTold().containsAll(asList("WebelinxCMS ADstatus Ready#6", "WebelinxCMS ADstatus NotReady#6")));
    }

    @Test
    public void cmsLoadingScreenIsStartedAndHiddenForUnity()
    {
        ShadowLog.clear();
        // Both calls pass to CMSMain, whose log must show them in call order.
        activity.CMSLoadingStarted();
        activity.CMSLoadingHidden();
        assertEquals(asList("loading screen shown", "loading screen hidden"), logs("CMSMain"));
    }
}
