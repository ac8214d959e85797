/*
 * Lists the candidate brands handed over by the company-search screen, with a footer row for
 * creating a new company. Tapping a brand puts it in the shared brandInfo.tempInfo and opens the
 * join or the change confirmation, depending on isCreate. The previous temp brand is then put
 * back.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.my.activity.boss.brand.adapter.BrandItemAdapter;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;

import java.util.ArrayList;

public class ChooseBrandActivity extends BaseBrandActivity {

    /**
     * The package name is put in front of the key; CompanyMatchActivity writes the list under this
     * key and this screen reads it.
     */
    public static final String BRAND_LIST_BUNDLE_KEY =
            AppConfig.packageName + "BUNDLE_BRAND_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_brand);

        setTitleWithBack("选择公司", true);

        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        // Without the bundle, no adapter, footer or click listener is set up, and the list stays
        // empty.
        if (bundle != null) {
            ArrayList<TempBrandInfo> tempBrandList = bundle
                    .getParcelableArrayList(BRAND_LIST_BUNDLE_KEY);

            BrandItemAdapter adapter = new BrandItemAdapter();

            ListView listView = (ListView) findViewById(R.id.listview);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.view_choose_brand_bottom, null);
            // Before API 19, ListView needs footers added before setAdapter, so this order has to
            // stay.
            listView.addFooterView(view);
            listView.setAdapter(adapter);

            adapter.setData(tempBrandList);

            // The footer handles its own click for creating a company, separate from the item
            // click listener.
            view.findViewById(R.id.ll_create).setOnClickListener(createCompanyListener);

            adapter.notifyDataSetChanged();

            listView.setOnItemClickListener(brandItemClickListener);
        }
    }

    private View.OnClickListener createCompanyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.reportWithParam("Fb_create_com", null, null);
            startBrandActivity(CreateCompanyActivity.class, null);
        }
    };

    private AdapterView.OnItemClickListener brandItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            EventTracker.reportWithParam("Fb_brand_recommend", "n",
                    String.valueOf(position));

            // The footer is added with null data, so getItemAtPosition gives null for it and the
            // null check skips it.
            TempBrandInfo tempBrandInfo = (TempBrandInfo) parent
                    .getItemAtPosition(position);
            if (tempBrandInfo != null) {
                // The tapped brand is in brandInfo.tempInfo only while startBrandActivity is
                // called, and the deep copy of the earlier value is put back afterwards. If there
                // was no earlier value, the tapped brand stays in place.
                TempBrandInfo target = ActivityNavigator.deepCopy(brandInfo.tempInfo);

                brandInfo.tempInfo = tempBrandInfo;
                if (isCreate) {
                    startBrandActivity(JoinCompanyConfirmActivity.class, null);
                } else {
                    startBrandActivity(ChangeCompanyConfirmActivity.class, null);
                }

                if (target != null) {
                    brandInfo.tempInfo = target;
                }
            }
        }
    };
}
