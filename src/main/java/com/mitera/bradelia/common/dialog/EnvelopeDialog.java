/*
 * Shows a modal envelope-style dialog sized from the screen width, scales its inner views to
 * match, and notifies an OpenListener when the open image is tapped. Each call to show builds a
 * new Dialog and only works while the activity is alive. The close and open buttons both go
 * through the private dismiss, and only the open button notifies the listener, after dismissing.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.Scale;

public class EnvelopeDialog {
    private Activity activity;
    private OpenListener listener;
    private Dialog dialog;

    public EnvelopeDialog(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * The listener is read at tap time, so it may be set or replaced after show.
     */
    public void setListener(OpenListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Nothing is shown for an absent or finishing activity, so onOpen cannot fire either.
        if (activity != null && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_open_envelope_dialog, null);
            dialog = new Dialog(activity, R.style.common_cancelable_dialog);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Leaves 40 dp of screen width unused. Height keeps a 1.382 ratio: if 40 dp becomes
            // 120 px on a 1080 px display, width is 960 and height is 1326.
            int width = (App.get().getDisplayWidth() - Scale.dip2px(activity, 40));
            int height = (int) (width * 1.382);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                lp.height = height;
                lp.dimAmount = 0.6f;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            MTextView tvName = (MTextView) view.findViewById(R.id.tv_name);
            MTextView tvDesc = (MTextView) view.findViewById(R.id.tv_desc);
            MTextView tvGreet = (MTextView) view.findViewById(R.id.tv_greet);
            ImageView ivOpen = (ImageView) view.findViewById(R.id.iv_open);

            // prop maps positions designed for a 601 dp wide envelope onto the real width. For
            // example, a width equal to 300.5 dp gives prop 0.5, which places tvName 70 dp from
            // the top.
            float prop = width / (float) Scale.dip2px(activity, 601);

            // These casts require each view to sit directly inside a RelativeLayout in the layout,
            // or a ClassCastException is thrown.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
            params.topMargin = (int) (Scale.dip2px(activity, 140) * prop);
            tvName.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) tvDesc.getLayoutParams();
            params.topMargin = (int) (Scale.dip2px(activity, 216) * prop);
            tvDesc.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) tvGreet.getLayoutParams();
            params.topMargin = (int) (Scale.dip2px(activity, 328) * prop);
            tvGreet.setLayoutParams(params);

            // The open button is scaled in size as well as position, from a 184 by 180 dp design.
            params = (RelativeLayout.LayoutParams) ivOpen.getLayoutParams();
            params.topMargin = (int) (Scale.dip2px(activity, 468) * prop);
            params.width = (int) (Scale.dip2px(activity, 184) * prop);
            params.height = (int) (Scale.dip2px(activity, 180) * prop);
            ivOpen.setLayoutParams(params);

            View ivClose = view.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ivOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first matters: if onOpen calls show again, the new dialog is
                    // stored and is not cleared by this dismiss.
                    dismiss();
                    if (listener != null) listener.onOpen();
                }
            });
        }
    }

    /**
     * Clearing the field turns a repeated call, such as a second tap, into a no-op.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface OpenListener {
        void onOpen();
    }
}
