package com.mitera.bradelia.module.resume;

import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.login.entity.UserBean;

/**
 * My own avatar in full size; a tap closes it. It shows as a geek's avatar does.
 */
public class MyAvatarActivity extends GeekAvatarActivity {

    public static void start(Context context, UserBean user) {
        Intent intent = new Intent(context, MyAvatarActivity.class);
        intent.putExtra(AppConstants.dataString, user.largeAvatar);
        ActivityNavigator.startActivity(context, intent);
    }
}
