/*
 * Lets a boss enter a short company name, suggests existing brands while they type, and then
 * either submits the typed name or a picked suggestion. A TextWatcher measures the input, turns
 * the save button on or off, and starts a search for each valid text. Search replies for text that
 * has since changed are dropped. Saving checks the name against the server. A match opens a dialog
 * offering to join that brand. Otherwise the name is written into the shared brandInfo.tempInfo
 * and either handed back to the caller (fromAuth) or carried on to company creation. brandInfo,
 * isCreate and fromAuth come from BaseBrandActivity and must be set before these screens act on
 * them.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.common.adapter.BrandMatchAdapter;
import com.mitera.bradelia.module.common.search.BrandSearchRequest;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.confirm.ExistingBrandDialog;
import com.mitera.bradelia.module.my.activity.boss.brand.detail.BrandMatchSubmitter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.InputCharFilter;
import com.mitera.bradelia.utils.ViewUtil;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.SampleView;
import com.mitera.bradelia.views.SearchIconTextMatchList;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要的作用是：公司简称
 */
public class BrandMatchActivity extends BaseBrandActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {


    private SampleView sampleView;
    private MEditText inputView;
    private MTextView countView;
    private SearchIconTextMatchList searchList;
    /**
     * The third button of the title bar, reused as the save action. Its enabled state always
     * follows the validity of the current input.
     */
    private MTextView saveButton;

    /**
     * Created on the first search result and reused for every later result.
     */
    private BrandMatchAdapter adapter;

    /**
     * 最多输入多少
     */
    private final int maxLength = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_match);
        setTitleWithBack("公司简称", true);
        initViews();
        // Must run after initViews, because it uses countView, sampleView and inputView that
        // initViews looks up.
        initHint();
    }


    private void initViews() {
        sampleView = findViewById(R.id.view_sample);
        inputView = findViewById(R.id.et_input);
        countView = findViewById(R.id.tv_current_number);
        searchList = findViewById(R.id.lv_search);
        searchList.setOnItemClickListener(this);
        saveButton = findViewById(R.id.title_tv_btn_3);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setTextColor(ContextCompat.getColor(this, R.color.app_white));
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        saveButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Save stays disabled until the watcher sees non-empty text within the limit.
        ViewUtil.setEnabled(saveButton, false);
    }


    private void initHint() {
        countView.setText("0/" + maxLength);
        String content1 = "公司简称能让牛人记住你，可以是";
        String content2 = "品牌名/知名产品名/名称关键字";
        String content3 = "，创建后不可修改";
        String content = content1 + content2 + content3;
        SpannableString spannableString = new SpannableString(content);
        int size = Scale.dip2px(this, 15);
        // The span covers exactly content2, the middle phrase. For example, it starts at
        // content1.length() and ends content2.length() characters later, so only the examples of
        // what a name can be get the larger 15dp size.
        spannableString.setSpan(new AbsoluteSizeSpan(size), content1.length(), content1.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sampleView.setTitle(spannableString);
        sampleView.setArray(getResources().getStringArray(R.array.sample_brand_name));
        sampleView.setShowNext(true);
        sampleView.inflateView();

        // setFilters replaces any filters from the layout with just this one, so the length is not
        // capped while typing. Text that is too long is only blocked by disabling save.
        inputView.setFilters(new InputFilter[]{new InputCharFilter()});
        inputView.addTextChangedListener(textWatcher);
    }


    /**
     * Initialized with the object, before onCreate runs, so it already exists when initHint
     * registers it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable counts as empty text, and surrounding spaces are ignored for the
            // counting, the search and the limit.
            final String word = s == null ? "" : s.toString().trim();
            // 算一下长度,中文算1个，英文算0.5个
            updateCountText(word);
            if (TextUtils.isEmpty(word)) {
                searchList.setVisibility(View.GONE);
                ViewUtil.setEnabled(saveButton, false);
            } else {
                // When the text is over the limit, no search is sent and the list keeps whatever
                // it last showed. Only the button and the counter color change.
                if (isOverLimit(word)) {
                    ViewUtil.setEnabled(saveButton, false);
                    countView.setTextColor(Color.parseColor("#ff3200"));
                } else {
                    ViewUtil.setEnabled(saveButton, true);
                    searchList.setVisibility(View.VISIBLE);
                    // A request goes out for every valid edit. Older replies are filtered in the
                    // callback rather than cancelled.
                    searchBrand(word);
                    countView.setTextColor(getResources().getColor(R.color.app_green));
                }
            }
        }
    };

    /**
     * 网络请求查询
     */
    private void searchBrand(final String word) {
        new BrandSearchRequest().search("-1", word, new BrandSearchRequest.SearchCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Drops a reply whose word no longer equals the current trimmed input. For
                // example, type "ab" then "abc": if the "ab" reply arrives last, it is ignored, so
                // it cannot overwrite the newer suggestions.
                if (inputView.getText() == null || !word.equals(inputView.getText().toString().trim())) {
                    return;
                }
                // Suggestions are expected at index 0 of the result. A null list becomes an empty
                // one, so the adapter is cleared instead of keeping stale items.
                List<BrandMatchBean> data = (List<BrandMatchBean>) result.get(0);
                if (data == null) {
                    data = new ArrayList<>();
                }
                showResults(data);
            }
        });
    }

    private void showResults(List<BrandMatchBean> mList) {
        // The first call creates the adapter and attaches it. Later calls only swap the data and
        // notify, which keeps the list's adapter binding.
        if (adapter == null) {
            adapter = new BrandMatchAdapter(this);
            adapter.setData(mList);
            searchList.setAdapter(adapter);
        } else {
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否超过长度
     */
    private boolean isOverLimit(String word) {
        double length = ImageUtils.getCharLength(word);
        // Uses the same rounding as updateCountText, so the counter and the limit always agree. A
        // raw length of 20 gives ceil(10.0) = 10, which is allowed. A raw length of 21 gives
        // ceil(10.5) = 11, which is greater than 10 and so rejected.
        return Math.ceil(length / 2.0) > maxLength;
    }

    private void updateCountText(String word) {
        // Rounds up the halved raw length. For example, a raw length of 21 shows "11/10", which
        // the watcher then colors red.
        int length = (int) Math.ceil(ImageUtils.getCharLength(word) / 2.0);
        countView.setText(String.valueOf(length + "/" + maxLength));
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered with this listener, so it is the only id handled.
        switch (view.getId()) {
            case R.id.title_tv_btn_3:
                // Reads the current field text, trimmed the same way the watcher trims it, rather
                // than the last searched word.
                String brandName = inputView.getText().toString().trim();
                submitBrand(brandName);
                break;
        }
    }

    /**
     * 提交
     */
    private void submitBrand(final String brandName) {
        final TempBrandInfo tempBrandInfo = brandInfo.tempInfo;
        final CompanyMatchBean companyMatchBean = brandInfo.matchBean;
        // Needs both the temporary brand info and the company match from the shared brandInfo.
        // Without them, only a toast is shown and no request is sent.
        if (tempBrandInfo == null || companyMatchBean == null) {
            T.ss("数据异常");
            return;
        }
        showProgressDialog("提交中");
        String url = ApiUrls.brandComCheckMatchUrl;
        Params params = new Params();
        params.put("comId", String.valueOf(companyMatchBean.companyId));
        params.put("comName", companyMatchBean.companyName);
        params.put("brandName", brandName);
        String cacheKey = Request.getCacheKey(url, params);
        getRequest().get(url, cacheKey, new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject jsonObject) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(jsonObject);
                if (result.isNotError()) {
                    // Index 0 always holds hasMatch on success, which is false when the key is
                    // absent. Index 1 is only filled when the reply carries a "brandCom" object.
                    result.add(0, jsonObject.optBoolean("hasMatch")); //是否存在品牌
                    JSONObject companyData = jsonObject.optJSONObject("brandCom");
                    if (companyData != null) {
                        TempBrandInfo tempBrandInfo = new TempBrandInfo();
                        tempBrandInfo.parseJson(companyData);
                        result.add(1, tempBrandInfo);
                    }
                }
                return result;
            }

            @Override
            protected void onFailed(Failed failed) {
                T.ss(failed.error());
                dismissProgressDialog();
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The progress dialog is closed before the success check, so it also goes away on
                // an unsuccessful result.
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    boolean hasBrand = result.getBoolean(0);
                    final TempBrandInfo tempBrandInfo = (TempBrandInfo) result.get(1);
                    if (hasBrand) {
                        //存在正式公司
                        ExistingBrandDialog dialog = new ExistingBrandDialog(BrandMatchActivity.this);
                        dialog.setBrandName(tempBrandInfo.brandName);
                        dialog.setCompanyName(tempBrandInfo.companyName);
                        dialog.setBossCount(String.valueOf(tempBrandInfo.bossCount));
                        dialog.setAvatarUrls(tempBrandInfo.avatarList);
                        dialog.setIndustry(tempBrandInfo.industryName);
                        dialog.setLogoUrl(tempBrandInfo.logoUrl);
                        dialog.setJoinListener(new ExistingBrandDialog.JoinListener() {
                            @Override
                            public void onJoin() {
                                // The matched brand replaces the shared tempInfo before
                                // navigating, so the next screen works with the existing brand,
                                // not with the typed name.
                                brandInfo.tempInfo = tempBrandInfo;
                                // isCreate chooses JoinCompanyConfirmActivity, otherwise
                                // ChangeCompanyConfirmActivity. The same mapping is used after
                                // picking a suggestion.
                                if (isCreate) {
                                    //创建
                                    startBrandActivity(JoinCompanyConfirmActivity.class, null);
                                } else {
                                    //加入公司
                                    startBrandActivity(ChangeCompanyConfirmActivity.class, null);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        //如果不存在正式品牌,则到创建品牌页面补齐信息
                        brandInfo.tempInfo.brandName = brandName;
                        // When opened from authentication, it returns the updated info as a result
                        // with RESULT_OK and closes. The cast requires TempBrandInfo to implement
                        // Parcelable, or it throws ClassCastException.
                        if (fromAuth) {
                            Intent intent = new Intent();
                            intent.putExtra(AppConstants.dataEntity, (android.os.Parcelable) brandInfo.tempInfo);
                            setResult(Activity.RESULT_OK, intent);
                            ActivityNavigator.finishActivity(BrandMatchActivity.this);
                        } else {
                            startBrandActivity(CreateCompanyActivity.class, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 点击待选品牌名称
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list adapter. A null item means nothing is submitted.
        BrandMatchBean brandMatchBean = (BrandMatchBean) parent.getItemAtPosition(position);
        if (brandMatchBean != null) {
            BrandMatchSubmitter submitter = new BrandMatchSubmitter(this);
            BrandInfoBean brandInfoBean = brandMatchBean.brandInfoBean;
            // Sends the picked brand's id, name, industry and scale code together with the shared
            // company match, instead of the typed text.
            submitter.submit(brandInfoBean.brandId, brandInfoBean.brandName, brandInfo.matchBean, brandInfoBean.industry, brandInfoBean.brandScaleCode, new BrandMatchSubmitter.MatchCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (Request.isSuccess(result)) {
                        // The submitter's info replaces tempInfo only when present. Otherwise the
                        // earlier tempInfo is kept, and navigation happens either way.
                        TempBrandInfo tempBrandInfo = (TempBrandInfo) result.get(0);
                        if(tempBrandInfo != null){
                            brandInfo.tempInfo = tempBrandInfo;
                        }
                        if (isCreate) {
                            //创建
                            startBrandActivity(JoinCompanyConfirmActivity.class, null);
                        } else {
                            //加入公司
                            startBrandActivity(ChangeCompanyConfirmActivity.class, null);
                        }
                    }
                }
            });
        }
    }
}
