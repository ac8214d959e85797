/*
 * Edits two team texts passed in through intent extras and returns both to the caller on save.
 * onCreate reads the extras. A click on the description row opens an input screen with request
 * code 2, and its result replaces teamDesc. A result with request code 1 replaces teamLight. The
 * save click puts both values back under the keys they were read from and finishes with RESULT_OK.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

public class TeamInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when the extra is missing. Each value goes back to the caller unchanged unless a result
     * replaces it.
     */
    private String teamLight;
    private String teamDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
        setTitleWithBack("团队信息", true);

        initData();
        setupViews();
    }

    private void initData() {
        Intent intent = getIntent();
        teamLight = intent.getStringExtra("com.mitera.BUNDLE_TEAM_LIGHT");
        teamDesc = intent.getStringExtra("com.mitera.BUNDLE_TEAM_DESC");
    }

    private void setupViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled results and results without data leave both values untouched.
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                case 1:
                    // Request code 1 reads its value from the AppConstants.dataString extra.
                    teamLight = intent.getStringExtra(AppConstants.dataString);
                    if (LList.getCount(ImageUtils.parseList(teamLight)) > 0) {

                    }
                    break;
                case 2:
                    // Reads the same key that the description click used to prefill the input
                    // screen.
                    teamDesc = intent.getStringExtra("com.mitera.bradelia.INPUT_DATA");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                // Uses the same keys initData reads, so the caller gets values in the shape it
                // sent them.
                intent.putExtra("com.mitera.BUNDLE_TEAM_LIGHT", teamLight);
                intent.putExtra("com.mitera.BUNDLE_TEAM_DESC", teamDesc);
                setResult(RESULT_OK, intent);
                ActivityNavigator.finishActivity(TeamInfoActivity.this);
                break;

            case R.id.ll_team_desc:
                Intent intent1 = new Intent(TeamInfoActivity.this, InputActivity.class);
                intent1.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.boss_advantage_title));
                intent1.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
                intent1.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                // The input screen gets either the guidance hint, when the description is empty,
                // or the current text to edit, never both.
                if (LText.empty(teamDesc)) {
                    intent1.putExtra("com.mitera.bradelia.INPUT_HINT_DATA", "填写完整,有吸引力的团队介绍，有助于您更多地吸引求职牛人的关注 \n例如：\n1创始团队介绍...\n2高管团队介绍...\n3业务专家介绍.");
                } else {
                    intent1.putExtra("com.mitera.bradelia.INPUT_DATA", teamDesc);
                }
                // The input screen's maximum length is set to 140.
                intent1.putExtra(InputActivity.INPUT_MAX_LENGTH, 140);
                intent1.putExtra("com.mitera.bradelia.IS_INPUT_MORE", true);
                // Request code 2 is matched by the case in onActivityResult that stores teamDesc.
                ActivityNavigator.startActivityForResult(TeamInfoActivity.this, intent1, 2);
                break;
        }
    }
}
