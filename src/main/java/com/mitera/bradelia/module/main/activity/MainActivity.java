/*
 * Hosts the role's tab fragments in one container and switches among them with show and hide,
 * creating each one the first time it is chosen. Taps, the select broadcast and onCreate all go
 * through selectTab. It normalises the index, commits the fragment change at once, marks the tab
 * button, stores selectedIndex, runs the role's popup check and forwards a messages sub tab. Links
 * from the launching intent, a new intent or a local broadcast go to SchemeRouter, and an advert
 * broadcast becomes a guide dialog.
 */
package com.mitera.bradelia.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.common.popup.CouponGiftPopupLauncher;
import com.mitera.bradelia.module.common.popup.GeekPopupLauncher;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.contacts.entity.AdvertBean;
import com.mitera.bradelia.module.contacts.entity.AllDialogBean;
import com.mitera.bradelia.module.contacts.entity.actions.AdvertCache;
import com.mitera.bradelia.module.contacts.views.GuideDialogHelper;
import com.mitera.bradelia.module.main.fragment.boss.BFindFragment;
import com.mitera.bradelia.module.main.fragment.boss.BMyFragmentV5_01;
import com.mitera.bradelia.module.main.fragment.contacts.BossContactFragment;
import com.mitera.bradelia.module.main.fragment.contacts.GeekContactFragment;
import com.mitera.bradelia.module.main.fragment.contacts.base.BaseContactFragment;
import com.mitera.bradelia.module.main.fragment.geek.GCompanyFragment;
import com.mitera.bradelia.module.main.fragment.geek.GFindFragment;
import com.mitera.bradelia.module.main.fragment.geek.GMyFragmentV5_01;
import com.mitera.bradelia.module.main.fragment.manager.DynamicBarManager;
import com.mitera.bradelia.module.main.helper.ConfirmLoginRequest;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ReceiverUtils;

/**
 * The main screen: four tabs per role. Tab 0 is the recommendation list, 1 the companies (geek
 * only), 2 the messages and 3 "me". The broadcast receiverChangeMainSelectIndexAction selects a
 * tab (dataInt), and for the messages tab its page (dataInt2) and interaction sub tab (dataInt3).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True from onResume to onPause; static, so it can be read without a reference to the
     * activity.
     */
    public static boolean isForeground;

    /**
     * A button's position here is its tab index, the same index used by fragments.
     */
    private static final int[] TAB_IDS = {R.id.tab_main_0, R.id.tab_main_1, R.id.tab_main_2, R.id.tab_main_3};

    /**
     * Filled lazily by selectTab and kept afterwards, so a fragment keeps its state while hidden.
     */
    private final Fragment[] fragments = new Fragment[4];
    private ROLE role;
    /**
     * -1 until the first selectTab in onCreate.
     */
    private int selectedIndex = -1;

    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without dataInt selects tab 0; missing sub indexes are -1, which leaves
            // the messages page as it is.
            selectTab(intent.getIntExtra(AppConstants.dataInt, 0),
                    intent.getIntExtra(AppConstants.dataInt2, -1),
                    intent.getIntExtra(AppConstants.dataInt3, -1));
        }
    };

    /** An app link that a chat action (55) hands on. */
    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openLink(intent);
        }
    };

    /** The chat's dialog advert, once its image is downloaded: shown once, in the guide dialog. */
    private final BroadcastReceiver advertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdvertBean advert = (AdvertBean) intent.getSerializableExtra(AppConstants.dataEntity);
            if (advert == null) return;
            advert.isShowed = true;
            AdvertCache.getInstance().saveAdvert(advert);
            // Advert fields map onto the dialog: the main button and its target go left, the
            // cancel button and its target go right.
            AllDialogBean dialog = new AllDialogBean();
            dialog.title = advert.titleText;
            dialog.icon = advert.photoUrl;
            dialog.text = advert.descText;
            dialog.leftButtonText = advert.buttonText;
            dialog.leftButtonTarget = advert.whereUrl;
            dialog.rightButtonText = advert.buttonCancelText;
            dialog.rightButtonTarget = advert.whereCancelUrl;
            dialog.extend = advert.extension;
            new GuideDialogHelper.DialogLauncher(MainActivity.this).setDialogBean(dialog).launch();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read once; the tab visibility, selectTab and createFragment all use this value.
        role = UserManager.getRole();
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The boss side has no companies tab.
        findViewById(R.id.tab_main_1).setVisibility(role == ROLE.BOSS ? View.GONE : View.VISIBLE);
        // The select broadcast uses registerReceiver and the other two use
        // ReceiverUtils.registerLocalReceiver; onDestroy releases each with the matching call.
        registerReceiver(selectReceiver, new IntentFilter(AppConstants.receiverChangeMainSelectIndexAction));
        ReceiverUtils.registerLocalReceiver(this, linkReceiver, AppConstants.receiverZpProtocolAction);
        ReceiverUtils.registerLocalReceiver(this, advertReceiver, AppConstants.receiverAdvertShowAction);
        selectTab(0, -1, -1);
        openLink(getIntent());
        // A login of this account on another device waits for this one to accept it.
        new ConfirmLoginRequest(this).requestConfirmLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the new intent's link is handled; the selected tab is left as it was.
        openLink(intent);
    }

    /** A link handed on from an advert or a notification opens once the tabs are up. */
    private void openLink(Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra(AppConstants.dataZpUrl);
        // dataZpUrl wins; notifyStringUrl is read only when dataZpUrl is missing or empty.
        if (TextUtils.isEmpty(url)) url = intent.getStringExtra(AppConstants.notifyStringUrl);
        if (!TextUtils.isEmpty(url)) {
            new SchemeRouter(this, url).dispatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(selectReceiver);
        ReceiverUtils.unregisterLocalReceiver(this, linkReceiver);
        ReceiverUtils.unregisterLocalReceiver(this, advertReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Clicked view ids map back to tab indexes, so a tap on tab_main_2 calls selectTab(2,
            // -1, -1).
            if (TAB_IDS[i] == v.getId()) selectTab(i, -1, -1);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Shows tab index; tab 1 does not exist for a boss, who gets tab 0 instead. */
    public void selectTab(int index, int subIndex, int subItemIndex) {
        // Out-of-range values fall back to 0, so a broadcast with 7 or -2 shows tab 0.
        if (index < 0 || index > 3) index = 0;
        if (index == 1 && role == ROLE.BOSS) index = 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On a tab's first selection its fragment is created and added under the tag "tab" plus
        // its index.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.fl_main_container, fragments[index], "tab" + index);
        }
        // Only fragments already created are shown or hidden; the rest stay null.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) continue;
            if (i == index) ft.show(fragments[i]);
            else ft.hide(fragments[i]);
        }
        // commitNowAllowingStateLoss runs the transaction right away, so fragments[2] is attached
        // before its selectTab call below. It also does not throw if a broadcast arrives after the
        // state was saved.
        ft.commitNowAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        selectedIndex = index;
        // The tab's popups: a boss's recruit gift or coupon gift, a geek's education, work start or study abroad.
        if (role == ROLE.BOSS) CouponGiftPopupLauncher.showIfNeeded(this, index);
        else GeekPopupLauncher.showIfNeeded(this, index);
        // Sub tabs are forwarded only for the messages tab with subIndex 0 or more: dataInt 2,
        // dataInt2 1 and dataInt3 0 end in selectTab(1, 0) on the contact fragment.
        if (index == 2 && subIndex >= 0 && fragments[2] instanceof BaseContactFragment) {
            ((BaseContactFragment) fragments[2]).selectTab(subIndex, subItemIndex);
        }
    }

    private Fragment createFragment(int index) {
        boolean boss = role == ROLE.BOSS;
        switch (index) {
            case 0:
                // A boss's tab 0 is built from an empty Bundle; a geek's is created directly.
                return boss ? BFindFragment.newInstance(new Bundle()) : new GFindFragment();
            case 1:
                // Reached only for a geek, since selectTab turns a boss's 1 into 0.
                return GCompanyFragment.newInstance(new Bundle());
            case 2:
                return boss ? new BossContactFragment() : new GeekContactFragment();
            default:
                // Tab 3, the only other index selectTab lets through.
                return boss ? new BMyFragmentV5_01() : new GMyFragmentV5_01();
        }
    }

    /** Called by the "me" tab after the account was loaded again: its tab shows the unread dot. */
    public void onUserInfoChanged() {
        // The dot shows only while DynamicBarManager reports an unread entry.
        findViewById(R.id.iv_main_tab_3_dot).setVisibility(DynamicBarManager.hasUnread() ? View.VISIBLE : View.GONE);
    }
}
