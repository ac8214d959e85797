package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of matches (with icons) shown under a search field while the user types.
 */
public class SearchIconTextMatchList extends ListView {

    public SearchIconTextMatchList(Context context) {
        super(context);
    }

    public SearchIconTextMatchList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
