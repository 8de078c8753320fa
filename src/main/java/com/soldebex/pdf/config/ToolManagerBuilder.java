/*
 * Builds a ToolManager for a PDFViewCtrl: from() starts from the defaults, and build makes a new
 * manager on every call.
 */
package com.soldebex.pdf.config;

import android.content.Context;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.ToolManager;

public class ToolManagerBuilder {

    // a builder with the default configuration
    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    // builds the tool manager of the given view
    public ToolManager build(Context context, PDFViewCtrl pdfViewCtrl) {
        return new ToolManager(context, pdfViewCtrl);
    }
}
