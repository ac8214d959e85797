/*
 * Hosts the emoji panel: a ViewPager and a page-indicator row inflated from one layout and added
 * to this view. bindEditText creates a new ExpressionPanel on each call and hands it the edit box,
 * the pager and the indicator row, so the pages themselves come from ExpressionPanel.
 */
package com.mitera.bradelia.views.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.module.contacts.helper.ExpressionPanel;

/**
 * 内置面板 - 表情
 */

public class ChatEmotionView extends LinearLayout {

    private LinearLayout pageCountContainer;
    private ViewPager viewPager;

    public ChatEmotionView(Context context) {
        super(context);
        initView(context);
    }

    public ChatEmotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatEmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent and then added, so the layout root's layout_ attributes are
        // not applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_chat_emotion, null);
        pageCountContainer = rootView.findViewById(R.id.page_count);
        viewPager = rootView.findViewById(R.id.viewpager);
        addView(rootView);

    }

    /**
     * Each call builds its own ExpressionPanel, so the pager is bound again on every open.
     */
    public void bindEditText(EditText contentEdit) {
        ExpressionPanel expressionPanel = new ExpressionPanel(getContext());
        expressionPanel.bindExpressionPanel(contentEdit, viewPager, pageCountContainer);
    }

}
