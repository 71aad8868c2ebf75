/*
 * Runs the launcher activity under Robolectric from the command line. It sets the activity up and
 * splits the calls property into a method name and at most one string argument. Each method is
 * invoked by reflection, and every log line goes to standard output. The main looper is drained
 * after each call, so work the call posted runs before the next call starts.
 */
package com.Rallavo.Sleep.Sounds.Bedtime.Music;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the activity under Robolectric and plays Unity's part. Each call of
 * -Dcalls ("Method" or "Method arg", separated by ";") invokes that method of the activity by name,
 * as Unity's scripts do. Every log line is printed: what Unity is told and what the stand-ins did.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String calls = System.getProperty("calls",
                "IsInterstitialAvailable 2;ShowInterstitial 2;ShowBanner 4;IsVideoRewardAvailable 5;ShowVideoReward 5;HideBanner");
        for (String call : calls.split(";")) {
            String[] parts = call.trim().split(" ", 2);
            System.out.println("Unity calls " + call.trim());
            Method method = null;
            // A method matches on name and on argument count, 0 or 1 as split with limit 2; when
            // several match, the last one found is used.
            for (Method m : UnityPlayerActivity.class.getDeclaredMethods())
                if (m.getName().equals(parts[0]) && m.getParameterCount() == parts.length - 1)
                    method = m;
            if (method == null)
                throw new IllegalArgumentException("UnityPlayerActivity has no method " + call);
            method.setAccessible(true);
            // For "ShowBanner 4" this passes the single argument "4"; for "HideBanner" it passes
            // an empty array.
            method.invoke(activity, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
