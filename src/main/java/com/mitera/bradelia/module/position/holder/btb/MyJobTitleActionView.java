/*
 * Builds a title bar for a job screen by inflating view_job_title into this FrameLayout, with
 * setters that show, hide and wire its back, instruction, share and edit icons. initView runs from
 * every constructor. It looks up the child views and stores the Context, which later click
 * handlers use to finish the activity or start others. The back icon first uses this view's own
 * onClick, which finishes the hosting activity, until setBackAction replaces that listener. Edit
 * taps go through the inner EditActivityHelper, which checks whether the job can be edited before
 * it opens the position editor for a result.
 */
package com.mitera.bradelia.module.position.holder.btb;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.commend.entity.ParamBean;
import com.mitera.bradelia.module.main.entity.JobBean;
import com.mitera.bradelia.module.my.activity.boss.BossEditPositionActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;

public class MyJobTitleActionView extends FrameLayout implements View.OnClickListener {
    /**
     * Kept from initView so that listeners created later can start or finish activities through
     * ActivityNavigator.
     */
    private Context context;
    private MTextView titleView;
    private ImageView backView, editView, shareView, instructionView;
    private View dividerView;

    public MyJobTitleActionView(@NonNull Context context) {
        this(context, null);
    }

    public MyJobTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyJobTitleActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_job_title, this);
        titleView = (MTextView) rootView.findViewById(R.id.tv_title);
        backView = (ImageView) rootView.findViewById(R.id.iv_back);
        editView = (ImageView) rootView.findViewById(R.id.iv_edit);
        instructionView = (ImageView) rootView.findViewById(R.id.iv_instruction);
        shareView = (ImageView) rootView.findViewById(R.id.iv_share);
        dividerView = rootView.findViewById(R.id.divider);

        // Sends back taps to onClick below; a later setBackAction call overwrites this listener.
        backView.setOnClickListener(this);
    }

    public void setBackAction(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /**
     * visibility is a View constant such as VISIBLE or GONE. Each call installs a new listener
     * bound to this url, so the last call wins, and the url is passed on as given under the
     * DATA_URL extra.
     */
    public void setInstructionUrl(int visibility, final String url) {
        instructionView.setVisibility(visibility);
        instructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("DATA_URL", url);
                ActivityNavigator.startActivity(context, intent);
            }
        });
    }

    public void setShareAction(int visibility, OnClickListener listener) {
        shareView.setVisibility(visibility);
        shareView.setOnClickListener(listener);
    }

    /**
     * job and param are captured by a new EditActivityHelper, so a tap uses the values from the
     * most recent call.
     */
    public void setEditAction(int visibility, JobBean job, ParamBean param) {
        editView.setVisibility(visibility);
        editView.setOnClickListener(new EditActivityHelper(job, param));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Fades the title and divider by the same amount; alpha follows View.setAlpha, where 0 is
     * transparent and 1 is opaque.
     */
    public void setFadingTitle(float alpha) {
        titleView.setAlpha(alpha);
        dividerView.setAlpha(alpha);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is routed here; any other id falls through to the empty default.
        switch (view.getId()) {
            case R.id.iv_back:
                ActivityNavigator.finishActivity(context);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the job and parameters given to setEditAction and opens BossEditPositionActivity for a
     * result when the edit icon is tapped.
     */
    private class EditActivityHelper implements View.OnClickListener {
        JobBean job;
        ParamBean param;

        EditActivityHelper(JobBean job, ParamBean param) {
            this.job = job;
            this.param = param;
        }


        @Override
        public void onClick(View view) {
            // Reported on every tap, before the editability check, so it is sent even when the
            // edit is refused below.
            EventTracker.reportWithParam("F3b_edit_job", null, null);
            // A null job skips this check and still opens the editor, with a null job extra.
            if (job != null && !job.isPositionEditable()) {
                T.ss(job.positionUneditableReason);
                return;
            }
            Intent intent = new Intent(context, BossEditPositionActivity.class);
            intent.putExtra(AppConstants.dataEntity, job);
            // request code depends on whether the salary is edited for advanced search
            if (param.isEditSalaryForAdvanceSearch) {
                // Code 2 is used when isEditSalaryForAdvanceSearch is true and 700 otherwise, so
                // the starting activity's result handling receives one of these two values.
                ActivityNavigator.startActivityForResult(context, intent, 2);
            } else {
                ActivityNavigator.startActivityForResult(context, intent, 700);
            }
        }
    }
}
