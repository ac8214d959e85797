/*
 * Collects a brand short name, industry and company scale for a company whose full name is already
 * held in the shared brandInfo, then submits them to create a brand. Each row opens its own
 * chooser. The brand row starts BrandMatchActivity, the industry row starts
 * SingleIndustryChooserActivity for a result, and the scale row shows a WheelPicker whose callback
 * is this activity. Picks land in selectedIndustry and selectedScale, while the brand name is read
 * back from brandInfo.tempInfo. The 完成 title button runs submit, which validates four values in
 * turn and, on success, stores the returned brand and opens the join or change confirmation
 * screen.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.SingleIndustryChooserActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.detail.BrandMatchSubmitter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.wheelview.WheelPicker;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import java.util.List;

/**
 * 在已有公司信息（公司全称）的基础上，补充BOSS的品牌信息（品牌简称，公司行业，公司规模）
 * 然后再点击完成提交
 */
public class CreateCompanyActivity extends BaseBrandActivity implements View.OnClickListener, WheelPicker.Callback {

    /**
     * Labels for the three editable rows, filled in by onResume, onActivityResult and
     * onLevelSelected.
     */
    private MTextView brandView, industryView, scaleView;
    /**
     * Industry returned by the chooser. It stays null until one is picked, which submit rejects,
     * and it is passed back to the chooser as the current choice.
     */
    private LevelBean selectedIndustry;
    /**
     * Scale options, loaded lazily on the first scale click and reused afterward.
     */
    private List<LevelBean> scaleList;
    /**
     * Final and never replaced: onLevelSelected copies into it. Its code stays at the int default
     * of 0 until a scale is picked, which the submit check treats as "not chosen".
     */
    private final LevelBean selectedScale = new LevelBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        // The left button closes the screen without submitting.
        setTitleWithButtons("新建公司", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(CreateCompanyActivity.this);
            }
        }, 0, null, 0, null, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title button runs validation and submission.
                submit();
            }
        });

        findViewById(R.id.rl_brand).setOnClickListener(this);
        findViewById(R.id.rl_industry).setOnClickListener(this);
        findViewById(R.id.rl_scale).setOnClickListener(this);

        brandView = (MTextView) findViewById(R.id.tv_brand);
        industryView = (MTextView) findViewById(R.id.tv_industry);
        scaleView = (MTextView) findViewById(R.id.tv_scale);

        // brandInfo is inherited state. The company full name is shown only when a match bean is
        // present.
        CompanyMatchBean companyMatch = brandInfo.matchBean;
        if (companyMatch != null) {
            ((MTextView) findViewById(R.id.tv_company)).setText(companyMatch.companyName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, not only in onCreate, so the label follows whatever
        // brandInfo.tempInfo holds when this screen returns to the front.
        TempBrandInfo brand = brandInfo.tempInfo;
        if (brand != null) {
            brandView.setText(brand.brandName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_brand: {
                startBrandActivity(BrandMatchActivity.class, null);
                break;
            }
            case R.id.rl_industry: {
                Intent intent = new Intent(this, SingleIndustryChooserActivity.class);
                // The boolean extra is set to true, and the previous selection is added when there
                // is one. Request code 101 ties the reply to onActivityResult.
                intent.putExtra(AppConstants.dataBoolean, true);
                if (selectedIndustry != null) {
                    intent.putExtra(AppConstants.dataEntity, selectedIndustry);
                }
                ActivityNavigator.startActivityForResult(this, intent, 101);
                break;
            }
            case R.id.rl_scale: {
                // A non-null list from getSalaryLevels is kept for later clicks, while a null
                // result is fetched again on the next click.
                if (scaleList == null) {
                    scaleList = BasicDataManager.getInstance().getSalaryLevels();
                }
                // A new picker is built on each click. setSelectedItem receives the current
                // selectedScale, whose code is still 0 before the first pick.
                WheelPicker wheelPicker = new WheelPicker(this, R.id.rl_brand_user_count);
                wheelPicker.setCallback(this);
                wheelPicker.setData(scaleList);
                wheelPicker.setTitle("公司规模");
                wheelPicker.setSelectedItem(selectedScale);
                wheelPicker.show();

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the industry request with RESULT_OK is handled. Cancelling leaves the previous
        // industry and label in place.
        if (resultCode == RESULT_OK && requestCode == 101) {
            @SuppressWarnings("unchecked")
            List<LevelBean> list = (List<LevelBean>) data.getSerializableExtra(AppConstants.dataEntity);
            // The chooser replies with a list. Anything other than exactly one non-null entry is
            // ignored, so selectedIndustry keeps its old value.
            if (list != null && list.size() == 1) {
                LevelBean industry = LList.getElement(list, 0);
                if (industry != null) {
                    industryView.setText(industry.name);
                    // selectedIndustry holds the value returned by ActivityNavigator.deepCopy for
                    // the entry, not the entry itself.
                    selectedIndustry = ActivityNavigator.deepCopy(industry);
                }
            }
        }
    }

    @Override
    public void onLevelSelected(LevelBean levelBean, int position) {
        // A null pick changes nothing. Otherwise the label and selectedScale are updated in place.
        // Because the code goes through LText.getInt, an item whose code comes out as 0 or below
        // still fails the submit check.
        if (levelBean != null) {
            scaleView.setText(levelBean.name);
            selectedScale.name = levelBean.name;
            selectedScale.code = LText.getInt(levelBean.code);
        }
    }

    private void submit() {
        TempBrandInfo tempBrand = brandInfo.tempInfo;
        CompanyMatchBean companyMatch = brandInfo.matchBean;
        // Checks run in order and stop at the first gap, so only one toast shows. For example,
        // with a brand name but no industry, the user sees 公司行业不能为空 even if the scale is also
        // unset.
        boolean emptyCompany = companyMatch == null || LText.empty(companyMatch.companyName);
        if (emptyCompany) { // 公司全称
            T.ss("公司全称不能为空");
        } else if (tempBrand == null || LText.empty(tempBrand.brandName)) { // 品牌简称
            T.ss("公司简称不能为空");
        } else if (selectedIndustry == null) { // 公司行业
            T.ss("公司行业不能为空");
        } else if (selectedScale.code <= 0) { // 公司规模
            T.ss("公司规模不能为空");
        } else { // 开通品牌
            BrandMatchSubmitter submitter = new BrandMatchSubmitter(this);
            // brandId on the shared tempInfo is set to 0 before the call. The request always sends
            // 0, and the stored object keeps 0 unless the response replaces it.
            tempBrand.brandId = 0L;
            submitter.submit(tempBrand.brandId, tempBrand.brandName, companyMatch, selectedIndustry.code, selectedScale.code, new BrandMatchSubmitter.MatchCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // A failed result does nothing here and leaves the user on this screen.
                    if (Request.isSuccess(result)) {
                        TempBrandInfo tempBrand = (TempBrandInfo) result.get(0);
                        if (tempBrand != null) {
                            // A non-null returned brand replaces brandInfo.tempInfo before the
                            // next screen is started.
                            brandInfo.tempInfo = tempBrand;
                        }
                        // isCreate comes from the base class and picks the confirmation screen:
                        // the join screen when true, the change screen when false.
                        if (isCreate) {
                            startBrandActivity(JoinCompanyConfirmActivity.class, null);
                        } else {
                            startBrandActivity(ChangeCompanyConfirmActivity.class, null);
                        }
                    }
                }
            });
        }
    }
}
