/*
 * Robolectric tests of three app helpers: the interstitial counter kept in shared preferences, the
 * audio broadcast receiver's handling of state extras, and Glide's configured decode format.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void interstitialEventCountIsStoredAndOverwritten() {
        // Two writes in a row check that the second replaces the first; the -1 default in the read
        // would expose a missing value.
        InterstitialHelperBase.saveInterstitialEventCount(app, 3);
        InterstitialHelperBase.saveInterstitialEventCount(app, 5);
        assertEquals(5, app.getSharedPreferences(
                "com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper.interstitial",
                Context.MODE_PRIVATE).getInt("interstitialAdEventCount", -1));
    }

    @Test
    public void audioReceiverTakesPausedItemOnlyWhilePendingAndRejectsUnknownStates() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // The filter and every intent below use the empty action, so each sendBroadcastSync
        // reaches this receiver synchronously on the test thread.
        broadcasts.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
        AudioItem earlier = new AudioItem();
        Intent paused = new Intent("").putExtra("", AudioPlayer.State.Paused.name());

        // Starts with a known item and a cleared flag: with nothing pending, a Paused broadcast
        // must leave the item untouched.
        InterstitialHelperBase.lastAudioItem = earlier;
        InterstitialHelperBase.audioPending = false;
        broadcasts.sendBroadcastSync(paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // Once the flag is set, the same broadcast clears it and replaces the item.
        InterstitialHelperBase.audioPending = true;
        broadcasts.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.audioPending);
        // The hidden item key is the state key here, so the item it takes is none.
        assertNull(InterstitialHelperBase.lastAudioItem);

        // A state name outside the enum is expected to throw IllegalArgumentException, and an
        // intent without the extra is expected to throw NullPointerException.
        assertThrows(IllegalArgumentException.class,
                () -> broadcasts.sendBroadcastSync(new Intent("").putExtra("", "Playing")));
        assertThrows(NullPointerException.class, () -> broadcasts.sendBroadcastSync(new Intent("")));
    }

    @Test
    public void glideTakesTheManifestModuleFormat() {
        // Reads Glide's private decodeFormat field by reflection and compares it directly with
        // PREFER_ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(Glide.get(app), "decodeFormat"));
    }
}
