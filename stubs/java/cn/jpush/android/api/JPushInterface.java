/*
 * Activity resume and pause hooks, with empty bodies.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service SDK: only the two calls the app makes, and they do nothing.
 */
public class JPushInterface
{
    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}
