/*
 * Fills a RecyclerView from the scan's shared Player_MainActivity.videos list. By default the
 * whole list is shown. When the intent's key extra is folder, it builds a new list of only the
 * entries whose file's parent path equals folder_path, and uses folder_name as the title.
 */
package com.zenlavex.allhdplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned videos, all of them for key "videos", or those directly inside folder_path
 * for key "folder".
 */
public class VideoFragment extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fragment);
        Intent intent = getIntent();
        List<VideoItem> list = Player_MainActivity.videos;
        // Any other key, or none, keeps the shared list itself and the default title.
        if ("folder".equals(intent.getStringExtra("key"))) {
            String folderPath = intent.getStringExtra("folder_path");
            list = new ArrayList<VideoItem>();
            for (VideoItem item : Player_MainActivity.videos) {
                // Only direct children match, because a video in a subfolder has a different
                // parent path. When nothing matches, the list is empty and the screen shows no
                // rows, as folderWithNoVideosListsNothing checks.
                if (new File(item.path).getParent().equals(folderPath)) {
                    list.add(item);
                }
            }
            setTitle(intent.getStringExtra("folder_name"));
        }
        RecyclerView recyclerView = findViewById(R.id.video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter(this, list));
    }
}
