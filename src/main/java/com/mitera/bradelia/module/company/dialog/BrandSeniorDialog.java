package com.mitera.bradelia.module.company.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.company.entity.BrandSeniorBean;
import com.mitera.bradelia.views.MTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A company manager in full, opened from the company page.
 */
public class BrandSeniorDialog extends Dialog {

    public BrandSeniorDialog(FragmentActivity activity, BrandSeniorBean senior) {
        super(activity, R.style.common_dialog);
        setContentView(R.layout.dialog_brand_senior);
        ViewUtils.loadAvatar((SimpleDraweeView) findViewById(R.id.iv_avatar), 0, senior.avatar);
        ((MTextView) findViewById(R.id.tv_name)).setText(senior.name);
        ((MTextView) findViewById(R.id.tv_title)).setText(senior.title);
        ((MTextView) findViewById(R.id.tv_desc)).setText(senior.introduce);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
