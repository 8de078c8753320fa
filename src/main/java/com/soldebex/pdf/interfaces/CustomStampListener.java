/*
 * Passes a chosen stamp as its file path, plus new-stamp and edit-mode events.
 */
package com.soldebex.pdf.interfaces;

// What a host hears from the custom stamp picker.
public interface CustomStampListener {
    void onStampSelected(String stampFilePath);

    void onCreateNewStamp();

    void onEditModeChanged(boolean isEdit);
}
