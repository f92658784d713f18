/*
 * Checks three parts of the player's logic in isolation: how ResizeSurfaceView sizes itself for a
 * video, the size, duration and date text of FormatUtils, and which drags SwipeGestureListener
 * reports. Each check builds its object directly, with no activity. Results are read from layout
 * params, returned strings, or a list of the callbacks that were recorded.
 */
package com.zenlavex.allhdplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    private static ViewGroup.LayoutParams resized(int right, int bottom, int videoWidth, int videoHeight) {
        ResizeSurfaceView view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // Starting params of 0 by 0 ensure that any non-zero size comes from resize.
        view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        view.resize(right, bottom, videoWidth, videoHeight);
        return view.getLayoutParams();
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
    public void surfaceKeepsTheVideosAspectRatio() {
        // Portrait, 1080 wide, with a 1920x1080 video: the width fills 1080 and the height is 1080
        // × 1080 / 1920 = 607.5, truncated to 607.
        ViewGroup.LayoutParams portrait = resized(1080, 1920, 1920, 1080);
        assertEquals(1080, portrait.width);
        assertEquals(607, portrait.height);

        RuntimeEnvironment.setQualifiers("w2340dp-h1080dp-land-mdpi");
        // Landscape with a portrait video: the height fills 1080 and the width is 1080 × 1080 /
        // 1920 = 607.
        ViewGroup.LayoutParams landscape = resized(2340, 1080, 1080, 1920);
        assertEquals(607, landscape.width);
        assertEquals(1080, landscape.height);
        // A 3840x2160 video on a 2340x1080 screen is limited by height, and the width is 1080 ×
        // 3840 / 2160 = 1920, which fits within 2340.
        ViewGroup.LayoutParams highResolution = resized(2340, 1080, 3840, 2160);
        assertEquals(1920, highResolution.width);
        assertEquals(1080, highResolution.height);
    }

    @Test
    public void formatUtilsSizeDurationAndDate() {
        // Values under 1024 stay in bytes; 1536 gives 1.5 kB, so a kB here is 1024 bytes.
        assertEquals("500 B", FormatUtils.formatFileSize(500));
        assertEquals("1.5 kB", FormatUtils.formatFileSize(1536));
        // A null duration gives an empty string. Under a minute only seconds show, from one minute
        // it is mm:ss, and from one hour hh:mm:ss; 3725000 ms is 1 h 2 min 5 s.
        assertEquals("", FormatUtils.formatDuration(null));
        assertEquals("45s", FormatUtils.formatDuration("45000"));
        assertEquals("02:05", FormatUtils.formatDuration("125000"));
        assertEquals("01:02:05", FormatUtils.formatDuration("3725000"));
        TimeZone zone = TimeZone.getDefault();
        try {
            // The default zone is pinned to UTC so the epoch always gives the same text, and
            // restored in finally for later tests; midnight shows as 12, so the hour uses a
            // 12-hour field.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("01/01/1970 12:00:00", FormatUtils.formatDate(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void swipesCountPast60PixelsAndVerticalOnesOnlyInTheOuterFifths() {
        final List<String> calls = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        SwipeGestureListener swipes = new SwipeGestureListener(context, new GestureListener() {
            @Override
            public void onHorizontalSeek(boolean isRightSwipe) {
                calls.add(isRightSwipe ? "right" : "left");
            }

            @Override
            public void onSwipeChange(float percent, int operation) {
                calls.add("side " + operation);
            }

            @Override
            public void onGestureEnd() {
                calls.add("end");
            }
        });
        // Start points are placed against the display width so they fall in the outer fifths or in
        // the middle.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Each row is startX, startY, endX, endY. An exactly 60-pixel rise at the left edge, an
        // exactly 60-pixel move right, and a tall drag in the middle report nothing. A 61-pixel
        // rise at the left gives side 1, a drop at the right edge gives side 2, and 61 pixels
        // right or left gives right or left.
        float[][] drags = {
                {10, 300, 10, 240}, {10, 300, 70, 300},
                {width / 2f, 300, width / 2f, 100},
                {10, 300, 10, 239}, {width - 10, 300, width - 10, 400},
                {100, 300, 161, 300}, {100, 300, 39, 300}};
        long now = SystemClock.uptimeMillis();
        for (float[] drag : drags) {
            swipes.onScroll(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drag[0], drag[1], 0),
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, drag[2], drag[3], 0), 0, 0);
        }
        // No end is recorded, because only onScroll is driven.
        assertEquals(List.of("side 1", "side 2", "right", "left"), calls);
    }
}
