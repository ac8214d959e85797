/*
 * Lets the user pick one coupon from a list passed in by the calling screen, then returns the
 * choice. The intent carries the coupon list under dataEntity and the preselected coupon under
 * dataEntity2. Tapping a row makes that coupon the selection and redraws the list so the adapter
 * can mark it. Both buttons finish with RESULT_OK. "Use" puts the selected coupon under
 * dataEntity, while "not use" returns no extra, so the caller tells the two apart by whether that
 * extra is present.
 */
package com.mitera.bradelia.module.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.pay.coupon.adapter.CouponAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerCouponBean;

public class CouponListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView listView;
    private CouponAdapter adapter;
    private List<ServerCouponBean> coupons = new ArrayList<>();
    private ServerCouponBean selectedCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readIntentData()) {
            T.ss("数据错误");
            ActivityNavigator.finishActivity(this);
        }
        setContentView(R.layout.activity_coupon_list);
        setTitleWithBack("现有优惠券", true);
        initViews();
        refreshList();
    }

    // Returns true when the intent carries at least one coupon
    private boolean readIntentData() {
        Intent intent = getIntent();
        // Replaces the initial empty list with the intent's list, using an unchecked cast to List.
        coupons = (List<ServerCouponBean>) intent.getSerializableExtra(AppConstants.dataEntity);
        selectedCoupon = (ServerCouponBean) intent.getSerializableExtra(AppConstants.dataEntity2);
        return LList.getCount(coupons) > 0;
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        findViewById(R.id.tv_not_use).setOnClickListener(this);
        findViewById(R.id.tv_use).setOnClickListener(this);
    }

    /**
     * The adapter gets the current selection on both the first and later calls, so the list always
     * reflects the latest selected coupon.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new CouponAdapter(this, coupons);
            adapter.setSelectedCoupon(selectedCoupon);
            listView.setAdapter(adapter);
        } else {
            adapter.setCoupons(coupons);
            adapter.setSelectedCoupon(selectedCoupon);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // getItemAtPosition resolves the row through the list's own adapter. The tapped coupon
        // replaces any previous selection.
        selectedCoupon = (ServerCouponBean) listView.getItemAtPosition(position);
        refreshList();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_not_use:
                // The intent is empty here, which tells the caller that no coupon was chosen.
                setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.finishActivity(this);
                break;
            case R.id.tv_use:
                // If nothing was preselected and no row was tapped, selectedCoupon is null and the
                // extra is stored as null.
                intent.putExtra(AppConstants.dataEntity, selectedCoupon);
                setResult(Activity.RESULT_OK, intent);
                ActivityNavigator.finishActivity(this);
                break;
            default:
                break;
        }
    }
}
