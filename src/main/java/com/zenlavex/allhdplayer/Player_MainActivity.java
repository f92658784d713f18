/*
 * Runs the home screen: it scans the device's external videos on a background thread into two
 * public static lists, one of videos and one of folders, and sends the user from the two buttons
 * or the drawer to the video list or folder screens with the extra "key" set to "videos" or
 * "folder". The scan starts in onCreate only when storage permission is already held; otherwise it
 * waits for onRequestPermissionsResult. When the device is online at creation and ads are enabled,
 * a native ad, two interstitials and banners are loaded. A button shows its interstitial first if
 * one is loaded, and the screen opens only when that ad is dismissed.
 */
package com.zenlavex.allhdplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Player_MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


        /**
         * Both are assigned only inside the native ad's onAdLoaded callback, so they stay null
         * until an ad arrives.
         */
        LinearLayout nativeAdView, nativeAdContainer;

        /**
         * Set in onCreate when ads are enabled; onAdLoaded compares the callback's ad against this
         * field so it can ignore any other ad.
         */
        NativeAd nativeAd;
    private boolean resumed = false;
    private Button foldersButton, videosButton;

    /**
     * Public and static so code outside this activity can read the latest scan; the scan assigns
     * new list objects to these fields instead of editing the ones already published.
     */
    public static List<CountedItem> videoFolders = new ArrayList<CountedItem>();
    public static List<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * One interstitial per destination: each opens its own screen when dismissed and then loads
     * again for the next click.
     */
    InterstitialAd videosInterstitialAd,foldersInterstitialAd;


    /**
     * Starts the scan on a background thread; the true argument reaches doInBackground but is not
     * used there. Called from onCreate when permission is already held and from
     * onRequestPermissionsResult after a grant.
     */
    private void loadMedia() {
        try {
            new VideoLoaderTask().execute(true);
        } catch (NullPointerException e) {

        }
    }


    /**
     * Raw AsyncTask whose only output is the two static lists; doInBackground returns null and
     * nothing runs afterwards on the UI thread.
     */
    final class VideoLoaderTask extends AsyncTask {

        /**
         * Queries every external video newest first, publishes the list, groups it into one entry
         * per folder in query order, and only then publishes a copy sorted by display name.
         */
        private Void scanMedia() {
            // The loader supplies the context, the column projection and readVideos, which turns
            // the cursor rows into VideoItem objects.
            VideoLoader vLoader = new VideoLoader(Player_MainActivity.this);
            // Any exception in the query or the read leaves the previously published videos list
            // untouched, while the folder pass below still runs over vLoader.videos.
            try {
                Cursor data = vLoader.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        vLoader.projection, null, null, "date_added DESC");
                // The resolver can return null instead of a cursor, in which case nothing is read.
                if (data != null) {
                    vLoader.videos = VideoLoader.readVideos(data);
                    data.close();
                }
                // Readers see this list in date order; the display-name sort below works on a copy
                // and publishes it in place of this one, so no published list changes under a
                // reader.
                videos = vLoader.videos;

            } catch (Exception e) {
            }

            // Each directory gets one entry, in the order its newest video comes. Example, newest
            // first: A/x, B/z, A/w gives A with two videos, then B with one.
            List<CountedItem> folders = new ArrayList<CountedItem>();
            // Only compared from the second video on; the first video always takes the index==0
            // branch, which overwrites it.
            String currentFolderPath = "klsdf";
            int index=0;
            // The entry that consecutive videos of the same folder are counted into.
            CountedItem currentFolder=null;
            for (VideoItem item : vLoader.videos) {
                // Parent directory of the video's file path, used both as the grouping key and for
                // the label.
                String itemFolder = (new File(item.path)).getParent();
                // Entries match on the full path, so /one/Movies and /two/Movies stay apart though
                // both show the name Movies.
                CountedItem newCounted = new CountedItem();
                // The label is only the last segment of the folder path, for example Movies for
                // /storage/x/Movies.
                newCounted.label = (new File(itemFolder)).getName();
                newCounted.path = itemFolder;
                newCounted.incrementVideoCount();
                // Only the first video of a folder adds its size, and with the newest-first
                // query that is the newest video in the folder.
                newCounted.size += item.size;
                // A folder that already has an entry, even one opened several videos back, counts
                // this video through the else branch below.
                for (CountedItem folder : folders) {
                    // The loop does not break. An entry is only added when currentFolderPath
                    // differs from the video's folder, and a match here makes them equal, so each
                    // path appears once and at most one entry matches.
                    if (folder.path.equals(itemFolder)) {
                        currentFolder = folder;
                        currentFolderPath = folder.path;
                    }
                }

                // The first video has nothing to compare against, so it always opens an entry,
                // taking the count of one and the size from newCounted.
                if (index==0) {

                    folders.add(newCounted);
                    currentFolderPath=newCounted.path;
                    currentFolder = newCounted;
                }
                // A later video whose folder has no entry yet opens one; example: after A/x, a
                // video in B gives B a new entry with a count of one.
                if (index!=0 && !currentFolderPath.equals(itemFolder)) {

                    folders.add(newCounted);
                    currentFolderPath=newCounted.path;
                    currentFolder = newCounted;

                } else {
                    Log.d("working", "esle part");
                    if (index!=0)
                    {
                        // Each later video of the same folder adds one to the current entry's
                        // count, on top of the one counted when the entry was created.
                        currentFolder.incrementVideoCount();
                    }

                }
                // index only tells the first video apart from the rest.
                index++;
            }
            // Folders are built before the sort, so they stay in date order while videos ends up
            // in display-name order.
            videoFolders = folders;
            // Catches the NullPointerException the comparator can throw, so a failed sort leaves
            // videos in date order.
            try {
                // Lists of one or two videos are never sorted, so with exactly two videos they
                // stay newest first.
                if (videos.size() > 2) {
                    List<VideoItem> sorted = new ArrayList<VideoItem>(videos);
                    Collections.sort(sorted, new Comparator<VideoItem>() {
                        @Override
                        public final int compare(VideoItem s1, VideoItem s2) {
                            // A null display name throws here; the exception is swallowed and the
                            // scan still returns normally.
                            return s1.displayName.compareToIgnoreCase(s2.displayName);
                        }
                    });
                    videos = sorted;
                }

            } catch (NullPointerException e) {
            }
            // null is the only value the Void return type allows.
            return null;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            return scanMedia();
        }
    }

    /**
     * Opens the matching screen, then closes the drawer for every item, matched or not, and
     * returns true to mark the item as handled.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_gallery) {

            Intent intent = new Intent(Player_MainActivity.this, VideoFragment.class);
            String value = "videos";
            intent.putExtra("key", value);
            startActivity(intent);
        } else if (id == R.id.nav_slideshow) {
            Intent intent = new Intent(Player_MainActivity.this, FoldersFragmnet.class);
            String value = "folder";
            intent.putExtra("key", value);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * True only when an active network exists and reports both available and connected; a null
     * active network, as when offline, gives false.
     */
    public final boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager mgr = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninfo = mgr.getActiveNetworkInfo();
            if (ninfo != null && ninfo.isAvailable() && ninfo.isConnected()) {
                isConnected = true;
            }
            return isConnected;
        } catch (Exception e) {
            // A failure of the connectivity lookup is logged and treated as offline by the return
            // below.
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }

    /**
     * Back always starts TapToStartActivity instead of closing this screen;
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of it in the task.
     */
    @Override
    public void onBackPressed() {
        {
            Intent intent = new Intent(getApplicationContext(), TapToStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @SuppressLint("WrongConstant")
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_main);

        // Ads are set up only here, so a device that is offline at creation shows none until the
        // activity is created again.
        if (isNetworkAvailable())
        {
            // Everything up to and including the banners, AdMob as well, sits inside this check.
            if (AdConfig2.adsEnabled) {
                // StartActivity.adConfigs must already hold at least one entry, since get(0)
                // throws on an empty list; every ad id below comes from that first entry.
                nativeAd = new NativeAd(this, StartActivity.adConfigs.get(0).nativeAdId);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                    }

                    // Ignores callbacks for any ad other than the current one, and unregisters the
                    // ad's old views before binding new ones.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // Inflate Native Ad into Container

                        nativeAd.unregisterView();

                        nativeAdContainer = findViewById(R.id.native_ad_container1);
                        LayoutInflater inflater = LayoutInflater.from(Player_MainActivity.this);
                        // Add the Ad view into the ad container.
                        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);
                        // The unit is inflated without being attached and then added here;
                        // attaching it before the findViewById calls below is what lets them reach
                        // its child views through the activity's hierarchy.
                        nativeAdContainer.addView(nativeAdView);

                        // Add the AdChoices icon
                        LinearLayout adChoicesContainer = findViewById(R.id.native_ad_container1);
                        AdChoicesView adChoicesView = new AdChoicesView(Player_MainActivity.this, nativeAd, true);
                        // Index 0 puts the AdChoices icon ahead of the ad unit in the same
                        // container.
                        adChoicesContainer.addView(adChoicesView, 0);

                        // Create native UI using the ad metadata.
                        AdIconView nativeAdIcon = findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        // INVISIBLE keeps the button's space in the layout when the ad has no call
                        // to action.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        // Only the title and the button are registered as clickable; the body and
                        // social text are not.
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the Title and CTA button to listen for clicks.
                        nativeAd.registerViewForInteraction(
                                nativeAdView,
                                nativeAdMedia,
                                nativeAdIcon,
                                clickableViews);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                });

                // Loading is asynchronous; the views are filled in later by onAdLoaded.
                nativeAd.loadAd();


            //facebook ads
            videosInterstitialAd = new InterstitialAd(this, StartActivity.adConfigs.get(0).interstitialAdId);
            // Any exception while setting up this interstitial is swallowed; the button then finds
            // no loaded ad and navigates directly.
            try {
                videosInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // For the videos button, navigation happens here, after the user closes
                        // the ad, and not at the click.
                        Intent intent = new Intent(Player_MainActivity.this, VideoFragment.class);
                        String value = "videos";
                        intent.putExtra("key", value);
                        startActivity(intent);
                        // Reloading readies an ad for the next click; until it loads, clicks
                        // navigate without showing one.
                        videosInterstitialAd.loadAd();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
                videosInterstitialAd.loadAd();

            } catch (Exception ex) {


            }

            // Same pattern as above for the folders button, using the second interstitial id.
            foldersInterstitialAd = new InterstitialAd(this, StartActivity.adConfigs.get(0).secondInterstitialAdId);
            try {
                foldersInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        Intent intent = new Intent(Player_MainActivity.this, FoldersFragmnet.class);
                        String value = "folder";
                        intent.putExtra("key", value);
                        startActivity(intent);
                        foldersInterstitialAd.loadAd();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
                foldersInterstitialAd.loadAd();

            } catch (Exception ex) {


            }

            // Only reached when adsEnabled is also set.
            if (AdConfig2.adMobEnabled) {

                // Built in code with the application context and added to l_adview once its
                // request has been sent.
                com.google.android.gms.ads.AdView adMobView = new com.google.android.gms.ads.AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.setAdUnitId(AdConfig2.adMobUnitId);
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adMobView.loadAd(adRequest);
                LinearLayout adMobLayout = findViewById(R.id.l_adview);
                adMobLayout.addView(adMobView);


            }
            // This banner is added whenever the outer checks pass, whether or not adMobEnabled is
            // set.
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            AdView fbAdView = new AdView(this, StartActivity.adConfigs.get(0).bannerAdId, AdSize.BANNER_320_50);

            adViewContainer.addView(fbAdView);

            fbAdView.loadAd();
        }

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to opening and closing the drawer.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Sync the drawer indicator with the current drawer state
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer item clicks arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        foldersButton = findViewById(R.id.btn_folders);
        videosButton = findViewById(R.id.btn_videos);

        videosButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v) {

                // Connectivity is checked at click time, so an ad loaded earlier is skipped while
                // offline.
                if (isNetworkAvailable()) {
                    if (videosInterstitialAd != null && videosInterstitialAd.isAdLoaded()) {
                        // No intent is started here; onInterstitialDismissed opens the list after
                        // the ad closes.
                        videosInterstitialAd.show();

                    } else {
                        Intent intent = new Intent(Player_MainActivity.this, VideoFragment.class);
                        String value = "videos";
                        intent.putExtra("key", value);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(Player_MainActivity.this, VideoFragment.class);
                    String value = "videos";
                    intent.putExtra("key", value);
                    startActivity(intent);

                }
            }
        });

        foldersButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v) {

                if (isNetworkAvailable()) {
                    // Same rule as the videos button: show the loaded folders interstitial and let
                    // its dismissal navigate, otherwise open the folder screen at once.
                    if (foldersInterstitialAd != null && foldersInterstitialAd.isAdLoaded()) {
                        foldersInterstitialAd.show();

                    } else {
                        Intent intent = new Intent(Player_MainActivity.this, FoldersFragmnet.class);
                        String value = "folder";
                        intent.putExtra("key", value);
                        startActivity(intent);
                    }

                } else {

                    Intent intent = new Intent(Player_MainActivity.this, FoldersFragmnet.class);
                    String value = "folder";
                    intent.putExtra("key", value);
                    startActivity(intent);

                }

            }
        });
        // Runtime permission applies from Android M on; older versions, or a grant already held,
        // scan at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 1 must match the case handled in onRequestPermissionsResult, which
            // starts the scan on a grant.
            requestPermissions(PERMISSIONS_STORAGE, 1);
        } else {
            loadMedia();

        }
        resumed = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMedia();
                } else {
                    // On denial no scan runs, and the static lists keep whatever they held before.
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * No items are added here; returning true only tells the system the menu may be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
