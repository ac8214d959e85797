/*
 * Builds its view in code: a hint and two buttons, each opening its upload screen for a result
 * with request code 1. When that screen returns, onActivityResult asks the callback to reload the
 * list. setCallback has to be called before then, or the return goes unnoticed.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.activity.geek.resume.callback.ResumeActionCallback;
import com.zalsara.lbase.util.Scale;

/**
 * The ways to add an attachment resume: send it to the service's mailbox, or upload it from a PC
 * after scanning the PC page's code. A finished upload reloads the list (request 1).
 */
public class AttachmentSelectResumeFragment extends BaseFragment {
    private ResumeActionCallback callback;

    public void setCallback(ResumeActionCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen's density, used on all four sides.
        int pad = Scale.dip2px(getContext(), 16);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(getContext());
        hint.setText(R.string.attachment_resume_upload_hint);
        root.addView(hint);
        root.addView(button(R.string.attachment_resume_by_email, EmailUploadAttachmentResumeActivity.class));
        root.addView(button(R.string.attachment_resume_by_pc, PCUploadAttachmentResumeActivity.class));
        return root;
    }

    private Button button(int text, final Class<?> screen) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), screen), 1);
            }
        });
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, a cancel included, so returning from either screen reloads the
        // list.
        if (requestCode == 1 && callback != null) {
            callback.onRefreshNeeded();
        }
    }
}
