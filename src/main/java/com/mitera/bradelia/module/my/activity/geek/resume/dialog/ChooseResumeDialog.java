/*
 * Shows a bottom sheet listing the given resumes so the user can pick one. show inflates the
 * layout, adds one ResumeItemView per non-null resume, and only then creates and shows the
 * ViewDialog. Tapping an item reports it to the listener and dismisses the sheet, while cancel
 * logs the resume count and the stored position before dismissing. setResumes and setPosition must
 * be called before show for those values to be used.
 */
package com.mitera.bradelia.module.my.activity.geek.resume.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.geek.resume.view.ResumeItemView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;

import java.util.List;

import net.bradelia.api.bean.ServerResumeBean;

public class ChooseResumeDialog implements View.OnClickListener {

    private ViewDialog dialog;
    private List<ServerResumeBean> resumes;
    private Activity activity;
    /**
     * Used only as the p2 analytics value when cancel is tapped.
     */
    public int position;
    private android.widget.LinearLayout.LayoutParams itemLayoutParams;

    public ChooseResumeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setResumes(List<ServerResumeBean> resumes) {
        this.resumes = resumes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void show(final OnResumeChosenListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.view_choose_post_resume_dialog, null);
        final LinearLayout container = (LinearLayout) root.findViewById(R.id.ll_resume);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // With a null or empty list the method returns before the dialog is created, so nothing
        // appears and dialog stays null, which the null check in dismissDialog covers.
        if (LList.getCount(resumes) == 0) {
            return;
        }
        for (final ServerResumeBean resume : resumes) {
            // Null entries are skipped, so a list of [a, null, b] shows two rows.
            if (resume == null) continue;
            final ResumeItemView resumeItem = new ResumeItemView(activity);
            resumeItem.setMoreVisible(false);
            resumeItem.bind(resume);
            View resumeView = resumeItem.getView();
            resumeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports first, then dismisses; dialog is already assigned by the time any
                    // row can be tapped.
                    if (listener != null)
                        listener.onChosen(resume);
                    dismissDialog();
                }
            });
            container.addView(resumeView, getItemLayoutParams());
        }
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, root);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        dialog.show(true);
    }

    /**
     * Built once and reused for every row: full width, content height, and a bottom margin of 0.5
     * dip converted to pixels for the current density.
     */
    private android.widget.LinearLayout.LayoutParams getItemLayoutParams() {
        if (this.itemLayoutParams == null) {
            this.itemLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.bottomMargin = Scale.dip2px(activity, 0.5f);
        }
        return itemLayoutParams;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                Analytics.create()
                        .setAction("choose-resume-cancel")
                        .addParam("p",
                                String.valueOf(LList.getCount(resumes)))
                        .addParam("p2",
                                String.valueOf(position))
                        .send();
                dismissDialog();
                break;
        }
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnResumeChosenListener {
        void onChosen(ServerResumeBean resume);
    }


}
