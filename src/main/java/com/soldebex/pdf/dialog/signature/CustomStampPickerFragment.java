/*
 * Shows saved custom stamps in a two-column grid, passes a tapped stamp's file path to a listener,
 * and runs a contextual action bar for selecting and deleting several stamps. Checked positions
 * live in a SelectableRecyclerAdapter that the RubberStampAdapter also reads. A non-null
 * actionMode field marks edit mode and changes how taps, long presses and the back key behave. The
 * host should call setToolbars before attachEditMenu or a long press, since both read the stored
 * toolbars. setStampListener may be called at any time because every use of the listener checks it
 * for null.
 */
package com.soldebex.pdf.dialog.signature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.soldebex.pdf.adapter.RubberStampAdapter;
import com.soldebex.pdf.interfaces.CustomStampListener;
import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.utils.ContextualActionBar;
import com.soldebex.pdf.utils.UiUtils;
import com.soldebex.pdf.widget.recyclerview.RecyclerClickHelper;
import com.soldebex.pdf.widget.recyclerview.SelectableRecyclerAdapter;
import com.soldebex.pdf.widget.recyclerview.SimpleRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fragment to show a list of all saved custom stamp thumbnails
 */
public class CustomStampPickerFragment extends Fragment {

    /**
     * Holds the menu whose edit item starts action mode; stays null until setToolbars, and
     * attachEditMenu does nothing while it is null.
     */
    @Nullable
    private Toolbar editToolbar;
    /**
     * Passed to ContextualActionBar as the toolbar that displays the action mode; the long-press
     * path passes it even when it is null.
     */
    @Nullable
    private Toolbar actionToolbar;
    /**
     * Non-null while edit mode is open; onDestroyActionMode and closeActionMode reset it to null,
     * and the click, long-click and back handlers branch on it.
     */
    @Nullable
    private ContextualActionBar actionMode;
    private CustomStampListener stampListener;
    /**
     * Both adapters are created in onViewCreated, so they are null until the view exists.
     */
    private SelectableRecyclerAdapter selectionAdapter;
    private RubberStampAdapter stampAdapter;

    /**
     * Shared by both ways of starting action mode: a long press on an item and the edit menu item.
     */
    private ContextualActionBar.ActionCallback actionCallback = new ContextualActionBar.ActionCallback() {
        @Override
        public boolean onCreateActionMode(ContextualActionBar actionBar, Menu menu) {
            // Inflates the action menu and tells the listener that edit mode has begun;
            // onDestroyActionMode sends the matching false.
            actionBar.inflateMenu(R.menu.cab_fragment_saved_signature);
            if (stampListener != null) {
                stampListener.onEditModeChanged(true);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ContextualActionBar actionBar, Menu menu) {
            // A phone in portrait shows only the count, and a tablet or landscape uses the longer
            // formatted string; for example, three checked items in portrait give the title "3" in
            // locale digits.
            String msg;
            if (!UiUtils.isTablet(requireContext()) &&
                    getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                msg = UiUtils.getLocaleDigits(Integer.toString(selectionAdapter.getCheckedItemCount()));
            } else {
                msg = getString(R.string.controls_thumbnails_view_selected,
                        UiUtils.getLocaleDigits(Integer.toString(selectionAdapter.getCheckedItemCount())));
            }
            actionBar.setTitle(msg);

            return true;
        }

        @Override
        public boolean onActionItemClicked(ContextualActionBar actionBar, final MenuItem item) {
            int itemId = item.getItemId();

            // The array can keep entries whose value is false for items that were unchecked, so
            // only true entries are collected; with none, the click returns false and no dialog
            // opens.
            final SparseBooleanArray items = selectionAdapter.getCheckedItemPositions();
            final int size = items.size();
            final List<Integer> selectedPositions = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                if (items.valueAt(i)) {
                    selectedPositions.add(items.keyAt(i));
                }
            }
            if (selectedPositions.size() == 0) {
                return false;
            }

            // The positions are captured when the menu item is clicked and deleted only after the
            // user confirms.
            if (itemId == R.id.controls_signature_action_delete) {
                final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.signature_dialog_delete_message)
                        .setTitle(R.string.signature_dialog_delete_title)
                        .setPositiveButton(R.string.tools_misc_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // remove duplicate positions
                                Set<Integer> set = new HashSet<>(selectedPositions);
                                selectedPositions.clear();
                                selectedPositions.addAll(set);

                                // remove from the highest position down
                                Collections.sort(selectedPositions);
                                // Walking from the highest index down keeps the remaining indices
                                // valid; with positions 1 and 3, removing 3 first leaves 1 in
                                // place, whereas removing 1 first would shift the old 3 to 2.
                                for (int i = selectedPositions.size() - 1; i >= 0; --i) {
                                    int position = selectedPositions.get(i);
                                    stampAdapter.removeStampAt(position);
                                    stampAdapter.onStampRemoved(position);
                                }
                                // Clears the selection and refreshes the title; the action mode
                                // itself stays open.
                                refreshViews();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                            }
                        }).create();
                dialog.show();
            }
            // Returns true for any menu item once something is selected, not only for delete.
            return true;
        }

        @Override
        public void onDestroyActionMode(ContextualActionBar actionBar) {
            // The field is cleared before refreshViews so refreshViews does not invalidate a bar
            // that is being torn down.
            actionMode = null;
            refreshViews();

            if (stampListener != null) {
                stampListener.onEditModeChanged(false);
            }
        }
    };

    /**
     * This method returns a new instance of {@link CustomStampPickerFragment}.
     *
     * @return A new instance of fragment {@link CustomStampPickerFragment}.
     */
    public static CustomStampPickerFragment newInstance() {
        return new CustomStampPickerFragment();
    }

    /**
     * Handles the device back button press.
     *
     * @return true if the back press was handled
     */
    private boolean onBackPressed() {
        // Returns false while detached so the key event is not consumed.
        if (!isAdded()) {
            return false;
        }
        boolean ret = false;
        if (actionMode != null) {
            ret = true;
            closeActionMode();
        }
        return ret;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_rubber_stamp_picker, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the stamp adapter's resources together with the view.
        stampAdapter.cleanup();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FloatingActionButton button = view.findViewById(R.id.add_custom_stamp_fab);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stampListener != null) {
                    stampListener.onCreateNewStamp();
                }
            }
        });

        SimpleRecyclerView recyclerView = view.findViewById(R.id.stamp_list);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        RecyclerClickHelper itemClickHelper = new RecyclerClickHelper();
        itemClickHelper.attachToRecyclerView(recyclerView);
        itemClickHelper.setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Outside edit mode a tap selects the stamp by absolute path and ignores a null
                // file; in edit mode it toggles the check and invalidates the bar so the count in
                // the title updates.
                if (actionMode == null) {
                    File file = stampAdapter.getItemFile(position);
                    if (stampListener != null && file != null) {
                        stampListener.onStampSelected(file.getAbsolutePath());
                    }
                } else {
                    boolean wasSelected = selectionAdapter.isItemChecked(position);
                    selectionAdapter.setItemChecked(position, !wasSelected);
                    actionMode.invalidate();
                }
            }
        });

        itemClickHelper.setOnItemLongClickListener(new RecyclerClickHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, final int position, long id) {
                // A long press starts edit mode with the pressed item already checked; when edit
                // mode is already open it returns false, so the press is not consumed.
                if (actionMode == null) {
                    selectionAdapter.setItemChecked(position, true);
                    actionMode = new ContextualActionBar(view.getContext(), actionToolbar);
                    actionMode.startActionMode(actionCallback);
                    return true;
                }
                return false;
            }
        });

        // The selection adapter is attached with multiple choice before the stamp adapter is
        // built, because the stamp adapter takes the adapter and its selection state.
        selectionAdapter = new SelectableRecyclerAdapter();
        selectionAdapter.attachToRecyclerView(recyclerView);
        selectionAdapter.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        stampAdapter = new RubberStampAdapter(view.getContext(), selectionAdapter);
        stampAdapter.setSelectionState(selectionAdapter.getSelectionState());
        recyclerView.setAdapter(stampAdapter);

        TextView guideTextView = view.findViewById(R.id.new_custom_stamp_guide_text_view);
        guideTextView.setText(R.string.signature_new_guide);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key's ACTION_UP, and only when onBackPressed closed an
                // action mode; ACTION_DOWN and every other key pass through.
                return (event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_BACK) && CustomStampPickerFragment.this.onBackPressed();
            }
        });
    }

    /**
     * Attach edit menu for handle edit button click.
     *
     * @param context The context
     */
    public void attachEditMenu(final Context context) {
        // Closes any open action mode first, then replaces the toolbar's menu listener so the edit
        // item starts a fresh mode.
        if (editToolbar != null) {
            closeActionMode();
            editToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Both toolbars are required, because the action mode is shown on
                    // actionToolbar.
                    if (editToolbar != null && actionToolbar != null) {
                        int menuItemId = menuItem.getItemId();
                        if (menuItemId == R.id.controls_action_edit) {
                            // action mode
                            actionMode = new ContextualActionBar(context, actionToolbar);
                            actionMode.startActionMode(actionCallback);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sets the custom stamp listener.
     *
     * @param stampListener A CustomStampListener on custom stamp interaction
     */
    public void setStampListener(CustomStampListener stampListener) {
        this.stampListener = stampListener;
    }

    /**
     * Set an edit toolbar and the toolbar that holds the action mode toolbar.
     *
     * @param editToolbar       The edit toolbar
     * @param actionToolbar     The toolbar which will hold the action mode
     */
    public void setToolbars(final Toolbar editToolbar, Toolbar actionToolbar) {
        this.editToolbar = editToolbar;
        this.actionToolbar = actionToolbar;
    }

    /**
     * Refreshes the views.
     */
    private void refreshViews() {
        // The null check matters because attachEditMenu can reach this method through
        // closeActionMode before onViewCreated has created the adapter.
        if (selectionAdapter != null) {
            selectionAdapter.clearChoices();
        }

        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    /**
     * Closes action mode (if active)
     */
    private boolean closeActionMode() {
        // Returns whether a mode was open; the selection is cleared in every case through
        // refreshViews.
        boolean ret = false;
        if (actionMode != null) {
            ret = true;
            actionMode.finish();
            actionMode = null;
        }
        refreshViews();
        return ret;
    }
}
