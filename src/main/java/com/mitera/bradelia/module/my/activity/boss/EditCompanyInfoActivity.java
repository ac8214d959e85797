/*
 * Edits the boss's company profile: current position, contact email, team highlight keywords and
 * team introduction. Each row opens InputActivity or KeywordsActivity for a result under request
 * codes 1 to 4, and onActivityResult writes the returned value into companyInfo, the login user's
 * bossInfo, and updates its row. The done button validates the position text, then posts the
 * position and email as shown on screen plus the stored title and keywords. Only on a successful
 * reply are the four values copied into companyInfo, the user saved through UserManager, and the
 * screen finished with RESULT_OK.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.InputActivity;
import com.mitera.bradelia.module.my.activity.KeywordsActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老板 -- 公司信息
 */
public class EditCompanyInfoActivity extends BaseActivity implements View.OnClickListener {

    private MTextView positionText;
    private MTextView emailText;
    private MTextView teamLightText;
    private MTextView teamIntroduceText;

    private UserBean user;
    /**
     * companyInfo is assigned user.bossInfo in onCreate, so edits to it are edits to user before
     * saveLoginUser stores it.
     */
    private BossInfoBean companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company_info);
        user = UserManager.getLoginUser();
        // Without a login user the screen toasts and closes; all setup lives in the else branch,
        // so no views are bound in that case.
        if (user == null) {
            T.ss("数据异常");
            ActivityNavigator.finishActivity(this);
        } else {
            if (user.bossInfo == null) {
                // A missing bossInfo is replaced by an empty one attached to the user, so later
                // writes and the save land on the user object.
                user.bossInfo = new BossInfoBean();
            }
            companyInfo = user.bossInfo;
            setTitleWithButton("公司信息", true, R.mipmap.ic_action_done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClick();
                }
            });

            // Saved ones are kept; unset ones start empty, as a save sends both.
            if (companyInfo.advantageTitle == null) {
                companyInfo.advantageTitle = "";
            }
            if (companyInfo.advantageKeywords == null) {
                companyInfo.advantageKeywords = "";
            }

            positionText = (MTextView) findViewById(R.id.tv_position);
            emailText = (MTextView) findViewById(R.id.tv_email);
            teamLightText = (MTextView) findViewById(R.id.tv_team_light);
            teamIntroduceText = (MTextView) findViewById(R.id.tv_team_introduce);
            // The saved email is shown, as a save sends the shown text.
            emailText.setText(companyInfo.receiveResumeEmail);

            findViewById(R.id.rl_position).setOnClickListener(this);
            findViewById(R.id.rl_email).setOnClickListener(this);
            findViewById(R.id.rl_team_light).setOnClickListener(this);
            findViewById(R.id.rl_team_introduce).setOnClickListener(this);
        }
    }

    /**
     * An empty title shows only the arrow and 选填. A filled one shows a left input icon with 3dp
     * padding and clears text and hint, so the introduction itself never appears in the row.
     */
    private void refreshTeamIntroduce() {
        if (LText.empty(companyInfo.advantageTitle)) {
            teamIntroduceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_default, 0);
            teamIntroduceText.setText("选填");
        } else {
            teamIntroduceText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_has_input, 0, R.mipmap.ic_arrow_default, 0);
            teamIntroduceText.setCompoundDrawablePadding(Scale.dip2px(this, 3));
            teamIntroduceText.setText("");
            teamIntroduceText.setHint("");
        }
    }

    private void refreshKeywordsCount() {
        // Counts the keywords parsed from the stored string, e.g. three parsed keywords give 3个标签;
        // a count of zero clears the label.
        int count = LList.getCount(ImageUtils.parseKeywords(companyInfo.advantageKeywords));
        if (count > 0) {
            teamLightText.setText(count + "个标签");
        } else {
            teamLightText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request codes 1 to 4 here must match the cases in onActivityResult. The position is
            // prefilled from the row text and limited to 7 characters; the email, limited to 64,
            // may come back empty.
            case R.id.rl_position: // 当前职位
                Intent positionIntent = new Intent(this, InputActivity.class);
                positionIntent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.boss_position_desc));
                positionIntent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
                positionIntent.putExtra(InputActivity.INPUT_MAX_LENGTH, 7);
                positionIntent.putExtra("com.mitera.bradelia.INPUT_DATA", positionText.getText().toString().trim());
                positionIntent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                ActivityNavigator.startActivityForResult(this, positionIntent, 1);
                break;
            case R.id.rl_email: // 联系邮箱
                Intent emailIntent = new Intent(this, InputActivity.class);
                emailIntent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.email));
                emailIntent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
                emailIntent.putExtra("com.mitera.bradelia.INPUT_DATA", emailText.getText().toString().trim());
                emailIntent.putExtra(InputActivity.INPUT_MAX_LENGTH, 64);
                emailIntent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", false);
                emailIntent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                ActivityNavigator.startActivityForResult(this, emailIntent, 2);
                break;
            case R.id.rl_team_light: // 团队亮点
                Intent keywordsIntent = new Intent(this, KeywordsActivity.class);
                keywordsIntent.putExtra(AppConstants.dataBoolean, false);
                keywordsIntent.putExtra(AppConstants.dataString, companyInfo.advantageKeywords);
                ActivityNavigator.startActivityForResult(this, keywordsIntent, 3);
                break;
            case R.id.rl_team_introduce: // 团队简介
                Intent introduceIntent = new Intent(this, InputActivity.class);
                introduceIntent.putExtra("com.mitera.bradelia.INPUT_TITLE", getString(R.string.boss_advantage_title));
                introduceIntent.putExtra("com.mitera.bradelia.IS_INPUT_SAVE", false);
                introduceIntent.putExtra("com.mitera.bradelia.IS_CAN_RETURN_EMPTY", true);
                // With no title yet the sub-screen gets an example as a hint; otherwise it is
                // prefilled with the current title. Input is multi-line, up to 140 characters, and
                // may come back empty.
                if (LText.empty(companyInfo.advantageTitle)) {
                    introduceIntent.putExtra("com.mitera.bradelia.INPUT_HINT_DATA", "填写完整,有吸引力的团队介绍，有助于您更多地吸引求职牛人的关注 \n"
                            + "例如：\n1创始团队介绍...\n2高管团队介绍...\n3业务专家介绍.");
                } else {
                    introduceIntent.putExtra("com.mitera.bradelia.INPUT_DATA", companyInfo.advantageTitle);
                }
                introduceIntent.putExtra(InputActivity.INPUT_MAX_LENGTH, 140);
                introduceIntent.putExtra("com.mitera.bradelia.IS_INPUT_MORE", true);
                ActivityNavigator.startActivityForResult(this, introduceIntent, 4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave everything unchanged. Each accepted
        // value is written into companyInfo at once but is persisted only if a later save
        // succeeds.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: // 当前职位
                    companyInfo.positionDesc = data.getStringExtra("com.mitera.bradelia.INPUT_DATA");
                    positionText.setText(companyInfo.positionDesc);
                    break;
                case 2: // 联系邮箱
                    String emailInputStr = data.getStringExtra("com.mitera.bradelia.INPUT_DATA");
                    // The email goes into bossEmail, while the save sends the row text as
                    // resumeEmail and stores it in receiveResumeEmail.
                    companyInfo.bossEmail = emailInputStr;
                    emailText.setText(emailInputStr);
                    break;
                case 3: // 团队亮点
                    companyInfo.advantageKeywords = data.getStringExtra(AppConstants.dataString);
                    refreshKeywordsCount();
                    break;
                case 4: // 团队简介
                    companyInfo.advantageTitle = data.getStringExtra("com.mitera.bradelia.INPUT_DATA");
                    refreshTeamIntroduce();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the displayed text, not companyInfo.positionDesc; an empty row blocks the save with a
     * toast.
     */
    private boolean validatePosition() {
        if (TextUtils.isEmpty(positionText.getText().toString())) {
            T.ss("请填写当前职位");
            return false;
        }
        return true;
    }

    private void onSaveClick() {
        if (validatePosition()) {
            // Position and email come from the rows; title and keywords come from companyInfo,
            // where the results put them.
            saveCompanyInfo(positionText.getText().toString(), emailText.getText().toString(),
                    companyInfo.advantageTitle, companyInfo.advantageKeywords);
        }
    }

    private void saveCompanyInfo(final String positionName, final String resumeEmail,
                                 final String description, final String lureKeyWords) {
        // The progress dialog is dismissed by either onFailed or onComplete.
        showProgressDialog("提交中");
        String url = ApiUrls.updateUserBaseInfoUrl;
        Params params = new Params();
        params.put("positionName", positionName);
        params.put("description", description);
        params.put("resumeEmail", resumeEmail);
        params.put("lureKeyWords", lureKeyWords);
        new Request().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject rootJson) throws JSONException, AutoLoginException, MException {
                ApiResult apiResult = null;
                // A null body returns null and nothing is stored.
                if (rootJson != null) {
                    apiResult = Request.parseApiResult(rootJson);
                    // Only a non-error reply copies the sent values into companyInfo and saves the
                    // whole user; other replies leave the saved user untouched.
                    if (apiResult.isNotError()) {
                        companyInfo.advantageKeywords = lureKeyWords;
                        companyInfo.advantageTitle = description;
                        companyInfo.positionDesc = positionName;
                        companyInfo.receiveResumeEmail = resumeEmail;
                        UserManager.saveLoginUser(user);
                    }
                }
                return apiResult;
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                T.ss(failed.error());
            }

            @Override
            protected void onComplete(ApiResult result) {
                dismissProgressDialog();
                // On an unsuccessful result the dialog closes and the screen stays open with no
                // message; on success the caller receives RESULT_OK.
                if (Request.isSuccess(result)) {
                    setResult(RESULT_OK);
                    ActivityNavigator.finishActivity(EditCompanyInfoActivity.this);
                }
            }
        });
    }
}
