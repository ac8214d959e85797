/*
 * Compound view with a title, an add button and a tag area, all inflated from one layout. Taps on
 * the add button go to an optional callback, and the view holds a tag list for the caller.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.my.entity.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class AddTagView extends LinearLayout {

    private MTextView titleView;
    private LinearLayout addButton;
    private LinearLayout tagContainer;

    private AddTagCallBack callBack;
    private List<LevelBean> tagList = new ArrayList<>();

    private int maxTag;

    public AddTagView(Context context) {
        this(context, null);

    }

    public AddTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setMaxTag(int maxTag) {
        this.maxTag = maxTag;
    }

    public void setAddTagCallBack(AddTagCallBack callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        // Passing this as root with attachToRoot false gives the inflated view layout params from
        // this layout; addView below attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_add_tag, this, false);

        titleView = (MTextView) view.findViewById(R.id.tv_title);
        addButton = (LinearLayout) view.findViewById(R.id.ll_add);
        tagContainer = (LinearLayout) view.findViewById(R.id.ll_tag);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it can be set or changed after the view
                // is built; with none set the tap is ignored.
                if (callBack != null)
                    callBack.onAddClick();

            }
        });

        addView(view);

    }

    /**
     * Returns the held list itself, so changes made by the caller are seen through this view.
     */
    public List<LevelBean> getTagList() {
        return tagList;
    }

    public void setTvTitle(String title) {
        titleView.setText(title);
    }

    public interface AddTagCallBack {
        void onAddClick();
    }
}
