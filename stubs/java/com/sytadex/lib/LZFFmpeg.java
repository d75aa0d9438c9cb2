/*
 * Each call only writes its arguments to the log; no playback thread, surface rendering or sending
 * takes place.
 */
package com.sytadex.lib;

import android.util.Log;
import android.view.Surface;

/**
 * Stand-in for the native FFmpeg player and room-chat library: each call only logs its arguments.
 * It plays nothing and calls nothing back.
 */
public class LZFFmpeg
{
    private static final String TAG = "LZFFmpeg";

    public static void startMainThread(String url)
    {
        Log.i(TAG, "startMainThread " + url);
    }

    public static void setSurface(Surface surface)
    {
        Log.i(TAG, "setSurface " + surface);
    }

    public static void sendMsg(String to, String msg, boolean isPrivate)
    {
        Log.i(TAG, "sendMsg " + to + " " + msg + " " + isPrivate);
    }

    public static void sendGift(int toId, int giftId, int count)
    {
        Log.i(TAG, "sendGift " + toId + " " + giftId + " " + count);
    }

    public static void stopMainThread()
    {
        Log.i(TAG, "stopMainThread");
    }
}
