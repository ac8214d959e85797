package com.mitera.bradelia.module.interview.fragment;

import android.view.View;

/**
 * A page of the interview list that gives the tab strip its own tab view.
 */
public interface InterviewTab {

    View getTabView();
}
