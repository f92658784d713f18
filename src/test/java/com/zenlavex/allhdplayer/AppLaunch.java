/*
 * Test helpers that start the app through its real launch chain under Robolectric. mediaStore must
 * run before any screen opens: it registers a MediaRows provider for the MediaStore authority and
 * returns it, so a test can add rows. home then builds each activity from the intent that the
 * previous one started, and openFrom and videoList carry that chain on to later screens.
 */
package com.zenlavex.allhdplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way a user does, over a MediaStore that the test fills. */
final class AppLaunch {

    static MediaRows mediaStore() {
        MediaRows rows = new MediaRows();
        // Queries the app makes against the MediaStore authority now reach this in-memory
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        // The scan's AsyncTask runs at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return rows;
    }

    static void grantStorage() {
        // The permission is granted on the application, and the tests call this before they open
        // the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The manifest's launcher activity, then the tap-to-start button, then the home screen. */
    static Player_MainActivity home() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the package's launch intent rather than named, so the
        // test follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(launcher(launch), launch).setup().get();
        // The launcher started its next screen during setup, and the shadow recorded that intent;
        // it is taken here.
        Intent tap = shadowOf(start).getNextStartedActivity();
        TapToStartActivity tapToStart = Robolectric.buildActivity(TapToStartActivity.class, tap).setup().get();
        // The click starts the home screen; its intent is read on the next line.
        tapToStart.findViewById(R.id.btn_start).performClick();
        Intent home = shadowOf(tapToStart).getNextStartedActivity();
        return Robolectric.buildActivity(Player_MainActivity.class, home).setup().get();
    }

    /** Builds the screen that the given one started last, and lets it lay out. */
    static <T extends Activity> T openFrom(Activity screen, Class<T> next) {
        // Takes the start intent that the given screen recorded, so a call must follow the click
        // that started the next screen.
        T activity = Robolectric.buildActivity(next, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Idling the main looper runs posted work such as RecyclerView layout, so view holders
        // exist before a test asks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The videos list, opened from the home screen's Videos button. */
    static VideoFragment videoList() {
        Player_MainActivity home = home();
        home.findViewById(R.id.btn_videos).performClick();
        return openFrom(home, VideoFragment.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher(Intent launch) {
        try {
            // The launch intent's component names the launcher class; an unknown name fails the
            // test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** MediaStore video rows, answered in the order added (the tests add them newest first). */
    static final class MediaRows extends ContentProvider {
        /**
         * Rows keep the order they were added in, and every query returns them in that order.
         */
        final List<ContentValues> rows = new ArrayList<>();

        MediaRows add(String path, String displayName) {
            ContentValues row = new ContentValues();
            // _ID counts from 1 in order of adding: 1, 2, 3.
            row.put(MediaStore.Video.Media._ID, rows.size() + 1);
            row.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
            row.put(MediaStore.Video.Media.TITLE, "title " + displayName);
            // Each later row is one second older: the first gets 1_500_000_000, the second
            // 1_499_999_999, the third 1_499_999_998, which ListsTest's details check uses for
            // a.mp4.
            row.put(MediaStore.Video.Media.DATE_ADDED, 1_500_000_000L - rows.size());
            // 125_000 ms is two minutes and five seconds, which the list shows as 02:05.
            row.put(MediaStore.Video.Media.DURATION, 125_000L);
            row.put(MediaStore.Video.Media.RESOLUTION, "1920x1080");
            // 1536 bytes, which formatFileSize renders as 1.5 kB.
            row.put(MediaStore.Video.Media.SIZE, 1536L);
            row.put(MediaStore.Video.Media.DATA, path);
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            rows.add(row);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, so only the requested columns come back,
            // in the requested order; selection, arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column that the row lacks reads as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are stubs: they store nothing and report no type, no URI
            // and no changed rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
