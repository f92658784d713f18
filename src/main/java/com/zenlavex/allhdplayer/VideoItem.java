package com.zenlavex.allhdplayer;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into Intent extras or Bundles.
 */
public final class VideoItem implements Serializable {

    long id;
    String path;
    String resolution;
    String title;
    long dateAdded;
    String album;
    String artist;
    String folderName;
    String mimeType;
    String thumbnail;

}
