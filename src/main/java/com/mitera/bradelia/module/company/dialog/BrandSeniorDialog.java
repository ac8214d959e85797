package com.mitera.bradelia.module.company.dialog;

import android.support.v4.app.FragmentActivity;

import com.mitera.bradelia.module.company.card.SeniorDetailDialog;
import com.mitera.bradelia.module.company.entity.BrandSeniorBean;

/**
 * A company manager in full, opened from the company page: the same card as SeniorDetailDialog.
 */
public class BrandSeniorDialog extends SeniorDetailDialog {

    public BrandSeniorDialog(FragmentActivity activity, BrandSeniorBean senior) {
        super(activity, senior);
    }
}
