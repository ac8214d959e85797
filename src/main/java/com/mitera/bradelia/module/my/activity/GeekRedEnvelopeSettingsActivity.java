/*
 * Shows one on/off switch for receiving red envelopes. Its starting state is read from the flag
 * kept by IntentUtils. A tap sends an UpdateNotifySettingsRequest built from the current state.
 * Only a successful response flips the shown image and the stored flag, so a failed request leaves
 * both unchanged.
 */
package com.mitera.bradelia.module.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.SuccessResponse;
import net.bradelia.api.UpdateNotifySettingsRequest;
import net.bradelia.base.BaseApiCallback;

public class GeekRedEnvelopeSettingsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView switchImage;

    /**
     * Mirrors both the image shown and the flag stored through IntentUtils; onSuccess is the only
     * place that changes it.
     */
    private boolean switchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geek_red_envelope_settings);

        setTitleWithBack(getString(R.string.string_geek_receive_red_envelope), true);

        switchImage = (ImageView) findViewById(R.id.iv_switch);

        switchImage.setOnClickListener(this);

        switchOn = IntentUtils.isReceiveRedEnvelope();
        switchImage.setImageResource(switchOn ?
                R.mipmap.ic_online_switch_on :
                R.mipmap.ic_online_switch_off);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_switch: {
                updateSwitch();
            }
            break;

            default:
                break;
        }

    }

    private void updateSwitch() {
        // Both values are sent unchanged in the request fields set below.
        int notifyType = 105;
        // Chosen from the state before the toggle: 5 while on, 4 while off; onSuccess then flips
        // switchOn.
        final int settingType = switchOn ? 5 : 4;
        UpdateNotifySettingsRequest updateNotifySettingsRequest = new UpdateNotifySettingsRequest(new BaseApiCallback<SuccessResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("正在更新设置信息数据");
            }

            @Override
            public void onSuccess(HttpResponse2<SuccessResponse> response) {
                // The flip happens only after the server accepts the change, so image and stored
                // flag stay in step with it.
                switchOn = !switchOn;
                switchImage.setImageResource(switchOn ?
                        R.mipmap.ic_online_switch_on :
                        R.mipmap.ic_online_switch_off);
                IntentUtils.setReceiveRedEnvelope(switchOn);
                T.ss("设置成功");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                T.ss(errorReason.getErrReason());
            }
        });
        updateNotifySettingsRequest.notifyType = notifyType;
        updateNotifySettingsRequest.settingType = settingType;

        HttpExecutor.execute(updateNotifySettingsRequest);
    }
}
