/*
 * Sizes the surface's layout so a video keeps its aspect ratio, using the bounds passed in on a
 * portrait screen and the full screen size on a landscape one, then fixes the surface buffer to
 * the video's own resolution. Calls with a zero or negative video size change nothing.
 */
package com.zenlavex.allhdplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * right and bottom only bound the portrait cases; the landscape cases use the screen metrics
     * instead.
     */
    public final void resize(int right, int bottom, int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int screenwidth =metrics.widthPixels;
            int screenheight = metrics.heightPixels;
            float density = getContext().getResources().getDisplayMetrics().density;
            // Zero times density, so nothing is subtracted from the screen height below.
            int decorHeight = (int) ( 0 * density);
            float aspectRatio;
            // Portrait uses width over height and landscape the inverse; for a 1920x1080 video
            // that gives 1.778 or 0.5625.
            if (screenwidth < screenheight) {
                aspectRatio = (float) videoWidth / videoHeight;
            } else {
                aspectRatio = (float) videoHeight / videoWidth;
            }

            if (screenwidth < screenheight) {
                if (videoWidth > videoHeight) {
                    // Example: bounds 1080x1920 and a 1920x1080 video give 1080 / 1.778 = 607,
                    // which fits, so the width is 1080 and the height 607.
                    float tempheight = right / aspectRatio;
                    if (tempheight > bottom) {
                        layoutParams.height = bottom;
                        layoutParams.width = (int) (bottom * aspectRatio);
                    } else {
                        layoutParams.height = (int) tempheight;
                        layoutParams.width = right;
                    }
                } else if (videoWidth <= videoHeight)
                {
                    // Example: bounds 1080x2000 and a 720x1280 video give 2000 x 0.5625 = 1125,
                    // more than 1080, so the width is 1080 and the height 1920.
                    float tempwidth = bottom * aspectRatio;
                    if (tempwidth > right) {
                        layoutParams.width = right;
                        layoutParams.height = (int) (right / aspectRatio);
                    } else {
                        layoutParams.width = (int) tempwidth;
                        layoutParams.height = bottom;
                    }
                }
            }
            // A square screen matches neither branch and leaves the layout params as they were.
            if (screenwidth > screenheight) {
                if (videoWidth > videoHeight) {

                    // Example: screen 2340x1080, video 1920x1080, ratio 0.5625, 1316 is more than
                    // the screen height 1080, so height 1080 and width 1920.
                    float tempwidth = aspectRatio * screenwidth;
                    if (tempwidth > screenheight - decorHeight) {
                        layoutParams.height = screenheight - decorHeight;
                        layoutParams.width = (int) ((screenheight - decorHeight) / aspectRatio);
                    } else {
                        layoutParams.width = screenwidth;
                        layoutParams.height = (int) tempwidth;
                    }
                } else if (videoWidth < videoHeight) {
                    // Example: a screen height of 1080 and a 720x1280 video give a ratio of 1.778,
                    // so the height is 1080 and the width 607.
                    layoutParams.height = screenheight - decorHeight;
                    layoutParams.width = (int) (layoutParams.height / aspectRatio);
                } else {
                    layoutParams.height = screenheight - decorHeight;
                    layoutParams.width = layoutParams.height;
                }
            }
            setLayoutParams(layoutParams);
            // The buffer keeps the video's resolution and is scaled to the layout size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            setVisibility(VISIBLE);
        }
    }
}
