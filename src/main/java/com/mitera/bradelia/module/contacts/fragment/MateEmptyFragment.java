/*
 * Inflates a fixed layout with no arguments, data or listeners.
 */
package com.mitera.bradelia.module.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;

/**
 * Shown instead of the colleague list when the company has no other colleagues.
 */
public class MateEmptyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would give the view a parent twice and throw.
        return inflater.inflate(R.layout.fragment_mate_empty, container, false);
    }
}
