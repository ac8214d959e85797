/*
 * Shows a full-screen, dimmed dialog that cannot be closed by tapping outside and lists three
 * counts from a ServerRecruitGiftBean. Its confirm button sends ObtainRecruitGiftRequest and
 * closes the dialog at once. Only a success response whose isObtainSuccess holds shows resmsg as a
 * toast through T.ss; failure and completion do nothing. show tells through its return value
 * whether the dialog was displayed.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ObtainRecruitGiftRequest;
import net.bradelia.api.ObtainRecruitGiftResponse;
import net.bradelia.api.bean.ServerRecruitGiftBean;
import net.bradelia.base.BaseApiCallback;

public class RecruitGiftDialog {
    private Dialog dialog;
    private BaseActivity activity;
    private ServerRecruitGiftBean gift;

    public RecruitGiftDialog(BaseActivity activity, ServerRecruitGiftBean gift) {
        this.activity = activity;
        this.gift = gift;
    }

    private boolean isActivityAlive() {
        // Besides a live activity, a gift is required, since show reads its counts.
        return activity != null && !activity.isFinishing() && gift != null;
    }

    public boolean show() {
        // Returns false without building anything when the activity is gone or there is no gift.
        if (!isActivityAlive()) return false;
        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.view_recruit_gift, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);
        Window window = dialog.getWindow();
        // getWindow may return null, so dimming is applied only when a window exists.
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.75f;
            window.setAttributes(windowParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        MTextView chatView = (MTextView) view.findViewById(R.id.tv_chat_count);
        MTextView viewView = (MTextView) view.findViewById(R.id.tv_view_count);
        MTextView exposeView = (MTextView) view.findViewById(R.id.tv_expose_count);
        chatView.setText(buildCountText(gift.chatCount, "人"));
        viewView.setText(buildCountText(gift.viewCount, "人"));
        exposeView.setText(buildCountText(gift.exposureCount, "次"));

        view.findViewById(R.id.fl_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on its own callback, which never touches the dialog, so closing
                // right after sending does not affect handling of the response.
                obtainGift();
                dismiss();
            }
        });

        dialog.show();
        return true;
    }

    private SpannableStringBuilder buildCountText(int rawCount, String unit) {
        // Negative counts show as 0. For a count of 125 and a unit U, the text is "125 U", and its
        // first three characters are bold at 1.7 times the size; the space and the unit keep the
        // normal style.
        final int count = rawCount < 0 ? 0 : rawCount;
        String firstHalf = String.valueOf(count);
        String secondHalf = " " + unit;
        final SpannableStringBuilder style = new SpannableStringBuilder(firstHalf + secondHalf);
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, but not text added at
        // its end.
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, firstHalf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new RelativeSizeSpan(1.7f), 0, firstHalf.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    private void obtainGift() {
        HttpExecutor.execute(new ObtainRecruitGiftRequest(new BaseApiCallback<ObtainRecruitGiftResponse>() {
            @Override
            public void onSuccess(HttpResponse2<ObtainRecruitGiftResponse> response) {
                ObtainRecruitGiftResponse giftResponse = response.data;
                if (giftResponse != null && giftResponse.isObtainSuccess()) {
                    T.ss(giftResponse.resmsg);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(ErrorReason error) {

            }
        }));
    }

    public void dismiss() {
        // Nulling dialog turns repeated dismiss calls into no-ops.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
