/*
 * Keeps static state shared without an instance: the last audio item with its pending flag, and
 * holders for a LocalBroadcastManager and an AudioServiceReceiver. It also has a helper that
 * stores an interstitial event count. saveInterstitialEventCount writes the count under
 * interstitialAdEventCount into a private preferences file. AudioServiceReceiver updates
 * lastAudioItem only for a matching action, when audioPending is set and the reported player state
 * is Paused, then clears the flag.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class InterstitialHelperBase {

    /*

        Variables

     */
    static AudioItem lastAudioItem = null;
    static boolean audioPending = false;

    static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;

    /*

        Methods

     */
    static void saveInterstitialEventCount(Context c, int interstitialAdEventCount) {
        SharedPreferences prefs = c.getSharedPreferences("com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.interstitial", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("interstitialAdEventCount", interstitialAdEventCount);
        // apply saves in the background without blocking the caller.
        prefsEditor.apply();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        public AudioServiceReceiver() {}
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    switch (AudioPlayer.State.valueOf(intent.getStringExtra(""))) {
                        case Paused:
                            if (audioPending) {
                                lastAudioItem = intent.getParcelableExtra("");
                                // Clearing the flag means later Paused broadcasts leave
                                // lastAudioItem unchanged until audioPending is set again.
                                audioPending = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}
