/*
 * Loads the page definitions from res/raw/pages.properties once and shows a named page as a
 * fragment that fills the current activity. Properties are keyed "<name>.<key>": "<name>.class"
 * names the fragment class, and every other key of that page becomes one of its string arguments.
 * init must run in each activity's onCreate before openPage or getStoragePath, because both read
 * the activity and the storage path it stores.
 */
package com.branelor;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// Knows the app's pages (res/raw/pages.properties) and shows them in the activity.
public class AppManager {

    private static final AppManager instance = new AppManager();

    final Properties pages = new Properties();
    private AppCompatActivity activity;
    private String storagePath;

    public static AppManager getInstance() {
        return instance;
    }

    public void init(AppCompatActivity activity) {
        this.activity = activity;
        storagePath = activity.getFilesDir().getAbsolutePath();
        // Loading only into an empty set keeps the definitions across recreations and keeps any
        // that code set before init.
        if (pages.isEmpty()) {
            try (InputStream in = activity.getResources().openRawResource(R.raw.pages)) {
                pages.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("page definitions unreadable", e);
            }
        }
        // the page on screen is the one the user sees, after a start, a page change or a recreation
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    // The false passed at registration limits this to the activity's own
                    // fragments, not their child fragments.
                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
                                                      @NonNull View v, @Nullable Bundle savedInstanceState) {
                        f.setUserVisibleHint(true);
                    }
                }, false);
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getFirstPage() {
        return pages.getProperty("first");
    }

    // shows the named page in place of the current one; Back returns to the page it came from
    public void openPage(String name, Fragment fromFragment) {
        // E.g. "guide.pdffile=docs/guide.pdf" gives page "guide" the argument "pdffile" =
        // "docs/guide.pdf"; the dot in the prefix keeps "guidebook.*" keys out.
        Bundle arguments = new Bundle();
        for (String key : pages.stringPropertyNames()) {
            if (key.startsWith(name + ".") && !key.equals(name + ".class")) {
                arguments.putString(key.substring(name.length() + 1), pages.getProperty(key));
            }
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment page = fm.getFragmentFactory().instantiate(activity.getClassLoader(),
                pages.getProperty(name + ".class"));
        page.setArguments(arguments);
        FragmentTransaction transaction = fm.beginTransaction().replace(android.R.id.content, page, name);
        // A page opened with no source fragment, such as the first page, stays off the back stack,
        // so Back from it leaves the activity.
        if (fromFragment != null) transaction.addToBackStack(name);
        // commit is asynchronous: the page's views exist only after the main looper has run.
        transaction.commit();
    }
}
