/*
 * Shows a confirmation screen whose close, cancel and confirm buttons post an accept flag to
 * appSubmitConfirmUrl. Close and cancel send false; confirm sends true. A progress dialog covers
 * the request, and the screen closes with animation 3 after either success or failure. The static
 * launcher can start it from any Context. The back key is consumed, so one of the buttons is the
 * only way to leave.
 */
package com.mitera.bradelia.module.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.ApiUrls;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Failed;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmLoginActivity extends BaseActivity implements View.OnClickListener {
    public static void registerHomeKeyReceiver(Context context) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag
        // is only added when App holds no Activity context to use instead.
        if (!(context instanceof Activity)) {
            // 不是 Activity 时，优先使用 App 保存的 Activity 类型的 Context
            Context appContext = App.get().getContext();
            if (appContext != null && appContext instanceof Activity) {
                context = appContext;
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // The class is set after context may have been swapped, so the intent is built against the
        // context actually used to start it.
        intent.setClass(context, ConfirmLoginActivity.class);
        ActivityNavigator.startActivityWithAnim(context, intent, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_confirm_login);
        findViewById(R.id.title_btn_close).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_close:
            // Closing through the title button counts as declining. A decision is always sent,
            // never silently dropped.
            case R.id.btn_cancel: {
                sendDecision(false);
                break;
            }
            case R.id.btn_confirm: {
                sendDecision(true);
                break;
            }
        }
    }

    private void sendDecision(final boolean status) {
        showProgressDialog("正在处理");
        final String url = ApiUrls.appSubmitConfirmUrl;
        Params params = new Params();
        // The flag travels as the string "true" or "false".
        params.put("accept", String.valueOf(status));
        getRequest().post(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                // A null JSON body yields a null result. For a non-error result, the server's
                // "status" boolean goes at index 0; optBoolean gives false if the field is
                // missing.
                ApiResult result = null;
                if (json != null) {
                    result = Request.parseResult(json);
                    if (result.isNotError()) {
                        result.add(0, json.optBoolean("status"));
                    }
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                // The dialog is dismissed before handleResult runs. The screen then closes
                // whatever the result says.
                dismissProgressDialog();
                Request.handleResult(result);
                finishWithAnimation();
            }

            @Override
            protected void onFailed(Failed failed) {
                dismissProgressDialog();
                // A network failure shows its error text and still closes the screen, so it never
                // stays open waiting for a retry.
                T.ss(failed.error());
                finishWithAnimation();
            }
        });
    }

    private void finishWithAnimation() {
        ActivityNavigator.finishActivityWithAnim(this, 3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so it neither finishes the activity nor reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
