/*
 * Abstract vertical list base for resume sections: it declares what a section must supply (its
 * data, a maximum entry count, an add view, a limit notice and click callbacks). The class itself
 * only chains its constructors. Orientation and row building are left to subclasses.
 */
package com.mitera.bradelia.module.my.activity.geek.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public abstract class ResumeLayoutView<T> extends LinearLayout {

    public ResumeLayoutView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, passing a null
        // attribute set and a zero default style.
        this(context, null);
    }

    public ResumeLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResumeLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     *
     * @param items 待显示数据
     */
    protected abstract void setData(List<T> items);

    /**
     * 最大可显示条目数量
     *
     * @return 数量
     */
    protected abstract int getMaxItemCount();

    /***
     * 添加条目
     */
    protected abstract View getAddView();

    /**
     * 最大条目提示
     *
     * @return 提示VIEW
     */
    protected abstract View getMaxLimitView();

    /***
     * 设置添加按钮点击事件
     */
    protected abstract void setOnAddViewCallBack(AddViewCallBack addViewCallBack);

    /***
     * 设置条目点击事件
     */
    protected abstract void setOnItemViewCallBack(ItemViewCallBack itemViewCallBack);

    public interface AddViewCallBack {
        /**
         * WorkExperienceView passes its own view id here, so one callback can tell sections apart.
         */
        void onAddClick(int id);
    }

    public interface ItemViewCallBack<T> {
        /**
         * Receives the entry behind the clicked row.
         */
        void onItemClick(T bean);
    }


}
