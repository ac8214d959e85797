/*
 * Opened through launch with a TempClass that carries the current title, hint and limit. The title
 * bar's second button calls save, which checks the trimmed text and sends it as positionName
 * through HttpExecutor. On success it writes the title into the cached login user's bossInfo
 * before closing. Back, by button or key, reaches onExit and closes without saving.
 */
package com.mitera.bradelia.module.my.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.UserUpdateBaseInfoRequest;
import net.bradelia.api.UserUpdateBaseInfoResponse;
import net.bradelia.base.BaseApiCallback;

/**
 * Edits the boss's position title (as shown beside the name) and saves it on the server.
 */
public class BossEditMyPositionActivity extends BaseInformationActivity {

    public static void launch(Activity context, BaseInformationActivity.TempClass data) {
        Intent intent = new Intent(context, BossEditMyPositionActivity.class);
        // Passed under dataEntity, the key BaseInformationActivity.onCreate reads.
        intent.putExtra(AppConstants.dataEntity, data);
        ActivityNavigator.startActivityWithAnim(context, intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.boss_my_position_title), R.mipmap.ic_action_cancel, true,
                null, 0, null, R.mipmap.ic_action_done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                }, null, null);
        // initViews runs after super.onCreate has set the layout, whose views it finds by id.
        initViews();
    }

    @Override
    public void onExit() {
        // Closes at once, whether or not contentChanged is set.
        ActivityNavigator.finishActivity(this);
    }

    private void save() {
        final String position = etInput.getText().toString().trim();
        // An empty title, or one over the limit, is refused before any request.
        if (LText.empty(position) || isOverMaxLength()) {
            T.ss(getString(R.string.resume_item_incomplete));
            return;
        }
        showProgressDialog(getString(R.string.resume_item_save));
        UserUpdateBaseInfoRequest request = new UserUpdateBaseInfoRequest(new BaseApiCallback<UserUpdateBaseInfoResponse>() {
            @Override
            public void onSuccess(HttpResponse2<UserUpdateBaseInfoResponse> response) {
                // The cache is updated only when a logged-in user with bossInfo exists; the server
                // save stands either way.
                UserBean user = UserManager.getLoginUser();
                if (user != null && user.bossInfo != null) {
                    user.bossInfo.positionDesc = position;
                    UserManager.saveLoginUser(user);
                }
                // Closes only on success; a failure shows the reason and leaves the screen open
                // for another try.
                ActivityNavigator.finishActivityWithAnim(BossEditMyPositionActivity.this, 3);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // Set after the callback is built and before execute sends the request.
        request.positionName = position;
        HttpExecutor.execute(request);
    }
}
