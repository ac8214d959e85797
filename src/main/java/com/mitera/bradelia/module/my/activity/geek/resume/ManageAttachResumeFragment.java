/*
 * Takes the resumes as a fragment argument through newInstance. In onCreateView it builds one
 * ResumeItemView per resume, each with a listener for that row's menu. Delete posts the resume id
 * through Request, rename asks for a new name in a dialog and sends it through HttpExecutor, and
 * send-by-email opens SendResumeToEmailActivity. Every successful delete or rename goes through
 * one ResumeRefresher shared by all rows; the rows themselves are not changed here.
 */
package com.mitera.bradelia.module.my.activity.geek.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.module.my.activity.geek.helper.ResumeRefresher;
import com.mitera.bradelia.module.my.activity.geek.resume.dialog.ResumeEditDialog;
import com.mitera.bradelia.module.my.activity.geek.resume.view.ResumeItemView;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.UpdateResumeNameRequest;
import net.bradelia.api.bean.ServerResumeBean;
import net.bradelia.base.BaseApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The geek's attachment resumes, one row each; a row's menu deletes, renames or sends that
 * resume to an email address.
 */
public class ManageAttachResumeFragment extends BaseFragment {
    private static final String ARG_RESUMES = "resumes";

    public static ManageAttachResumeFragment newInstance(List<ServerResumeBean> resumes) {
        ManageAttachResumeFragment fragment = new ManageAttachResumeFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because the argument Bundle takes a Serializable, which the
        // List type alone does not promise. The copy also keeps later changes to the caller's list
        // out of the arguments.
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
        // Side padding only; the rows sit flush at top and bottom.
        root.setPadding(pad, 0, pad, 0);
        // Relies on newInstance having set the arguments; they are read back on each view
        // creation.
        List<ServerResumeBean> resumes = (List<ServerResumeBean>) getArguments().getSerializable(ARG_RESUMES);
        // A deleted or renamed resume makes the screen load the list again.
        final ResumeRefresher refresher = new ResumeRefresher(getActivity());
        // Rows follow the list's order; an empty list gives an empty layout.
        for (ServerResumeBean resume : resumes) {
            ResumeItemView item = new ResumeItemView(getActivity());
            item.setListener(new ResumeEditDialog.ResumeEditListener() {
                @Override
                public void onDelete(long resumeId) {
                    Params params = new Params();
                    // The id goes as a string and is the only value the delete request carries.
                    params.put("resumeId", String.valueOf(resumeId));
                    String url = ApiUrls.geekMailResumeDeleteUrl;
                    new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
                        @Override
                        protected void onComplete(ApiResult result) {
                            // Only a successful result reloads; a failure shows the server's
                            // message and the row stays.
                            if (Request.isSuccess(result)) {
                                refresher.refresh();
                            }
                        }

                        @Override
                        protected void onFailed(Failed failed) {
                            T.ss(failed.error());
                        }
                    });
                }

                @Override
                public void onSendEmail(ServerResumeBean resume) {
                    SendResumeToEmailActivity.start(getActivity(), resume);
                }

                @Override
                public void onRename(final ServerResumeBean resume) {
                    // The field starts on one line with the resume's current customName; cancel
                    // closes the dialog with nothing sent.
                    final EditText nameEdit = new EditText(getActivity());
                    nameEdit.setSingleLine(true);
                    nameEdit.setText(resume.customName);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.label_tv_rename)
                            .setView(nameEdit)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The name is trimmed before sending; the list changes only
                                    // after the server accepts it.
                                    rename(resume.resumeId, nameEdit.getText().toString().trim(), refresher);
                                }
                            })
                            .show();
                }
            });
            item.bind(resume);
            root.addView(item.getView());
        }
        return root;
    }

    /**
     * Static, so the callbacks hold only the refresher passed in and not the fragment. onSuccess
     * reloads the list, a failure shows the error reason, and onComplete has nothing left to do.
     */
    private static void rename(long resumeId, String name, final ResumeRefresher refresher) {
        UpdateResumeNameRequest request = new UpdateResumeNameRequest(new BaseApiCallback<SuccessResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                refresher.refresh();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // The fields are set after the callback is built and before execute sends the request.
        request.resumeId = resumeId;
        request.customName = name;
        HttpExecutor.execute(request);
    }
}
