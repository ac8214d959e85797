/*
 * A frame layout holding a single action button whose text and click behavior are set by the
 * caller. Every constructor ends in the three-argument one, which inflates the button layout into
 * this frame and keeps the button. setJobDeleteAction and setJobOpenAction both overwrite the same
 * button, so the last call decides what it shows and does.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MButton;

/**
 * 职位详情页的底部布局中的操作按钮
 */

public class MyJobBottomActionView extends FrameLayout{

    private Context context;
    private MButton actionButton;/* 根据不同的操作调整文案和行为 */

    public MyJobBottomActionView(@NonNull Context context) {
        this(context, null);
    }

    public MyJobBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyJobBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to the frame, and findViewById then
        // finds btn_action in the attached hierarchy.
        actionButton = (MButton) LayoutInflater.from(context).inflate(R.layout.view_job_bottom_action, this).findViewById(R.id.btn_action);
    }

    /**
     * 职位操作中的删除操作
     *
     * @param onClickListener
     */
    public void setJobDeleteAction(OnClickListener onClickListener) {
        actionButton.setText(R.string.string_detail_delete_job);
        actionButton.setOnClickListener(onClickListener);
    }

    /**
     *
     * 职位操作中的开启操作
     *
     * @param onClickListener
     */
    public void setJobOpenAction(OnClickListener onClickListener) {
        actionButton.setText(R.string.string_open_job);
        actionButton.setOnClickListener(onClickListener);
    }

}
