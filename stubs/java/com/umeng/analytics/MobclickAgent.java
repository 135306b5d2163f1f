/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics). Analytics
 * stand-in: it takes the calls the app makes and keeps their effect local (the log and a few
 * fields in memory); nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    // When false the pages are tracked by onPageStart/onPageEnd instead of per activity.
    private static boolean activityDurationTrack = true;
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static long resumedAt;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static synchronized void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        if (activityDurationTrack) {
            pageStarts.put(context.getClass().getSimpleName(), resumedAt);
        }
    }

    /**
     * Logs how long the session (and, when tracked, the activity) was in front.
     */
    public static synchronized void onPause(Context context) {
        if (activityDurationTrack) {
            onPageEnd(context.getClass().getSimpleName());
        }
        Log.d(TAG, scenarioType + " session " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    /**
     * Logs the time since the page's onPageStart; a page never started is ignored.
     */
    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /**
     * Forgets the open pages before the process ends.
     */
    public static synchronized void onKillProcess(Context context) {
        pageStarts.clear();
        Log.d(TAG, "process ends");
    }
}
