/*
 * Builds and shows a bottom dialog of share options for an activity. The wechat, moment and sms
 * options call the matching ShareAction method, and the friend option calls an optional
 * ShareCallback. Call hideMoment and setFriendVisible before show, because visibility is applied
 * only when show inflates the view. Any tapped option, including cancel, dismisses the dialog
 * after its action runs.
 */
package com.mitera.bradelia.module.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.share.ShareAction;
import com.mitera.bradelia.module.share.linteners.ShareCallback;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;

public class SharePanel {
    private Activity activity;
    private ViewDialog dialog;
    /**
     * By default the moment option is shown and the friend option is hidden, as set below.
     */
    private boolean momentVisible = true;
    private ShareAction shareData;
    private ShareCallback shareCallback;
    private boolean friendVisible = false;

    public SharePanel(Activity activity, ShareAction shareData) {
        this.activity = activity;
        this.shareData = shareData;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void hideMoment(){
        momentVisible = false;
    }

    public void setFriendVisible(boolean visible){
        friendVisible = visible;
    }

    /**
     * One listener serves every option. Cancel matches no case, so tapping it only dismisses the
     * dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_share_wechat:
                    shareData.shareWechat();
                    break;
                case R.id.tv_share_friend:
                    // The friend option has no ShareAction method. If no callback is set, tapping
                    // it only closes the dialog.
                    if(shareCallback != null){
                        shareCallback.onShare();
                    }
                    break;
                case R.id.tv_share_moment:
                    shareData.shareWeMoment();
                    break;
                case R.id.tv_share_sms:
                    shareData.shareSms();
                    break;
                default:
                    break;
            }

            // Runs after every branch, so each tap closes the panel.
            if(dialog != null){
                dialog.dismiss();
            }
        }
    };

    public void show() {
        // Without an activity no dialog is built.
        if(activity == null){
            return ;
        }

        // Dismisses any earlier dialog so that repeated calls to show never stack two panels.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.view_share, null);
        MTextView mtvFriend = (MTextView) view.findViewById(R.id.tv_share_friend);
        MTextView mtvWechat = (MTextView) view.findViewById(R.id.tv_share_wechat);
        MTextView mtvMoment = (MTextView) view.findViewById(R.id.tv_share_moment);
        MTextView mtvSms = (MTextView) view.findViewById(R.id.tv_share_sms);
        mtvMoment.setVisibility(momentVisible ? View.VISIBLE : View.GONE);
        mtvFriend.setVisibility(friendVisible ? View.VISIBLE : View.GONE);
        MTextView mtvCancel = (MTextView) view.findViewById(R.id.tv_cancel);
        mtvFriend.setOnClickListener(clickListener);
        mtvWechat.setOnClickListener(clickListener);
        mtvMoment.setOnClickListener(clickListener);
        mtvSms.setOnClickListener(clickListener);
        mtvCancel.setOnClickListener(clickListener);
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, view);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
        // The dialog is built and stored even when the activity is finishing, but it is shown only
        // if the activity is not finishing.
        if(!activity.isFinishing()){
            dialog.show(true);
        }
    }

}
