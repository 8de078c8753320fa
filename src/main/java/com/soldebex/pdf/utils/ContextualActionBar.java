/*
 * Runs a contextual action mode on a Toolbar. startActionMode lets the callback fill the toolbar's
 * menu, routes item clicks to it and shows the toolbar; finish clears the menu, hides the toolbar
 * and ends the mode. invalidate asks the callback to prepare the menu again.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

// An action mode shown on a given toolbar.
public class ContextualActionBar {

    public interface ActionCallback {
        boolean onCreateActionMode(ContextualActionBar actionBar, Menu menu);

        boolean onPrepareActionMode(ContextualActionBar actionBar, Menu menu);

        boolean onActionItemClicked(ContextualActionBar actionBar, MenuItem item);

        void onDestroyActionMode(ContextualActionBar actionBar);
    }

    private final Toolbar toolbar;
    private ActionCallback callback;

    public ContextualActionBar(Context context, Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void startActionMode(final ActionCallback callback) {
        this.callback = callback;
        toolbar.getMenu().clear();
        // If the callback declines, the toolbar is neither wired to clicks nor shown.
        if (!callback.onCreateActionMode(this, toolbar.getMenu())) return;
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback.onActionItemClicked(ContextualActionBar.this, item);
            }
        });
        toolbar.setVisibility(View.VISIBLE);
        // Gives the callback its first onPrepareActionMode right after creation.
        invalidate();
    }

    /**
     * Adds to the toolbar's current menu without clearing it.
     */
    public void inflateMenu(int menuRes) {
        toolbar.inflateMenu(menuRes);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    // prepares the action mode again, e.g. after the selection changed
    public void invalidate() {
        if (callback != null) callback.onPrepareActionMode(this, toolbar.getMenu());
    }

    public void finish() {
        if (callback == null) return;
        ActionCallback ended = callback;
        // Cleared before onDestroyActionMode, so a second finish, even one from inside that
        // callback, returns at once.
        callback = null;
        toolbar.getMenu().clear();
        toolbar.setOnMenuItemClickListener(null);
        toolbar.setVisibility(View.GONE);
        ended.onDestroyActionMode(this);
    }
}
