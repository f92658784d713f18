/*
 * Overlay of player controls laid over a video surface and driven through MediaPlayerControl, with
 * top and bottom bars, a seek bar and a center level indicator. The constructor copies the Builder
 * settings, then setAnchorView inflates media_controller and wires every button. showController
 * adds the view to the anchor and slides the bars in. ControllerHandler then refreshes progress
 * about once a second while the view is shown and playing, and a MSG_HIDE slides the bars out and
 * detaches the view. Touches on the surface toggle it through resetHideTimer, and swipes caught by
 * the gesture detector change brightness, volume or position.
 */
package com.zenlavex.allhdplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public final class VideoControllerView extends FrameLayout implements GestureListener {

    /**
     * True from the start of the slide-in animation until the slide-out ends; the periodic
     * progress updates run only while it is set.
     */
    public boolean shown;
    /**
     * Parent this view adds itself to when shown and removes itself from when hidden; while it is
     * null the view is never shown.
     */
    public ViewGroup anchorView;
    public View topLayout;
    public View bottomLayout;
    private View controllerView;
    public Handler handler;
    public MediaPlayerControl player;
    /**
     * True while the seek bar is held; updateProgress then does nothing, so the thumb is not moved
     * under the finger.
     */
    public boolean dragging;
    public TextView currentTimeView;
    private SurfaceView surfaceView;
    private Activity activity;
    private GestureDetector gestureDetector;
    private ImageView centerImage;
    private ImageButton pauseButton;
    private ImageButton fullscreenButton;
    private TextView titleView;
    private TextView durationView;
    /**
     * Writes into formatBuilder, which formatTime clears before each use so results do not pile
     * up.
     */
    private Formatter formatter;
    private StringBuilder formatBuilder;
    private ImageButton backButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton lockButton;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private boolean seekEnabled;
    private boolean brightnessEnabled;
    private boolean volumeEnabled;
    private String videoTitle;
    private AudioManager audioManager;
    private int maxVolume;
    private int pauseIcon;
    private int fullscreenShrinkIcon;
    private int fullscreenStretchIcon;
    private int playIcon;
    private int backIcon;
    private View centerLayout;
    private OnClickListener lockListener = new OnClickListener() {
        public final void onClick(View v) {
        }
    };

    private OnClickListener backListener = new OnClickListener() {
        public final void onClick(View v) {
            player.onBack();
        }
    };
    /**
     * Levels captured at the start of a swipe, where -1 means none captured yet; onTouchEvent
     * resets both on ACTION_UP so the next swipe starts from the current level.
     */
    private float initialBrightness = -1;
    private int initialVolume = -1;

    /**
     * Toggles full screen, then shows the controls, which also refreshes the fullscreen icon.
     */
    private OnClickListener fullscreenListener = new OnClickListener() {
        public final void onClick(View v) {
            if (player != null) {
                player.toggleFullScreen();
            }
            showController();
        }
    };

    /**
     * Flips the play state and updates the icon at once rather than waiting for the next refresh.
     */
    private OnClickListener playPauseListener = new OnClickListener() {
        public final void onClick(View v) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updatePauseIcon();
            }
            showController();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (player != null && fromUser) {
                // The bar runs from 0 to 1000, so progress is thousandths of the duration: 250 on
                // a 200000 ms video seeks to 50000. The long multiplication keeps progress times
                // duration from overflowing int.
                int newPosition = (int) ((long) progress * player.getDuration() / 1000);
                player.seekTo(newPosition);
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(newPosition));
                }
            }
        }

        // Removing MSG_UPDATE keeps the timed refresh from fighting the drag.
        public final void onStartTrackingTouch(SeekBar bar) {

            showController();
            dragging = true;
            handler.removeMessages(MSG_UPDATE);
        }

        public final void onStopTrackingTouch(SeekBar bar) {

            // Cleared before updateProgress, which ignores calls while dragging; the refresh loop
            // then restarts.
            dragging = false;
            updateProgress();
            updatePauseIcon();
            showController();
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    };

    private OnClickListener nextListener = new OnClickListener() {

        public final void onClick(View v) {
            player.playNext();
        }
    };

    private OnClickListener previousListener = new OnClickListener() {

        public final void onClick(View v) {
            player.playPrevious();
        }
    };

    /**
     * The handler is created first because the listeners use it. The Builder fields are copied
     * before setAnchorView because it reads backIcon and volumeEnabled. builder.activity and
     * builder.surface must be non-null.
     */
    public VideoControllerView(Builder builder) {

        super(builder.activity);
        this.handler = new ControllerHandler(this);

        this.activity = builder.activity;
        this.player = builder.player;
        this.videoTitle = builder.title;
        this.seekEnabled = builder.seekEnabled;
        this.volumeEnabled = builder.volumeEnabled;
        this.brightnessEnabled = builder.brightnessEnabled;
        this.backIcon = builder.backIcon;
        this.pauseIcon = builder.pauseIcon;
        this.playIcon = builder.playIcon;
        this.fullscreenStretchIcon = builder.fullscreenStretchIcon;
        this.fullscreenShrinkIcon = builder.fullscreenShrinkIcon;
        this.surfaceView = builder.surface;

        setAnchorView(builder.anchor);

        // Each touch on the surface shows hidden controls or schedules hiding shown ones;
        // returning false lets the surface's own touch handling go on.
        surfaceView.setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {

                resetHideTimer();
                return false;
            }
        });
    }

    /**
     * MSG_HIDE slides the bars out and detaches the view; MSG_UPDATE refreshes progress and
     * reschedules itself.
     */
    private static final int MSG_UPDATE = 2;
    private static final int MSG_HIDE = 1;

    static final class ControllerHandler extends Handler {
        /**
         * Weak so that queued messages do not keep a discarded controller alive; messages are
         * dropped once it is gone or has no player.
         */
        private final WeakReference<VideoControllerView> controllerRef;

        ControllerHandler(VideoControllerView controller) {

            controllerRef = new WeakReference<>(controller);
        }

        public final void handleMessage(Message msg) {
            final VideoControllerView controller = controllerRef.get();
            if (controller != null && controller.player != null) {
                switch (msg.what) {
                    case MSG_HIDE:
                        if (controller.anchorView != null) {
                            // Slide both bars out, then detach the controller
                            ViewAnimator.wrap(controller.topLayout).animate().translationY(-controller.topLayout.getHeight()).animate().wrap(controller.bottomLayout).translationY(controller.bottomLayout.getHeight()).animate().endAction = new ViewAnimator.AnimationCallbacks.EndAction() {
                                public final void onEnd() {
                                    // Done at the end of the animation, so shown stays true during
                                    // the slide-out and showController does not add the view a
                                    // second time meanwhile.
                                    controller.anchorView.removeView(controller);
                                    controller.handler.removeMessages(MSG_UPDATE);
                                    controller.shown = false;
                                }
                            };
                        }
                        return;
                    case MSG_UPDATE:
                        int pos = controller.updateProgress();
                        if (!controller.dragging && controller.shown && controller.player.isPlaying()) {
                            // The next refresh lands on the next whole second of playback: at
                            // 12345 ms it waits 655 ms. The loop stops while dragging, hidden or
                            // paused, and restarts from showController or when the seek bar is
                            // released.
                            sendMessageDelayed(obtainMessage(MSG_UPDATE), 1000 - (pos % 1000));
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Shows the shrink icon in full screen and the stretch icon otherwise.
     */
    private void updateFullscreenIcon() {
        if (controllerView == null || fullscreenButton == null || player == null) {
            return;
        }
        if (player.isFullScreen()) {
            fullscreenButton.setImageResource(this.fullscreenShrinkIcon);
        } else {
            fullscreenButton.setImageResource(this.fullscreenStretchIcon);
        }
    }

    /**
     * removeAllViews runs first so that a repeated call replaces the inflated layout instead of
     * stacking another. The layout is inflated without a root, so its size comes from frameParams:
     * full width, content height.
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        removeAllViews();
        controllerView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_controller, null);
        topLayout = controllerView.findViewById(R.id.layout_top);
        backButton = controllerView.findViewById(R.id.top_back);
        backButton.setImageResource(backIcon);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backListener);
        }
        titleView = controllerView.findViewById(R.id.top_title);
        centerLayout = controllerView.findViewById(R.id.layout_center);
        // The center indicator stays hidden until a swipe changes a level.
        centerLayout.setVisibility(View.GONE);
        centerImage = controllerView.findViewById(R.id.image_center_bg);
        progressBar = controllerView.findViewById(R.id.progress_center);
        bottomLayout = controllerView.findViewById(R.id.layout_bottom);
        pauseButton = controllerView.findViewById(R.id.bottom_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(playPauseListener);
        }
        nextButton = controllerView.findViewById(R.id.bottom_next);
        if (nextButton != null) {
            nextButton.requestFocus();
            nextButton.setOnClickListener(nextListener);
        }
        previousButton = controllerView.findViewById(R.id.bottom_previous);
        if (previousButton != null) {
            previousButton.requestFocus();
            previousButton.setOnClickListener(previousListener);
        }
        lockButton = controllerView.findViewById(R.id.bottom_lock);
        if (lockButton != null) {
            lockButton.requestFocus();
            lockButton.setOnClickListener(lockListener);
        }
        fullscreenButton = controllerView.findViewById(R.id.bottom_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.requestFocus();
            fullscreenButton.setOnClickListener(fullscreenListener);
        }
        seekBar = controllerView.findViewById(R.id.bottom_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // Progress is kept in thousandths of the duration; the seek listener and
            // updateProgress both rely on this maximum of 1000.
            seekBar.setMax(1000);
        }
        durationView = controllerView.findViewById(R.id.bottom_time);
        currentTimeView = controllerView.findViewById(R.id.bottom_time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        addView(controllerView, frameParams);
        if (volumeEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The same stream that onSwipeChange sets. maxVolume is only read when volumeEnabled.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // Events reach the detector only through onTouchEvent.
        gestureDetector = new GestureDetector(activity, new SwipeGestureListener(activity, this));
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3723000 gives 1:02:03 and 65000 gives
     * 01:05, with hours shown only when nonzero. The shared builder means only one call can use it
     * at a time.
     */
    public final String formatTime(int timeMs) {
        int seconds = (timeMs / 1000) % 60;
        int minutes = (timeMs / 60000) % 60;
        int hours = timeMs / 3600000;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public final void showController() {
        try {
            // The view is added only when not already shown. shown becomes true only when the
            // slide-in animation starts, so a view added and still waiting for it is left alone.
            if (!(shown || anchorView == null || getParent() != null)) {
                anchorView.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // Bar heights are known only after layout, so the slide-in is set up from a
                // pre-draw callback on the top bar's view tree.
                ViewAnimator wrap = ViewAnimator.wrap(topLayout);
                ViewAnimator.AnimationCallbacks.PreDrawAction preDrawAction = new ViewAnimator.AnimationCallbacks.PreDrawAction() {
                    public final void onPreDraw(ViewAnimator animator) {
                        animator.animate().translationYFrom(topLayout.getHeight()).animate().wrap(bottomLayout).translationYFrom(bottomLayout.getHeight()).animate().startAction = new ViewAnimator.AnimationCallbacks.StartAction() {
                            public final void onStart() {
                                // Marked shown when the animation starts, which lets the
                                // MSG_UPDATE loop keep running.
                                shown = true;
                                handler.sendEmptyMessage(MSG_UPDATE);
                            }
                        };
                    }
                };

                wrap.view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(wrap, preDrawAction));
            }
            // The refreshes below run on every call, whether or not the view was just added.
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseIcon();
            updateFullscreenIcon();
            handler.sendEmptyMessage(MSG_UPDATE);
        } catch (Exception e) {
        }
    }

    public final void onSwipeChange(float percent, int operation) {
        // Operation 1 is brightness and any other value is volume; percent is added to the level
        // captured at the start of the swipe. When brightness is disabled, operation 1 does
        // nothing rather than falling through to volume.
        if (operation == 1) {
            if (brightnessEnabled) {
                centerImage.setImageResource(R.drawable.video_bright_bg);
                if (initialBrightness == -1.0f) {
                    initialBrightness = activity.getWindow().getAttributes().screenBrightness;
                    // screenBrightness is negative when the window follows the system setting, so
                    // it is raised to the 0.01 floor before the swipe amount is added.
                    if (initialBrightness <= 0.01f) {
                        initialBrightness = 0.01f;
                    }
                }
                centerLayout.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
                // Example: a start of 0.5 plus 0.2 gives 0.7, shown as 70 on the bar; the result
                // is kept between 0.01 and 1.
                lpa.screenBrightness = initialBrightness + percent;
                if (lpa.screenBrightness >= 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness <= 0.01f) {
                    lpa.screenBrightness = 0.01f;
                }
                activity.getWindow().setAttributes(lpa);
                progressBar.setProgress((int) (lpa.screenBrightness * 100.0f));
                return;
            }
        } else if (volumeEnabled) {
            centerImage.setImageResource(R.drawable.video_volume_bg);
            centerLayout.setVisibility(View.VISIBLE);
            if (initialVolume == -1) {
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (initialVolume < 0) {
                    initialVolume = 0;
                }
            }
            // percent scales the full volume range: with maxVolume 15, a start of 5 and percent
            // 0.2, the index is 3 + 5 = 8, clamped to 0..15, and the bar shows 8*100/15 = 53.
            int index = ((int) (maxVolume * percent)) + initialVolume;
            if (index > this.maxVolume) {
                index = maxVolume;
            }
            if (index < 0) {
                index = 0;
            }
            // Flags of 0 change the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            progressBar.setProgress((index * 100) / maxVolume);
        }
    }

    /**
     * Each call moves playback 500 ms forward or back and shows the controls; nothing happens when
     * seeking is disabled.
     */
    public final void onHorizontalSeek(boolean isRightSwipe) {
        if (seekEnabled) {
            if (isRightSwipe) {
                if (player != null) {
                    player.seekTo(player.getCurrentPosition() + 500);
                    updateProgress();
                    showController();
                }

            } else if (player != null) {
                player.seekTo(player.getCurrentPosition() - 500);
                updateProgress();
                showController();
            }
        }
    }

    /**
     * A touch on hidden controls shows them. On shown controls it replaces any pending hide with
     * one 100 ms later, so this method keeps a single MSG_HIDE queued.
     */
    public final void resetHideTimer() {
        if (!shown) {
            showController();
            return;
        }
        Message msg = handler.obtainMessage(MSG_HIDE);
        handler.removeMessages(MSG_HIDE);
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * Returns the position so the handler can time the next refresh; with no player or while
     * dragging it returns 0 and leaves the views untouched.
     */
    public final int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            // A zero duration leaves the bar where it is, which avoids dividing by zero.
            if (duration > 0) {
                seekBar.setProgress((int) ((long) position * 1000 / duration));
            }
            seekBar.setSecondaryProgress(0);
        }
        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
            // At the end, the current time shows the full duration so that both labels match.
            if (player.isAtEnd()) {
                currentTimeView.setText(formatTime(duration));
            }
        }
        titleView.setText(videoTitle);
        return position;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public final void updatePauseIcon() {
        if (!(controllerView == null || pauseButton == null || player == null)) {
            if (player.isPlaying()) {
                pauseButton.setImageResource(pauseIcon);
            } else {
                pauseButton.setImageResource(playIcon);
            }
        }
    }

    public final void onGestureEnd() {

        resetHideTimer();
    }


    @SuppressLint("WrongConstant")
    public final boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP ends the gesture by clearing both starting levels and hiding the center
        // indicator.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            initialVolume = -1;
            initialBrightness = -1.0f;
            centerLayout.setVisibility(View.GONE);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Consumes every touch, so gestures over the controller reach the detector and not the
        // views beneath it.
        return true;
    }

    /**
     * Only the pause button and the seek bar follow the enabled state; the other buttons stay
     * active.
     */
    public final void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Replaces the player and refreshes the icons that depend on its state.
     */
    public final void setMediaPlayerControlListener(MediaPlayerControl control) {
        player = control;
        updatePauseIcon();
        updateFullscreenIcon();
    }

    /**
     * Takes effect at the next updateProgress, which sets the title on every refresh.
     */
    public final void setVideoTitle(String title) {
        videoTitle = title;
    }

    /**
     * Positions and durations are in milliseconds, as formatTime and the 500 ms seeks read them.
     */
    public interface MediaPlayerControl {
        void seekTo(int position);

        void start();

        void pause();

        boolean isPlaying();

        boolean isAtEnd();

        int getDuration();

        int getCurrentPosition();

        boolean isFullScreen();

        void toggleFullScreen();

        void onBack();

        void playPrevious();

        void playNext();
    }

    /**
     * Public fields with defaults, to be set before the builder is passed to the constructor.
     * surface must be set, because the constructor adds a touch listener to it. anchor may be left
     * null, but then showController never attaches the view.
     */
    public static final class Builder {
        public ViewGroup anchor;
        public boolean brightnessEnabled = true;
        public boolean volumeEnabled = true;
        public boolean seekEnabled = true;
        public int backIcon = R.drawable.video_top_back;
        public int pauseIcon = R.drawable.ic_media_pause;
        public int playIcon = R.drawable.ic_media_play;

        public int fullscreenShrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        public int fullscreenStretchIcon = R.drawable.ic_media_fullscreen_stretch;
        public String title = "";
        public Activity activity;
        public MediaPlayerControl player;
        public SurfaceView surface;

        public Builder(Activity activityParent, MediaPlayerControl playerControl) {

            activity = activityParent;
            player = playerControl;
        }
    }
}
