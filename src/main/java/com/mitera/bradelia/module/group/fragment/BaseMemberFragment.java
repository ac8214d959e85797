package com.mitera.bradelia.module.group.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import com.mitera.bradelia.module.group.listener.MemberSelectListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of members to pick from (colleagues, phone contacts); the hosting screen keeps the
 * selection and is told of each tap.
 */
public abstract class BaseMemberFragment extends BaseFragment {

    public static final String[] INDEX_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    protected final String[] indexLetters = INDEX_LETTERS;

    /**
     * The members shown, by user id.
     */
    protected final Map<Long, SelectableMember> memberMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    protected MemberSelectListener getMemberSelectListener() {
        return getActivity() instanceof MemberSelectListener ? (MemberSelectListener) getActivity() : null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public abstract String getTitle(@NonNull Context context);

    /**
     * Selects or clears a member on this page, when it shows that member.
     */
    public abstract void setMemberSelected(long userId, boolean selected);
}
