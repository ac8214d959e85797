/*
 * Lets the user pick up to eight highlight keywords from a role-specific preset list, and add
 * custom ones, shown as tappable tags. onCreate reads the mode and any stored keywords, and
 * loadKeywords builds keywordList. renderKeywords then creates one tag view per entry, and
 * bindTagClicks attaches handlers by child index. selectedKeywords and hasChanged are shared
 * across these steps and the click handlers. On confirm, edit mode sends the selection to the
 * server through a geek or boss request, while the other mode hands the joined string back to the
 * caller as the activity result.
 */
package com.mitera.bradelia.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.CommonDialog;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.KeywordInputDialog;
import com.mitera.bradelia.common.pub.request.ApiFactory;
import com.mitera.bradelia.common.pub.request.ParamsRequestTask;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.KeywordView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.List;

public class KeywordsActivity extends BaseActivity implements KeywordInputDialog.OnKeywordAddListener {
    /**
     * Holds one LinearLayout wrapper per rendered tag, each wrapping a single MTextView;
     * bindTagClicks relies on this two-level shape when it casts the children.
     */
    private KeywordView keywordView;

    /**
     * Every keyword shown as a tag, in display order; once loadKeywords has run, its last entry is
     * the "+" tag that opens the custom keyword dialog.
     */
    private List<String> keywordList = new ArrayList<>();
    /**
     * Currently chosen keywords, a subset of keywordList except for the "+" entry; the click
     * handlers never let it grow past eight.
     */
    private List<String> selectedKeywords = new ArrayList<>();
    /**
     * Joined keyword string from the launching intent, replaced in edit mode by the logged-in
     * user's stored value; only stringToList reads it.
     */
    private String advantageKeywords = "";

    /**
     * Set by any tag tap or accepted custom keyword, even a tap the eight-tag cap rejects; it
     * makes cancel and back ask before discarding.
     */
    private boolean hasChanged = false;
    /**
     * Chooses between saving to the server (true) and returning the result to the caller (false);
     * read from the intent's boolean extra, defaulting to false.
     */
    private boolean editMode;

    private void initTitle() {
        String titleName;

        if (UserManager.getUserRole() == ROLE.BOSS) {
            titleName = "团队亮点";
        } else {
            titleName = "我的亮点";
        }

        // Both branches use the same cancel behaviour and differ only in what the done button
        // does.
        if (editMode) { //编辑模式
            setTitleBar(titleName, R.mipmap.ic_action_cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChanged) {
                        showUnsavedDialog();
                    } else {
                        ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
                    }
                }
            }, R.mipmap.ic_action_done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boss users save through submitKeywordsAndReturn, which also returns the
                    // saved string to the caller; other roles use submitKeywords, which only
                    // finishes.
                    if (UserManager.getUserRole() == ROLE.BOSS) {
                        submitKeywordsAndReturn(7);
                    } else {
                        submitKeywords(9);
                    }
                }
            }, 0, null, null, null);
        } else {
            setTitleBar(titleName, R.mipmap.ic_action_cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChanged) {
                        showUnsavedDialog();
                    } else {
                        ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
                    }
                }
            }, R.mipmap.ic_action_done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the selection without any network call, leaving the caller to save
                    // it.
                    finishWithResult();
                }
            }, 0, null, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The mode must be known before initTitle and loadKeywords, because both branch on it.
        editMode = intent.getBooleanExtra(AppConstants.dataBoolean, false);
        advantageKeywords = intent.getStringExtra(AppConstants.dataString);

        setContentView(R.layout.activity_keywords);
        initTitle();

        //initialize view
        keywordView = (KeywordView) findViewById(R.id.kv_keywords);

        // bindTagClicks must run after loadKeywords, since it looks up the views that
        // renderKeywords created inside loadKeywords.
        loadKeywords();

        bindTagClicks();
    }

    private void loadKeywords() {
        // In edit mode the keywords stored on the logged-in user replace the intent value. If the
        // user or its role info is null, no presets are added and the intent string is kept.
        if (editMode) {
            UserBean user = UserManager.getLoginUser();

            if (UserManager.getUserRole() == ROLE.GEEK) {
                if (user != null && user.geekInfo != null) {
                    advantageKeywords = user.geekInfo.advantageKeywords;

                    List<String> geekKeywords = BasicDataManager.getInstance().getSeekerLureKeywords();
                    for (int i = 0; i < geekKeywords.size(); i++) {
                        keywordList.add(geekKeywords.get(i));
                    }
                }
            } else {
                if (user != null && user.bossInfo != null) {
                    advantageKeywords = user.bossInfo.advantageKeywords;

                    List<String> bossKeywords = BasicDataManager.getInstance().getBossLureKeywords();
                    for (int i = 0; i < bossKeywords.size(); i++) {
                        keywordList.add(bossKeywords.get(i));
                    }
                }
            }
        } else {
            if (UserManager.getUserRole() == ROLE.GEEK) {
                List<String> geekKeywords = BasicDataManager.getInstance().getSeekerLureKeywords();
                for (int i = 0; i < geekKeywords.size(); i++) {
                    keywordList.add(geekKeywords.get(i));
                }
            } else {
                List<String> bossKeywords = BasicDataManager.getInstance().getBossLureKeywords();
                for (int i = 0; i < bossKeywords.size(); i++) {
                    keywordList.add(bossKeywords.get(i));
                }
            }
        }

        // Custom keywords the user saved earlier are not in the preset list, so they are appended
        // to make them visible. For example, with presets [A, B] and a stored string that
        // stringToList turns into [B, C], keywordList becomes [A, B, C] and then [A, B, C, +].
        selectedKeywords = ImageUtils.stringToList(advantageKeywords);
        for (int i = 0; i < selectedKeywords.size(); i++) {
            String keyword = selectedKeywords.get(i);
            if (!keywordList.contains(keyword)) {
                keywordList.add(keyword);
            }
        }

        // The emptiness check comes first so that get(size - 1) is never called on an empty list.
        if (keywordList.isEmpty() || !LText.equal(keywordList.get(keywordList.size() - 1), "+")) {   //如果list最后一个元素不是“+”，则自动添加上去
            keywordList.add("+");
        }

        renderKeywords();
    }

    /**
     * Rebuilds every tag from keywordList and selectedKeywords; click listeners are lost with the
     * old views, so each call must be followed by bindTagClicks.
     */
    private void renderKeywords() {

        keywordView.removeAllViewsInLayout();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // A weight of 1 with wrap-content sizes, plus 12dp right and bottom margins, spaces the
        // tags apart; a single params object is shared by every tag.
        TableRow.LayoutParams vParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f
        );
        vParams.setMargins(0, 0, Scale.dip2px(this, 12), Scale.dip2px(this, 12));

        int size = keywordList.size();
        for (int i = 0; i < size; i++) {
            String tag = keywordList.get(i);
            // An empty entry produces no view, which would shift later child indexes relative to
            // keywordList positions.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(params);

            MTextView tagView = new MTextView(this);
            tagView.setText(tag);
            tagView.setGravity(Gravity.CENTER);

            // Only the final position gets the "+" styling, so the "+" entry has to stay last in
            // keywordList.
            if (i != (size - 1)) {
                if (selectedKeywords.contains(tag)) {
                    tagView.setBackgroundResource(R.drawable.bg_keyword_selected);
                    tagView.setTextColor(0xFFFFFFFF);
                } else {
                    tagView.setBackgroundResource(R.drawable.bg_keyword_unselect);
                    tagView.setTextColor(getResources().getColor(R.color.text_c2));
                }
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tagView.setPadding(Scale.dip2px(this, 8), Scale.dip2px(this, 5), Scale.dip2px(this, 8), Scale.dip2px(this, 5));
            } else { //最后一个item为“+”
                tagView.setBackgroundResource(R.drawable.bg_keyword_customize);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tagView.setPadding(Scale.dip2px(this, 20), Scale.dip2px(this, 3), Scale.dip2px(this, 20), Scale.dip2px(this, 3));
                tagView.setTextColor(getResources().getColor(R.color.app_green));

            }

            tagView.setLayoutParams(vParams);

            linearLayout.addView(tagView);
            keywordView.addView(linearLayout);
        }
    }

    /**
     * Matches child i of keywordView to keywordList entry i. This assumes each entry produced
     * exactly one wrapper in list order, and that the last child is the "+" tag.
     */
    private void bindTagClicks() {
        int n = keywordList.size();

        for (int i = 0; i < n; i++) {
            LinearLayout li = (LinearLayout) keywordView.getChildAt(i);
            final MTextView tagView = (MTextView) li.getChildAt(0);
            if (i != (n - 1)) {
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasChanged = true;
                        // The label is read back from the view and trimmed, then used as the key
                        // for selectedKeywords.
                        String tag = tagView.getText().toString().trim();
                        if (selectedKeywords.contains(tag)) {
                            // Deselecting is always allowed; the eight-tag cap is checked only
                            // when adding.
                            selectedKeywords.remove(tag);
                            tagView.setBackgroundResource(R.drawable.bg_keyword_unselect);
                            tagView.setTextColor(getResources().getColor(R.color.text_c2));
                        } else {
                            if (selectedKeywords.size() >= 8) {
                                T.ss("最多8个标签");
                                return;
                            }

                            selectedKeywords.add(tag);
                            tagView.setBackgroundResource(R.drawable.bg_keyword_selected);
                            tagView.setTextColor(0xFFFFFFFF);
                        }
                    }
                });
            } else {
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cap is checked before the dialog opens, because onKeywordAdded
                        // selects the new keyword straight away without checking it again.
                        if (selectedKeywords.size() >= 8) {
                            T.ss("最多8个标签");
                            return;
                        }

                        // The activity passes itself to the dialog and implements its add
                        // listener, so an accepted keyword comes back through onKeywordAdded.
                        KeywordInputDialog dialog = new KeywordInputDialog(KeywordsActivity.this);
                        dialog.show();
                    }
                });
            }
        }
    }

    private void submitKeywords(int action) {
        // An empty selection is rejected with a toast and nothing is sent; the boss path has no
        // such check.
        if (selectedKeywords.size() <= 0) {
            T.ss("请选择标签");
        } else {
            showProgressDialog("信息保存中，请稍候");
            String keywords = ImageUtils.listToString(selectedKeywords);
            ParamsRequestTask request = ApiFactory.getInstance().getGeekRequest(action);
            Params params = new Params();
            // The geek request sends the joined list under "lureKeyword", and the same string is
            // also passed as the request's last argument.
            params.put("lureKeyword", keywords);
            request.request(params, new ResultCallback() {

                @Override
                public void onResult(boolean isOk, String msg) {
                    dismissProgressDialog();
                    if (isOk) {
                        T.ss("提交成功");
                        // On success the activity finishes without setting a result.
                        ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
                    } else {
                        T.ss("网络连接异常, 数据提交失败");
                    }
                }

            }, keywords);
        }
    }

    private void submitKeywordsAndReturn(int action) {
        showProgressDialog("信息保存中，请稍候");
        // Declared final because the anonymous callback reads it to build the result intent.
        final String keywords = ImageUtils.listToString(selectedKeywords);
        ParamsRequestTask request = ApiFactory.getInstance().getBossRequest(action);
        Params params = new Params();
        // The boss request uses the key "lureKeyWords", which differs in case from the geek
        // request's key.
        params.put("lureKeyWords", keywords);
        request.request(params, new ResultCallback() {

            @Override
            public void onResult(boolean isOk, String msg) {
                dismissProgressDialog();
                if (isOk) {
                    T.ss("提交成功");
                    // Reusing the launching intent sends back its original extras, with only
                    // dataString overwritten by the saved string.
                    Intent intent = getIntent();
                    intent.putExtra(AppConstants.dataString, keywords);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
                } else {
                    T.ss("网络连接异常, 数据提交失败");
                }
            }

        }, keywords);
    }

    private void finishWithResult() {
        // The caller receives the selection joined by listToString under the same dataString key
        // it used to pass the keywords in.
        String keywords = ImageUtils.listToString(selectedKeywords);
        Intent intent = getIntent();
        intent.putExtra(AppConstants.dataString, keywords);
        setResult(Activity.RESULT_OK, intent);
        ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
    }

    private void showUnsavedDialog() {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setDefaultCustomType()
                .setTitleRes(R.string.warm_prompt)
                .setMessageRes(R.string.string_content_has_not_save)
                .setConfirmButtonRes(R.string.string_confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the confirm button leaves, and it discards the changes; cancel just
                        // closes the dialog and keeps the user on this screen.
                        ActivityNavigator.finishActivityWithAnim(KeywordsActivity.this, 3);
                    }
                })
                .setCancelTextRes(R.string.string_cancel)
                .create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the title's cancel button, and returning true keeps the
        // default back handling from also finishing the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (hasChanged) {
                showUnsavedDialog();
            } else {
                ActivityNavigator.finishActivityWithAnim(this, 3);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared data manager's cache is cleared once this screen is destroyed.
        BasicDataManager.getInstance().clearCache();
    }

    @Override
    public void onKeywordAdded(String keyword) {
        // A keyword already shown or already selected is rejected, so no tag can appear twice.
        if (keywordList.contains(keyword) || selectedKeywords.contains(keyword)) {
            T.ss("亮点标签不能重复");
        } else {
            hasChanged = true;
            selectedKeywords.add(keyword);
            // Inserting at size - 1 keeps "+" last. For example, [A, B, +] plus C becomes [A, B,
            // C, +].
            keywordList.add(keywordList.size() - 1, keyword);
            // The views are rebuilt and every handler is rebound, because renderKeywords replaces
            // all the tag views.
            renderKeywords();
            bindTagClicks();
        }
    }
}
