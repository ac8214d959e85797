/*
 * Shows a boss a guide page with a background image and a single action button while their profile
 * is incomplete. The content comes from the logged-in user's bossInfo.f1PageGuide: its first
 * action supplies the button text and a URL that SchemeRouter opens. Without guide data, a
 * built-in image and a publish-position button are shown instead. A local receiver, registered in
 * onCreate and unregistered in releaseResources, listens for job list changes, tells the listener
 * the page should go and rebuilds the content. refreshContent writes straight to the bound views,
 * so bindViews must run before it.
 */
package com.mitera.bradelia.module.main.fragment.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.module.login.entity.F1PageGuide;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.SimpleCallback;
import com.mitera.bradelia.module.my.activity.boss.BossCreatePositionActivity;
import com.mitera.bradelia.module.my.entity.ActionBean;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.ReceiverUtils;
import com.mitera.bradelia.views.MButton;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

/**
 * Boss F1：资料未完善时的引导页
 *
 */
public class BossMoreInfoNoneCompleteFragment extends BaseFragment {
    //GONE监听
    private SimpleCallback listener;
    /**
     * The listener gets onDismiss only when a job list change arrives while the page is visible;
     * if it is null, that step is skipped.
     */
    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    private SimpleDraweeView bgImage;

    private MButton actionButton;


    //--------------------集成入口--------------------------
    public static BossMoreInfoNoneCompleteFragment newInstance(Bundle bundle) {
        BossMoreInfoNoneCompleteFragment fragment = new BossMoreInfoNoneCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //职位列表变化时，回调更新data
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LText.equal(intent.getAction(), AppConstants.receiverJobListChangedAction)) {
                // The isAdded check avoids touching the views and activity once the fragment is
                // detached; onDismiss fires only when the page is showing, but the content is
                // refreshed either way.
                if (isAdded()) {//刷新当前页
                    if (isVisible() && listener != null) {//监听GONE
                        listener.onDismiss();
                    }
                    refreshContent();//新的数据填充
                }
            }
        }
    };

    //--------------------生命周期--------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered here, before any view exists, and stays registered until
        // releaseResources rather than following the view lifecycle.
        super.onCreate(savedInstanceState);
        //发布职位，刷新界面
        ReceiverUtils.registerLocalReceiver(activity, refreshReceiver, AppConstants.receiverJobListChangedAction);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boss_more_info_none_complete, container, false);
    }




    /********************************视图的初始化*****************************/
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, "牛人");

        bindViews(view);
        refreshContent();
    }

    //---------------------------视图绑定-----------------------------------
    private void bindViews(View view) {
        bgImage = (SimpleDraweeView) view.findViewById(R.id.iv_bg);
        actionButton = (MButton) view.findViewById(R.id.btn_action);
    }

    //-----------------------------数据填充
    private void refreshContent() {
        // Both views are made visible again on every refresh, before new content is set.
        bgImage.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);

        String centerImg = "";
        String actionUrl = "";
        String actionText = "";

        boolean injectLocalData = false;//是否需要本地静态数据"发布职位"
        //老板数据
        UserBean user = UserManager.getLoginUser();
        if (user != null && user.bossInfo != null) {

            F1PageGuide f1PageGuide = user.bossInfo.f1PageGuide;
            // Guide data is used only when the guide exists and its first action is non-null;
            // otherwise the local publish-position content is shown.
            if (f1PageGuide != null && LList.getElement(f1PageGuide.actionList, 0) != null) {
                centerImg = f1PageGuide.centerImg;
                ActionBean actionBean = LList.getElement(f1PageGuide.actionList, 0);
                if (actionBean != null) {
                    actionUrl = actionBean.actionUrl;
                    actionText = actionBean.actionText;
                }
            } else {
                injectLocalData = true;
            }
        }
        //无引导数据时使用本地默认内容
        if (injectLocalData) {
            // The built-in image is loaded through a resource URI, so the same SimpleDraweeView
            // path handles both local and remote images.
            bgImage.setImageURI(ImageUtils.getResourceUri(R.mipmap.ic_none_more_info_boss));
            actionButton.setText("发布职位");
            //发广播切换主页标签，并进入发布职位页
            actionButton.setOnClickListener(new View.OnClickListener() {//发布职位操作
                @Override
                public void onClick(View v) {
                    //通知主页切换到第 3 个标签
                    Intent intent = new Intent(AppConstants.receiverChangeMainSelectIndexAction);
                    intent.putExtra(AppConstants.dataInt, 3);
                    // This intent is sent with the activity's global sendBroadcast, not the local
                    // receiver helper used for the refresh receiver; the flag lets it also reach
                    // stopped packages.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    activity.sendBroadcast(intent);

                    //埋点
                    EventTracker.reportWithParam("F1b_create_job", null, null);

                    //跳转到发布职位页
                    BossCreatePositionActivity.launch(activity);
                }
            });
        } else {
            //图片异步赋值
            if (!TextUtils.isEmpty(centerImg)) {
                // An empty centerImg leaves whatever image the view already had.
                bgImage.setImageURI(ImageUtils.getUri(centerImg));
            }
            actionButton.setText(actionText);
            // Copied into a final local so the anonymous click listener can capture it.
            final String targetUrl = actionUrl;
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is routed at click time, with a new SchemeRouter built for each
                    // click.
                    new SchemeRouter(activity, targetUrl).dispatch();
                }
            });
        }
    }




    /********************************当前页面注销*****************************/
    @Override
    public void releaseResources() {
        // Undoes the registration made in onCreate by passing the same receiver instance.
        ReceiverUtils.unregisterLocalReceiver(activity, new BroadcastReceiver[]{refreshReceiver});
    }
}
