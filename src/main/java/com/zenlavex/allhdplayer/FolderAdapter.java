/*
 * Binds a list of CountedItem folders into RecyclerView rows that show each folder's label and
 * video count. onCreateViewHolder inflates folder_item and caches its three views in
 * FolderViewHolder. onBindViewHolder fills them and, for rows not marked in checkedPositions,
 * wires a tap that opens VideoFragment with the folder's path and name. The adapter keeps the
 * caller's list reference, so the row count follows that list.
 */
package com.zenlavex.allhdplayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show only after the adapter
     * is notified.
     */
    private List<CountedItem> folders;

    /**
     * Per-position flags: a row counts as selected only when its position maps to true, and absent
     * positions read as false.
     */
    private SparseBooleanArray checkedPositions;

    static final class FolderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout folderLayout;

        TextView folderName;

        TextView totalVideos;

        FolderViewHolder(View view) {
            super(view);

            folderLayout = view.findViewById(R.id.folder_item_layout);

            folderName = view.findViewById(R.id.tv_folder_name);

            totalVideos = view.findViewById(R.id.tv_total_videos);
        }
    }

    public FolderAdapter(Context context, List<CountedItem> folders) {

        this.checkedPositions = new SparseBooleanArray();

        this.context = context;
        this.folders = folders;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        final CountedItem folder = folders.get(position);

        folderViewHolder.folderName.setText(folder.label);
        folderViewHolder.totalVideos.setText(

                context.getString(R.string.total_videos) + folder.videoCount);

        boolean isSelected = checkedPositions.get(position, false);

        // Selected rows get no new listeners in this call.
        if (!isSelected) {
            folderViewHolder.folderLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    Intent intent = new Intent(context, VideoFragment.class);
                    // Extras tag the launch as a folder and pass the folder's path and label.
                    intent.putExtra("key", "folder");
                    intent.putExtra("folder_path", folder.path);
                    intent.putExtra("folder_name", folder.label);
                    Log.d("folder_path", folder.path);
                    context.startActivity(intent);
                }
            });
            folderViewHolder.folderLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View itemView) {
                    PopupMenu popupMenu = new PopupMenu(context, itemView);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    public final int getItemCount() {
        return folders.size();
    }
}
