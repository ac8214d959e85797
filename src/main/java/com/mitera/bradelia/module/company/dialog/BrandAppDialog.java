/*
 * Fills a dialog with one app's icon, name, slogan and description from a BrandAppBean and closes
 * it from the close icon; it uses the same view ids as the manager card, so the slogan lands in
 * tv_title and the description in tv_desc.
 */
package com.mitera.bradelia.module.company.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.module.company.entity.BrandAppBean;
import com.mitera.bradelia.views.MTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An app of the company in full: icon, name, slogan and description.
 */
public class BrandAppDialog extends Dialog {

    public BrandAppDialog(FragmentActivity activity, BrandAppBean app) {
        super(activity, R.style.common_dialog);
        setContentView(R.layout.dialog_brand_app);
        // The bean's fields are read directly, so app must be non-null when the dialog is built.
        ViewUtils.loadAvatar((SimpleDraweeView) findViewById(R.id.iv_avatar), 0, app.appIconUrl);
        ((MTextView) findViewById(R.id.tv_name)).setText(app.appName);
        ((MTextView) findViewById(R.id.tv_title)).setText(app.appSlogan);
        ((MTextView) findViewById(R.id.tv_desc)).setText(app.bright);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
