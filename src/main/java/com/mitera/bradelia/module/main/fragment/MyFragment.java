/*
 * Abstract base for a fragment that shows the logged-in user's info and a dynamic bar of items,
 * driven by messages on refreshHandler. A RefreshF3Receiver feeds that handler; the activity
 * registers the receiver in onCreate and unregisters it in onDestroy. Message 4 stores a UserBean,
 * passes it to the subclass through bindUser and notifies the host MainActivity. A refresh asks
 * LoginDataLoader to load user info, and the result returns through onLoginResult once
 * attachPresenter has set this fragment as the callback after the view is created.
 */
package com.mitera.bradelia.module.main.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitera.bradelia.base.BaseFragment;
import com.mitera.bradelia.common.ProgressView;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.main.fragment.manager.DynamicBarManager;
import com.mitera.bradelia.module.main.fragment.updater.RefreshF3Receiver;
import com.mitera.bradelia.module.main.fragment.updater.RefreshHandler;
import com.zalsara.lbase.widget.T;

public abstract class MyFragment extends BaseFragment implements LoginDataLoader.LoginCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ProgressView {
    private UserBean userBean;
    private final LoginDataLoader loginPresenter = new LoginDataLoader();
    private final DynamicBarManager barItemsManager = new DynamicBarManager();
    /**
     * Built in the constructor around refreshHandler; field initializers run before the
     * constructor body, so the handler already exists at that point.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * isForce is not read; every call goes straight to onRefresh and so to loadUserInfo.
     */
    protected void refreshData(boolean isForce) {
        onRefresh();
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public DynamicBarManager getBarItemsManager() {
        return barItemsManager;
    }

    private RefreshHandler refreshHandler = new RefreshHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 0 refreshes. Code 1 runs the subclass's delayed refresh, which onFinish queues
            // 500 ms later. Code 4 carries a UserBean in obj. Code 3 carries bar-item JSON under
            // the "bar_items" key of the message Bundle.
            switch (msg.what) {
                case 0:
                    refreshData(false);
                    break;
                case 1:
                    onDelayedRefresh();
                    break;
                case 4:
                    // The field is set before bindUser and the activity notification, so
                    // getUserBean already returns the new user inside both.
                    userBean = (UserBean) msg.obj;
                    bindUser(userBean);
                    notifyMainActivity();
                    break;
                case 3:
                    String json = msg.getData().getString("bar_items");
                    barItemsManager.parseItems(json);
                    break;
            }
            return true;
        }
    });

    public MyFragment() {
        refreshReceiver = new RefreshF3Receiver(refreshHandler);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity's global registerReceiver with the receiver's filter; onDestroy undoes
        // it, so the two calls must stay paired across these callbacks.
        activity.registerReceiver(refreshReceiver, RefreshF3Receiver.ACTION_FILTER);
    }

    @Override
    public void onRefresh() {
        loginPresenter.loadUserInfo();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Runs after setupViews, so subclass views exist before the loader callback is attached
        // and can fire.
        attachPresenter(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData waits for the activity: fetchUser on the handler first, then a forced refresh.
        initData();
    }

    private void initData() {
        resetRefreshHandler();
        refreshData(true);
    }

    protected void attachPresenter(View container) {
        loginPresenter.setCallback(this);
    }

    protected abstract void setupViews(View view);

    protected abstract void bindUser(UserBean userBean);// 绑定用户信息数据

    protected abstract void onDelayedRefresh();

    protected abstract int getLayoutId();

    public abstract void reloadContent();

    @Override
    public void onFinish() {
        // Defers message 1 by 500 ms so onDelayedRefresh runs later on the handler rather than
        // inside this callback.
        refreshHandler.sendEmptyMessageDelayed(1, 500L);
    }

    @Override
    public void onLoginResult(boolean isSuccess, String message) {
        // On success the handler refetches the user before the subclass reloads its content; on
        // failure the message goes to T.ss and nothing reloads.
        if (isSuccess) {
            resetRefreshHandler();
            reloadContent();
        } else {
            T.ss(message);
        }
    }

    private void resetRefreshHandler() {
        refreshHandler.fetchUser();
    }

    /**
     * Assumes the hosting activity is a MainActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void notifyMainActivity() {
        ((MainActivity) activity).onUserInfoChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSafely(activity, refreshReceiver);
    }
}
