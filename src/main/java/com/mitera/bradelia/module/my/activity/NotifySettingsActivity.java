/*
 * Shows four notification switches (sound and vibrate, SMS, allow-be-called, create-interview) and
 * keeps them in step with the server and with the flags read and written through IntentUtils.
 * initSwitches seeds each SettingsBean from its stored flag, with settingType 4 drawn as on and 5
 * as off, and paints the matching image. A tap in onClick computes the opposite value into the
 * shared pendingSettingType field and sends it with that switch's notifyType through
 * sendNotifySettings. Only a successful response lets refreshSwitch repaint the switch, update the
 * bean and save the flag, so after a failure the switch keeps its old state.
 */
package com.mitera.bradelia.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.SettingsBean;
import com.mitera.bradelia.utils.IntentUtils;
import com.mitera.bradelia.views.AppTitleView;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.UpdateNotifySettingsRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * 设置消息
 */
public class NotifySettingsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each bean pairs a fixed notifyType code with the current settingType (4 on, 5 off); the
     * notifyType codes set in initSwitches must match the cases in refreshSwitch or a confirmed
     * change will never be shown.
     */
    private SettingsBean soundVibrateSettings = new SettingsBean();
    private SettingsBean smsSettings = new SettingsBean();
    private SettingsBean allowBeCalledSettings = new SettingsBean();
    private SettingsBean createInterviewSettings = new SettingsBean();
    /**
     * Switch images are looked up in initSwitches and dereferenced later by refreshSwitch, so they
     * must be assigned before any response arrives.
     */
    private ImageView soundVibrateSwitch;
    private ImageView smsSwitch;
    private ImageView allowBeCalledSwitch;
    private ImageView createInterviewSwitch;
    /**
     * Value requested by the latest tap; it is reset to 0 at the start of every click, written to
     * the request, and read again when that request's success callback runs.
     */
    private int pendingSettingType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify_settings);
        AppTitleView atv = (AppTitleView) findViewById(R.id.title_view);
        atv.setTitle("提醒设置");
        atv.setLeftType(1);
        atv.setLeftButton("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(NotifySettingsActivity.this);
            }
        });
        initSwitches();
    }

    /**
     * Each switch follows the same steps: fix its notifyType, turn the stored boolean into 4 or 5,
     * register this activity as click listener, and pick the on or off image from that value.
     */
    private void initSwitches() {
        soundVibrateSettings.notifyType = 100;
        // Example: a stored true flag gives settingType 4 and the on image; false gives 5 and the
        // off image.
        soundVibrateSettings.settingType = IntentUtils.isSoundVibrateOn() ? 4 : 5;

        soundVibrateSwitch = (ImageView) findViewById(R.id.iv_switch_sound_and_vibrate);
        soundVibrateSwitch.setOnClickListener(this);
        if(soundVibrateSettings.settingType == 4){
            soundVibrateSwitch.setImageResource(R.mipmap.ic_online_switch_on);
        }else{
            soundVibrateSwitch.setImageResource(R.mipmap.ic_online_switch_off);
        }

        smsSettings.notifyType = 101;
        smsSettings.settingType =  IntentUtils.isSmsOn() ? 4 : 5;
        smsSwitch = (ImageView) findViewById(R.id.iv_switch_sms);
        smsSwitch.setOnClickListener(this);
        if(smsSettings.settingType ==  4){
            smsSwitch.setImageResource(R.mipmap.ic_online_switch_on);
        }else{
            smsSwitch.setImageResource(R.mipmap.ic_online_switch_off);
        }

        allowBeCalledSwitch = (ImageView) findViewById(R.id.iv_switch_allow_be_called);
        allowBeCalledSwitch.setOnClickListener(this);
        allowBeCalledSettings.notifyType = 102;
        allowBeCalledSettings.settingType = IntentUtils.isAllowBeCalledOn() ? 4 : 5;
        if(allowBeCalledSettings.settingType ==  4){
            allowBeCalledSwitch.setImageResource(R.mipmap.ic_online_switch_on);
        }else{
            allowBeCalledSwitch.setImageResource(R.mipmap.ic_online_switch_off);
        }

        createInterviewSwitch = (ImageView) findViewById(R.id.iv_switch_create_interview);
        createInterviewSwitch.setOnClickListener(this);
        createInterviewSettings.notifyType =  106;
        createInterviewSettings.settingType =  IntentUtils.isCreateInterviewOn() ? 4 : 5;
        if(createInterviewSettings.settingType == 4){
            createInterviewSwitch.setImageResource(R.mipmap.ic_online_switch_on);
        }else{
            createInterviewSwitch.setImageResource(R.mipmap.ic_online_switch_off);
        }

        // Only one of the two role-specific rows is made visible: GEEK users get the tel row,
        // every other role gets the create-interview row.
        if(UserManager.getRole() == ROLE.GEEK){
            findViewById(R.id.rl_tel).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.rl_create_interview).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverts the tapped switch's current settingType, e.g. SMS at 4 makes pendingSettingType 5,
     * which is sent with notifyType 101. The bean itself stays unchanged until the server
     * confirms.
     */
    @Override
    public void onClick(View v) {
        pendingSettingType = 0;
        switch (v.getId()){
            case R.id.iv_switch_sound_and_vibrate:{
                if(soundVibrateSettings.settingType == 4){
                    pendingSettingType = 5;
                }else{
                    pendingSettingType = 4;
                }
                sendNotifySettings(soundVibrateSettings.notifyType);
            }
            break;
            case R.id.iv_switch_sms:{
                if(smsSettings.settingType == 4){
                    pendingSettingType = 5;
                }else{
                    pendingSettingType = 4;
                }
                sendNotifySettings(smsSettings.notifyType);
            }
            break;
            case R.id.iv_switch_allow_be_called:{
                if(allowBeCalledSettings.settingType == 4){
                    pendingSettingType = 5;
                }else{
                    pendingSettingType = 4;
                }
                sendNotifySettings(allowBeCalledSettings.notifyType);
            }
            break;
            case R.id.iv_switch_create_interview:{
                if(createInterviewSettings.settingType == 4){
                    pendingSettingType = 5;
                }else{
                    pendingSettingType = 4;
                }
                sendNotifySettings(createInterviewSettings.notifyType);
            }
        }
    }

    /**
     * Builds the update request from notifyType and the shared pendingSettingType, then executes
     * it; the callback keeps a progress dialog up while it runs and toasts the server's error
     * reason on failure.
     */
    private void sendNotifySettings(final int notifyType) {
        UpdateNotifySettingsRequest request = new UpdateNotifySettingsRequest(new BaseApiCallback<SuccessResponse>(){
            @Override
            public void onStart() {
                showProgressDialog("正在更新设置信息数据");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // pendingSettingType is read here when the response arrives, not captured at send
                // time.
                refreshSwitch(notifyType, pendingSettingType);
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason error) {
                T.ss(error.getErrReason());
            }
        });
        request.notifyType = notifyType;
        request.settingType = pendingSettingType;
        HttpExecutor.execute(request);
    }

    /**
     * Applies a confirmed value: repaints the switch for notifyType, stores settingType in its
     * bean so the next tap inverts from it, and persists the flag as true only for 4. A notifyType
     * that matches no case changes nothing.
     */
    private void refreshSwitch(int notifyType, int settingType) {
        switch (notifyType) {
            case 100: {
                if (settingType == 4) {
                    soundVibrateSwitch.setImageResource(R.mipmap.ic_online_switch_on);
                } else {
                    soundVibrateSwitch.setImageResource(R.mipmap.ic_online_switch_off);
                }
                soundVibrateSettings.settingType = settingType;
                IntentUtils.setSoundVibrateOn(settingType == 4);
                break;
            }
            case 101: {
                if (settingType == 4) {
                    smsSwitch.setImageResource(R.mipmap.ic_online_switch_on);
                } else {
                    smsSwitch.setImageResource(R.mipmap.ic_online_switch_off);
                }
                smsSettings.settingType = settingType;
                IntentUtils.setSmsOn(settingType == 4);
                break;
            }
            case 102: {
                if (settingType == 4) {
                    allowBeCalledSwitch.setImageResource(R.mipmap.ic_online_switch_on);
                } else {
                    allowBeCalledSwitch.setImageResource(R.mipmap.ic_online_switch_off);
                }
                allowBeCalledSettings.settingType = settingType;
                IntentUtils.setAllowBeCalledOn(settingType == 4);
                break;
            }
            case 106: {
                if (settingType == 4) {
                    createInterviewSwitch.setImageResource(R.mipmap.ic_online_switch_on);
                } else {
                    createInterviewSwitch.setImageResource(R.mipmap.ic_online_switch_off);
                }
                createInterviewSettings.settingType = settingType;
                IntentUtils.setCreateInterviewOn(settingType == 4);
                break;
            }
        }
    }
}
