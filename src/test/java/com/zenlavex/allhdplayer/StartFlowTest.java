/*
 * Robolectric tests that launch the home screen through the AppLaunch helpers and check what it
 * does: the media scan, the storage permission, the ads and where each button leads. Each test
 * seeds the fake media store first, grants storage unless it tests the permission itself, then
 * calls AppLaunch.home(). Results are read from the static fields Player_MainActivity.videos and
 * videoFolders, which outlive a single activity. Screens that the activity opens are read from the
 * shadow's queue of started intents.
 */
package com.zenlavex.allhdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Keeps the list's order so assertions check sorting, and passes a null displayName through
     * unchanged.
     */
    private static List<String> names(List<VideoItem> videos) {
        List<String> names = new ArrayList<>();
        for (VideoItem video : videos) {
            names.add(video.displayName);
        }
        return names;
    }

    /**
     * Writes "label=count" pairs in videoFolders order, and trim drops the last space; Movies with
     * 2 videos then Camera with 1 gives "Movies=2 Camera=1", and no folders gives "".
     */
    private static String folders() {
        StringBuilder text = new StringBuilder();
        for (CountedItem folder : Player_MainActivity.videoFolders) {
            text.append(folder.label).append('=').append(folder.videoCount).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * With no active network info the app sees no connection; it is called before AppLaunch.home()
     * so the launch already sees it.
     */
    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * getNextStartedActivity removes the oldest queued start, so calls made one after another
     * check the navigations in the order they happened.
     */
    private static void assertOpens(Player_MainActivity home, Class<?> screen, String key) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra("key"));
    }

    @Test
    public void launcherLeadsThroughTapToStartToTheHomeScreen() {
        AppLaunch.mediaStore();
        AppLaunch.grantStorage();
        Player_MainActivity home = AppLaunch.home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals("native-placeholder", StartActivity.adConfigs.get(0).nativeAdId);
    }

    @Test
    public void storageDenialShowsAToastAndAGrantRunsTheScan() {
        AppLaunch.mediaStore().add("/sdcard/Movies/a.mp4", "a.mp4");
        Player_MainActivity.videos = new ArrayList<>();
        Player_MainActivity home = AppLaunch.home();
        // Storage was not granted, so launching asks for it with request code 1, and the test
        // replays the answer under that code.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);

        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        // The videos field was emptied above, so an empty list here shows that the denial ran no
        // scan.
        assertTrue(Player_MainActivity.videos.isEmpty());

        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant runs the scan, which finds the one seeded video.
        assertEquals(1, Player_MainActivity.videos.size());
    }

    @Test
    public void scanSortsVideosByNameAndCountsEachFolder() {
        AppLaunch.mediaStore()
                .add("/sdcard/Movies/b.mp4", "b.mp4")
                .add("/sdcard/Movies/C.mp4", "C.mp4")
                .add("/sdcard/DCIM/Camera/a.mp4", "a.mp4");
        AppLaunch.grantStorage();
        AppLaunch.home();
        // The sort ignores case: plain String order would put "C.mp4" before both lower-case
        // names.
        assertEquals(List.of("a.mp4", "b.mp4", "C.mp4"), names(Player_MainActivity.videos));
        // Folders follow query order, not the sorted order: Movies comes first although Camera
        // holds a.mp4.
        assertEquals("Movies=2 Camera=1", folders());
        assertEquals("/sdcard/Movies", Player_MainActivity.videoFolders.get(0).path);
        VideoItem video = Player_MainActivity.videos.get(0);
        assertEquals("title a.mp4", video.title);
        assertEquals("02:05", video.duration);
        assertEquals("1920x1080", video.resolution);
    }

    @Test
    public void scanGivesEachDirectoryOneEntryWhateverItsName() {
        AppLaunch.mediaStore()
                .add("/sdcard/A/x.mp4", "x.mp4")
                .add("/sdcard/B/y.mp4", "y.mp4")
                .add("/sdcard/A/z.mp4", "z.mp4")
                .add("/sdcard/two/A/w.mp4", "w.mp4");
        AppLaunch.grantStorage();
        AppLaunch.home();
        // Folders are grouped by full directory, so /sdcard/A and /sdcard/two/A give two entries
        // that share the label "A".
        assertEquals("A=2 B=1 A=1", folders());
        assertEquals("/sdcard/two/A", Player_MainActivity.videoFolders.get(2).path);
    }

    @Test
    public void aListReadWhileTheScanRunsIsNotReorderedAfterwards() {
        AppLaunch.mediaStore().add("/sdcard/A/c.mp4", "c.mp4").add("/sdcard/A/b.mp4", "b.mp4")
                .add("/sdcard/A/a.mp4", "a.mp4");
        AppLaunch.grantStorage();
        // Holds the list object itself, so the test can see later whether the scan changed it in
        // place.
        final List<List<VideoItem>> read = new ArrayList<>();
        // A copy of the names taken at that moment, which later sorting cannot change.
        final List<String> namesWhenRead = new ArrayList<>();
        // The scan logs while it groups folders, before its sort; another screen reads then.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // Only the first log line with the marker is captured; read.isEmpty() stops later
                // lines from overwriting it.
                if (line.contains("/working:") && read.isEmpty()) {
                    read.add(Player_MainActivity.videos);
                    namesWhenRead.addAll(names(Player_MainActivity.videos));
                }
            }
        };
        try {
            AppLaunch.home();
        } finally {
            // Reset in finally so later tests don't send their log output through this capture.
            ShadowLog.stream = null;
        }
        assertEquals(List.of("c.mp4", "b.mp4", "a.mp4"), namesWhenRead);
        // The captured object still holds the query order, so the scan must sort another list and
        // then store it in the field.
        assertEquals(namesWhenRead, names(read.get(0)));
        assertEquals(List.of("a.mp4", "b.mp4", "c.mp4"), names(Player_MainActivity.videos));
    }

    @Test
    public void scanKeepsQueryOrderForTwoVideosOrANullName() {
        AppLaunch.mediaStore().add("/sdcard/A/z.mp4", "z.mp4").add("/sdcard/A/a.mp4", "a.mp4");
        AppLaunch.grantStorage();
        AppLaunch.home();
        // With only two videos the query order z, a stays as it is.
        assertEquals(List.of("z.mp4", "a.mp4"), names(Player_MainActivity.videos));

        // The second launch rescans the store with the new rows and relies on the grant made
        // above.
        AppLaunch.mediaStore().add("/sdcard/A/z.mp4", "z.mp4").add("/sdcard/A/n.mp4", null)
                .add("/sdcard/A/a.mp4", "a.mp4");
        AppLaunch.home();
        assertEquals(3, Player_MainActivity.videos.size());
        // A null name leaves the list in query order, and the video with no name is still counted
        // in folder A.
        assertEquals("z.mp4", Player_MainActivity.videos.get(0).displayName);
        assertEquals("A=3", folders());
    }

    @Test
    public void onlineTheAdsShowAndAnInterstitialLeadsToEachList() {
        AppLaunch.mediaStore();
        AppLaunch.grantStorage();
        Player_MainActivity home = AppLaunch.home();
        // Runs the onAdLoaded callbacks that the stub ads post to the main looper, so the ad views
        // get added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.native_ad_container1)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.l_adview)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildCount());

        home.findViewById(R.id.btn_videos).performClick();
        // The stub show() clears the loaded flag and reports displayed and then dismissed at once,
        // so the click has already shown the interstitial and queued the next screen.
        assertFalse(home.videosInterstitialAd.isAdLoaded());
        // Each list screen gets a "key" extra naming which list to show.
        assertOpens(home, VideoFragment.class, "videos");
        home.findViewById(R.id.btn_folders).performClick();
        assertFalse(home.foldersInterstitialAd.isAdLoaded());
        assertOpens(home, FoldersFragmnet.class, "folder");
    }

    @Test
    public void offlineTheButtonsAndDrawerItemsOpenTheListsAtOnce() {
        AppLaunch.mediaStore();
        AppLaunch.grantStorage();
        offline();
        Player_MainActivity home = AppLaunch.home();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_container1)).getChildCount());
        // Offline, the buttons open the lists without an interstitial.
        home.findViewById(R.id.btn_videos).performClick();
        assertOpens(home, VideoFragment.class, "videos");
        home.findViewById(R.id.btn_folders).performClick();
        assertOpens(home, FoldersFragmnet.class, "folder");

        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Drawer items nav_gallery and nav_slideshow open the same two screens as the buttons.
        navigation.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        assertOpens(home, VideoFragment.class, "videos");
        navigation.getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        assertOpens(home, FoldersFragmnet.class, "folder");
    }

    @Test
    public void backOnTheHomeScreenReturnsToTapToStart() {
        AppLaunch.mediaStore();
        AppLaunch.grantStorage();
        Player_MainActivity home = AppLaunch.home();
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TapToStartActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP makes the existing tap-to-start screen come back instead of a new copy.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Back does not finish the home screen; it only starts the tap-to-start screen.
        assertFalse(home.isFinishing());
    }
}
