/*
 * Whether headhunters may start chats is shown as one switch that starts from the value stored on
 * the device. Each toggle sends the new value to the server right away. The stored value changes
 * only when the server accepts it, and a failed request puts the switch back to the stored value.
 */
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
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.UpdateNotifySettingsRequest;
import net.bradelia.base.BaseApiCallback;

/**
 * Whether headhunters may start chats with the geek: one switch, saved as a notification setting
 * (type 107; settingType 4 on, 5 off, as on the notification settings screen), and kept on the
 * device as those are once the server accepts it.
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
        // Starts from the value stored after the last change the server accepted, not from a fresh
        // server read.
        allow.setChecked(IntentUtils.isHunterChatOn());
        allow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Keeps this listener so onFailed can detach it and attach it again around its own
                // setChecked call.
                final CompoundButton.OnCheckedChangeListener listener = this;
                UpdateNotifySettingsRequest request = new UpdateNotifySettingsRequest(new BaseApiCallback<SuccessResponse>() {
                    @Override
                    public void onSuccess(HttpResponse2<SuccessResponse> response) {
                        // Only an accepted change is stored, so while a request is pending the
                        // switch can show a value that is not yet saved.
                        IntentUtils.setHunterChatOn(isChecked);
                    }

                    @Override
                    public void onFailed(ErrorReason reason) {
                        T.ss(reason.getErrReason());
                        // Back to the saved setting, without sending it again.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(IntentUtils.isHunterChatOn());
                        // Attaching the listener again lets later toggles by the user send
                        // requests once more; setChecked above would have fired it and sent a
                        // second request if it had stayed attached.
                        buttonView.setOnCheckedChangeListener(listener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                request.notifyType = NOTIFY_TYPE_HUNTER_CHAT;
                // For example, turning the switch on sends settingType 4 and turning it off sends
                // 5, both with notifyType 107.
                request.settingType = isChecked ? 4 : 5;
                // The switch already shows the new state while this request is in flight; the
                // callbacks settle it afterwards.
                HttpExecutor.execute(request);
            }
        });
        root.addView(allow);
        setContentView(root);
    }
}
