/*
 * Tests the custom stamp picker fragment inside a minimal host activity. grid() writes three blank
 * 40x20 PNG stamps into the stamp folder, starts Host, and returns the stamp RecyclerView. Host
 * appends each listener callback to heard as it arrives, so the tests can compare the exact order
 * of picks, new-stamp requests and edit-mode changes. The tests cover plain taps, the selection
 * mode started by a long press or the edit item, deletion behind a confirmation dialog, back
 * leaving selection, and the title wording in landscape.
 */
package com.soldebex.pdf.dialog.signature;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.soldebex.pdf.adapter.RubberStampAdapter;
import com.soldebex.pdf.interfaces.CustomStampListener;
import com.soldebex.pdf.tools.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStampPickerFragmentTest {

    // a host as in the README's example
    public static class Host extends AppCompatActivity implements CustomStampListener {
        /**
         * Filled only by the three callbacks below: a stamp's path, "new", or "edit true" / "edit
         * false".
         */
        final List<String> heard = new ArrayList<>();
        /**
         * editToolbar carries the edit item. actionToolbar is the one the picker shows while
         * stamps are being selected.
         */
        Toolbar editToolbar, actionToolbar;
        CustomStampPickerFragment picker;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            editToolbar = new Toolbar(this);
            editToolbar.getMenu().add(0, R.id.controls_action_edit, 0, "Edit");
            actionToolbar = new Toolbar(this);
            // Starts hidden. The tests expect it to become visible in selection mode and to be
            // gone again after back.
            actionToolbar.setVisibility(View.GONE);
            layout.addView(editToolbar);
            layout.addView(actionToolbar);
            FrameLayout content = new FrameLayout(this);
            // A generated id gives the fragment transaction a container to add the picker to.
            content.setId(View.generateViewId());
            layout.addView(content);
            setContentView(layout);
            picker = CustomStampPickerFragment.newInstance();
            // The listener and both toolbars are handed over before the fragment is added.
            picker.setStampListener(this);
            picker.setToolbars(editToolbar, actionToolbar);
            // commitNow adds the picker synchronously, so its view exists before attachEditMenu is
            // called and before setup() returns.
            getSupportFragmentManager().beginTransaction().add(content.getId(), picker).commitNow();
            picker.attachEditMenu(this);
        }

        public void onStampSelected(String stampFilePath) { heard.add(stampFilePath); }
        public void onCreateNewStamp() { heard.add("new"); }
        public void onEditModeChanged(boolean isEdit) { heard.add("edit " + isEdit); }
    }

    private Host host;
    /**
     * Filled by grid(). Index i holds stampi.png, which the tests expect at adapter position i.
     */
    private File[] stamps = new File[3];

    private RecyclerView grid() throws Exception {
        File folder = RubberStampAdapter.getStampFolder(RuntimeEnvironment.getApplication());
        folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            stamps[i] = new File(folder, "stamp" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(stamps[i])) {
                // Each stamp is a blank 40x20 ARGB_8888 bitmap saved as PNG.
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs pending main-looper work so the grid is filled and laid out before it is returned.
        shadowOf(getMainLooper()).idle();
        return host.findViewById(R.id.stamp_list);
    }

    private static View item(RecyclerView grid, int position) {
        // Idling first matters: findViewHolderForAdapterPosition gives null for an item that is
        // not laid out yet, and reading itemView would then throw.
        shadowOf(getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        // In portrait the title is just the number of checked stamps.
        return host.actionToolbar.getTitle().toString();
    }

    @Test
    public void tapsPickStampsAndAskForNewOnes() throws Exception {
        RecyclerView grid = grid();
        assertEquals(3, grid.getChildCount());
        item(grid, 1).performClick();
        host.findViewById(R.id.add_custom_stamp_fab).performClick();
        // One tap reports that stamp's absolute path; the floating button reports "new".
        assertEquals(List.of(stamps[1].getAbsolutePath(), "new"), host.heard);
    }

    @Test
    public void selectionDeletesCheckedStamps() throws Exception {
        RecyclerView grid = grid();
        // A long press starts selection with that stamp checked, so the title reads "1".
        assertTrue(item(grid, 0).performLongClick());
        assertEquals("1", title());
        // In selection mode a tap checks the stamp instead of picking it: the title becomes "2",
        // and only checked items are activated.
        item(grid, 2).performClick();
        assertEquals("2", title());
        assertTrue(item(grid, 2).isActivated());
        assertFalse(item(grid, 1).isActivated());
        host.actionToolbar.getMenu().performIdentifierAction(R.id.controls_signature_action_delete, 0);
        // Deleting first asks for confirmation; the positive button removes stamp0 and stamp2,
        // leaving one item and the stamp1 file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(stamps[0].exists() || stamps[2].exists());
        assertTrue(stamps[1].exists());

        // nothing checked: nothing is asked
        ShadowAlertDialog.reset();
        host.actionToolbar.getMenu().performIdentifierAction(R.id.controls_signature_action_delete, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A back key-up on the picker's view leaves selection mode and hides actionToolbar.
        host.picker.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, host.actionToolbar.getVisibility());
        // Only the edit-mode changes were heard: the taps made during selection never reported a
        // stamp.
        assertEquals(List.of("edit true", "edit false"), host.heard);
    }

    @Test
    public void landscapeTitleSaysSelected() throws Exception {
        // Adds the landscape qualifier; there the title reads "1 selected" instead of "1".
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView grid = grid();
        item(grid, 0).performLongClick();
        assertEquals("1 selected", title());
    }

    @Test
    public void editItemStartsSelection() throws Exception {
        grid();
        // The edit item starts selection with nothing checked, so the title reads "0" and only
        // "edit true" is reported.
        host.editToolbar.getMenu().performIdentifierAction(R.id.controls_action_edit, 0);
        assertEquals(View.VISIBLE, host.actionToolbar.getVisibility());
        assertEquals("0", title());
        assertEquals(List.of("edit true"), host.heard);
    }
}
