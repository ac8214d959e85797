/*
 * Fetches the first page of shareable jobs or resumes for a group, shows them in a dialog and
 * shares the row the user taps. pickJob and pickResume each send a list request whose Listed
 * callback builds an adapter and calls show. The adapter's own click listener sends the share
 * request, whose Shared callback dismisses the dialog. Told gives all of these callbacks the same
 * failure handling: a toast with the server's reason.
 */
package com.mitera.bradelia.module.group.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.lordera.http.request.BaseResponse;
import com.mitera.bradelia.module.group.adapter.ShareJobAdapter;
import com.mitera.bradelia.module.group.adapter.ShareResumeAdapter;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.GetGroupChatShareJobListRequest;
import net.bradelia.api.GetGroupChatShareJobListResponse;
import net.bradelia.api.GetGroupChatShareResumeListRequest;
import net.bradelia.api.GetGroupChatShareResumeListResponse;
import net.bradelia.api.GroupShareJobRequest;
import net.bradelia.api.GroupShareResumeRequest;
import net.bradelia.api.SuccessResponse;
import net.bradelia.api.bean.ServerGeekCardBean;
import net.bradelia.api.bean.ServerJobCardBean;
import net.bradelia.base.BaseApiCallback;

/**
 * Sharing into a group from its chat's "+" panel: the jobs or resumes the server offers for
 * sharing, in a list; the one tapped is shared with the group, whose members get it as a message.
 */
public final class GroupSharePicker {

    private final Activity activity;
    private final long groupId;
    /**
     * Holds the dialog shown last, and Shared dismisses whatever this holds. A second pick shown
     * before the first share succeeds replaces it, so it is the newer dialog that gets closed.
     */
    private AlertDialog dialog;

    public GroupSharePicker(Activity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public void pickJob(String title) {
        GetGroupChatShareJobListRequest request = new GetGroupChatShareJobListRequest(new Listed<GetGroupChatShareJobListResponse>(title) {
            @Override
            ListAdapter rows(GetGroupChatShareJobListResponse list) {
                return new ShareJobAdapter(activity, list.jobs, new ShareJobAdapter.OnJobClickListener() {
                    @Override
                    public void onJobClick(ServerJobCardBean job) {
                        GroupShareJobRequest share = new GroupShareJobRequest(new Shared());
                        share.groupId = groupId;
                        share.jobId = job.jobId;
                        HttpExecutor.execute(share);
                    }
                });
            }
        });
        // Only the first page is requested; no further pages are loaded.
        request.page = 1;
        HttpExecutor.execute(request);
    }

    public void pickResume(String title) {
        GetGroupChatShareResumeListRequest request = new GetGroupChatShareResumeListRequest(new Listed<GetGroupChatShareResumeListResponse>(title) {
            @Override
            ListAdapter rows(GetGroupChatShareResumeListResponse list) {
                return new ShareResumeAdapter(activity, list.resumes, new ShareResumeAdapter.OnResumeClickListener() {
                    @Override
                    public void onResumeClick(ServerGeekCardBean geek) {
                        GroupShareResumeRequest share = new GroupShareResumeRequest(new Shared());
                        share.groupId = groupId;
                        share.geekId = geek.geekId;
                        share.expectId = geek.expectId;
                        HttpExecutor.execute(share);
                    }
                });
            }
        });
        request.page = 1;
        HttpExecutor.execute(request);
    }

    /**
     * While the activity is finishing no dialog is built, and dialog keeps its previous value.
     */
    private void show(String title, ListAdapter items) {
        if (!activity.isFinishing()) {
            // The dialog's own click listener is null, so the dialog does nothing on a tap; the
            // adapter's listeners send the share, and Shared closes the dialog once the server
            // accepts it.
            dialog = new AlertDialog.Builder(activity).setTitle(title).setAdapter(items, null).show();
        }
    }

    /** A call whose failure is told to the user. */
    private abstract static class Told<R extends BaseResponse> extends BaseApiCallback<R> {
        /**
         * These calls show no progress dialog, so onComplete has nothing to undo.
         */
        @Override
        public void onFailed(ErrorReason reason) {
            T.ss(reason.getErrReason());
        }

        @Override
        public void onComplete() {
        }
    }

    /** The list the server answered, shown with the rows the adapter makes of it. */
    private abstract class Listed<R extends BaseResponse> extends Told<R> {
        private final String title;

        Listed(String title) {
            this.title = title;
        }

        /**
         * Turns the server's answer into dialog rows; each subclass attaches the share action for
         * its kind of item.
         */
        abstract ListAdapter rows(R list);

        @Override
        public void onSuccess(HttpResponse2<R> response) {
            // response.data is handed to rows, and the title given at construction becomes the
            // dialog title.
            show(title, rows(response.data));
        }
    }

    /** Closes the list once the share went through; on failure the list stays for another try. */
    private class Shared extends Told<SuccessResponse> {
        /**
         * As an inner class, this callback reaches the picker's dialog field.
         */
        @Override
        public void onSuccess(HttpResponse2<SuccessResponse> response) {
            if (dialog != null) dialog.dismiss();
        }
    }
}
