// Stand-in for the Bonree APM agent's activity trace calls: plain, no tracing.
package com.bonree.agent.android.harvest;

public class ActivityInfo {

    public static void startTraceActivity(String name) {
    }

    public static void endTraceActivity(String name) {
    }

    public static void onStartTrace(String name) {
    }

    public static void endStartTrace(String name) {
    }

    public static void onReStartTrace() {
    }

    public static void resumeActivity(String name, String traceName) {
    }

    public static void endResumeTrace(String name) {
    }

    public static void pauseActivity(String name) {
    }

    public static void stopActivity() {
    }

    public static void finishActivity(String name) {
    }
}
