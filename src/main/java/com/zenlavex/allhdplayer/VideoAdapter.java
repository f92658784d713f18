/*
 * Binds a list of videos to RecyclerView rows, each showing title, duration, resolution and a
 * thumbnail loaded with Glide. Tapping a row opens the player activity with the whole list and the
 * tapped index. When a shared interstitial is loaded, the tap shows it first, and its dismiss
 * callback then launches the player using selectedPosition, which the tap stored. A long press
 * opens a popup menu to play, delete after confirmation, or show details. The list is kept by
 * reference, so a delete here also changes the caller's list.
 */
package com.zenlavex.allhdplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
	public Context context;
	public List<VideoItem> videos;
	public VideoLoader videoLoader;
	private SparseBooleanArray checkedItems = new SparseBooleanArray();
	/**
	 * Index of the last tapped row. The dismiss callback runs later and reads it.
	 */
	int selectedPosition;
	
	public VideoAdapter(Context context, List<VideoItem> videos) {
		this.context = context;
		this.videos = videos;
		videoLoader = new VideoLoader(context);
	}
	
	@Override
	public int getItemCount() {
		return videos.size();
	}
	/**
	 * Created on the first onCreateViewHolder when ads are enabled. While it is null, taps launch
	 * the player directly.
	 */
	InterstitialAd interstitialAd;
	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
		VideoViewHolder holder = new VideoViewHolder(view);
		// One interstitial serves every row; later holders reuse it.
		if(AdConfig2.adsEnabled && interstitialAd == null) {
			// The placement id comes from the first entry of StartActivity.adConfigs.
			interstitialAd = new InterstitialAd(context, StartActivity.adConfigs.get(0).interstitialPlacementId);
			try{
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onError(Ad ad, AdError adError) {

					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onLoggingImpression(Ad ad) {

					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {

					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Opens the row tapped before the ad was shown, then loads a fresh ad for
						// the next tap.
						Intent intent = new Intent(context, Player_VideoPlayerActivity.class);
						intent.putExtra("index", selectedPosition);
						intent.putExtra("list", (Serializable)videos);
						context.startActivity(intent);
						interstitialAd.loadAd();
					}
				});
				// First load. Until it completes, isAdLoaded is false and taps skip the ad.
				interstitialAd.loadAd();
			}catch (Exception ex){

			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final VideoViewHolder holder, final int position) {
		final VideoItem item = videos.get(position);
		holder.titleView.setText(item.title);		
		holder.durationView.setText(item.duration);	
		holder.resolutionView.setText(item.resolution);
		final ThumbRequest request = new ThumbRequest();
		Uri uri1 = Uri.fromFile(new File(item.path));
		request.uri = uri1;
		request.thumb = holder.thumbView;
		request.path = item.path;
		
		// load the thumbnail from the video path into the image view
		String path = request.path;
		// Glide loads the thumbnail straight from the file path and binds it to this holder's
		// ImageView.
		Glide.with(context).load(path).into(request.thumb);
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored before show(), because the dismiss callback fires asynchronously and
				// needs to know which row to open.
				selectedPosition = position;
				if(interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}else {
					Intent intent = new Intent(context, Player_VideoPlayerActivity.class);
									intent.putExtra("index", position);
									intent.putExtra("list", (Serializable)videos);
									context.startActivity(intent);
	
				}
				
			}
		});
		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				PopupMenu popupMenu = new PopupMenu(context, view);
				popupMenu.getMenuInflater().inflate(R.menu.popup,popupMenu.getMenu());
				popupMenu.setGravity(Gravity.CENTER_HORIZONTAL);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@SuppressLint("ResourceType")
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						if(menuItem.getItemId() == R.id.two) {
						new AlertDialog.Builder(context)
						.setTitle("Delete Video?")
						.setMessage("Do you really want to delete " + item.title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// request.uri was built with Uri.fromFile(item.path), so getPath
								// yields that file path again.
								File file = new File(request.uri.getPath());
								// A file that can't be deleted keeps its row.
								if (!file.delete()) {
									return;
								}
								// Asks the media scanner to rescan the path so the media store can
								// drop the removed file.
								videoLoader.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
								// Removes by the position captured when this row was bound.
								videos.remove(position);
								// refresh the whole list
								notifyDataSetChanged();
							}
	
						})
						.setNegativeButton(android.R.string.no, null).show();
					
						
					}
					// The same launch as a plain tap, but it never shows the interstitial.
					if(menuItem.getItemId() == R.id.one) {
						Intent intent = new Intent(context, Player_VideoPlayerActivity.class);
						intent.putExtra("index", position);
						intent.putExtra("list", (Serializable)videos);
						context.startActivity(intent);
					}
					
					if(menuItem.getItemId() == R.id.three) {
						new AlertDialog.Builder(context)
						.setTitle("Details")
						.setMessage("Name :  " + item.title + "\n\n" + "Length : " + item.duration + "\nResolution : " + item.resolution + "\nDate Added : " + item.dateAdded)
						.show();
					}
					// Returns false to every item id, after the matching branch has already acted.
					return false;
					}
				});
				popupMenu.show();
				// Consuming the long press keeps a click from following it.
				return true;
			}
		});
		// Each holder starts at most one FileCheckTask. Later binds of a recycled holder skip this
		// step.
		if (holder.thumbTask == null) {
			holder.thumbTask = new FileCheckTask();
			holder.thumbTask.execute(new ThumbRequest[] { request });
		}
		if(position == videos.size() -1) {
			FrameLayout.LayoutParams lastLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	/**
	 * Runs the request through the background thread unchanged. onPostExecute returns early when
	 * cancelled and otherwise only builds a Uri from the path.
	 */
	final class FileCheckTask extends AsyncTask {

		@Override
		public Object doInBackground(Object[] requests) {
			ThumbRequest request = ((ThumbRequest[]) requests)[0];
			return request;
		}

		@Override
		public void onPostExecute(Object result) {
			ThumbRequest request = (ThumbRequest) result;
			if (isCancelled()) {
				return;
			}
			try {
				Uri uri1 = Uri.fromFile(new File(request.path));
			} catch (Exception exception) {
				exception.printStackTrace();
				return;
			}
		}

		@Override
		public void onPreExecute() {

		}
	}

	@Override
	public void onViewRecycled(VideoViewHolder holder) {
		super.onViewRecycled(holder);
	}
	/**
	 * Caches the row's views, looked up once per inflated item layout.
	 */
	static final class VideoViewHolder extends RecyclerView.ViewHolder {
	CardView cardView;
	RelativeLayout itemLayout;
	TextView titleView;
	TextView durationView;
	TextView resolutionView;
	ImageView thumbView;
	FileCheckTask thumbTask;

	VideoViewHolder(View itemView) {
		super(itemView);
		cardView = itemView.findViewById(R.id.video_item);
		itemLayout = itemView.findViewById(R.id.video_item_layout);
		titleView = itemView.findViewById(R.id.tv_title);
		durationView = itemView.findViewById(R.id.tv_duration);
		resolutionView = itemView.findViewById(R.id.tv_resolution);
		thumbView = itemView.findViewById(R.id.iv_video_thumb);
	}
}

	/**
	 * Bundles the thumbnail data for a row: file Uri, target ImageView and raw path.
	 */
	final class ThumbRequest {
		Uri uri;
		ImageView thumb;
		String path;
	}
}
