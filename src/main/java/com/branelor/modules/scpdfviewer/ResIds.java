/*
 * Aliases the R ids the viewer module uses, so its code names them through one class in its own
 * package; each constant equals the R field it copies.
 */
package com.branelor.modules.scpdfviewer;

import com.branelor.R;

// the viewer module's view and menu item ids
final class ResIds {
    static final int scpdfviewer_framelayout = R.id.scpdfviewer_framelayout;
    static final int scpdfviewer_error_layout = R.id.scpdfviewer_error_layout;
    static final int scpdfviewer_error_text_view = R.id.scpdfviewer_error_text_view;
    static final int find_text_view = R.id.find_text_view;
    static final int scpdfviewer_loading_view = R.id.scpdfviewer_loading_view;
    static final int scpdfviewer_progress_bar = R.id.scpdfviewer_progress_bar;
    static final int scpdfviewer_progress_text = R.id.scpdfviewer_progress_text;
    static final int scpdfviewer_progress_total_text = R.id.scpdfviewer_progress_total_text;
    static final int scpdfviewer_recycler_view = R.id.scpdfviewer_recycler_view;
    static final int scpdfviewer_big_thumbnail_image_view = R.id.scpdfviewer_big_thumbnail_image_view;
    static final int scpdfviewer_big_thumbnail_progress = R.id.scpdfviewer_big_thumbnail_progress;
    /**
     * The close button inside AppCompat's SearchView, taken from AppCompat's R rather than the
     * app's.
     */
    static final int search_close_btn = androidx.appcompat.R.id.search_close_btn;
    static final int scpdfviewer_menu_search = R.id.scpdfviewer_menu_search;
    static final int scpdfviewer_menu_contents = R.id.scpdfviewer_menu_contents;
    static final int scpdfviewer_menu_next = R.id.scpdfviewer_menu_next;
    static final int action_match_case = R.id.action_match_case;
    static final int action_whole_word = R.id.action_whole_word;
}
