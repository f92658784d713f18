/*
 * Adds item-position click and long-click callbacks to a RecyclerView without touching its
 * adapter. attach keeps one instance per RecyclerView in the item_click_support tag. Each child
 * gets the shared handlers as it attaches to the window, and a handler maps the touched view back
 * to its holder and forwards the position.
 */
package com.zenlavex.allhdplayer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickSupport {
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        public final void onChildViewAttachedToWindow(View view) {

            // Handlers are set only if the matching listener is non-null when the child attaches;
            // rows attached earlier keep what they already had.
            if (itemClickListener != null) {
                view.setOnClickListener(clickHandler);

            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickHandler);
            }
        }

        public final void onChildViewDetachedFromWindow(View view) {
        }
    };
    OnItemClickListener itemClickListener;

    View.OnClickListener clickHandler = new View.OnClickListener() {
        public final void onClick(View v) {
            if (itemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update
                // is still pending.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        }
    };

    OnItemLongClickListener itemLongClickListener;

    View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
        public final boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                holder.getAdapterPosition();
                return itemLongClickListener.onItemLongClick();
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    final RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick();
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets attach find this instance again instead of registering a second attach
        // listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachStateListener);
    }

    public static ItemClickSupport attach(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            return new ItemClickSupport(recyclerView);
        }
        return itemClickSupport;
    }
}
