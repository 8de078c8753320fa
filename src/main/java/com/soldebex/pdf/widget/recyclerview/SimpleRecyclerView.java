/*
 * A plain RecyclerView with the constructor that layout inflation uses, so it can be named in XML.
 */
package com.soldebex.pdf.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecyclerView extends RecyclerView {
    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
