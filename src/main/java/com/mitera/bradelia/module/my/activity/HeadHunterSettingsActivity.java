package com.mitera.bradelia.module.my.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.UpdateNotifySettingsRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * Whether headhunters may start chats with the geek: one switch, saved as a notification setting
 * (type 107; settingType 4 on, 5 off, as on the notification settings screen).
 */
public class HeadHunterSettingsActivity extends BaseActivity {
    private static final int NOTIFY_TYPE_HUNTER_CHAT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        int pad = Scale.dip2px(this, 16);
        root.setPadding(pad, pad, pad, pad);
        final Switch allow = new Switch(this);
        allow.setText(R.string.hunter_chat_allow);
        allow.setChecked(true);
        allow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                UpdateNotifySettingsRequest request = new UpdateNotifySettingsRequest(new BaseApiCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<SuccessResponse> response) {
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        T.ss(reason.getErrReason());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                request.notifyType = NOTIFY_TYPE_HUNTER_CHAT;
                request.settingType = isChecked ? 4 : 5;
                HttpExecutor.execute(request);
            }
        });
        root.addView(allow);
        setContentView(root);
    }
}
