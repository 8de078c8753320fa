/*
 * Base class for pages: it turns on options-menu contributions in onCreate and lets a page rebuild
 * the host's menu, doing nothing once detached from its activity.
 */
package com.branelor;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // every page may add items to the host's action bar
        setHasOptionsMenu(true);
    }

    // rebuilds the host's options menu, so that it follows the page's state after an error
    public void invalidateOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null) activity.invalidateOptionsMenu();
    }
}
