/*
 * Robolectric tests of the video list and the folder list, reached through AppLaunch's launch
 * chain. Each test starts from scanVideos, which creates real empty files and registers them with
 * the fake MediaStore. The helpers read rows back from the RecyclerViews, drive a row's long-press
 * menu, and answer its dialogs. One test installs its own Glide, so Glide is torn down after every
 * test.
 */
package com.zenlavex.allhdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File movies;
    private File firstVideo;

    /** Three scanned videos in files under a temp folder: a.mp4 in Camera, b and c in Movies. */
    @Before
    public void scanVideos() throws IOException {
        movies = temp.newFolder("Movies");
        File camera = temp.newFolder("Camera");
        firstVideo = new File(camera, "a.mp4");
        AppLaunch.mediaStore()
                .add(video(new File(movies, "b.mp4")), "b.mp4")
                .add(video(new File(movies, "c.mp4")), "c.mp4")
                .add(video(firstVideo), "a.mp4");
        AppLaunch.grantStorage();
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide instance; tearing it down keeps the instance that one test
        // builds out of the next test.
        Glide.tearDown();
    }

    private static String video(File file) throws IOException {
        // Real files are needed because Delete removes the file from disk and the test checks that
        // it is gone; createNewFile returns false if the file already exists, which fails the
        // setup.
        assertTrue(file.createNewFile());
        return file.getPath();
    }

    private static RecyclerView.ViewHolder row(Activity list, int id, int position) {
        RecyclerView recyclerView = list.findViewById(id);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity list, int id) {
        return ((RecyclerView) list.findViewById(id)).getAdapter().getItemCount();
    }

    private static VideoAdapter.VideoViewHolder videoRow(Activity list, int position) {
        return (VideoAdapter.VideoViewHolder) row(list, R.id.video_list, position);
    }

    /** Long-presses a video row and picks an item of its menu: 0 Play, 1 Delete, 2 Details. */
    private static void choose(Activity list, int position, int item) {
        videoRow(list, position).itemLayout.performLongClick();
        // The long-press opens a popup whose content is a ListView; item positions follow the menu
        // order listed above.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets work that the dialog's click posts to the main looper finish before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlays(Activity list, int index) {
        // Every play request, whichever row started it, opens Player_VideoPlayerActivity with the
        // row's position as index and the whole three-video list as a serializable extra.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Player_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra("index", -1));
        assertEquals(3, ((List<?>) intent.getSerializableExtra("list")).size());
    }

    @Test
    public void videoListShowsEveryVideoAndATapPlaysItAfterTheInterstitial() {
        VideoFragment list = AppLaunch.videoList();
        assertEquals(3, rows(list, R.id.video_list));
        VideoAdapter.VideoViewHolder first = videoRow(list, 0);
        assertEquals("title a.mp4", first.titleView.getText().toString());
        // The DURATION of 125_000 ms formats as 02:05.
        assertEquals("02:05", first.durationView.getText().toString());
        assertEquals("1920x1080", first.resolutionView.getText().toString());

        VideoAdapter adapter = (VideoAdapter) ((RecyclerView) list.findViewById(R.id.video_list)).getAdapter();
        // The adapter holds a loaded interstitial. A tap uses it up, so isAdLoaded turns false,
        // and the player still starts with index 1.
        assertTrue(adapter.interstitialAd.isAdLoaded());
        videoRow(list, 1).itemLayout.performClick();
        assertFalse(adapter.interstitialAd.isAdLoaded());
        assertPlays(list, 1);
    }

    @Test
    public void folderListCountsVideosAndATapListsThatFolderOnly() {
        Player_MainActivity home = AppLaunch.home();
        home.findViewById(R.id.btn_folders).performClick();
        FoldersFragmnet folders = AppLaunch.openFrom(home, FoldersFragmnet.class);
        FolderAdapter.FolderViewHolder first = (FolderAdapter.FolderViewHolder) row(folders, R.id.folder_list, 0);
        assertEquals("Movies", first.folderName.getText().toString());
        // Movies holds b.mp4 and c.mp4, so it counts two; Camera, with only a.mp4, is the second
        // of the two rows.
        assertEquals("Videos: 2", first.totalVideos.getText().toString());
        assertEquals(2, rows(folders, R.id.folder_list));

        first.folderLayout.performClick();
        VideoFragment list = AppLaunch.openFrom(folders, VideoFragment.class);
        // The folder name becomes the title, and only the two Movies videos are listed, in the
        // same order as in the full list.
        assertEquals("Movies", list.getTitle().toString());
        assertEquals(2, rows(list, R.id.video_list));
        assertEquals("title b.mp4", videoRow(list, 0).titleView.getText().toString());
    }

    @Test
    public void folderWithNoVideosListsNothing() {
        AppLaunch.home();
        // The temporary root holds only the Camera and Movies folders, so no scanned video has it
        // as its direct parent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFragment.class)
                .putExtra("key", "folder").putExtra("folder_path", temp.getRoot().getPath())
                .putExtra("folder_name", "empty");
        VideoFragment list = Robolectric.buildActivity(VideoFragment.class, intent).setup().get();
        assertEquals(0, rows(list, R.id.video_list));
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheFileAndTheRow() {
        VideoFragment list = AppLaunch.videoList();
        choose(list, 0, 1);
        // The negative button keeps both the file and all three rows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(firstVideo.exists());
        assertEquals(3, rows(list, R.id.video_list));

        choose(list, 0, 1);
        // The positive button deletes a.mp4 from disk and sends, as the latest broadcast, a
        // media-scanner request for its file URI. It also drops the video from the adapter and
        // from the shared Player_MainActivity.videos list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(firstVideo.exists());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(firstVideo), scan.getData());
        assertEquals(2, rows(list, R.id.video_list));
        assertEquals(2, Player_MainActivity.videos.size());
    }

    @Test
    public void playAndDetailsFromTheLongPressMenu() {
        VideoFragment list = AppLaunch.videoList();
        // Item 0, Play, on row 2 starts the player at index 2.
        choose(list, 2, 0);
        assertPlays(list, 2);

        choose(list, 0, 2);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
        // The details join the title, the formatted length, the resolution and the date. a.mp4 was
        // added third, so its DATE_ADDED is 1_499_999_998 seconds, which appears here in
        // milliseconds.
        assertEquals("Name :  title a.mp4\n\nLength : 02:05\nResolution : 1920x1080\nDate Added : "
                + FormatUtils.formatDate(1_499_999_998_000L), message);
    }

    @Test
    public void eachRowLoadsItsVideoThumbnailWithGlide() throws InterruptedException {
        final Map<Object, View> loaded = new HashMap<>();
        // A global listener records each finished load, with its model and the view its target
        // draws into. Failures count the same as successes, since the files are empty and may not
        // decode.
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirst) {
                loaded.put(model, ((ViewTarget<?, ?>) target).getView());
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean isFirst) {
                // A successful load is recorded exactly as a failed one.
                return onLoadFailed(null, model, target, isFirst);
            }
        }));
        VideoFragment list = AppLaunch.videoList();
        // Loads finish off the main thread, so the test waits in 20 ms steps, at most 1500 times
        // (30 seconds), until all three rows report.
        for (int i = 0; i < 1500 && loaded.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first row's load was keyed by a.mp4's path string, and it must have drawn into that
        // row's thumbView.
        assertSame(videoRow(list, 0).thumbView, loaded.get(firstVideo.getPath()));
    }
}
