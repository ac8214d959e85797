/*
 * Edits the URL of one social homepage passed in by the caller, and returns it with its list
 * position. The entry and position arrive as intent extras. initViews fills the input with the
 * current URL, and a text watcher keeps an n/50 counter up to date, turning it red above 50. The
 * done button runs submit, which adds a scheme if none is given and checks the address with
 * LText.isWebSite. On success it writes the URL into the same entry and finishes with result code
 * 100.
 */
package com.mitera.bradelia.module.my.activity.social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.utils.StringUtils;
import com.mitera.bradelia.utils.ViewThrottle;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

public class SocialEditActivity extends BaseActivity {

    private MTextView countText;
    private MEditText urlInput;//url编辑框

    private SocialBean social;//社交主页
    /**
     * Row index supplied by the caller, -1 when absent; it is passed back unchanged so the caller
     * knows which row to replace.
     */
    private int listPosition;//修改的列表位置

    /**
     * Latest text seen by onTextChanged; afterTextChanged reads it to colour and update the
     * counter, and it stays null until the first change.
     */
    private CharSequence lastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        social = (SocialBean) intent.getSerializableExtra(AppConstants.dataEntity);
        if (social == null) {
            T.ss("数据错误");
            ActivityNavigator.finishActivityWithAnim(this, 3);
        }
        listPosition = intent.getIntExtra(AppConstants.dataInt, -1);

        setContentView(R.layout.activity_social_edit);
        setTitleBar("编辑社交主页", R.mipmap.ic_action_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivityWithAnim(SocialEditActivity.this, 3);
            }
        }, R.mipmap.ic_action_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, 0, null, null, null);

        initViews();
    }

    private void initViews() {
        urlInput = (MEditText) findViewById(R.id.et_input);//url编辑框
        countText = (MTextView) findViewById(R.id.tv_input_count);

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
                String temp = "";
                if (s != null) {
                    temp = s.toString().trim();
                }
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.equals(social.socialUrl)) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Colour is chosen from the same text the counter then shows: over 50 units gives
                // red, otherwise the app's green.
                if (isOverLimit(lastText != null ? lastText.toString() : "")) {
                    countText.setTextColor(Color.parseColor("#ff3200"));
                } else {
                    countText.setTextColor(getResources().getColor(R.color.app_green));
                }
                updateCount(lastText != null ? lastText.toString() : "");
            }
        });
        // Setting the text here fires the watcher, so the counter already reflects the existing
        // URL when the screen opens; the cursor then moves to the end.
        if (social != null) {
            if (!TextUtils.isEmpty(social.socialUrl)) {
                urlInput.setText(social.socialUrl);
                urlInput.setSelection(social.socialUrl.length());
            }
        }
    }

    private void submit() {
        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ViewThrottle.throttleClick(urlInput);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
            url = "http://" + url;
        }
        if (LText.isWebSite(url)) {
            social.socialUrl = url;

            // Reuses the launching intent, so the result carries the same extra keys the caller
            // sent, now holding the edited entry and the unchanged position; 100 is the result
            // code the caller checks for.
            Intent intent = getIntent();
            intent.putExtra(AppConstants.dataEntity, social);
            intent.putExtra(AppConstants.dataInt, listPosition);
            setResult(100, intent);
            ActivityNavigator.finishActivityWithAnim(SocialEditActivity.this, 3);
        } else {
            ViewThrottle.throttleClickWithToast(urlInput, "请输入合法的网址");
            return;
        }
    }

    private void updateCount(String content) {
        // Length is half the StringUtils.getCharWidth value, rounded up: a width of 7 shows 4/50,
        // and a width of 101 gives 51, which isOverLimit treats as over.
        int currentLength = (int) Math.ceil((double) StringUtils.getCharWidth(content) / 2);

        countText.setText(currentLength + "/50");
    }

    private boolean isOverLimit(String content) {
        int length = (int) Math.ceil((double) StringUtils.getCharWidth(content) / 2);
        return length > 50;
    }
}
