/*
 * Stand-in for the Facebook Audience Network ad service, which is not rebuilt here: only the
 * members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

public class MediaView extends AdBlock {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
