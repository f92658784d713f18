/*
 * Stand-in for the Facebook Audience Network ad service, which is not rebuilt here: only the
 * members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class AdChoicesView extends AdBlock {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context, null);
    }
}
