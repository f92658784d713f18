/*
 * Serializable holder for one video's metadata; duration, date and formatted size are stored as
 * strings.
 */
package com.zenlavex.allhdplayer;

import java.io.Serializable;

public final class VideoItem implements Serializable {

    long id;
    String path;
    String mimeType;
    String dateAdded;
    long size;
    String resolution;
    String displayName;
    String title;
    String duration;
    String formattedSize;

}
