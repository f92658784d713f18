/*
 * Stand-in for the Google Mobile Ads (AdMob) service, which is not rebuilt here: only the
 * members that the app calls.
 */
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
