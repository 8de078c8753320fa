/*
 * Runs MainActivity under Robolectric against PDFs written with PDFBox into the app's files
 * folder. It checks the first page, a page opened with a licence key, the error texts and
 * recreation. Pending main-thread work, such as fragment transactions, runs only when a helper
 * idles the main looper. The private openPage writes definitions straight into AppManager's pages,
 * so tests can open viewer pages that the properties file lacks.
 */
package com.branelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.view.*;
import android.widget.TextView;
import com.branelor.modules.scpdfviewer.PdfViewerFragment;
import com.soldebex.pdf.PDFViewCtrl;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

// The app's start (README): the launcher activity on PDFs that the test makes.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // a PDF under the app's storage folder, one page a text
    public static void makePdf(String path, String... pageTexts) throws IOException {
        // Relative to the files folder, the same root that AppManager.getStoragePath gives, so a
        // page's pdffile value can name it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (String text : pageTexts) {
                // Each text is one A6 page, written as one Helvetica 14 line at (20, 300).
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    content.newLineAtOffset(20, 300);
                    content.showText(text);
                    content.endText();
                }
            }
            doc.save(file);
        }
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the commit of the first page, so the viewer exists on return.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, running main-thread work between
        // checks, then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static PDFViewCtrl viewCtrl(Activity activity) {
        return (PDFViewCtrl) ((ViewGroup) activity.findViewById(R.id.scpdfviewer_framelayout)).getChildAt(0);
    }

    public static void clickMenu(Activity activity, int id) {
        // Selects the item through the activity as the options menu would, then runs the resulting
        // main-thread work.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        shadowOf(getMainLooper()).idle();
    }

    private static String openPage(Activity activity, String name, String pdffile, String key) {
        AppManager manager = AppManager.getInstance();
        manager.pages.setProperty(name + ".class", PdfViewerFragment.class.getName());
        manager.pages.setProperty(name + ".pdffile", pdffile);
        manager.pages.setProperty(name + ".soldebexLicenseKey", key);
        // Opened with no source fragment, so it replaces the current page without a back-stack
        // entry.
        manager.openPage(name, null);
        shadowOf(getMainLooper()).idle();
        View error = activity.findViewById(R.id.scpdfviewer_error_layout);
        // Returns "" when the error layout is hidden, otherwise the error text shown.
        return error.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.scpdfviewer_error_text_view)).getText().toString() : "";
    }

    @Test
    public void startShowsTheFirstPagesPdf() throws IOException {
        // Expects the first page defined in the properties to show this file, opened at page 1
        // with three pages and no error.
        makePdf("docs/guide.pdf", "one", "two", "three");
        MainActivity activity = start().get();
        assertEquals(1, viewCtrl(activity).getCurrentPage());
        assertEquals(3, viewCtrl(activity).getDoc().getPageCount());
        assertEquals(View.GONE, activity.findViewById(R.id.scpdfviewer_error_layout).getVisibility());
    }

    @Test
    public void refusedLicenceKeyStillOpens() throws IOException {
        makePdf("docs/guide.pdf", "one", "two", "three");
        MainActivity activity = start().get();
        // A licence key the library refuses must not stop the document from opening: no error text
        // and three pages.
        assertEquals("", openPage(activity, "keyed", "docs/guide.pdf", "a-key"));
        assertEquals(3, viewCtrl(activity).getDoc().getPageCount());
    }

    @Test
    public void noPdfFileIsShown() throws IOException {
        MainActivity activity = start().get();
        String noFile = activity.getString(R.string.scpdfviewer_no_pdf_file);
        // An empty pdffile names the files folder, not a file, so the viewer must show the no-PDF
        // text and add no menu items.
        assertEquals(noFile, openPage(activity, "empty", "", ""));
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
        File bad = new File(activity.getFilesDir(), "docs/bad.pdf");
        bad.getParentFile().mkdirs();
        // Bytes that are not a PDF must give the same message as a missing file.
        java.nio.file.Files.write(bad.toPath(), "not a pdf".getBytes());
        assertEquals(noFile, openPage(activity, "bad", "docs/bad.pdf", ""));
    }

    @Test
    public void recreationKeepsThePage() throws IOException {
        makePdf("docs/guide.pdf", "one", "two", "three");
        ActivityController<MainActivity> controller = start();
        viewCtrl(controller.get()).setCurrentPage(3);
        // MainActivity skips the first page when state is saved, so the restored page must still
        // be on page 3.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, viewCtrl(controller.get()).getCurrentPage());
    }
}
