/*
 * Builds its view in code: a padded vertical column, centred horizontally, holding a hint text and
 * a button. The button hands the next step to AuthManager, which is created for the hosting
 * activity.
 */
package com.mitera.bradelia.module.vip.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.module.my.activity.boss.authenticate.AuthManager;
import com.zalsara.lbase.util.Scale;

/**
 * The account-rights page of a boss who is not certified: VIP can only be had after
 * certification, so it offers that first.
 */
public class UnCertificateFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Scale.dip2px(getContext(), 24);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(getContext());
        hint.setText(R.string.vip_need_certify_hint);
        root.addView(hint);
        Button certify = new Button(getContext());
        certify.setText(R.string.vip_go_certify);
        certify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read when the click happens, not when the view was built, and a
                // new AuthManager is made for each click.
                new AuthManager(getActivity()).checkAuthStatus();
            }
        });
        root.addView(certify);
        // The built column is returned as the fragment's view; no layout resource is inflated and
        // the inflater is not used.
        return root;
    }
}
