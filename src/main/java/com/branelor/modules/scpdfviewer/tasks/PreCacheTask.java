/*
 * Walks the pages on a background thread and renders a thumbnail only when the preferences lack
 * that page's done flag or its file is gone. Every page's file, new or old, is recorded in the
 * holder's thumbnail map. Progress is the count of pages handled so far. The listener, if set
 * before execute, hears the start, the progress and the outcome on the main thread.
 */
package com.branelor.modules.scpdfviewer.tasks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.branelor.modules.scpdfviewer.PdfDocumentHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Renders every page's thumbnail into the thumbnail folder, skipping pages cached before.
public class PreCacheTask extends AsyncTask<Integer, Integer, Boolean> {

    public interface PreCacheListener {
        void onPreCacheStart();

        void onPreCacheProgress(Integer... ints);

        void onPreCacheComplete(boolean isCacheComplete);

        void onPreCacheFailed();
    }

    private final PdfDocumentHolder pdfSource;
    private final String thumbnailDir;
    private final String pdfFilePath;
    private final SharedPreferences prefs;
    private final int thumbWidth;
    private final int thumbHeight;
    private PreCacheListener listener;

    public PreCacheTask(PdfDocumentHolder pdfSource, String thumbnailDir, String pdfFilePath,
                        SharedPreferences prefs, int thumbWidth, int thumbHeight) {
        this.pdfSource = pdfSource;
        this.thumbnailDir = thumbnailDir;
        this.pdfFilePath = pdfFilePath;
        this.prefs = prefs;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public void setListener(PreCacheListener listener) {
        this.listener = listener;
    }

    // the thumbnail file of a 0-based page
    public static File getThumbnailFile(String thumbnailDir, int pageIndex) {
        return new File(thumbnailDir, pageIndex + ".png");
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onPreCacheStart();
    }

    // params[0] is the page count; the result tells whether every page is cached, null on failure
    @Override
    protected Boolean doInBackground(Integer... params) {
        int pageCount = params[0];
        int cached = 0;
        new File(thumbnailDir).mkdirs();
        try {
            for (int page = 0; page < pageCount && !isCancelled(); page++) {
                File file = getThumbnailFile(thumbnailDir, page);
                String key = pdfFilePath + "#" + page;
                // E.g. key "docs/guide.pdf#2" for the third page: with that flag set and "2.png"
                // present, the page is not rendered again.
                if (!prefs.getBoolean(key, false) || !file.isFile()) {
                    // renderPage takes the 1-based page number, hence page + 1.
                    Bitmap bitmap = pdfSource.getDoc().renderPage(page + 1, thumbWidth, thumbHeight);
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The flag is set only after the PNG was written, so a failed write leaves the
                    // page to be rendered next time.
                    prefs.edit().putBoolean(key, true).apply();
                }
                pdfSource.getThumbnailMap().put(page, file);
                // Skipped pages count too, so progress runs 1..pageCount.
                publishProgress(++cached);
            }
        } catch (Exception e) {
            Log.e("PreCacheTask", "thumbnail failed", e);
            // Any failure, including a missing document, ends the run and reports null, which
            // onPostExecute turns into onPreCacheFailed.
            return null;
        }
        // With a page count of 0 nothing runs and the result is true.
        return cached == pageCount;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) listener.onPreCacheProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean isCacheComplete) {
        if (listener == null) return;
        if (isCacheComplete == null) {
            listener.onPreCacheFailed();
        } else {
            listener.onPreCacheComplete(isCacheComplete);
        }
    }
}
