/*
 * Lets the user type a company short name and returns it to the caller that used start. Each edit
 * updates the length counter and, for non-empty trimmed text, runs a brand search whose matches
 * are listed under the field. Tapping a match returns its brand name and id. Pressing done returns
 * the typed text with the brand id read from the launch intent, but only after length checks pass.
 * The cancel button finishes without setting a result.
 */
package com.mitera.bradelia.module.boss.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.common.adapter.BrandMatchAdapter;
import com.mitera.bradelia.module.common.search.BrandSearchRequest;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandInfoBean;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.BrandMatchBean;
import com.mitera.bradelia.utils.InputCharFilter;
import com.mitera.bradelia.utils.TextLengthLimiter;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.SearchIconTextMatchList;
import com.zalsara.lbase.net.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class BossInputCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchIconTextMatchList searchList;
    private MEditText inputEdit;
    private MTextView countView;
    private BrandMatchAdapter adapter;
    private TextLengthLimiter inputLimiter;
    /**
     * Read from the launch intent with a default of 0; start puts no brand id, so it is 0 when
     * launched through start.
     */
    private long brandId;
    private String initialText;

    /**
     * The same animation argument is used when finishing, so the screen opens and closes alike;
     * the chosen name comes back through onActivityResult with requestCode.
     */
    public static void start(Context context, String text, int requestCode) {
        Intent intent = new Intent(context, BossInputCompanyActivity.class);
        intent.putExtra(AppConstants.dataString, text);
        ActivityNavigator.startActivityForResultWithAnim(context, intent, requestCode, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();

        // The minimum of 2 here matches the figure shown in the under-minimum toast in submit.
        inputLimiter = new TextLengthLimiter(this, 2, 10);
        setContentView(R.layout.activity_boss_input_company);
        setTitleBar(
                "请输入公司简称",
                R.mipmap.ic_action_cancel, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.hideSoftInput(BossInputCompanyActivity.this, inputEdit);
                        ActivityNavigator.finishActivityWithAnim(BossInputCompanyActivity.this, 3);
                    }
                },
                R.mipmap.ic_action_done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                }, 0, null, null, null);
        initViews();
    }

    private void initViews() {
        searchList = (SearchIconTextMatchList) findViewById(R.id.lv_search);
        searchList.setOnItemClickListener(this);

        inputEdit = (MEditText) findViewById(R.id.et_input);
        countView = (MTextView) findViewById(R.id.tv_input_count);
        // Styles the counter from the initial text before the watcher is attached, so the count is
        // right before any edit.
        inputLimiter.applyCountStyle(countView, initialText);

        if (!TextUtils.isEmpty(initialText)) {
            inputEdit.setText(initialText);
            inputEdit.setSelection(initialText.length());
        }

        inputEdit.setFilters(new InputFilter[]{new InputCharFilter()});
        inputEdit.addTextChangedListener(textWatcher);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        initialText = intent.getStringExtra(AppConstants.dataString);
        brandId = intent.getLongExtra(AppConstants.dataLong, 0L);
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
            // Works on trimmed text, so whitespace alone hides the match list and sends no search.
            if(s == null) return;
            String text = s.toString().trim();
            inputLimiter.applyCountStyle(countView, text);

            if (TextUtils.isEmpty(text)) {
                searchList.setVisibility(View.GONE);
                return;
            }

            searchList.setVisibility(View.VISIBLE);
            searchBrands(text);
        }
    };

    /**
     * Each edit sends its own request; the callback keeps only the response whose keyword still
     * equals the field's trimmed text.
     */
    private void searchBrands(final String keyword) {
        BrandSearchRequest brandSearchRequest = new BrandSearchRequest();
        brandSearchRequest.search("-1", keyword, new BrandSearchRequest.SearchCallback() {
            @Override
            public void onSearchResult(ApiResult apiResult) {
                // Results for text that is no longer in the field are ignored.
                if (!keyword.equals(inputEdit.getText().toString().trim())) return;
                // The first result entry is taken as the match list; a null list is replaced by an
                // empty one so the previous matches are cleared.
                List<BrandMatchBean> matchList = (List<BrandMatchBean>) apiResult.get(0);
                if (matchList == null) {
                    matchList = new ArrayList<>();
                }
                showMatches(matchList);
            }
        });
    }

    /**
     * The adapter is created on the first result and reused after that.
     */
    private void showMatches(List<BrandMatchBean> matchList) {
        if (adapter == null) {
            adapter = new BrandMatchAdapter(this);
            adapter.setData(matchList);
            searchList.setAdapter(adapter);
        } else {
            adapter.setData(matchList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty input only throttles the click with no message; too-short and too-long input show a
     * toast; anything else is returned with the launch brand id.
     */
    private void submit() {
        String text = inputEdit.getText().toString().trim();
        if(TextUtils.isEmpty(text)) {
            ViewThrottle.throttleClick(inputEdit);
            return;
        }

        if(inputLimiter.isUnderMin(text)) {
            ViewThrottle.throttleClickWithToast(inputEdit, getString(R.string.string_input_minimum_length_notify, 2));
            return;
        }
        if(inputLimiter.isOverMax(text)) {
            ViewThrottle.throttleClickWithToast(inputEdit, "超过字数限制");
            return;
        }

        returnResult(text, brandId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not brand matches, or that have no brand info or brand name, are ignored.
        Object item = parent.getItemAtPosition(position);
        if(item == null) return;
        if(!(item instanceof BrandMatchBean)) return;
        BrandInfoBean infoBean = ((BrandMatchBean)item).brandInfoBean;
        if(infoBean == null || TextUtils.isEmpty(infoBean.brandName)) return;
        returnResult(infoBean.brandName, infoBean.brandId);
    }

    /**
     * Hides the keyboard, then reuses the launch intent as the result, overwriting its text and
     * brand-id extras before finishing with the same animation as start.
     */
    private void returnResult(String brandName, long brandId) {
        ActivityNavigator.hideSoftInput(this, inputEdit);
        Intent intent = getIntent();
        intent.putExtra(AppConstants.dataString, brandName);
        intent.putExtra(AppConstants.dataLong, brandId);
        setResult(RESULT_OK, intent);
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }
}
