package com.mitera.bradelia.module.my.activity.geek.resume;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ResumeEditDialog;
import com.mitera.bradelia.module.my.activity.geek.resume.view.ResumeItemView;
import com.zalsara.lbase.util.Scale;

import net.bradelia.api.bean.ServerResumeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The geek's attachment resumes, one row each; a row's menu sends that resume to an email
 * address.
 */
public class ManageAttachResumeFragment extends BaseFragment {
    private static final String ARG_RESUMES = "resumes";

    public static ManageAttachResumeFragment newInstance(List<ServerResumeBean> resumes) {
        ManageAttachResumeFragment fragment = new ManageAttachResumeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESUMES, new ArrayList<>(resumes));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Scale.dip2px(getContext(), 16);
        root.setPadding(pad, 0, pad, 0);
        List<ServerResumeBean> resumes = (List<ServerResumeBean>) getArguments().getSerializable(ARG_RESUMES);
        for (ServerResumeBean resume : resumes) {
            ResumeItemView item = new ResumeItemView(getActivity());
            item.setListener(new ResumeEditDialog.ResumeEditListener() {
                @Override
                public void onDelete(long resumeId) {
                }

                @Override
                public void onSendEmail(ServerResumeBean resume) {
                    SendResumeToEmailActivity.start(getActivity(), resume);
                }

                @Override
                public void onRename(ServerResumeBean resume) {
                }
            });
            item.bind(resume);
            root.addView(item.getView());
        }
        return root;
    }
}
