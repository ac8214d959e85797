/*
 * Collects a company's full name: each edit within the length limits starts a search for matching
 * companies shown under the input. Picking a match submits its name and id, while the title button
 * submits the typed text with id 0. The submit asks for brand suggestions, records the name and id
 * in brandInfo.matchBean, then opens ChooseBrandActivity with the list. If no brands come back, it
 * opens CreateCompanyActivity instead. The length limiter drives the count label, the enabled
 * state of the next button and the click checks.
 */
package com.mitera.bradelia.module.my.activity.boss.brand;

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
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.common.adapter.CompanyMatchAdapter;
import com.mitera.bradelia.module.common.task.CompanyNameFinder;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.CompanyMatchBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.utils.ViewUtil;
import com.mitera.bradelia.utils.InputCharFilter;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.SampleView;
import com.mitera.bradelia.views.SearchIconTextMatchList;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMatchActivity extends BaseBrandActivity implements View.OnClickListener, CompanyMatchAdapter.CompanyClickListener {

    private SampleView sampleView;
    private SearchIconTextMatchList companyMatchList;

    private MEditText inputEdit;
    private MTextView nextButton;
    private MTextView inputCountText;
    private ImageView backButton;

    /**
     * Created on the first search result, not in onCreate, and reused for every later search.
     */
    private CompanyMatchAdapter searchAdapter;

    private TextLengthLimiter lengthChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Limits are 2 to 46. The limiter is built before the views because setupInput calls
        // applyCountStyle on it.
        lengthChecker = new TextLengthLimiter(this, 2, 46);

        setContentView(R.layout.activity_company_match);
        setTitleWithBack("输入公司全称", false);

        initViews();

        setupInput();
    }

    private void initViews() {
        sampleView = (SampleView) findViewById(R.id.view_sample);
        companyMatchList = (SearchIconTextMatchList) findViewById(R.id.lv_search);
        inputEdit = (MEditText) findViewById(R.id.et_input);
        inputCountText = (MTextView) findViewById(R.id.tv_input_count);

        // The title's back view is shown and wired here so that going back also hides the
        // keyboard.
        backButton = (ImageView) findViewById(R.id.title_iv_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        nextButton = (MTextView) findViewById(R.id.title_tv_btn_3);
        nextButton.setText("下一步");
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        nextButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        // Starts disabled; afterTextChanged enables it once the text reaches the minimum length.
        ViewUtil.setViewEnabled(nextButton, false);
    }

    private void setupInput() {
        String content = "公司全称是" + "营业执照名称/劳动合同的雇主名称/企业报销发票抬头";
        // Only the part after the prefix is sized. The span runs from the prefix length (5 chars)
        // to the end and is set to 15dp, while the prefix keeps the default size.
        int firstColorIdx = "公司全称是".length();

        Spannable spannable = new SpannableString(content);
        spannable.setSpan(new AbsoluteSizeSpan(Scale.dip2px(this, 15.0F)), firstColorIdx, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sampleView.setTitle(spannable);

        sampleView.setArray(
                getResources().getStringArray(R.array.sample_company_name)
        );
        sampleView.setShowNext(false);
        sampleView.inflateView();

        // Every typed character passes through InputCharFilter before the text watcher sees it.
        inputEdit.setFilters(new InputFilter[]{new InputCharFilter()});
        inputEdit.addTextChangedListener(textWatcher);

        // Shows the counter for empty input so the label is styled before the first keystroke.
        lengthChecker.applyCountStyle(inputCountText, "");
    }

    /**
     * Each call starts a new finder. The result list replaces the adapter data, and an empty or
     * null list clears it.
     */
    private void searchCompany(String companyName) {
        CompanyNameFinder companyNameFinder = new CompanyNameFinder();
        companyNameFinder.search(companyName, new CompanyNameFinder.SearchCallback() {
            @Override
            public void onResult(ApiResult result) {
                List<CompanyMatchBean> list = (List<CompanyMatchBean>) result.get(0);
                boolean isEmpty = LList.isEmpty(list);
                if (searchAdapter == null) {
                    searchAdapter = new CompanyMatchAdapter(CompanyMatchActivity.this);
                    searchAdapter.setClickListener(CompanyMatchActivity.this);
                    companyMatchList.setAdapter(searchAdapter);
                }

                if (!isEmpty) {
                    searchAdapter.setData(list);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    searchAdapter.setData(null);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCompanyClick(CompanyMatchBean matchBean) {
        // A picked match keeps its own companyId; typed input comes through with 0 instead.
        selectCompany(matchBean.companyName, matchBean.companyId);
    }

    private void selectCompany(String name, long id) {
        ActivityNavigator.hideSoftInput(this, inputEdit);
        submitCompany(name, id);
    }

    /**
     * Sends the name and id and turns brandComList into TempBrandInfo objects. A missing array
     * still yields an empty list at index 0, which sends the user to the create path.
     */
    private void submitCompany(final String name, final long id) {
        showProgressDialog("提交中");

        final String url = ApiUrls.brandComSuggestUrl;
        Params params = new Params();
        params.put("comName", name);
        params.put("comId", String.valueOf(id));
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = Request.parseResult(json);
                if (result.isNotError()) {
                    List<TempBrandInfo> list = new ArrayList<>();
                    JSONArray tempArray = json.optJSONArray("brandComList");
                    if (tempArray != null) {
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject itemJSON = tempArray.optJSONObject(i);
                            TempBrandInfo tempBrandInfo = new TempBrandInfo();
                            tempBrandInfo.parseJson(itemJSON);
                            list.add(tempBrandInfo);
                        }
                    }
                    result.add(0, list);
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
                dismissProgressDialog();
                if (Request.isSuccess(result)) {
                    // Name and id are written into the shared matchBean before navigating, so the
                    // later screens read this company; a null matchBean is left as is.
                    CompanyMatchBean companyMatch = brandInfo.matchBean;
                    if (companyMatch != null) {
                        companyMatch.companyName = name;
                        companyMatch.companyId = id;
                    }

                    List<TempBrandInfo> list = (ArrayList) result.get(0);
                    if (LList.getCount(list) > 0) {
                        // 去选择品牌
                        Bundle bundle = new Bundle();
                        // The cast holds because parseResponse always builds an ArrayList.
                        bundle.putParcelableArrayList(ChooseBrandActivity.BRAND_LIST_BUNDLE_KEY, (ArrayList<TempBrandInfo>) list);
                        startBrandActivity(ChooseBrandActivity.class, bundle);
                    } else {
                        // 去创建品牌
                        startBrandActivity(CreateCompanyActivity.class, null);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                ActivityNavigator.hideSoftInput(this, inputEdit);
                ActivityNavigator.finishActivity(this);
                break;
            // Checks in order: empty text gives a throttled click with no message, under 2 shows
            // the minimum-length toast, over 46 shows the too-long toast, and anything else is
            // submitted with id 0.
            case R.id.title_tv_btn_3: {
                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ViewThrottle.throttleClick(inputEdit);
                } else if (lengthChecker.isUnderMin(content)) {
                    int resId = R.string.string_input_minimum_length_notify;
                    ViewThrottle.throttleClickWithToast(inputEdit, getString(resId, Integer.valueOf(2)));
                } else if (lengthChecker.isOverMax(content)) {
                    String text = "已超出最大字数限制，请删除不必要的内容。";
                    ViewThrottle.throttleClickWithToast(inputEdit, text);
                } else {
                    selectCompany(content, 0L);
                }
            }
            break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null counts as empty, and trimming means input made only of spaces also counts as
            // empty.
            String text = s == null ? "" : s.toString().trim();

            lengthChecker.applyCountStyle(inputCountText, text);

            // Only the minimum is checked here, so over-long text leaves the button enabled and
            // onClick rejects it.
            boolean enabled = !lengthChecker.isUnderMin(text);
            ViewUtil.setViewEnabled(nextButton, enabled);

            if (TextUtils.isEmpty(text)) {
                companyMatchList.setVisibility(View.GONE);
            } else {
                companyMatchList.setVisibility(View.VISIBLE);

                // The list is shown for any non-empty text, but searching only happens within
                // 2..46. One character shows the list with its earlier results and no new search.
                boolean illegal = lengthChecker.isUnderMin(text) || lengthChecker.isOverMax(text);

                if (!illegal) {
                    searchCompany(text);
                }
            }
        }
    };
}
