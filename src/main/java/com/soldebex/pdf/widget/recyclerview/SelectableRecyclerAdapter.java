/*
 * Keeps the checked positions in one SparseBooleanArray under AbsListView's choice modes and
 * rebinds the whole attached list on each change. The array it returns is the live one, not a
 * copy, so an item adapter can draw from it.
 */
package com.soldebex.pdf.widget.recyclerview;

import android.util.SparseBooleanArray;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

// Checked items of a RecyclerView, with AbsListView's choice modes.
public class SelectableRecyclerAdapter {

    private final SparseBooleanArray checkedItems = new SparseBooleanArray();
    private RecyclerView recyclerView;
    /**
     * Starts at 0, CHOICE_MODE_NONE, so nothing can be checked until setChoiceMode is called.
     */
    private int choiceMode;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        clearChoices();
    }

    // the checked positions, shared with the adapter that draws them
    public SparseBooleanArray getSelectionState() {
        return checkedItems;
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return checkedItems;
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checkedItems.size(); i++) {
            // Unchecked positions stay stored as false, so size() counts too many: put(2, true)
            // then put(5, false) gives size 2 but count 1.
            if (checkedItems.valueAt(i)) count++;
        }
        return count;
    }

    public boolean isItemChecked(int position) {
        return checkedItems.get(position);
    }

    public void setItemChecked(int position, boolean checked) {
        if (choiceMode == AbsListView.CHOICE_MODE_NONE) return;
        // In single mode, checking clears every other choice; unchecking just stores false.
        if (choiceMode == AbsListView.CHOICE_MODE_SINGLE && checked) clearChoices();
        checkedItems.put(position, checked);
        refresh();
    }

    public void clearChoices() {
        checkedItems.clear();
        refresh();
    }

    private void refresh() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
