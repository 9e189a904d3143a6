package com.rennemex.app.hhd;

import android.content.Context;

/**
 * The theme's list divider between the items of a RecyclerView (orientation 0 horizontal, 1
 * vertical).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
