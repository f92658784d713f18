package com.zenlavex.allhdplayer;

/**
 * One folder entry of the scan: its name, its path, how many videos it holds, and the size of
 * the video that opened it.
 */
public final class CountedItem {

    String label;
    String path;
    int videoCount;
    long size;

    void incrementVideoCount() {
        videoCount++;
    }
}
