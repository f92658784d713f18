package com.zenlavex.allhdplayer;

/**
 * Ad switches read by every screen; StartActivity sets them from the ad settings.
 */
public final class AdConfig2 {

    public static boolean adsEnabled;
    public static boolean adMobEnabled;
    public static String adMobUnitId;
}
