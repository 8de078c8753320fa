/*
 * Shows one item per page of the held document. Each item is an ImageView sized to the thumbnail
 * width and height in pixels, and Glide fills it from that page's PNG. Touches, long clicks and
 * clicks go to a ThumbnailListener, which decides what they do.
 */
package com.branelor.modules.scpdfviewer;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.modules.scpdfviewer.tasks.PreCacheTask;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.Map;

// The thumbnail strip: one cached page thumbnail an item.
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions and pages passed here are 0-based adapter positions.
     */
    public interface ThumbnailListener {
        void onThumbnailTouch(View view, MotionEvent motionEvent, int position);

        void onThumbnailScrollStart();

        void onThumbnailPageChanged(int page, int totalPages);
    }

    private final ThumbnailListener listener;
    private final Map<Integer, File> thumbnailMap;
    /**
     * The folder thumbnails are read from when the map has no entry; it must be the folder
     * PreCacheTask writes to.
     */
    private final String thumbnailDir;
    private final RequestManager glide;
    private final int thumbWidth;
    private final int thumbHeight;
    private final PdfDocumentHolder pdfSource;

    public ThumbnailAdapter(ThumbnailListener listener, Map<Integer, File> thumbnailMap, String thumbnailDir,
                            RequestManager glide, int thumbWidth, int thumbHeight, PdfDocumentHolder pdfSource) {
        this.listener = listener;
        this.thumbnailMap = thumbnailMap;
        this.thumbnailDir = thumbnailDir;
        this.glide = glide;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.pdfSource = pdfSource;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResLayouts.scpdfviewer_thumbnail_item, parent, false);
        // Every item gets this fixed pixel size; the layout's root must be an ImageView, since
        // binding casts it to one.
        view.setLayoutParams(new RecyclerView.LayoutParams(thumbWidth, thumbHeight));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // after a recreation the map is empty, but the files are still in the thumbnail folder
        File file = thumbnailMap.get(position);
        // Both sources give the same path for a page, e.g. "4.png" for position 4, so the fallback
        // finds files written in an earlier run.
        if (file == null) file = PreCacheTask.getThumbnailFile(thumbnailDir, position);
        glide.load(file).into((ImageView) holder.itemView);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position is read when the event arrives rather than captured at bind, so it
                // follows items that moved. Returning false lets the click and the long click
                // still fire.
                listener.onThumbnailTouch(v, event, holder.getAdapterPosition());
                return false;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // not consumed: the touches that follow move the big preview
                listener.onThumbnailScrollStart();
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount is the document's page count, passed as the total.
                listener.onThumbnailPageChanged(holder.getAdapterPosition(), getItemCount());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero while no document is open, so the strip stays empty.
        return pdfSource.getPageCount();
    }
}
