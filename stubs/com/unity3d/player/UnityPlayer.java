// Stand-in for the Unity engine's player view, which is not served by any registry reached here.
// It renders nothing: it logs what the activity hands it, and logs each message sent to Unity's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
    static final String TAG = "UnityPlayer";
    public static Activity currentActivity;

    public UnityPlayer(Context context)
    {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        // Only logs; Unity calls that method on the named GameObject.
        Log.i("UnitySendMessage", gameObject + " " + method + " " + message);
    }

    public void pause() { Log.i(TAG, "pause"); }
    public void resume() { Log.i(TAG, "resume"); }
    public void quit() { Log.i(TAG, "quit"); }
    public void configurationChanged(Configuration newConfig) { Log.i(TAG, "configurationChanged " + newConfig); }
    public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

    /** The player takes all input. */
    public boolean injectEvent(InputEvent event)
    {
        Log.i(TAG, "injectEvent " + event);
        // Always true; Unity's returns whether the event was handled.
        return true;
    }
}
