/*
 * Turns scroll and tap gestures into player callbacks. A mostly horizontal drag longer than 60
 * pixels reports a seek direction. A mostly vertical drag longer than 60 pixels that starts in the
 * left or right fifth of the screen reports a signed fraction of the screen height on channel 1 or
 * 2. A single tap reports gesture end. Deltas are measured from the first touch of the gesture,
 * not per scroll step.
 */
package com.zenlavex.allhdplayer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;

    private GestureListener listener;

    public SwipeGestureListener(Context context, GestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Start minus current, so deltaX is negative when the finger moves right, and
        // onHorizontalSeek then receives true.
        float deltaX = e1.getRawX() - e2.getRawX();
        float deltaY = e1.getRawY() - e2.getRawY();

        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (Math.abs(deltaX) > 60) {
                listener.onHorizontalSeek(deltaX < 0);
            }
        } else {
            if (Math.abs(deltaY) > 60) {

                // Example: on a 1080-pixel-wide display, starts below x=216 use channel 1 and
                // starts above x=864 use channel 2. Drags in the middle band report nothing. A
                // drag 200 px upward on a 2000 px tall display passes 0.1.
                if (e1.getX() < getScreenWidth(context) * 1.0 / 5.0) {
                    // left
                    listener.onSwipeChange(deltaY / getScreenHeight(context), 1);
                } else if (e1.getX() > getScreenWidth(context) * 4.0 / 5.0) {
                    // right
                    listener.onSwipeChange(deltaY / getScreenHeight(context), 2);
                }
            }
        }
        // The scroll is reported as consumed even when no callback fired.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onGestureEnd();
        return true;
    }

}
