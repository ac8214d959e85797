/*
 * Inflates and fills one row describing an uploaded resume: upload time, a file name rebuilt from
 * name and extension, a size label, and an icon chosen by extension. The constructor looks up all
 * views once, and bind copies a bean into them and wires the more button. That button opens a
 * ResumeEditDialog for the bound resume with this row's listener.
 */
package com.mitera.bradelia.module.my.activity.geek.resume.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ResumeEditDialog;
import com.mitera.bradelia.views.MTextView;

import net.bradelia.api.bean.ServerResumeBean;

public class ResumeItemView {
    private Activity activity;
    private View rootView;
    private ImageView moreButton;
    private TextView dateText;
    private TextView nameText;
    private ImageView iconImage;
    private MTextView sizeText;
    private ResumeEditDialog.ResumeEditListener listener;

    /**
     * Read when the more button is tapped, not when bind runs, so it may be set before or after
     * bind.
     */
    public void setListener(ResumeEditDialog.ResumeEditListener listener) {
        this.listener = listener;
    }

    public ResumeItemView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_resume_item, null);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        sizeText = (MTextView) rootView.findViewById(R.id.tv_size);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Hidden in the email and chooser screens; GONE also removes the button's space from the
     * layout.
     */
    public void setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bind(final ServerResumeBean resume) {
        dateText.setText(resume.uploadTime + "上传");
        String suffixName = resume.suffixName;
        // File name is built as "customName.suffixName", dropping the trailing dot
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(resume.customName))
            name.append(resume.customName).append(".");
        if (!TextUtils.isEmpty(suffixName))
            name.append(suffixName).append(".");
        // Drops the dot added after the last part: customName "cv" and suffix "pdf" give "cv.pdf."
        // and then "cv.pdf". With both empty the builder stays empty and nothing is deleted.
        if (name.length() > 0)
            name.deleteCharAt(name.length() - 1);
        nameText.setText(name.toString());
        sizeText.showText(resume.resumeSizeDesc, View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.create()
                        .setAction("manage-resume-more")
                        .addParam("p", resume.resumeId + "")
                        .send();
                ResumeEditDialog dialog = new ResumeEditDialog(activity);
                dialog.setListener(listener);
                dialog.setResume(resume);
                dialog.show();
            }
        });
        // Matching ignores case, so "PDF" and "pdf" pick the same icon. An unknown extension gets
        // the default icon, while an empty one leaves whatever the layout or an earlier bind set.
        if (!TextUtils.isEmpty(suffixName)) {
            if (suffixName.equalsIgnoreCase("jpg")) {
                iconImage.setImageResource(R.mipmap.ic_jpg);
            } else if (suffixName.equalsIgnoreCase("png")) {
                iconImage.setImageResource(R.mipmap.ic_png);
            } else if (suffixName.equalsIgnoreCase("docx") || suffixName.equalsIgnoreCase("doc")) {
                iconImage.setImageResource(R.mipmap.ic_doc);
            } else if (suffixName.equalsIgnoreCase("pdf")) {
                iconImage.setImageResource(R.mipmap.ic_pdf);
            } else {
                iconImage.setImageResource(R.mipmap.ic_def_resume);
            }
        }

    }
}
