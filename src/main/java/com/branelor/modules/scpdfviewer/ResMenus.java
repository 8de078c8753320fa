/*
 * Aliases the viewer's options menu resource id for this package.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.R;

final class ResMenus {
    static final int scpdfviewer_menu = R.menu.scpdfviewer_menu;
}
