/*
 * Aliases the ids of the viewer's message and label strings, such as the missing-PDF error text.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.R;

final class ResStrings {
    static final int scpdfviewer_no_native_libs = R.string.scpdfviewer_no_native_libs;
    static final int scpdfviewer_no_pdf_file = R.string.scpdfviewer_no_pdf_file;
    static final int scpdfviewer_controls_search = R.string.scpdfviewer_controls_search;
}
