/*
 * Launcher activity: it hands itself to AppManager on every creation and opens the first page only
 * on a fresh start, not on recreation.
 */
package com.branelor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().init(this);
        // after recreation the fragment manager brings the current page back itself
        if (savedInstanceState == null) {
            AppManager.getInstance().openPage(AppManager.getInstance().getFirstPage(), null);
        }
    }
}
