/*
 * Callbacks for horizontal seeks, vertical swipe adjustments and gesture end.
 */
package com.zenlavex.allhdplayer;

public interface GestureListener {
    void onHorizontalSeek(boolean isRightSwipe);

    void onSwipeChange(float percent, int operation);

    void onGestureEnd();
}
