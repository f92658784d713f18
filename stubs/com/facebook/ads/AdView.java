/*
 * Stand-in for the Facebook Audience Network ad service, which is not rebuilt here: only the
 * members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class AdView extends AdBlock implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context, null);
    }

    public void loadAd() {
    }
}
