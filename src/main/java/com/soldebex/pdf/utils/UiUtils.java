/*
 * Small UI helpers for the screen class and for locale digits.
 */
package com.soldebex.pdf.utils;

import android.content.Context;

import java.text.DecimalFormatSymbols;

public class UiUtils {

    public static boolean isTablet(Context context) {
        // 600 dp and up counts as a tablet; 599 dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // the number written in the digits of the current locale
    public static String getLocaleDigits(String number) {
        char zero = DecimalFormatSymbols.getInstance().getZeroDigit();
        StringBuilder digits = new StringBuilder(number);
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            // Each ASCII digit becomes the same offset from the locale's zero, so with zero U+0660
            // "12" gives U+0661 U+0662; other characters stay as they are.
            if (c >= '0' && c <= '9') digits.setCharAt(i, (char) (zero + c - '0'));
        }
        return digits.toString();
    }
}
