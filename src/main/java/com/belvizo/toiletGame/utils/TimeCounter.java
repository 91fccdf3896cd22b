/*
 * Tracks game time by summing frame deltas passed to update, and answers elapsed-time and
 * before/after questions relative to a reference time. Static variants do the same against the
 * system's monotonic nanosecond clock converted to seconds.
 */
package com.belvizo.toiletGame.utils;

public class TimeCounter {
    private float currentTime = 0f;
    private float deltaTime = 0;

    public void update(float deltaTime) {
        this.currentTime += deltaTime;
        this.deltaTime = deltaTime;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public float getCurrentTime(float zeroTime) {
        return currentTime - zeroTime;
    }
    public boolean isPast(float time) {
        // True only when the accumulated time is strictly greater than time; equal counts as
        // future.
        return getCurrentTime(time) > 0;
    }

    public boolean isFuture(float time) {
        return !isPast(time);
    }

    public static float sysCurrentTime() {
        // Seconds from an arbitrary origin, so only differences between calls are meaningful.
        return System.nanoTime() / 1000000000f;
    }

    public static float sysCurrentTime(float zeroTime) {
        return sysCurrentTime() - zeroTime;
    }

    public static boolean sysIsPast(float zeroTime) {
        return sysCurrentTime(zeroTime) > 0;
    }

    public static boolean sysIsFuture(float zeroTime) {
        return !sysIsPast(zeroTime);
    }

    public static long timeMillis() {
        return System.currentTimeMillis();
    }


}
