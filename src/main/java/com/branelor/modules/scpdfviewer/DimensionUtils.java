/*
 * Converts dp to pixels with rounding: 10 dp at density 2.75 gives 28.
 */
package com.branelor.modules.scpdfviewer;

import android.content.Context;

final class DimensionUtils {
    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
