/*
 * Shows the purchase-success screen built from a TempBean passed in the intent extra. The back key
 * is swallowed, so the user leaves through the action button. The button sends the main screen to
 * tab index 3, starts MainActivity, dispatches the button URL through SchemeRouter and resets the
 * VIP guide state in VipGuideManager.
 */
package com.mitera.bradelia.module.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;

import java.io.Serializable;

import net.bradelia.api.bean.ServerButtonBean;

public class VipSuccessActivity extends BaseActivity{
    private SimpleDraweeView iconView;
    private MTextView titleView;
    private MTextView descView;
    private MButton actionButton;

    /**
     * The bean is serialized into the extras under dataEntity, the same key fillData reads back.
     */
    public static void start(Activity activity, TempBean bean){
        Intent intent = new Intent(activity, VipSuccessActivity.class);
        intent.putExtra(AppConstants.dataEntity, bean);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_success);
        setTitle2("购买成功");
        initViews();
        fillData();
    }

    private void initViews(){
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        actionButton = findViewById(R.id.btn_action);
    }

    /**
     * A missing intent or bean leaves the layout defaults. An empty iconUrl skips image loading.
     * Without actionBean the button keeps its layout text and gets no click listener.
     */
    private void fillData(){
        Intent intent = getIntent();
        if(intent == null)return;
        TempBean bean = (TempBean) intent.getSerializableExtra(AppConstants.dataEntity);
        if(bean != null){
            titleView.setText(bean.title);
            descView.setText(bean.desc);

            if(!TextUtils.isEmpty(bean.iconUrl)){
                iconView.setImageURI(ImageUtils.getUri(bean.iconUrl));
            }

            // Held in a final local so the click listener reads the URL of this bean.
            final ServerButtonBean button = bean.actionBean;
            if(button != null){
                actionButton.setText(button.text);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClicked(button.url);
                    }
                });
            }
        }
    }

    private void onActionClicked(String url){
        // Sends the same broadcast as AccountRightsActivity.exitPage does for VIP users, asking
        // the main screen to select index 3.
        Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
        intent.putExtra(AppConstants.dataInt, 3);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        startActivity(new Intent(this, MainActivity.class));
        // The URL is dispatched after MainActivity is started, so the routed page opens on top of
        // it.
        new SchemeRouter(this, url).dispatch();

        //引导页状态恢复
        if(VipGuideManager.isGuideDismissed()){
            VipGuideManager.resetDismissed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this page cannot be left with it.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Being nested lets the outer activity read the private fields directly. Values go in only
     * through setters. Serializing it requires actionBean's type to be serializable too.
     */
    public static class TempBean implements Serializable{
        private String title;
        private String desc;
        private String iconUrl;
        private ServerButtonBean actionBean;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setActionBean(ServerButtonBean actionBean) {
            this.actionBean = actionBean;
        }
    }
}
