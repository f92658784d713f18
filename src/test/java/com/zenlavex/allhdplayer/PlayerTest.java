/*
 * Drives Player_VideoPlayerActivity the way a user does, through the videos list, with
 * Robolectric's ShadowMediaPlayer answering for every source. openSecondVideo registers three
 * videos, which the list shows as a, b, c. It taps row 1, builds the player from the intent that
 * the tap started, and fires surfaceCreated by hand, since playback waits for the surface. The
 * tests press controls inside player.mediaController, touch the surface, and check the source, the
 * position and the toasts.
 */
package com.zenlavex.allhdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ActivityController<Player_VideoPlayerActivity> controller;
    private Player_VideoPlayerActivity player;

    /** Scans three videos, opens the videos list and taps its second row (b.mp4). */
    @Before
    public void openSecondVideo() {
        // Every source reports a length of 200_000 ms, so the total time reads 03:20; the second
        // argument is the preparation delay in ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 10));
        AppLaunch.mediaStore()
                .add("/sdcard/Movies/c.mp4", "c.mp4")
                .add("/sdcard/Movies/b.mp4", "b.mp4")
                .add("/sdcard/Movies/a.mp4", "a.mp4");
        AppLaunch.grantStorage();
        VideoFragment list = AppLaunch.videoList();
        RecyclerView rows = list.findViewById(R.id.video_list);
        ((VideoAdapter.VideoViewHolder) rows.findViewHolderForAdapterPosition(1)).itemLayout.performClick();
        controller = Robolectric.buildActivity(Player_VideoPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        player = controller.get();
        SurfaceHolder holder = player.surfaceView.getHolder();
        // The fake holder does not create a surface by itself, so each registered callback is told
        // directly that one exists.
        for (SurfaceHolder.Callback callback : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    private static void idle() {
        // Advancing the clock by a second lets delayed work run, such as preparation and updates
        // to the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) player.mediaController.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Reads which drawable resource a button shows, to tell play from pause and stretch from
        // shrink.
        return shadowOf(((ImageButton) player.mediaController.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tapVideo() {
        long now = SystemClock.uptimeMillis();
        // A touch down on the surface toggles the controls.
        player.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        idle();
    }

    /** Drags across the shown controls from one point to another. */
    private void swipe(float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // The events go straight to the controller, with a move at 50 ms and a lift at 60 ms, so
        // its gesture handling sees a complete drag.
        player.mediaController.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        player.mediaController.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        player.mediaController.onTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenVideoPlaysOnceTheSurfaceExists() {
        // Once prepared, the video plays and the loading view is gone; the title comes from the
        // TITLE column and the total from the reported 200 seconds.
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        assertTrue(player.isPlaying());
        tapVideo();
        assertEquals("title b.mp4", text(R.id.top_title));
        assertEquals("03:20", text(R.id.bottom_time));
        assertTrue(text(R.id.bottom_time_current).matches("00:0\\d"));
    }

    @Test
    public void playPauseSeekBarAndNeighbours() {
        tapVideo();
        player.mediaController.findViewById(R.id.bottom_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon(R.id.bottom_pause));
        player.mediaController.findViewById(R.id.bottom_pause).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon(R.id.bottom_pause));

        SeekBar seekBar = player.mediaController.findViewById(R.id.bottom_seekbar);
        // Progress 250 lands at 50_000 ms of 200_000, so the bar spans 0 to 1000: 200_000 × 250 /
        // 1000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50_000, player.getCurrentPosition());

        // Next from b loads c and keeps playing; a second Next at the end shows a toast instead of
        // wrapping around.
        player.mediaController.findViewById(R.id.bottom_next).performClick();
        assertEquals("/sdcard/Movies/c.mp4", shadowOf(player.mediaPlayer).getSourceUri().getPath());
        assertTrue(player.isPlaying());
        player.mediaController.findViewById(R.id.bottom_next).performClick();
        assertEquals("this is the last video", ShadowToast.getTextOfLatestToast());

        // Two Previous presses go from c to b to a; a third at the start is refused with its own
        // toast.
        player.mediaController.findViewById(R.id.bottom_previous).performClick();
        player.mediaController.findViewById(R.id.bottom_previous).performClick();
        assertEquals("/sdcard/Movies/a.mp4", shadowOf(player.mediaPlayer).getSourceUri().getPath());
        player.mediaController.findViewById(R.id.bottom_previous).performClick();
        assertEquals("this is the first video", ShadowToast.getTextOfLatestToast());
        tapVideo();
        assertEquals("title a.mp4", text(R.id.top_title));
    }

    @Test
    public void aVideoThatCannotBeOpenedIsReported() {
        // An IOException registered for c's file URI makes opening fail when Next reaches c, and
        // the failure is shown as a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(player, Uri.fromFile(new File("/sdcard/Movies/c.mp4"))),
                new IOException("no such file"));
        player.mediaController.findViewById(R.id.bottom_next).performClick();
        assertEquals("this video can't be played", ShadowToast.getTextOfLatestToast());

        ShadowMediaPlayer.addException(DataSource.toDataSource(player, Uri.fromFile(new File("/sdcard/Movies/b.mp4"))),
                new IOException("no such file"));
        // A second player for the same intent opens b, which now fails as well; the test expects
        // the loading view to be hidden and a second toast, with no exception escaping.
        Player_VideoPlayerActivity broken = Robolectric.buildActivity(Player_VideoPlayerActivity.class, player.getIntent()).setup().get();
        // As on a device, preparing a player that has no data source throws.
        shadowOf(broken.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        broken.surfaceCreated(broken.surfaceView.getHolder());
        assertEquals(View.GONE, broken.findViewById(R.id.loading).getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void fullscreenTurnsToLandscapeAndBackWithoutLeavingThePlayer() {
        tapVideo();
        // Fullscreen requests landscape and switches the icon to shrink. assertSame shows that the
        // configuration change which follows keeps the same activity instance, without recreating
        // it or finishing it.
        player.mediaController.findViewById(R.id.bottom_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_shrink, icon(R.id.bottom_fullscreen));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(player, controller.get());
        assertFalse(player.isFinishing());

        // A second press asks for portrait and brings back the stretch icon.
        player.mediaController.findViewById(R.id.bottom_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_stretch, icon(R.id.bottom_fullscreen));
    }

    @Test
    public void swipesSetBrightnessVolumeAndPosition() {
        tapVideo();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = player.getResources().getDisplayMetrics().widthPixels;

        // A 200-pixel upward drag at the left edge raises the window brightness above 0.3; the
        // same drag at the right edge raises the music volume.
        swipe(10, 400, 10, 200);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.3f);
        swipe(width - 10, 400, width - 10, 200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // Pausing holds the position still, so a 150-pixel drag to the right moves it forward by
        // exactly 500 ms.
        player.pause();
        int position = player.getCurrentPosition();
        swipe(100, 300, 250, 300);
        assertEquals(position + 500, player.getCurrentPosition());
    }

    @Test
    public void aTapShowsTheControlsAndTheNextTapHidesThem() {
        tapVideo();
        // The first tap attaches the controls to videoSurfaceContainer and sets shown; the second
        // tap detaches them and clears shown.
        assertSame(player.findViewById(R.id.videoSurfaceContainer), player.mediaController.getParent());
        assertTrue(player.mediaController.shown);
        tapVideo();
        assertNull(player.mediaController.getParent());
        assertFalse(player.mediaController.shown);
    }

    @Test
    public void backReleasesThePlayerAndCloses() {
        tapVideo();
        // Back releases the media player, which leaves the field null, and finishes the activity.
        player.mediaController.findViewById(R.id.top_back).performClick();
        assertNull(player.mediaPlayer);
        assertTrue(player.isFinishing());
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreAny() {
        // 65_000 ms is 01:05. With hours, the hour is not padded, so 3_725_000 ms gives 1:02:05,
        // unlike the 01:02:05 from formatDuration.
        assertEquals("01:05", player.mediaController.formatTime(65_000));
        assertEquals("1:02:05", player.mediaController.formatTime(3_725_000));
    }
}
