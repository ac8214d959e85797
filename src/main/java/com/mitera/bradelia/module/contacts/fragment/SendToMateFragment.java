/*
 * Sends a resume share request built from the values frozen in the arguments by newInstance plus
 * the typed note, posting it to ApiUrls.bossMateShareGeekUrl. The mates list both fills the list
 * view and makes up the whole recipient list: send() joins the userId of every mate in it, with no
 * selection per row. A progress dialog covers the request. On success the host activity finishes;
 * on failure the error text goes to T.ss and the screen stays open.
 */
package com.mitera.bradelia.module.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.module.contacts.adapter.MateAdapter;
import com.mitera.bradelia.module.contacts.entity.CompanyMateBean;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a geek's resume to the chosen colleagues with a note; "other colleague" lets the user pick
 * someone else (the hosting screen's onChooseOtherMate).
 */
public class SendToMateFragment extends BaseFragment {

    public static final String KEY_GEEK_ID = "key_geek_id";
    public static final String KEY_JOB_ID = "key_job_id";
    public static final String KEY_RESUME_SOURCE = "key_resume_source";
    public static final String KEY_SUID = "key_suid";
    public static final String KEY_RESUME_ID = "key_resume_id";
    private static final String KEY_MATES = "key_mates";
    private static final String KEY_RECENT = "key_recent";
    private static final String KEY_SHARE_RESUME = "key_share_resume";

    public interface SendToMateListener {
        /**
         * The user wants to choose another colleague.
         */
        void onChooseOtherMate();
    }

    private List<CompanyMateBean> mates;
    private EditText noteView;

    /**
     * Every value send() needs is put into the arguments here. A fragment made with the plain
     * constructor has no arguments, and onCreateView fails on getArguments().
     */
    public static SendToMateFragment newInstance(List<CompanyMateBean> mates, boolean recent, boolean shareResume,
                                                 long geekId, long jobId, String suid, String resumeId, String resumeSource) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_MATES, new ArrayList<>(mates));
        bundle.putBoolean(KEY_RECENT, recent);
        bundle.putBoolean(KEY_SHARE_RESUME, shareResume);
        bundle.putLong(KEY_GEEK_ID, geekId);
        bundle.putLong(KEY_JOB_ID, jobId);
        bundle.putString(KEY_SUID, suid);
        bundle.putString(KEY_RESUME_ID, resumeId);
        bundle.putString(KEY_RESUME_SOURCE, resumeSource);
        SendToMateFragment fragment = new SendToMateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_send_to_mate, container, false);
        // mates is null if the bundle lacks the key, and both the adapter and the loop in send()
        // use it as it is.
        mates = getArguments().getParcelableArrayList(KEY_MATES);
        MateAdapter adapter = new MateAdapter();
        adapter.setData(mates);
        ((ListView) root.findViewById(R.id.lv_list)).setAdapter(adapter);
        noteView = (EditText) root.findViewById(R.id.et_note);
        root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.findViewById(R.id.tv_other_mate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SendToMateListener) {
                    ((SendToMateListener) getActivity()).onChooseOtherMate();
                }
            }
        });
        return root;
    }

    /**
     * Example: mates with userIds 12 and 34 give mateIds "12,34". An empty list gives an empty
     * string, and the request is still posted.
     */
    private void send() {
        StringBuilder ids = new StringBuilder();
        for (CompanyMateBean mate : mates) {
            // A comma goes in front of every id except the first, so there is no trailing
            // separator.
            if (ids.length() > 0) ids.append(',');
            ids.append(mate.userId);
        }
        Bundle args = getArguments();
        Params params = new Params();
        params.put("mateIds", ids.toString());
        // getLong returns 0 for a missing key, so geekId and jobId go out as "0" rather than being
        // left out.
        params.put("geekId", String.valueOf(args.getLong(KEY_GEEK_ID)));
        params.put("jobId", String.valueOf(args.getLong(KEY_JOB_ID)));
        params.put("suid", args.getString(KEY_SUID));
        params.put("resumeId", args.getString(KEY_RESUME_ID));
        params.put("source", args.getString(KEY_RESUME_SOURCE));
        // The flag is sent as "1" or "0" rather than as true or false.
        params.put("shareResume", args.getBoolean(KEY_SHARE_RESUME) ? "1" : "0");
        // Only leading and trailing spaces are removed. An empty note is sent as an empty string,
        // not omitted.
        params.put("content", noteView.getText().toString().trim());
        showProgressDialog("正在发送");
        String url = ApiUrls.bossMateShareGeekUrl;
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected void onFailed(Failed failed) {
                // The dialog is closed first on both paths, so it never stays on screen after a
                // reply.
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // A completed call that Request.isSuccess rejects only closes the dialog. No
                // message is shown and the screen stays open.
                if (Request.isSuccess(result)) {
                    T.ss(R.string.send_to_mate_sent);
                    getActivity().finish();
                }
            }
        });
    }
}
