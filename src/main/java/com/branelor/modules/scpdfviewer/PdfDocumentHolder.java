/*
 * Keeps the viewer's open PDFDoc and the page-to-thumbnail map that the background caching task
 * and the thumbnail list share.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.AppManager;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the viewer's open document and its cached thumbnails (0-based page -> image file)
public class PdfDocumentHolder {

    private PDFDoc doc;
    /**
     * Concurrent because PreCacheTask fills it from its background thread while ThumbnailAdapter
     * reads it on the main thread.
     */
    private final Map<Integer, File> thumbnailMap = new ConcurrentHashMap<>();

    // path is under the app's storage folder; false when there is no readable PDF there
    public boolean open(String path) {
        File file = new File(AppManager.getInstance().getStoragePath(), path);
        // An empty path names the storage folder itself, which is not a file, so the result is
        // false; on any failure the previous document stays.
        if (!file.isFile()) return false;
        try {
            doc = new PDFDoc(file.getAbsolutePath());
            return true;
        } catch (PDFNetException e) {
            return false;
        }
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public void setDoc(PDFDoc doc) {
        this.doc = doc;
    }

    public int getPageCount() {
        return doc == null ? 0 : doc.getPageCount();
    }

    public Map<Integer, File> getThumbnailMap() {
        return thumbnailMap;
    }
}
