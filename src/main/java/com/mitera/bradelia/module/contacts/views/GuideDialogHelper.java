/*
 * Transparent activity that shows one guide dialog built from an AllDialogBean passed as an intent
 * extra, started through DialogLauncher. Every way out finishes the activity with RESULT_CANCELED:
 * the cancel view, either button, a dismissal, or a missing bean. Before any dismissal made on
 * purpose, the dismiss listener is removed, so exitGuide is not triggered by the dismiss itself.
 */
package com.mitera.bradelia.module.contacts.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.entity.AllDialogBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;

public class GuideDialogHelper extends BaseActivity {

    /**
     * The dialog currently on screen; showDialog replaces it for each new bean.
     */
    private Dialog dialog;

    /**
     * Without a bean in the extra there is nothing to show, and the activity finishes at once.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AllDialogBean dialogBean = (AllDialogBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (dialogBean == null) {
            exitGuide();
            return;
        }
        showDialog(dialogBean);
    }

    /**
     * Dismisses without the listener, so tearing down the activity does not call exitGuide again.
     */
    @Override protected void onDestroy() {
        dismissDialogSilently();
        super.onDestroy();
    }

    /**
     * A reused instance receives the new bean here. The old dialog is closed silently so its
     * listener does not finish the activity, and then the new one is shown. getIntent still
     * returns the first intent, because setIntent is not called.
     */
    @Override protected void onNewIntent(Intent intent) {
        AllDialogBean dialogBean = (AllDialogBean) intent.getSerializableExtra(AppConstants.dataEntity);
        if (dialogBean == null) {
            exitGuide();
        } else {
            dismissDialogSilently();
            showDialog(dialogBean);
        }
    }

    private void dismissDialogSilently() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    private void showDialog(final AllDialogBean dialogBean) {

        dialog = new Dialog(this, R.style.Guide_Dialog_Transparent);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        MTextView tvTitle = contentView.findViewById(R.id.tv_title);
        SimpleDraweeView ivIcon = contentView.findViewById(R.id.iv_icon);
        MTextView tvText = contentView.findViewById(R.id.tv_text);
        MTextView tvLeftButton = contentView.findViewById(R.id.tv_left_button);
        MTextView tvRightButton = contentView.findViewById(R.id.tv_right_button);

        tvTitle.setText(dialogBean.title);
        ivIcon.setImageURI(ImageUtils.getUri(dialogBean.icon));
        tvText.setText(dialogBean.text);
        tvLeftButton.setText(dialogBean.leftButtonText);
        tvRightButton.setText(dialogBean.rightButtonText);

        // The cancel view finishes the activity directly; onDestroy then closes the dialog without
        // triggering the listener.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                exitGuide();
            }
        });

        // Each button carries its own target string for SchemeRouter and the same dialog instance.
        tvLeftButton.setOnClickListener(new DialogButtonListener(this, dialogBean.leftButtonTarget, dialog));
        tvRightButton.setOnClickListener(new DialogButtonListener(this, dialogBean.rightButtonTarget, dialog));

        // Back presses and outside touches cannot close it, so only the views inside the dialog
        // end the guide.
        dialog.setCancelable(false);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Any other dismissal of this dialog also finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                GuideDialogHelper.this.exitGuide();
            }
        });

        dialog.show();
    }

    /**
     * Static nested class that holds the activity and dialog explicitly instead of through an
     * implicit outer reference.
     */
    private static class DialogButtonListener implements View.OnClickListener {
        private GuideDialogHelper guideHelper;

        private String target;

        private Dialog dialog;

        DialogButtonListener(GuideDialogHelper guideHelper, String target, Dialog dialog) {
            this.guideHelper = guideHelper;
            this.target = target;
            this.dialog = dialog;
        }

        /**
         * Order: close the dialog without its listener, route the target unless it is the
         * close-dialog action, then finish the activity.
         */
        @Override public void onClick(View v) {
            if (dialog != null) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
            SchemeRouter router = new SchemeRouter(guideHelper, target);
            if (!router.isCloseDialogAction()) {
                router.dispatch();
            }
            guideHelper.exitGuide();
        }
    }

    private void exitGuide() {
        ActivityNavigator.finishActivityWithAnim(this, Activity.RESULT_CANCELED);
    }

    /**
     * Builder that starts GuideDialogHelper with a bean; setDialogBean must be called before
     * launch.
     */
    public static class DialogLauncher {
        private Context context;

        private AllDialogBean dialogBean;

        public DialogLauncher(@NonNull Activity context) {
            this.context = context;
        }

        public DialogLauncher setDialogBean(@NonNull AllDialogBean dialogBean) {
            this.dialogBean = dialogBean;
            return this;
        }

        /**
         * Does nothing when the bean was never set or the starting activity is already finishing,
         * so no dialog activity opens over a closing screen.
         */
        public void launch() {
            if (context == null
                    || dialogBean == null
                    || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            Intent intent = new Intent(context, GuideDialogHelper.class);
            intent.putExtra(AppConstants.dataEntity, dialogBean);
            ActivityNavigator.startActivityWithOptions(context, intent, false, 0);
        }

    }
}
