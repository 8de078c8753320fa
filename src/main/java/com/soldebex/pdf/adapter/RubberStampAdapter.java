/*
 * Lists the stamp folder once, at construction, sorted by path, and decodes each stamp image on
 * its first bind into a cache that cleanup frees. Selection comes from a SparseBooleanArray set
 * with setSelectionState and is drawn as each item's activated state. Removal takes two steps:
 * removeStampAt changes the list and deletes the file, then onStampRemoved tells the RecyclerView.
 */
package com.soldebex.pdf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.widget.recyclerview.SelectableRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The saved custom stamp images, one file an item, from the stamp folder in the app's files dir.
public class RubberStampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<File> stampFiles = new ArrayList<>();
    private final Map<File, Bitmap> images = new HashMap<>();
    private SparseBooleanArray selectionState;

    public RubberStampAdapter(Context context, SelectableRecyclerAdapter selectionAdapter) {
        // listFiles gives null when the folder does not exist, which leaves the list empty.
        File[] files = getStampFolder(context).listFiles();
        if (files != null) {
            // Sorting by path gives a stable order, since listFiles promises none.
            Arrays.sort(files);
            stampFiles.addAll(Arrays.asList(files));
        }
    }

    // where custom stamps are saved
    public static File getStampFolder(Context context) {
        return new File(context.getFilesDir(), "custom_stamps");
    }

    public void setSelectionState(SparseBooleanArray selectionState) {
        this.selectionState = selectionState;
    }

    public File getItemFile(int position) {
        // Gives null for a position outside the list instead of throwing.
        return position >= 0 && position < stampFiles.size() ? stampFiles.get(position) : null;
    }

    // deletes the stamp's file
    public void removeStampAt(int position) {
        // Positions after the removed one move down by one; an out-of-range position throws from
        // the list.
        File file = stampFiles.remove(position);
        Bitmap image = images.remove(file);
        // Recycles the cached bitmap so its memory is freed at once.
        if (image != null) image.recycle();
        file.delete();
    }

    public void onStampRemoved(int position) {
        notifyItemRemoved(position);
    }

    // frees the decoded images
    public void cleanup() {
        // The cache is empty afterwards, so a later bind decodes the file again.
        for (Bitmap image : images.values()) image.recycle();
        images.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_stamp_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        File file = stampFiles.get(position);
        Bitmap image = images.get(file);
        if (image == null) {
            image = BitmapFactory.decodeFile(file.getAbsolutePath());
            images.put(file, image);
        }
        ((ImageView) holder.itemView).setImageBitmap(image);
        // No item is activated while no selection state is set.
        holder.itemView.setActivated(selectionState != null && selectionState.get(position));
    }

    @Override
    public int getItemCount() {
        return stampFiles.size();
    }
}
