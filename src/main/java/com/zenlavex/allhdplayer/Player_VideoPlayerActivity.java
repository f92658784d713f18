/*
 * Plays one video out of a list passed in the intent extras and lets VideoControllerView drive it
 * through the MediaPlayerControl methods implemented here. Playback follows the surface: onCreate
 * sets the data source, surfaceCreated attaches the display and prepares asynchronously,
 * onPrepared hides the loading view and starts playback, and onVideoSizeChanged fits the surface
 * to the video. Previous and next reload the same MediaPlayer synchronously. The player is
 * released when the surface is destroyed or on back, and the activity finishes whenever it is
 * paused.
 */
package com.zenlavex.allhdplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player_VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {

    /**
     * Null once releasePlayer has run; the control methods below check for null and return 0 or
     * false instead.
     */
    MediaPlayer mediaPlayer;
    ResizeSurfaceView surfaceView;
    VideoControllerView mediaController;
    /**
     * Last reported video size, zero until onVideoSizeChanged reports a real size;
     * onConfigurationChanged skips resizing while either value is zero.
     */
    private int videoWidth;
    private int videoHeight;
    private View videoContainer;
    private VideoItem currentVideo;
    /**
     * Position of currentVideo in videoList; playPrevious and playNext keep it within 0 to size
     * minus one.
     */
    private int currentIndex;
    private List<VideoItem> videoList = new ArrayList<VideoItem>();
    private View loadingView;
    /**
     * Set by onCompletion, cleared whenever playback starts, and reported to the controller
     * through isAtEnd.
     */
    private boolean completed;

    /**
     * Must follow every change to currentIndex; get throws if the index is out of range.
     */
    private void loadCurrentVideo() {
        currentVideo = videoList.get(currentIndex);
    }

    /**
     * Resets, releases and clears the field, so a second call, as when back is followed by surface
     * destruction, does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public final int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public final boolean isAtEnd() {
        return completed;
    }

    @Override
    public final void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void playPrevious()
    {
        // Example: at index 0 nothing changes and a toast says this is the first video.
        if ((currentIndex - 1) >= 0) {
            currentIndex = currentIndex - 1;
            loadCurrentVideo();
            try {
                // Prepares synchronously on the calling thread, unlike the first video's
                // prepareAsync; the index has already moved, so if this file fails, the next step
                // still counts from it.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, Uri.fromFile(new File(currentVideo.path)));
                mediaController.setVideoTitle(currentVideo.title);
                mediaPlayer.prepare();
                start();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this,"this video can't be played",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this,"this is the first video",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void playNext()
    {
        // Example: with 5 videos at index 4, 4 + 1 is not below 5, so only the last-video toast
        // shows.
        if ((currentIndex + 1) < videoList.size()) {
            currentIndex = currentIndex + 1;
            loadCurrentVideo();
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, Uri.fromFile(new File(currentVideo.path)));
                mediaController.setVideoTitle(currentVideo.title);
                mediaPlayer.prepare();
                start();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this,"this video can't be played",Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this,"this is the last video",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clearing completed after start lets isAtEnd report false again after a replay.
            completed = false;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public final boolean isFullScreen() {
        // Only an explicitly requested landscape counts; portrait, sensor and unspecified
        // orientations all read as not full screen.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void toggleFullScreen() {
        setRequestedOrientation(isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public final void onBack() {
        releasePlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes only after a video size is known, using the display's new metrics as the bounds.
        if (videoWidth > 0 && videoHeight > 0) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            surfaceView.resize(metrics.widthPixels,
                    metrics.heightPixels,
                    surfaceView.getWidth(),
                    surfaceView.getHeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Player_VideoPlayerActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        surfaceView = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // The surface callbacks drive preparation and release, so nothing plays until
        // surfaceCreated runs.
        surfaceView.getHolder().addCallback(this);

        Bundle extras = getIntent().getExtras();
        // Requires extras holding a serialized list under "list" and an in-range "index"; without
        // them these lines throw.
        videoList = (List<VideoItem>) extras.getSerializable("list");
        currentIndex = extras.getInt("index");
        currentVideo = videoList.get(currentIndex);
        Log.d("videssize", "size is " + videoList.size());
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // A touch restarts the controller's hide timer; returning false leaves the event
                // unconsumed, so the surface's own touch handling still runs.
                mediaController.resetHideTimer();



                return false;
            }
        });
        mediaPlayer = new MediaPlayer();
        // Registered before any preparation, so the first size report reaches onVideoSizeChanged.
        mediaPlayer.setOnVideoSizeChangedListener(this);

        VideoControllerView.Builder mediaControllerBuilder = new VideoControllerView.Builder(this, this);
        // Only the first title is set here; playPrevious and playNext update it later through
        // setVideoTitle.
        mediaControllerBuilder.title = currentVideo.title;
        mediaControllerBuilder.surface = surfaceView;
        mediaControllerBuilder.brightnessEnabled = true;
        mediaControllerBuilder.volumeEnabled = true;
        mediaControllerBuilder.seekEnabled = true;
        mediaControllerBuilder.backIcon = R.drawable.video_top_back;
        mediaControllerBuilder.pauseIcon = R.drawable.ic_media_pause;
        mediaControllerBuilder.playIcon = R.drawable.ic_media_play;
        mediaControllerBuilder.fullscreenShrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        mediaControllerBuilder.fullscreenStretchIcon = R.drawable.ic_media_fullscreen_stretch;
        mediaControllerBuilder.anchor = findViewById(R.id.videoSurfaceContainer);
        mediaController = new VideoControllerView(mediaControllerBuilder);


        // If setDataSource throws, the prepared and completion listeners below are never
        // registered, and the exception is only printed.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.fromFile(new File(currentVideo.path)));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onPause()
    {
        super.onPause();

        // Leaving the screen for any reason ends the activity; the player is released when its
        // surface is destroyed.
        finish();
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onPrepared(MediaPlayer mediaPlayer) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        // Starts the field's player, which is the same instance that was prepared.
        this.mediaPlayer.start();
        completed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes are left unhandled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Reads the size from the player instead of from the width and height arguments, and
        // resizes within the container's current size.
        this.videoHeight = mediaPlayer.getVideoHeight();
        this.videoWidth = mediaPlayer.getVideoWidth();
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.resize(videoContainer.getWidth(), videoContainer.getHeight(),
                    this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The display must be set before preparing so that frames render on this surface.
            mediaPlayer.setDisplay(surfaceHolder);
            // Throws when no data source was set in onCreate or preparation can't start; the
            // loading view then gives way to a toast.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            loadingView.setVisibility(View.GONE);
            Toast.makeText(this,"this video can't be played",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Once the surface is gone, the player is released and the field is cleared.
        releasePlayer();
    }

}
