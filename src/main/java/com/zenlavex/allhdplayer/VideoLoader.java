/*
 * Converts MediaStore video query rows into VideoItem objects. The static readVideos walks a
 * cursor forward to its end and builds one item per row, formatting date, duration and size
 * through FormatUtils. It leaves the cursor open. The projection names every column that
 * readVideos looks up by name. A cursor missing any of them makes getColumnIndexOrThrow throw
 * IllegalArgumentException.
 */
package com.zenlavex.allhdplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader {
    String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE
    };
    Context context;
    List<VideoItem> videos = new ArrayList<>();

    public VideoLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to an activity.
        // VideoAdapter sends its media-scan broadcast through it.
        this.context = context.getApplicationContext();
    }

    static List<VideoItem> readVideos(Cursor cursor) {
        VideoItem video;
        List<VideoItem> videos = new ArrayList<>();
        // Starts from the cursor's current position. A cursor with no rows, or one already past
        // its last row, yields an empty list.
        while (cursor.moveToNext()) {
            video = new VideoItem();
            // Long.parseLong throws NumberFormatException on a null or non-numeric column string,
            // which aborts the whole read.
            video.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            video.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            // DATE_ADDED is in seconds. Multiplying by 1000 gives milliseconds, for example
            // 1,600,000,000 becomes 1,600,000,000,000.
            video.dateAdded = FormatUtils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))) * 1000L);
            video.duration = FormatUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            video.resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
            video.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
            // Parses the same SIZE column again, only to produce the display string.
            video.formattedSize = FormatUtils.formatFileSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))));
            video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            videos.add(video);
        }
        return videos;
    }
}
