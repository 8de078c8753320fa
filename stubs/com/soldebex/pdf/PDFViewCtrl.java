// Stand-in for the PDF engine's view: holds the document, the 1-based current page and the
// settings it is given, and draws the current page's image, kept until purgeMemory or destroy.
package com.soldebex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.tools.ToolManager;

public class PDFViewCtrl extends View {

    public enum PagePresentationMode { SINGLE }

    public enum ZoomLimitMode { RELATIVE }

    private PDFDoc doc;
    private int currentPage = 1;
    private Bitmap pageImage;
    private boolean paused;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoc(PDFDoc doc) {
        this.doc = doc;
        currentPage = 1;
        purgeMemory();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    // false when the page is outside the document
    public boolean setCurrentPage(int page) {
        if (doc == null || page < 1 || page > doc.getPageCount()) return false;
        currentPage = page;
        purgeMemory();
        return true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    // The stand-in shows one whole page with no tools, zoom, form fields or thumbnail cache, so
    // these settings change nothing.
    public void setToolManager(ToolManager toolManager) {
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
    }

    public void setHighlightFields(boolean highlight) throws PDFNetException {
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) throws PDFNetException {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean usePersistentCache,
                                int thumbMaxSidePixels, long maxAbsoluteCacheSize, double maxPercentageCacheSize)
            throws PDFNetException {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void purgeMemory() {
        pageImage = null;
        invalidate();
    }

    public void destroy() {
        doc = null;
        purgeMemory();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor(PDFNet.settings.getProperty("page.background", "#FFFFFFFF")));
        if (doc == null || paused || getWidth() == 0 || getHeight() == 0) return;
        try {
            if (pageImage == null) pageImage = doc.renderPage(currentPage, getWidth(), getHeight());
            canvas.drawBitmap(pageImage, (getWidth() - pageImage.getWidth()) / 2f, 0, null);
        } catch (PDFNetException e) {
            Log.e("PDFViewCtrl", "page " + currentPage, e);
        }
    }
}
