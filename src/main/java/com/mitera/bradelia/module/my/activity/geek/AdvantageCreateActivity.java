package com.mitera.bradelia.module.my.activity.geek;

import android.content.Intent;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.zalsara.lbase.util.LText;

/**
 * The personal advantage, asked for while the first resume is made; saved as on the resume hub,
 * after which (DescriptionUpdater closes the screen) the resume's page follows.
 */
public class AdvantageCreateActivity extends AdvantageEditActivity {
    @Override
    public void finish() {
        UserBean user = UserManager.getLoginUser();
        if (user != null && user.geekInfo != null && !LText.empty(user.geekInfo.advantageTitle)) {
            startActivity(new Intent(this, GeekResumeCreateActivity.class));
        }
        super.finish();
    }
}
