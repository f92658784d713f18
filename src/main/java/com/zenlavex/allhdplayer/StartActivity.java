/*
 * Runs at launch and stays only for onCreate. It copies the ad switches and the ad unit id from
 * resources into the static AdConfig2 fields, builds one AdConfig from the ad id strings, and
 * makes it the single entry of adConfigs. It then starts TapToStartActivity and finishes itself.
 */
package com.zenlavex.allhdplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: reads the ad settings into AdConfig2 and adConfigs, then opens the tap-to-start
 * screen.
 */
public class StartActivity extends Activity {

    /**
     * Shared with the other screens; after onCreate it holds exactly one set.
     */
    public static List<AdConfig> adConfigs = new ArrayList<AdConfig>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        AdConfig2.adsEnabled = res.getBoolean(R.bool.ads_enabled);
        AdConfig2.adMobEnabled = res.getBoolean(R.bool.admob_enabled);
        AdConfig2.adMobUnitId = res.getString(R.string.admob_unit_id);

        AdConfig adConfig = new AdConfig();
        adConfig.nativeAdId = res.getString(R.string.native_ad_id);
        adConfig.interstitialAdId = res.getString(R.string.interstitial_ad_id);
        adConfig.secondInterstitialAdId = res.getString(R.string.second_interstitial_ad_id);
        adConfig.bannerAdId = res.getString(R.string.banner_ad_id);
        adConfig.interstitialPlacementId = res.getString(R.string.interstitial_placement_id);
        // Clearing first keeps a second launch in the same process from adding a duplicate set.
        adConfigs.clear();
        adConfigs.add(adConfig);

        startActivity(new Intent(this, TapToStartActivity.class));
        // finish takes the launcher off the back stack, so Back from the tap screen does not
        // return to it.
        finish();
    }
}
