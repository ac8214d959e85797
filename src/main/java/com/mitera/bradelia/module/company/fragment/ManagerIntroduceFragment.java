/*
 * Shows one senior manager's name, title and avatar, taken from a BrandSeniorBean passed in the
 * arguments. Tapping the manager container opens SeniorDetailDialog for that bean.
 */
package com.mitera.bradelia.module.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.company.card.SeniorDetailDialog;
import com.mitera.bradelia.module.company.entity.BrandSeniorBean;
import com.mitera.bradelia.views.MTextView;

public class ManagerIntroduceFragment extends BaseFragment {

    private BrandSeniorBean seniorBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set, or getArguments() returns null and this line fails. If the
        // key is absent, seniorBean is null, and onCreateView handles that case.
        seniorBean = (BrandSeniorBean) getArguments().getSerializable(AppConstants.dataEntity);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_company_manager, container, false);
        SimpleDraweeView img_boss_icon = view.findViewById(R.id.img_boss_icon);
        LinearLayout ll_manager_container = view.findViewById(R.id.ll_manager_container);
        MTextView tv_boss_name = view.findViewById(R.id.tv_boss_name);
        MTextView tv_boss_title = view.findViewById(R.id.tv_boss_title);
        // With no bean, the inflated layout is returned unfilled and no click listener is
        // attached.
        if (seniorBean!=null){
            tv_boss_name.setText(seniorBean.name);
            tv_boss_title.setText(seniorBean.title);
            ViewUtils.loadAvatar(img_boss_icon, 0, seniorBean.avatar);
            ll_manager_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built from the fragment's activity field and the same bean
                    // shown in the row.
                    new SeniorDetailDialog(activity,seniorBean).show();
                }
            });
        }
        return view;
    }

    @Override
    public void releaseResources() {

    }

}
