/*
 * Gives a RecyclerView AdapterView-style item click and long-click callbacks by setting listeners
 * on each child view as it is attached. The listeners are read at click time, so they can be set
 * before or after attachToRecyclerView.
 */
package com.soldebex.pdf.widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// Item clicks and long clicks of a RecyclerView, as in AdapterView.
public class RecyclerClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Setting these replaces any click listener already on the child view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at click time; NO_POSITION, as for a child
                        // being removed, is dropped.
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (clickListener != null && position != RecyclerView.NO_POSITION) {
                            // The id is NO_ID unless the adapter has stable ids.
                            clickListener.onItemClick(recyclerView, v, position, recyclerView.getChildItemId(v));
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // Without a listener the long click is not consumed.
                        return longClickListener != null && position != RecyclerView.NO_POSITION &&
                                longClickListener.onItemLongClick(recyclerView, v, position, recyclerView.getChildItemId(v));
                    }
                });
            }

            // Nothing is undone on detach; a reattached child simply gets new listeners.
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
}
