package com.mitera.bradelia.module.main.views.filter;

import android.content.Context;

/**
 * The keywords of one single-choice filter group (for example the degree in the geek's "demand"
 * filter), shown by an ExpandableKeywordsView.
 */
public class KeywordsAdapter extends SingleSelectAdapter {

    public KeywordsAdapter(Context context) {
        super(context);
    }
}
