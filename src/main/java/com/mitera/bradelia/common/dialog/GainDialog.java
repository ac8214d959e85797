/*
 * Shows an image dialog whose picture is chosen by type, with a confirm button and a close icon
 * that both dismiss it. The caller sets type, either directly through the public field or with
 * setType(), then calls show(); show() returns without doing anything when the activity is missing
 * or finishing. The picture is sized from the display width so its height follows its width.
 * dismiss() clears the dialog field, so repeated calls are harmless.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.Scale;

public class GainDialog {

    private Activity activity;
    private Dialog dialog;
    /**
     * 0 selects the bg_gain_zd image; any other value selects bg_first_publish_gain.
     */
    public int type = 0;

    public GainDialog(Activity activity) {
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_gain_zd, null);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(closeListener);
        contentView.findViewById(R.id.iv_close).setOnClickListener(closeListener);

        //去修改大小
        SimpleDraweeView ivpic = (SimpleDraweeView) contentView.findViewById(R.id.iv_pic);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginWidth = Scale.dip2px(activity, 40f);
        // Leaves a fixed margin, converted by Scale.dip2px from 40f, out of the display width. For
        // a 1080px display and a 120px margin, contentLength is 960.
        int contentLength = App.get().getDisplayWidth() - marginWidth;

        //按照宽度做控制
        layoutParams.height = (int) ((1 * contentLength) * 0.90);
        // Height is 90% of the width; with contentLength 960 the image is 960 by (int) 864.0 = 864
        // pixels.
        layoutParams.width = contentLength;
        ivpic.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // type is read at show() time, so setType() must come before show() to change the picture.
        if (type == 0) {
            ivpic.setImageURI(ImageUtils.getResourceUri(R.mipmap.bg_gain_zd));

        } else {
            ivpic.setImageURI(ImageUtils.getResourceUri(R.mipmap.bg_first_publish_gain));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(contentView, params);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shared by tv_sure and iv_close so both close the dialog the same way.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


}
