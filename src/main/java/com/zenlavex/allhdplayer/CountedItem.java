package com.zenlavex.allhdplayer;

/**
 * One folder entry of the scan: its name, its path, how many videos it holds, and the summed
 * timestamp of the videos that opened it.
 */
public final class CountedItem {

    String label;
    String url;
    int clickCount;
    long timestamp;

    void incrementClicks() {
        clickCount++;
    }
}
