/*
 * Asks the input method service to close the keyboard of the view's window; a null context does
 * nothing, but the view must not be null.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    // hides the soft keyboard shown for the view
    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
