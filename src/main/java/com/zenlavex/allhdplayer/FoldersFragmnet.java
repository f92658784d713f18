/*
 * Shows the folders that the home screen's scan collected: it passes the shared
 * Player_MainActivity.videoFolders list to a FolderAdapter inside a vertical RecyclerView.
 */
package com.zenlavex.allhdplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the folders that the scan found, with their video counts.
 */
public class FoldersFragmnet extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folders_fragment);
        RecyclerView recyclerView = findViewById(R.id.folder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The static list is handed over as it stands, so the rows show whatever the scan had
        // stored there when this screen opened.
        recyclerView.setAdapter(new FolderAdapter(this, Player_MainActivity.videoFolders));
    }
}
