/*
 * Reads the logged-in user's name or boss position description, puts it into a
 * BaseInformationActivity.TempClass with a 12-character maximum, and opens the matching edit
 * screen.
 */
package com.mitera.bradelia.module.my.activity.information;

import android.app.Activity;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.login.entity.BossInfoBean;
import com.mitera.bradelia.module.login.entity.UserBean;

public class InformationEditLauncher {

    /**
     * 修改用户名
     */
    public static void launchEditName(Activity context) {
        // With no logged-in user the field starts as an empty string; a user whose name is null
        // passes that null through.
        UserBean user = UserManager.getLoginUser();
        String name = "";
        if (user != null) {
            name = user.name;
        }
        BaseInformationActivity.TempClass data = new BaseInformationActivity.TempClass();
        // Only the name editor sets a hint text; the position editor gets none.
        data.setInputHintText("请填写您本人的真实姓名或者英文名");
        data.setInputDefaultText(name);
        data.setInputMaxValue(12);
        EditUserNameActivity.launch(context, data);
    }

    /**
     * 修改boss的职位简称
     */
    public static void launchEditPosition(Activity context) {
        // The position description is read only when both the user and its bossInfo exist;
        // otherwise it stays "".
        String userDesc = "";
        UserBean user = UserManager.getLoginUser();
        if (user != null) {
            BossInfoBean bossInfoBean = user.bossInfo;
            if (bossInfoBean != null) {
                userDesc = bossInfoBean.positionDesc;
            }
        }
        BaseInformationActivity.TempClass data = new BaseInformationActivity.TempClass();
        data.setInputDefaultText(userDesc);
        data.setInputMaxValue(12);
        BossEditMyPositionActivity.launch(context, data);
    }


}
