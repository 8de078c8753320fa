/*
 * Gives the viewer package its own name for this raw resource id.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.R;

// the settings file that PDFNet reads at initialize
final class PdfNetConfig {
    static final int pdfnet = R.raw.pdfnet;
}
