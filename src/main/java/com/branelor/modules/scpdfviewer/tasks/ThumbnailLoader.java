/*
 * Renders a single page bitmap off the main thread and hands it to the listener on the main
 * thread, or hands it null on a PDFNet error.
 */
package com.branelor.modules.scpdfviewer.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.branelor.modules.scpdfviewer.PdfDocumentHolder;
import com.soldebex.common.PDFNetException;

// Renders one page (0-based index) at the given width and height, or at 600 x 800 without them.
public class ThumbnailLoader extends AsyncTask<Integer, Void, Bitmap> {

    public interface ThumbnailLoadListener {
        void onLoadStart();

        void onLoadComplete(Bitmap bitmap);
    }

    private final PdfDocumentHolder pdfSource;
    private ThumbnailLoadListener listener;

    public ThumbnailLoader(PdfDocumentHolder pdfSource) {
        this.pdfSource = pdfSource;
    }

    public void setListener(ThumbnailLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onLoadStart();
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // a view that is not laid out yet has no size to give
        boolean sized = params.length > 2 && params[1] > 0 && params[2] > 0;
        try {
            // E.g. execute(4, 0, 0) renders the fifth page at 600 x 800, since a zero size counts
            // as missing; renderPage takes the 1-based number.
            return pdfSource.getDoc().renderPage(params[0] + 1, sized ? params[1] : 600, sized ? params[2] : 800);
        } catch (PDFNetException e) {
            Log.e("ThumbnailLoader", "page " + params[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The listener gets null when rendering failed and must handle that case.
        if (listener != null) listener.onLoadComplete(bitmap);
    }
}
