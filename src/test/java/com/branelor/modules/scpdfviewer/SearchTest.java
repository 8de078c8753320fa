/*
 * Drives the PDF viewer's search box under Robolectric. open() builds a four-page document, starts
 * the activity and expands the search action view from the options menu, and search() submits a
 * query and reads the viewer's current page. The tests expect repeated submissions to step through
 * the matching pages and wrap around, expect closing the search to hide the find overlay and clear
 * the query, and expect toggling match case or whole word to search again from the current page.
 * open() must run before search(), since it sets the activity that search() reads.
 */
package com.branelor.modules.scpdfviewer;

import static com.branelor.AppStartTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import com.branelor.MainActivity;
import com.branelor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set only by open(); search() and the menu clicks read it.
     */
    private MainActivity activity;

    private SearchView open() throws Exception {
        // Page texts, in order: "a cat here", "category", "nothing", "Cat big". The expected page
        // numbers below are traced from these.
        makePdf("docs/guide.pdf", "a cat here", "category", "nothing", "Cat big");
        activity = start().get();
        SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu()
                .findItem(R.id.scpdfviewer_menu_search).getActionView();
        // Expands the collapsed SearchView; the caller then expects the find overlay to be
        // visible.
        searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        return searchView;
    }

    private int search(SearchView searchView, String query) {
        // Passing true submits the query, so repeating the same string counts as a new search each
        // time.
        searchView.setQuery(query, true);
        return viewCtrl(activity).getCurrentPage();
    }

    @Test
    public void submitMovesToTheNextMatchingPage() throws Exception {
        SearchView searchView = open();
        View overlay = activity.findViewById(R.id.find_text_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The viewer starts on page 1. Ignoring case, the next page containing "cat" is 2
        // ("category"), then 4 ("Cat big"), and then the search wraps back to 1.
        assertEquals(2, search(searchView, "cat"));
        assertEquals(4, search(searchView, "cat"));
        assertEquals(1, search(searchView, "cat"));
        // A query that matches no page leaves the viewer where it was.
        assertEquals(1, search(searchView, "zebra"));
        searchView.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("", searchView.getQuery().toString());
    }

    @Test
    public void matchCaseAndWholeWordSearchAgain() throws Exception {
        assertEquals(2, search(open(), "cat"));
        // "category" is no whole word: from page 2 the next is page 4's "Cat"
        clickMenu(activity, R.id.action_whole_word);
        assertEquals(4, viewCtrl(activity).getCurrentPage());
        // "Cat" is not "cat": page 1 is the only page left
        clickMenu(activity, R.id.action_match_case);
        assertEquals(1, viewCtrl(activity).getCurrentPage());
        // Turning match case off again with whole word still on: from page 1, "category" is
        // skipped, so the search lands on page 4.
        clickMenu(activity, R.id.action_match_case);
        assertEquals(4, viewCtrl(activity).getCurrentPage());
    }
}
