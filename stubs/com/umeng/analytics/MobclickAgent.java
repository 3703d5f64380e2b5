package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry reachable here serves and whose service
 * can't be had. It only logs where each activity's analytics session starts and ends.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "session start: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session end: " + context.getClass().getName());
    }
}
