/*
 * Robolectric tests of the viewer's page thumbnails. They cover pre-caching one image file per
 * page under the app's files folder, the strip that lists the pages and moves the viewer, the big
 * preview shown while a thumbnail is held, and the "next" menu item that opens another document,
 * which back leaves again. startCached builds a document, starts the activity and waits until the
 * strip has an adapter. preCacheRendersEachPageOnce shows that, by then, the progress reads
 * complete and every thumbnail file exists.
 */
package com.branelor.modules.scpdfviewer;

import static android.os.Looper.getMainLooper;
import static com.branelor.AppStartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.branelor.MainActivity;
import com.branelor.R;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailsTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView strip(MainActivity activity) {
        return activity.findViewById(R.id.scpdfviewer_recycler_view);
    }

    private static MainActivity startCached(String... pages) throws Exception {
        makePdf("docs/guide.pdf", pages);
        MainActivity activity = start().get();
        waitFor(() -> strip(activity).getAdapter() != null);
        return activity;
    }

    @Test
    public void preCacheRendersEachPageOnce() throws Exception {
        makePdf("docs/guide.pdf", "one", "two", "three");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        waitFor(() -> strip(activity).getAdapter() != null);
        // The two progress views must read "3 / 3": every page of the three-page document was
        // counted.
        assertEquals("3 / 3", text(activity, R.id.scpdfviewer_progress_text) + " / "
                + text(activity, R.id.scpdfviewer_progress_total_text));
        assertEquals(View.GONE, activity.findViewById(R.id.scpdfviewer_loading_view).getVisibility());
        // The cache folder repeats the document's relative path "docs/guide.pdf" under
        // SCPDFViewer/pdfviewer/Thumbnails.
        File dir = new File(activity.getFilesDir(), "SCPDFViewer/pdfviewer/Thumbnails/docs/guide.pdf");
        // One file per page.
        assertEquals(3, dir.list().length);
        // A fixed timestamp, so that any later rewrite of a thumbnail would show up as a changed
        // lastModified.
        for (File file : dir.listFiles()) file.setLastModified(1000);

        // the cache is complete: a recreated page gives the strip its adapter and pre-caches nothing
        controller.recreate();
        waitFor(() -> strip(controller.get()).getAdapter() != null);
        // An empty progress text shows that no pre-caching ran for the recreated activity.
        assertEquals("", text(controller.get(), R.id.scpdfviewer_progress_text));

        // a later visit finds every page cached
        MainActivity again = start().get();
        waitFor(() -> strip(again).getAdapter() != null);
        // Every file still carries 1000, so no thumbnail was rendered again.
        for (File file : dir.listFiles()) assertEquals(1000, file.lastModified());
    }

    @Test
    public void failedPreCacheStillShowsThePdf() throws Exception {
        makePdf("docs/guide.pdf", "one");
        // a folder stands where the first thumbnail goes, so it can't be written
        new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "SCPDFViewer/pdfviewer/Thumbnails/docs/guide.pdf/0.png").mkdirs();
        MainActivity activity = start().get();
        // Waits for the loading view to hide rather than for the strip's adapter. The viewer must
        // still end up visible despite the failed write.
        waitFor(() -> activity.findViewById(R.id.scpdfviewer_loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, viewCtrl(activity).getVisibility());
    }

    @Test
    public void stripShowsPagesAndMovesTheViewer() throws Exception {
        MainActivity activity = startCached("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        RecyclerView strip = strip(activity);
        clickMenu(activity, R.id.scpdfviewer_menu_contents);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(12, strip.getAdapter().getItemCount());
        // The first thumbnail's image arrives later than the adapter, so the test polls for it
        // before tapping.
        waitFor(() -> ((ImageView) strip.getChildAt(0)).getDrawable() != null);

        // Adapter positions count from 0 and pages from 1, so position 2 opens page 3.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3, viewCtrl(activity).getCurrentPage());

        // a tap near the end scrolls the strip to its last item
        LinearLayoutManager layout = (LinearLayoutManager) strip.getLayoutManager();
        layout.scrollToPosition(10);
        // Idling runs the pending layout pass, so the visible positions read next are current.
        shadowOf(getMainLooper()).idle();
        int last = layout.findLastVisibleItemPosition();
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping position last opens page last + 1.
        assertEquals(last + 1, viewCtrl(activity).getCurrentPage());
        // After the tap the strip shows position 11, the last of the twelve items.
        assertEquals(11, layout.findLastVisibleItemPosition());

        // Tapping the viewer hides the strip.
        viewCtrl(activity).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        clickMenu(activity, R.id.scpdfviewer_menu_contents);
        // The menu item toggles the strip: the first click shows it and the second hides it again.
        clickMenu(activity, R.id.scpdfviewer_menu_contents);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void holdingAThumbnailShowsTheBigPreview() throws Exception {
        MainActivity activity = startCached("one", "two", "three");
        clickMenu(activity, R.id.scpdfviewer_menu_contents);
        View item = strip(activity).findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holds for one second, longer than the platform's long-press timeout, so the touch
        // becomes a hold.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A one-pixel move stays within the touch slop, so the hold is not cancelled.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 6, 6, 0));
        ImageView preview = activity.findViewById(R.id.scpdfviewer_big_thumbnail_image_view);
        waitFor(() -> preview.getDrawable() != null);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Lifting the finger hides the preview. The hold does not count as a tap, so the viewer
        // stays on page 1 rather than moving to page 2.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(1, viewCtrl(activity).getCurrentPage());
    }

    @Test
    public void nextOpensTheNamedPage() throws Exception {
        makePdf("docs/guide.pdf", "one", "two", "three");
        // Two documents exist; "next" is expected to open docs/manual.pdf, which has 2 pages.
        makePdf("docs/manual.pdf", "first", "second");
        MainActivity activity = start().get();
        clickMenu(activity, R.id.scpdfviewer_menu_next);
        assertEquals(2, viewCtrl(activity).getDoc().getPageCount());
        // The opened document shows no "next" item.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.scpdfviewer_menu_next));
        activity.onBackPressed();
        // Lets the back handling finish before the page count is read again.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, viewCtrl(activity).getDoc().getPageCount());
    }
}
