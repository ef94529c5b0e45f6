/*
 * Declares the player's State enum, of which only Paused exists.
 */
package com.mibedor.wallpaper.cute.puppies.wallpapers.dogs.backgrounds.free.offline.wallpaper;

public class AudioPlayer {
    public enum State {
        Paused
    }
}
