/*
 * Stand-in for the Facebook Audience Network ad service, which is not rebuilt here: only the
 * members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** What every ad view of the stand-in shows: a solid block with the word "Ad". */
class AdBlock extends TextView {
    AdBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x3b, 0x59, 0x98));
    }
}
