/*
 * Shows a read-only screen with a brand's industry, name and scale label, all taken from a
 * BrandInfoBean passed in the launching Intent under AppConstants.dataEntity. If that extra is
 * absent, it shows a toast and closes itself.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.os.Bundle;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.widget.T;

/**
 * 展示公司信息的
 */

public class BrandInfoShowActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_brand_info);
        this.setTitleWithBack("公司信息", true);
        showBrandInfo();
    }

    private void showBrandInfo() {
        // The bean must be stored in the Intent as a Serializable under this key. A different type
        // stored there would throw ClassCastException at this cast.
        BrandInfoBean brandInfoBean = (BrandInfoBean) this.getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (brandInfoBean == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
            // Returning here stops the lookups below, which would otherwise run on a closing
            // screen with no data.
            return;
        }
        MTextView mTvIndustry = findViewById(R.id.tv_industry);
        MTextView mTvBrandName = findViewById(R.id.tv_brand_name);
        MTextView mTvBrandUserCount = findViewById(R.id.tv_brand_user_count);
        mTvIndustry.setText(brandInfoBean.industryName);
        mTvBrandName.setText(brandInfoBean.brandName);
        // The view id reads like a user count, but the view is filled with the scale name text,
        // not with a number.
        mTvBrandUserCount.setText(brandInfoBean.brandScaleName);
    }

}
