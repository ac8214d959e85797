/*
 * Defers data loading until the fragment is both attached and marked visible to the user. The
 * layout from getLayoutId is inflated, initViews binds it once the view exists, and loadIfVisible
 * runs then and again on every visibility-hint change, so loadData can run more than once and
 * subclasses must tolerate repeats.
 */
package com.mitera.bradelia.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：
 * 1. onCreateView里inflate
 * 2. onViewCreated里绑定控件,初始化view
 * 3. loadIfVisible(): 数据加载可以放在初始化view结束之后，也可以放在setUserVisibleHint里面
 */

public abstract class LazyLoadFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The subclass hears of the change before the load check runs.
        onUserVisibleChanged(isVisibleToUser);
        loadIfVisible();
    }

    /**
     * 加载数据,外部也可以调用
     */
    public void loadIfVisible() {
        // isAdded guards against a visibility hint set before the fragment is attached, when
        // loading would run without a host.
        if (isAdded() && getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * 初始化View,但不加载数据
     * @param view 布局View
     */
    protected abstract void initViews(View view);

    /**
     * @param visible Fragment对用户是否可见
     */
    protected abstract void onUserVisibleChanged(boolean visible);

    protected abstract int getLayoutId();

    protected abstract void loadData();
}
