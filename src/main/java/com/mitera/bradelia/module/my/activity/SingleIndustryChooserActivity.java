/*
 * Lists cached industry levels as group headings, each with a checkbox per sub-level, and acts
 * when the user presses a box to check it. The launch intent's boolean extra and the user's role
 * decide what happens next. The pick is either returned to the caller as a one-element list plus
 * the last reported custom industry id, or sent through a boss or geek request task, closing the
 * screen on success. A report dialog feeds a typed industry name into a POST whose reply may open
 * a dialog with up to three similar industries. selectedLevel and customIndustryId carry state
 * between these paths.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.ApiRequestCallback;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.dialog.IndustryResultDialog;
import com.mitera.bradelia.common.dialog.ReportIndustryDialog;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.common.pub.request.ApiFactory;
import com.mitera.bradelia.common.pub.request.ParamsRequestTask;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.callback.LevelPickerListener;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.widget.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own checkbox listener, report dialog callback and level picker listener, so
 * every user action lands in the methods below.
 */
public class SingleIndustryChooserActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ReportIndustryDialog.Callback, LevelPickerListener {
    private ImageView backButton;
    private LinearLayout tagContainer;
    private MTextView reportView;

    /**
     * Filled from the report reply, 0 when that reply lacks the key, and still 0 if nothing was
     * reported before a selection is returned.
     */
    private long customIndustryId;  // 上报的自定义行业的ID
    /**
     * Read in initData; when true, pressing a tag hands the selection back to the caller instead
     * of submitting it.
     */
    private boolean returnResult = false;   // 是否直接返回选择结果

    private String reportName = "";
    /**
     * Field initializers run before onCreate, so this holds whatever the cache had when the
     * activity was constructed.
     */
    private final List<LevelBean> levels = BasicDataManager.getInstance().getCachedLevels();
    /**
     * Set by the pressed checkbox or by onLevelChosen; the submit methods return early when it is
     * null.
     */
    private LevelBean selectedLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_industry_chooser);
        // Views must be found before listeners are attached and before initData adds rows to
        // tagContainer.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        tagContainer = (LinearLayout) findViewById(R.id.tag_container);
        reportView = (MTextView) findViewById(R.id.tv_report);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivityWithAnim(SingleIndustryChooserActivity.this, 3);
            }
        });

        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReportIndustryDialog(SingleIndustryChooserActivity.this).show();
            }
        });
    }

    protected void initData() {
        // Defaults to false, so a launch without the extra takes the submission path.
        returnResult = getIntent().getBooleanExtra(AppConstants.dataBoolean, false);

        for (LevelBean info : levels) {
            // Inflated without attaching so the row can be bound first; one row is added per
            // top-level level.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_item_industry_tags, tagContainer, false);
            bindLevelItem(view, info);
            tagContainer.addView(view);
        }
    }

    private void bindLevelItem(View container, LevelBean info) {
        TextView industryName = (TextView) container.findViewById(R.id.tv_industry_title);
        industryName.setText(info.name);
        FlexboxLayout flexboxLayout = (FlexboxLayout) container.findViewById(R.id.layout_item_tags);
        // Each group's sub-levels become its checkboxes; the top-level level itself is never
        // selectable.
        addTagCheckBoxes(flexboxLayout, info.subLevelModeList);
    }

    private void addTagCheckBoxes(FlexboxLayout tagContainer, List<LevelBean> tagInfos) {
        for (LevelBean info : tagInfos) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.item_industry_tag,
                    tagContainer, false);

            // Every checkbox shares the activity listener, and the LevelBean stored as its tag
            // lets the handler know which level was pressed.
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setText(info.name);
            checkBox.setTag(info);

            tagContainer.addView(checkBox);
        }
    }

    private LevelBean getLevelFromTag(CompoundButton button) {
        final Object tag = button.getTag();
        // Yields null when the tag is missing or not a LevelBean, so callers must cope with a null
        // selection.
        return tag != null && tag instanceof LevelBean ? (LevelBean) tag : null;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 只处理用户点击选中的情况
        if (!compoundButton.isPressed() || !isChecked) {
            return;
        }

        selectedLevel = getLevelFromTag(compoundButton);

        // The return-result flag wins over the role; BOSS users send one industryCode through the
        // boss task, all other roles send industryCodes through the geek task.
        if (returnResult) {
            returnSelection();
        } else if (UserManager.getUserRole() == ROLE.BOSS) {
            submitIndustry();
        } else {
            submitCustomIndustry();
        }
    }

    private void returnSelection() {
        // Reuses the launching intent, so extras the caller passed in travel back with the result.
        Intent data = getIntent();
        // An ArrayList is Serializable, so the cast holds and the list is stored as a serializable
        // extra.
        data.putExtra(AppConstants.dataEntity, (Serializable) buildSelectedList());
        data.putExtra(AppConstants.dataLong, customIndustryId);
        setResult(RESULT_OK, data);
        ActivityNavigator.finishActivity(this);
    }

    private List<LevelBean> buildSelectedList() {
        // Capacity 1 because the list always wraps just the current selection, e.g.
        // [selectedLevel].
        List<LevelBean> selectedIndustries = new ArrayList<>(1);
        selectedIndustries.add(selectedLevel);
        return selectedIndustries;
    }

    private void submitCustomIndustry() {
        if (selectedLevel == null) return;

        showProgressDialog("信息保存中，请稍候");

        // The numeric code is sent as text, e.g. 100101 becomes "100101".
        String industryCodes = String.valueOf(selectedLevel.code);
        ParamsRequestTask request = ApiFactory.getInstance().getGeekRequest(11);

        Params params = new Params();
        params.put("industryCodes", industryCodes);

        // The progress dialog is closed on both outcomes; only success closes the screen, a
        // failure leaves it open to try again.
        request.request(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                dismissProgressDialog();
                if (success) {
                    T.ss("提交成功");
                    ActivityNavigator.finishActivity(SingleIndustryChooserActivity.this);
                } else {
                    T.ss("网络连接异常, 数据提交失败");

                }
            }
        }, buildSelectedList());
    }

    private void submitIndustry() {
        if (selectedLevel == null) return;

        showProgressDialog("信息保存中，请稍候");

        String industryCode = String.valueOf(selectedLevel.code);
        ParamsRequestTask request = ApiFactory.getInstance().getBossRequest(9);

        Params params = new Params();
        params.put("industryCode", industryCode);
        request.request(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                dismissProgressDialog();
                if (success) {
                    T.ss("提交成功");
                    ActivityNavigator.finishActivity(SingleIndustryChooserActivity.this);
                } else {
                    T.ss("网络连接异常, 数据提交失败");
                }
            }
        }, buildSelectedList());
    }

    @Override
    public void onLevelChosen(LevelBean level) {
        // A level from the picker skips the flag and role checks and always goes straight back to
        // the caller.
        selectedLevel = level;
        returnSelection();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        // Sends the last name stored by onReportNameInput, or the empty string if none was entered
        // yet, with search type 0.
        reportIndustry(reportName, 0);
    }

    @Override
    public void onReportNameInput(String name) {
        reportName = name;
        // The name is kept so a later onConfirm can report it again, this time with type 1.
        reportIndustry(reportName, 1);
    }

    @Override
    public void onDialogClosed() {
    }

    private void reportIndustry(String name, int type) {
        showProgressDialog("正在上报中，请稍候");

        final String url = ApiUrls.customIndustryUrl;
        Params params = new Params();
        params.put("name", name);
        // The type becomes text by concatenation, so 1 is sent as "1".
        params.put("search", type + "");
        getRequest().post(url, Request.buildParams(url, params), new ApiRequestCallback() {

            @Override
            protected Object[] onParseByChildThread(JSONObject json) throws JSONException, AutoLoginException {
                // A null json yields null, which onComplete's null-or-length check reports as a
                // failed request.
                if (json != null) {
                    final Request.RequestMessage message = Request.parseMessage(json);
                    if (message != null) {
                        // When the reply carries a message, industry parsing is skipped and the
                        // second slot is null.
                        return new Object[]{message, null};
                    } else {
                        List<LevelBean> sameIndustries = null;
                        // 记录后台生成的标准行业ID + 获得标准行业
                        if (json.optBoolean("hasIndustry")) {
                            sameIndustries = new ArrayList<>();
                            JSONArray jsonArray = json.optJSONArray("industryList");
                            if (jsonArray != null) {
                                // Caps the list at three entries: a five-item array gives 3 items,
                                // a two-item array gives 2.
                                final int length = jsonArray.length() > 3 ? 3 : jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject itemJson = jsonArray.optJSONObject(i);
                                    if (itemJson != null) {
                                        LevelBean item = new LevelBean();
                                        item.parseJson(itemJson);
                                        sameIndustries.add(item);
                                    }
                                }
                            }
                        }

                        // Recorded whether or not similar industries came back, so a later
                        // returnSelection sends it to the caller.
                        customIndustryId = json.optLong("customIndustryId", 0);
                        return new Object[]{message, sameIndustries};
                    }
                }
                return null;
            }

            @Override
            protected void onFaild(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onComplete(Object... objs) {
                dismissProgressDialog();
                // Anything but the two-slot array from the parse step is shown as a retry prompt.
                if (objs == null || objs.length != 2) {
                    T.ss("请求失败，请重新尝试");
                } else {
                    Request.RequestMessage message = (Request.RequestMessage) objs[0];
                    // If the message is not a success, nothing is shown beyond closing the
                    // progress dialog.
                    if (Request.isSuccess(message)) {
                        List<LevelBean> sameIndustries = (List<LevelBean>) objs[1];
                        // 展示相似行业数据
                        if (sameIndustries != null && sameIndustries.size() > 0) {
                            // A non-empty list opens the similar-industry dialog; a null list,
                            // when hasIndustry was false, or an empty one only shows the success
                            // toast.
                            new IndustryResultDialog(SingleIndustryChooserActivity.this, sameIndustries).show();
                        } else {
                            T.ss("上报成功");
                        }
                    }
                }
            }
        });
    }
}
