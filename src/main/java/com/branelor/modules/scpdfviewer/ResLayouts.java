/*
 * Aliases the viewer's layout ids: the page's fragment layout and one thumbnail item.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.R;

final class ResLayouts {
    static final int scpdfviewer_fragment = R.layout.scpdfviewer_fragment;
    static final int scpdfviewer_thumbnail_item = R.layout.scpdfviewer_thumbnail_item;
}
