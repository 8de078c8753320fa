/*
 * Holds a query and the match-case and whole-word options, and on submit moves the PDF view to the
 * next page whose text matches. Setting an option does not search; call restartSearch to search
 * again with the stored query.
 */
package com.soldebex.pdf.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.regex.Pattern;

// Text search over the pages of a PDF view.
public class FindTextOverlay extends FrameLayout {

    private PDFViewCtrl pdfViewCtrl;
    private String searchQuery = "";
    private boolean matchCase;
    private boolean wholeWord;

    public FindTextOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPdfViewCtrl(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    public void setSearchMatchCase(boolean matchCase) {
        this.matchCase = matchCase;
    }

    public void setSearchWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    // moves the view to the next page after the current one that holds the query, wrapping round
    public void submitQuery(String query) {
        searchQuery = query;
        PDFDoc doc = pdfViewCtrl == null ? null : pdfViewCtrl.getDoc();
        if (doc == null || query.trim().isEmpty()) return;
        // Quoting matches the query literally, so "a.b" does not match "axb".
        String quoted = Pattern.quote(query);
        // The lookarounds need a non-word character or the text's edge on both sides: "cat"
        // matches in "a cat." but not in "cats".
        Pattern pattern = Pattern.compile(wholeWord ? "(?<!\\w)" + quoted + "(?!\\w)" : quoted,
                matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        int count = doc.getPageCount();
        int current = pdfViewCtrl.getCurrentPage();
        try {
            for (int i = 1; i <= count; i++) {
                // With 3 pages and page 2 current, pages 3, 1 and 2 are tried in turn, so the
                // current page comes last; a count of 0 tries none.
                int page = (current - 1 + i) % count + 1;
                if (pattern.matcher(doc.getPageText(page)).find()) {
                    pdfViewCtrl.setCurrentPage(page);
                    return;
                }
            }
        } catch (PDFNetException e) {
            // On a PDFNet error the view stays on its page.
            Log.e("FindTextOverlay", "search failed", e);
        }
    }

    // searches again after an option changed
    public void restartSearch() {
        submitQuery(searchQuery);
    }

    // clears the search
    public void clearSearch() {
        // Only the stored query is reset; the current page does not change.
        searchQuery = "";
    }
}
