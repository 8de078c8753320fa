/*
 * Constructed for a view, but keeps neither the context nor the view.
 */
package com.soldebex.pdf.tools;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;

// The UI tools of one PDF view.
public class ToolManager {

    public ToolManager(Context context, PDFViewCtrl pdfViewCtrl) {
    }
}
