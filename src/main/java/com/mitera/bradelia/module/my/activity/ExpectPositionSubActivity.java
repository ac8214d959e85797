/*
 * Lets the user pick an expected position in two levels. The list of second-level positions comes
 * in through the launching intent, and the tags for the current one show as a third level.
 * onCreate fills the second-level names, builds the list, then selects index 0. Each selection
 * refills codeByName and thirdNames, redraws the tags, then binds their clicks, and that binding
 * depends on the layout the redraw just built. A tapped tag fills selectedLevel. A tag containing
 * 其他 or 其它 opens ExpectPositionOtherActivity for a custom name. Any other tag either saves to the
 * server or finishes with result extras on the launching intent.
 */
package com.mitera.bradelia.module.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.request.ApiFactory;
import com.mitera.bradelia.common.pub.request.ParamsRequestTask;
import com.mitera.bradelia.common.pub.request.ResultCallback;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.adapter.SecondPositionAdapter;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.views.KeywordView;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//期望职位二级页
public class ExpectPositionSubActivity extends BaseActivity implements OnItemClickListener {
    private List<LevelBean> levelList;//二级list
    private long secondCode;//二级职位 code
    /**
     * Filled from the current second level's sub-list; if two tags share a name, the later code
     * overwrites the earlier one.
     */
    private HashMap<String, Long> codeByName = new HashMap<String, Long>();//三级职位 key:name, value:code
    private List<String> secondNames = new ArrayList<String>();//二级职位 name
    private List<String> thirdNames = new ArrayList<String>();//三级职位 name
    private SecondPositionAdapter adapter;//二级职位适配器
    private KeywordView thirdLevelView;//三级职位页面
    /**
     * One instance reused across taps: each tap overwrites the name, but the code changes only
     * when the name is found in codeByName.
     */
    private LevelBean selectedLevel = new LevelBean();//select后填充
    /**
     * When true, a normal tag is saved on the server before finishing; when false, the choice is
     * only returned to the caller.
     */
    private boolean saveDirectly;//是否直接提交

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expect_position_sub);

        String title = getIntent().getStringExtra("title");
        setTitleWithBack(title, true);

        saveDirectly = getIntent().getBooleanExtra(AppConstants.dataBoolean, false);
        // Expects a serializable List<LevelBean>; the cast is unchecked, so another type would
        // fail only when its elements are read.
        levelList = (List<LevelBean>) getIntent().getSerializableExtra("secondData");

        // A missing or empty list shows a toast and finishes without calling setResult.
        if (levelList != null && levelList.size() > 0) {
            initData();
            initViews();
            onSecondLevelSelected(0);
        } else {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the launch from a 其他/其它 tag in bindThirdLevelClicks.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean needFinish = intent.getBooleanExtra(AppConstants.dataBoolean, false);
            intent.removeExtra(AppConstants.dataBoolean);
            // The child's intent is passed up as this activity's result, with dataBoolean
            // rewritten to false.
            if(needFinish) {
                intent.putExtra(AppConstants.dataBoolean, false);
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivity(this);
            } else {
                // The child's custom name and code replace the tag name, for example NAME "Foo"
                // with its code, while TYPE stays the tapped tag's name; the code defaults to 0 if
                // absent.
                String customPositionName = intent.getStringExtra("com.mitera.bradelia.SELECTED_POSITION_NAME");
                long customPositionCode = intent.getLongExtra(AppConstants.dataLong, 0);
                finishWithResult(customPositionName, customPositionCode);
            }
        }
    }

    public void initData() {
        for (int i = 0; i < levelList.size(); i++) {
            secondNames.add(levelList.get(i).name);
        }
        // Set to the first level's code so it is valid before any click; onSecondLevelSelected(0)
        // sets it again.
        secondCode = levelList.get(0).code;
    }

    public void initViews() {
        ListView secondLevelView = (ListView) findViewById(R.id.lv_second_position);
        thirdLevelView = (KeywordView) findViewById(R.id.kv_third_position);

        //listeners
        secondLevelView.setOnItemClickListener(this);

        //second position view
        adapter = new SecondPositionAdapter(this, secondNames);
        secondLevelView.setAdapter(adapter);
    }

    //三级菜单
    private void renderThirdLevel() {
        // Drops the tags of the previous second level before the new ones are added.
        if (thirdLevelView.getChildCount() > 0) {
            thirdLevelView.removeAllViewsInLayout();
        }
        LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each tag gets weight 1 and 12dp right and bottom margins.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(0, 0, Scale.dip2px(this, 12), Scale.dip2px(this, 12));
        int count = thirdNames.size();
        for (int i = 0; i < count; i++) {
            // Each tag is wrapped in its own LinearLayout, so child i of thirdLevelView is the
            // wrapper for thirdNames[i]; bindThirdLevelClicks casts on that exact shape.
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(parentLp);

            MTextView tagView = new MTextView(this);
            tagView.setText(thirdNames.get(i));
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackgroundResource(R.drawable.bg_keyword_unselect);
            tagView.setTextColor(getResources().getColor(R.color.text_c2));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tagView.setPadding(Scale.dip2px(this, 8), Scale.dip2px(this, 5),
                    Scale.dip2px(this, 8), Scale.dip2px(this, 5));
            tagView.setLayoutParams(lp);

            ll.addView(tagView);
            thirdLevelView.addView(ll);
        }
        thirdLevelView.invalidate();//Trigger the holder widget to draw its content.
    }

    private void bindThirdLevelClicks() {
        int count = thirdNames.size();
        for (int i = 0; i < count; i++) {
            LinearLayout ll = (LinearLayout) thirdLevelView.getChildAt(i);
            final MTextView tagView = (MTextView) ll.getChildAt(0);//convert to final
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every tag to the unselected style first, so at most one tag is
                    // highlighted.
                    for (int j = 0; j < thirdLevelView.getChildCount(); j++) {
                        MTextView other = (MTextView) ((LinearLayout) thirdLevelView.getChildAt(j)).getChildAt(0);
                        other.setBackgroundResource(R.drawable.bg_keyword_unselect);
                        other.setTextColor(getResources().getColor(R.color.text_c2));
                    }
                    tagView.setBackgroundResource(R.drawable.bg_keyword_selected);
                    tagView.setTextColor(Color.WHITE);
                    String content = tagView.getText().toString().trim();
                    selectedLevel.name = content;
                    // A name missing from the map leaves the code of the previous selection in
                    // place.
                    if (codeByName.containsKey(content)) {
                        selectedLevel.code = codeByName.get(content);
                    }
                    if (!LText.empty(content) && (content.contains("其他") || content.contains("其它"))) {
                        //选择了"其他"，跳转，并传入name
                        Intent intent = new Intent(ExpectPositionSubActivity.this, ExpectPositionOtherActivity.class);
                        intent.putExtra(AppConstants.dataEntity, selectedLevel);
                        // Started with request code 1, so its result comes back through
                        // onActivityResult.
                        ActivityNavigator.startActivityForResultWithAnim(ExpectPositionSubActivity.this, intent,
                                1, 3);
                    } else {
                        if (saveDirectly) {
                            submitPosition();
                        } else {
                            finishWithResult(null, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the selected code and name to the server behind a progress dialog; the activity
     * finishes only on success.
     */
    private void submitPosition() {
        showProgressDialog("信息保存中，请稍候");
        ParamsRequestTask requestTask = ApiFactory.getInstance().getRequestTask(5);
        Params params = new Params();
        // The long code is sent as text, for example 1001 becomes "1001".
        params.put("position", selectedLevel.code + "");
        params.put("positionName", selectedLevel.name);
        requestTask.request(params, new ResultCallback() {
            @Override
            public void onResult(boolean result, String data) {
                dismissProgressDialog();
                if (result) {
                    T.ss("提交成功");
                    Intent intent = getIntent();
                    // dataBoolean true in the returned intent marks that the position was already
                    // saved.
                    intent.putExtra(AppConstants.dataBoolean, true);
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.finishActivity(ExpectPositionSubActivity.this);
                } else {
                    // On failure the activity stays open and the selection is kept, so the user
                    // can tap a tag again.
                    T.ss("网络连接异常, 数据提交失败");
                }
            }
        }, selectedLevel);
    }

    /**
     * Writes the result onto the launching intent. TYPE is always the tapped tag's name. NAME is
     * selectedName when it is non-empty and the tag name otherwise. customCode is 0 when a tag was
     * chosen directly.
     */
    private void finishWithResult(String selectedName, long customCode) {
        Intent intent = getIntent();
        intent.putExtra(AppConstants.dataBoolean, false);
        intent.putExtra("com.mitera.bradelia.SELECTED_POSITION_TYPE", selectedLevel.name);
        intent.putExtra("com.mitera.bradelia.SELECTED_POSITION_NAME", TextUtils.isEmpty(selectedName) ? selectedLevel.name : selectedName);
        // Both codes are stored as long but passed through LText.getInt, so the caller reads them
        // as int extras.
        intent.putExtra("com.mitera.bradelia.SELECTED_POSITION_CODE", LText.getInt(selectedLevel.code));
        intent.putExtra("com.mitera.bradelia.SELECTED_SECOND_CODE", LText.getInt(secondCode));
        intent.putExtra(AppConstants.dataLong, customCode);//自定义职位name对应的code
        setResult(RESULT_OK, intent);
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped row before the third level is rebuilt for it.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        onSecondLevelSelected(position);
    }

    public void onSecondLevelSelected(int position) {
        codeByName.clear();
        thirdNames.clear();
        // Tracks the shown second level, so the result carries the parent of the chosen tag.
        secondCode = levelList.get(position).code;
        List<LevelBean> levels = levelList.get(position).subLevelModeList;
        // A null sub-list is treated as empty, which leaves the tag area blank.
        if (levels == null) {
            levels = new ArrayList<LevelBean>();
        }
        for (LevelBean b : levels) {
            codeByName.put(b.name, b.code);
            thirdNames.add(b.name);
        }
        renderThirdLevel();//绘制三级菜单
        bindThirdLevelClicks();
    }
}
