package com.zenlavex.allhdplayer;

/**
 * The ad ids of one ad set; StartActivity fills it from the ad settings.
 */
public final class AdConfig {

    public String nativeAdId;
    public String interstitialAdId;
    public String secondInterstitialAdId;
    public String bannerAdId;
    public String interstitialPlacementId;
}
