/*
 * Shows the account-rights page for a boss user. onCreate and onNewIntent both go through
 * showRightsPage, which either shows a fragment that guides the user to certification or requests
 * the VIP detail from the server. The response picks one of three fragments. Each is swapped into
 * the same container under one tag, so activity results can be passed on to whichever fragment is
 * current. The isVip flag set from the response decides, in exitPage, whether leaving also returns
 * to the main screen on a chosen tab.
 */
package com.mitera.bradelia.module.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConfig;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.fragment.BlockVipFragment;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.vip.fragment.NormalAccountFragment;
import com.mitera.bradelia.module.vip.fragment.UnCertificateFragment;
import com.mitera.bradelia.module.vip.fragment.VipAccountFragment;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.BossVipDetailByTagRequest;
import net.bradelia.api.BossVipDetailByTagResponse;
import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.base.BaseApiCallback;

public class AccountRightsActivity extends BaseActivity {
    /**
     * One tag is shared by every fragment placed in ll_container, and replace keeps at most one
     * there, so onActivityResult can find it without knowing its class.
     */
    private static final String FRAGMENT_TAG = AppConfig.packageName + "FRAGMENT_TAG";
    /**
     * Set from the detail response before the help button is attached, so the help listener always
     * opens the URL from the latest load.
     */
    private String helpUrl;
    /**
     * Stays false until a detail response with vipStatus 1 arrives; exitPage reads it to decide
     * where the user goes on leaving.
     */
    private boolean isVip;

    /**
     * Both strings are optional; applyExtraParams copies each onto the request only when it is
     * non-empty.
     */
    public static void start(Context context, String params, String ba) {
        Intent intent = new Intent(context, AccountRightsActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("ba", ba);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_rights);
        showRightsPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes applyExtraParams read the new params and ba, not the
        // ones from the first launch.
        setIntent(intent);
        // Cleared before reloading so a VIP flag from the previous load cannot steer exitPage
        // while the new request runs or if it fails.
        isVip = false;
        showRightsPage();
    }

    private void showRightsPage() {
        //先判断boss认证状态，如果是0/2状态，只呈现引导认证进而开通vip页面，否则请求权益页面的接口
        boolean certificationFail = false;
        UserBean userBean = UserManager.getLoginUser();
        // With no logged-in user or no bossInfo, the certification check is skipped and the server
        // page is requested.
        if (userBean != null && userBean.bossInfo != null) {
            if (userBean.bossInfo.certification == 0 || userBean.bossInfo.certification == 2) {
                certificationFail = true;
            } else {
                certificationFail = false;
            }
        } else {
            certificationFail = false;
        }

        if (certificationFail) {
            setTitleWithBack("账号权益", true);
            showFragment(UnCertificateFragment.class, null);
        } else {
            ((FrameLayout) findViewById(R.id.fl_parent)).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            loadVipDetail();
        }
    }

    private void loadVipDetail() {
        BossVipDetailByTagRequest request = new BossVipDetailByTagRequest(new BaseApiCallback<BossVipDetailByTagResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载中");
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(HttpResponse2<BossVipDetailByTagResponse> response) {
                // The response can carry a block page or a detail page; page wins, detail is
                // looked at only when page is null, and if both are null no fragment or title is
                // set.
                BossVipDetailByTagResponse bossVipDetailResponse = response.body;
                ServerBlockPage blockPageBean = bossVipDetailResponse.page;
                if (blockPageBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstants.dataEntity, blockPageBean);
                    // Passes a true flag to BlockVipFragment under its own argument key along with
                    // the page.
                    bundle.putBoolean(BlockVipFragment.ARG_FLAG, true);
                    showFragment(BlockVipFragment.class, bundle);
                    return;
                }
                blockPageBean = bossVipDetailResponse.detail;
                if (blockPageBean != null) {
                    helpUrl = blockPageBean.helpUrl;
                    // Only vipStatus 1 counts as VIP; any other value, for example 0 or 2, shows
                    // the page for opening a VIP account.
                    isVip = blockPageBean.vipStatus == 1;
                    if (!isVip) {
                        setTitleWithButton("开通VIP账号", false, R.mipmap.ic_action_helper, helpListener);
                        showFragment(NormalAccountFragment.class, createArgs(blockPageBean));
                    } else {
                        setTitleWithButton("VIP权益", false, R.mipmap.ic_action_helper, helpListener);
                        showFragment(VipAccountFragment.class, createArgs(blockPageBean));
                    }

                    // The title back arrow is bound to exitPage so it behaves the same as the
                    // hardware back key.
                    ImageView view = findViewById(R.id.title_iv_back);
                    view.setImageResource(R.mipmap.ic_title_back_arrow);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitPage();
                        }
                    });
                    return;
                }
            }

            @Override
            public void onFailed(ErrorReason errorReason) {
                // Failure only shows a toast; any content and title already on screen stay as they
                // were.
                T.ss(errorReason.getErrReason());
            }
        });
        // The intent extras must be copied onto the request before execute sends it.
        applyExtraParams(request);
        HttpExecutor.execute(request);
    }

    private void applyExtraParams(BossVipDetailByTagRequest request) {
        Intent intent = getIntent();
        if (intent != null) {
            String params = intent.getStringExtra("params");
            if (!LText.empty(params)) request.extra_params = params;
            String ba = intent.getStringExtra("ba");
            if (!LText.empty(ba)) request.ba = ba;
        }
    }

    private Bundle createArgs(ServerBlockPage page) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.dataEntity, page);
        return bundle;
    }

    /**
     * Needs a public no-argument constructor; on an instantiation or access error the stack trace
     * is printed and null is returned.
     */
    private Fragment createFragment(Class<?> clazz, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private void showFragment(Class<?> clazz, Bundle args) {
        // The guard is needed because the network callback can call this after the activity is
        // finishing or destroyed; commitAllowingStateLoss lets a commit made after state saving go
        // through instead of throwing.
        if (isFinishing() || isDestroy) return;
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_container, createFragment(clazz, args), FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by tag so the fragment currently shown in the container receives
        // them.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed through exitPage, so the VIP return path runs
        // on both back routes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        // For a VIP the broadcast asks the main screen to select index 3 and MainActivity is
        // started before finishing; a non-VIP user just finishes.
        if (isVip) {
            Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
            intent.putExtra(AppConstants.dataInt, 3);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
            startActivity(new Intent(this, MainActivity.class));
        }
        ActivityNavigator.finishActivity(this);
    }

    /**
     * Opens helpUrl in WebViewActivity; it is attached only in the detail branch, after helpUrl
     * has been set.
     */
    private View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AccountRightsActivity.this, WebViewActivity.class);
            intent.putExtra("DATA_URL", helpUrl);
            ActivityNavigator.startActivity(AccountRightsActivity.this, intent);
        }
    };
}
