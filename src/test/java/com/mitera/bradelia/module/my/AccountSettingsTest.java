/*
 * Drives the app's account screens under Robolectric against the server from
 * StandInServer.start(). Each test seeds MeTabEndpoints maps (passwords, settings, wallets,
 * beanBags, coupons, redEnvelopes), then reads them back to see what the app sent. A test logs in
 * through CoreTestSupport.login with a phone number and a flag, builds activities, clicks their
 * views, and passes started intents and activity results between screens by hand through shadowOf.
 * It polls with waitFor until each effect shows. fromSettings and fromMeTab return the intent that
 * a settings row or a me-tab entry starts, so screens open as the user reaches them, and
 * payFromWallet is shared by both red-envelope tests.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.contacts.ChatScreensTest;
import com.mitera.bradelia.module.login.session.LoginDataLoader;
import com.mitera.bradelia.module.contacts.activity.ChatNewActivity;
import com.mitera.bradelia.module.my.activity.ChangeMobileActivity;
import com.mitera.bradelia.module.my.activity.ChangePasswordActivity;
import com.mitera.bradelia.module.my.activity.GeekRedEnvelopeSettingsActivity;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.activity.HeadHunterSettingsActivity;
import com.mitera.bradelia.module.my.activity.NotifySettingsActivity;
import com.mitera.bradelia.module.my.activity.SetupPasswordActivity;
import com.mitera.bradelia.module.my.activity.privacy.HideResumeActivity;
import com.mitera.bradelia.module.my.activity.privacy.PrivacySettingsActivity;
import com.mitera.bradelia.module.pay.PayChoiceActivity;
import com.mitera.bradelia.module.block.ChatCheerPackActivity;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.pay.PayRulesTest;
import com.mitera.bradelia.module.pay.coupon.CouponActivity;
import com.mitera.bradelia.module.pay.coupon.CouponRecordFragment;
import com.mitera.bradelia.module.pay.wallet.RedEnvelopeReceiveActivity;
import com.mitera.bradelia.module.pay.wallet.RedEnvelopeSendActivity;
import com.mitera.bradelia.module.pay.WalletDealListActivity;
import com.mitera.bradelia.module.pay.WalletManageActivity;
import com.mitera.bradelia.module.pay.ZDDealListActivity;
import com.mitera.bradelia.module.pay.zhidou.ZDRechargeActivity;
import com.mitera.bradelia.module.pay.zhidou.ZDRechargeResultActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import message.handler.dao.MessageDaoFactory;
import net.bradelia.api.bean.ServerCouponBean;
import standin.server.Failure;
import standin.server.PopupEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.SessionEndpoints;
import standin.server.StandInServer;

/**
 * Red envelopes, bean recharge, the wallet, coupons, the
 * password and the mobile number, notification settings and hiding the resume.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void thePasswordIsSetThenChanged() throws Exception {
        login("13900000083", false);
        // `part` is kept so that its passwords map can be read while the app's calls change it.
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        SetupPasswordActivity setup = Robolectric.buildActivity(SetupPasswordActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.et_set_password)).setText("secret1");
        ((EditText) setup.findViewById(R.id.et_confirm_password)).setText("secret1");
        setup.findViewById(R.id.btn_confirm).performClick();
        // Only returns once the server holds the confirmed password for this user.
        waitFor(() -> "secret1".equals(part.passwords.get(UserManager.getUid())));

        // The first save uses a wrong old password. The test waits for exactly one modifyPassword
        // call, then checks that the stored password is still the first one, so the server refused
        // the change.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_old)).setText("wrong-1");
        ((EditText) change.findViewById(R.id.et_new)).setText("secret2");
        ((EditText) change.findViewById(R.id.et_new_confirm)).setText("secret2");
        change.findViewById(R.id.btn_save).performClick();
        waitFor(() -> StandInServer.start().callsTo("user/modifyPassword").size() == 1);
        assertEquals("secret1", part.passwords.get(UserManager.getUid()));
        ((EditText) change.findViewById(R.id.et_old)).setText("secret1");
        // The same screen is saved again with the right old password. It must finish, and the
        // server must now hold the new password.
        change.findViewById(R.id.btn_save).performClick();
        waitFor(change::isFinishing);
        assertEquals("secret2", part.passwords.get(UserManager.getUid()));

        // The mobile number, changed from its row of the settings with a code sent to the new number.
        Intent open = fromSettings("修改手机号");
        // The first screen only checks its title and that tapping the text given as an escape
        // finishes it. A second screen built from the same intent does the change.
        ChangeMobileActivity left = Robolectric.buildActivity(ChangeMobileActivity.class, open).setup().get();
        assertTrue(CoreTestSupport.shows(left.getWindow().getDecorView(), left.getString(R.string.change_mobile_title)));
        CoreTestSupport.clickText(left.getWindow().getDecorView(), "\u2039");
        assertTrue(left.isFinishing());
        ChangeMobileActivity mobile = Robolectric.buildActivity(ChangeMobileActivity.class, open).setup().get();
        ((EditText) mobile.findViewById(R.id.et_change_mobile_phone)).setText("13900001083");
        mobile.findViewById(R.id.btn_change_mobile_send_code).performClick();
        // SessionEndpoints records the code sent to each number. The code recorded for the new
        // number is the one typed in at the next step.
        waitFor(() -> StandInServer.start().part(SessionEndpoints.class).lastCode("13900001083") != null);
        ((EditText) mobile.findViewById(R.id.et_change_mobile_code)).setText(StandInServer.start().part(SessionEndpoints.class).lastCode("13900001083"));
        mobile.findViewById(R.id.btn_change_mobile_submit).performClick();
        waitFor(mobile::isFinishing);
        // The account's phone on the server is the new number only after the code was accepted.
        assertEquals("13900001083", StandInServer.start().account(UserManager.getUid()).phone);
    }

    @Test
    public void settingsAndPrivacyAreSaved() throws Exception {
        login("13900000084", false);
        // computeIfAbsent returns the existing map for this uid, or creates one. The lambdas below
        // hold this reference and expect the server's writes to land in it.
        Map<String, String> settings = StandInServer.start().part(MeTabEndpoints.class).settings
                .computeIfAbsent(UserManager.getUid(), k -> new java.util.concurrent.ConcurrentHashMap<>());

        NotifySettingsActivity notify = Robolectric.buildActivity(NotifySettingsActivity.class).setup().get();
        // Only the presence of the notify101 key is checked, not its value.
        notify.findViewById(R.id.iv_switch_sms).performClick();
        waitFor(() -> settings.containsKey("notify101"));

        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        privacy.findViewById(R.id.switch_resume_visibility).performClick();
        // Hiding the resume first asks for confirmation. Confirming starts the reason screen,
        // whose intent is taken from the privacy screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent reasons = shadowOf(privacy).getNextStartedActivity();
        HideResumeActivity hide = Robolectric.buildActivity(HideResumeActivity.class, reasons).setup().get();
        RadioGroup group = hide.findViewById(R.id.rg_hide_reason);
        // Picks the first reason. The assertion below compares hideReason with the first string of
        // hide_resume_reasons.
        group.check(group.getChildAt(0).getId());
        hide.findViewById(R.id.btn_hide_resume).performClick();
        // The reason screen's result is handed to the privacy screen with receiveResult, since the
        // two activities are built separately. The save to the server follows from that result.
        shadowOf(privacy).receiveResult(reasons, shadowOf(hide).getResultCode(), shadowOf(hide).getResultIntent());
        waitFor(() -> "1".equals(settings.get("resumeHidden")));
        assertEquals(hide.getResources().getStringArray(R.array.hide_resume_reasons)[0], settings.get("hideReason"));
    }

    /**
     * The headhunter chat switch, opened from the settings, shows the setting last saved, and a
     * save that the server refuses puts it back.
     */
    @Test
    public void theHunterChatSwitchShowsTheSavedSetting() throws Exception {
        login("13900000144", false);
        StandInServer server = StandInServer.start();
        MeTabEndpoints part = server.part(MeTabEndpoints.class);
        Map<String, String> settings = part.settings.computeIfAbsent(UserManager.getUid(), k -> new java.util.concurrent.ConcurrentHashMap<>());
        // One intent from the settings row, used twice to build the headhunter screen.
        Intent open = fromSettings("猎头服务");
        hunterSwitch(open).performClick();
        // The first tap turns headhunter chat off. The server stores notify107 as "5" and
        // IntentUtils.isHunterChatOn() turns false; the test waits for both.
        waitFor(() -> "5".equals(settings.get("notify107")) && !IntentUtils.isHunterChatOn());

        Switch allow = hunterSwitch(open);
        // A fresh screen built from the same intent shows the switch off, so it shows the saved
        // state.
        assertFalse(allow.isChecked());
        // From here the server refuses the headhunter setting and keeps the others as before.
        server.on("user/updateNotifySetting", c -> {
            if ("107".equals(c.param("notifyType", "0"))) throw new Failure(1, "busy");
            part.settings.computeIfAbsent(c.user().uid, k -> new java.util.concurrent.ConcurrentHashMap<>())
                    .put("notify" + c.param("notifyType", "0"), c.param("settingType", "0"));
            return null;
        });
        allow.performClick();
        waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save to turn the switch on raises the "busy" toast, and the switch ends
        // unchecked again.
        assertFalse(allow.isChecked());
    }

    /** The screen that the settings row showing the title starts. */
    private static Intent fromSettings(String title) {
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        // Cleared so that getNextStartedActivity below returns only what the row click started.
        shadowOf(settings).clearNextStartedActivities();
        RecyclerView rows = settings.findViewById(R.id.rv_settings);
        // A RecyclerView that is not measured and laid out has no row views, so clickText would
        // find nothing. A 1080 by 10000 frame lays out the rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 10000);
        CoreTestSupport.clickText(rows, title);
        // Returns null if the click started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static Switch hunterSwitch(Intent open) {
        HeadHunterSettingsActivity hunter = Robolectric.buildActivity(HeadHunterSettingsActivity.class, open).setup().get();
        // The switch is taken as the first child of the first child of the content view, so the
        // cast depends on the screen's layout.
        return (Switch) ((ViewGroup) ((ViewGroup) hunter.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The screen that the me tab's bar or entry showing the title starts, tapped from the main screen. */
    public static Intent fromMeTab(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab_main_3 is the me tab. The test waits for the title because the tab's entries load
        // after the tap.
        main.findViewById(R.id.tab_main_3).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> CoreTestSupport.shows(root, title));
        // Clearing just before the tap makes the returned intent the one that the tap started.
        shadowOf(main).clearNextStartedActivities();
        CoreTestSupport.tapText(root, title);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The wallet, from the me tab, shows what the server holds, and its transactions. */
    @Test
    public void theWalletShowsWhatTheServerHolds() throws Exception {
        login("13900000076", true);
        // The balance is seeded before the wallet opens, so the screen's first load must show it.
        StandInServer.start().part(MeTabEndpoints.class).wallets.put(UserManager.getUid(), 1234);
        WalletManageActivity wallet = Robolectric.buildActivity(WalletManageActivity.class, fromMeTab("Wallet")).setup().get();
        TextView amount = wallet.findViewById(R.id.tv_wallet);
        // Compared with ImageUtils.formatAmount(1234) rather than a literal text, so the test
        // follows the app's own amount format.
        waitFor(() -> ImageUtils.formatAmount(1234).contentEquals(amount.getText()));

        // Beans bought from the wallet show in the wallet's and the beans' transactions.
        ZDRechargeActivity recharge = Robolectric.buildActivity(ZDRechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("10");
        recharge.findViewById(R.id.btn_pay).performClick();
        Intent choice = shadowOf(recharge).getNextStartedActivity();
        PayChoiceActivity pay = Robolectric.buildActivity(PayChoiceActivity.class, choice).setup().get();
        ListView ways = pay.findViewById(R.id.list_view);
        // Picks the payment way at position 2 of the choice list, which this test uses as the
        // wallet.
        ways.performItemClick(null, 2, 2);
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> StandInServer.start().part(MeTabEndpoints.class).beanBags.getOrDefault(UserManager.getUid(), 0) == 10);
        // Ten beans cost ten yuan; the result page names them and "Done" leads back to the
        // wallet, where the beans the server holds show, and the help icon opens what beans are.
        assertEquals(234, (int) StandInServer.start().part(MeTabEndpoints.class).wallets.get(UserManager.getUid()));
        waitFor(pay::isFinishing);
        // The pay screen's result is handed back to the recharge screen, which then starts the
        // result page.
        shadowOf(recharge).receiveResult(choice, android.app.Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        Intent toResult = shadowOf(recharge).getNextStartedActivity();
        ZDRechargeResultActivity result = Robolectric.buildActivity(ZDRechargeResultActivity.class, toResult).setup().get();
        assertTrue(CoreTestSupport.shows(result.getWindow().getDecorView(), "10 beans added"));
        result.findViewById(R.id.btn_recharge_done).performClick();
        shadowOf(recharge).receiveResult(toResult, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        // The server's bean count changes to 12 before the wallet reopens, so showing "12" proves
        // the wallet reads the server, not the 10 just bought.
        StandInServer.start().part(MeTabEndpoints.class).beanBags.put(UserManager.getUid(), 12);
        WalletManageActivity back = Robolectric.buildActivity(WalletManageActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        TextView beans = back.findViewById(R.id.tv_zhidou);
        waitFor(() -> "12".contentEquals(beans.getText()));
        back.findViewById(R.id.iv_zhidou_helper).performClick();
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, shadowOf(back).getNextStartedActivity()).setup().get();
        // The help page that the icon opens must serve text containing this phrase.
        assertTrue(SettingsAndToolsTest.served(help).contains("About beans"));
        WalletDealListActivity walletDeals = Robolectric.buildActivity(WalletDealListActivity.class).setup().get();
        // The purchase shows in the wallet's transaction list and in the beans' list.
        waitFor(() -> CoreTestSupport.shows(walletDeals.getWindow().getDecorView(), "Beans bought"));
        ZDDealListActivity beanDeals = Robolectric.buildActivity(ZDDealListActivity.class).setup().get();
        waitFor(() -> CoreTestSupport.shows(beanDeals.getWindow().getDecorView(), "Beans bought"));
    }

    /** Recharging beans, from the wallet, goes to an order that the stand-in leaves unpaid. */
    @Test
    public void rechargingBeansOpensAnUnpaidOrder() throws Exception {
        login("13900000075", false);
        WalletManageActivity wallet = Robolectric.buildActivity(WalletManageActivity.class, fromMeTab("Wallet")).setup().get();
        wallet.findViewById(R.id.tv_zhidou_recharge).performClick();
        ZDRechargeActivity recharge = Robolectric.buildActivity(ZDRechargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // Clears what the wallet and the recharge screen started before, so the next intent is the
        // pay choice.
        shadowOf(recharge).clearNextStartedActivities();
        ((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("50");
        recharge.findViewById(R.id.btn_pay).performClick();
        Intent choice = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayChoiceActivity.class.getName(), choice.getComponent().getClassName());
        PayChoiceActivity pay = Robolectric.buildActivity(PayChoiceActivity.class, choice).setup().get();
        // Pays without picking a way, so the pay choice's default way is used.
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> StandInServer.start().callsTo("geek/rechargeBean").size() == 1);
        assertEquals("50", StandInServer.start().callsTo("geek/rechargeBean").get(0).get("beanCount"));
        // There is exactly one rechargeBean call, for 50 beans, and no beans are credited;
        // getOrDefault gives 0 when the user has no entry.
        assertEquals(0, StandInServer.start().part(MeTabEndpoints.class).beanBags.getOrDefault(UserManager.getUid(), 0).intValue());
    }

    /**
     * The coupons the user holds are listed, from the me tab; one spent on a payment is
     * then listed under the coupon records, as used.
     */
    @Test
    public void heldCouponsAreListed() throws Exception {
        login("13900000078", true);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("userCouponId", 1L);
        coupon.addProperty("couponName", "Ten beans off");
        coupon.addProperty("offAmountDesc", 10);
        // The coupon list is an ArrayList so that it can be changed, which singletonList alone
        // would not allow.
        StandInServer.start().part(MeTabEndpoints.class).coupons.put(UserManager.getUid(),
                new java.util.ArrayList<>(java.util.Collections.singletonList(coupon)));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, fromMeTab("Coupons")).setup().get();
        waitFor(() -> CoreTestSupport.shows(coupons.getWindow().getDecorView(), "Ten beans off"));

        // The chat pack, paid with the coupon and the beans held, which are too few without it.
        StandInServer.start().part(MeTabEndpoints.class).beanBags.put(UserManager.getUid(), MeTabEndpoints.ITEM_PRICE - 10);
        ChatCheerPackActivity pack = Robolectric.buildActivity(ChatCheerPackActivity.class, fromMeTab("Chat pack")).setup().get();
        waitFor(() -> CoreTestSupport.shows(pack.getWindow().getDecorView(), "Buy the pack"));
        CoreTestSupport.clickText(pack.getWindow().getDecorView(), "Buy the pack");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(pack).getNextStartedActivity()).setup().get();
        TextView confirm = pay.findViewById(R.id.btn_confirm);
        waitFor(() -> pay.getString(R.string.string_pay_recharge_confirm).contentEquals(confirm.getText()));
        PayRulesTest.chooseCoupon(pay, true);
        // Before a coupon is chosen the confirm button offers a recharge, because beans are short.
        // After the coupon it offers to pay with beans.
        waitFor(() -> pay.getString(R.string.string_pay_bean_confirm).contentEquals(confirm.getText()));
        confirm.performClick();
        waitFor(pay::isFinishing);
        CouponActivity after = Robolectric.buildActivity(CouponActivity.class, fromMeTab("Coupons")).setup().get();
        // The tab with this label shows the coupon records, found below as the
        // CouponRecordFragment among the screen's fragments.
        CoreTestSupport.tapText(after.getWindow().getDecorView(), "优惠券记录");
        ListView records = after.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponRecordFragment)
                .findFirst().get().getView().findViewById(R.id.list_view);
        waitFor(() -> records.getCount() == 1 && CoreTestSupport.shows(records, "Ten beans off"));
        // The one record carries tag 2, the value this test expects for a coupon that was spent.
        assertEquals(2, ((ServerCouponBean) records.getItemAtPosition(0)).tag);
    }

    /**
     * The main screen shows a certified boss the recruit gift that an operator offers,
     * then the coupon gift; receiving each adds its coupons to those the boss holds.
     */
    @Test
    public void theMainScreenOffersTheGiftThenTheCoupon() throws Exception {
        login("13900000178", true);
        StandInServer server = StandInServer.start();
        long boss = UserManager.getUid();
        // The certification is set on the server, then user info is reloaded. The test waits until
        // the local user carries level 3 before MainActivity is built.
        server.part(MeTabEndpoints.class).certify(server.account(boss), 3);
        new LoginDataLoader().loadUserInfo();
        waitFor(() -> UserManager.getLoginUser().bossInfo.certification == 3);
        PopupEndpoints popups = server.part(PopupEndpoints.class);
        // Gson's fromJson reads this lenient form, with unquoted names and single quotes, into
        // JsonObjects.
        popups.recruitGifts.put(boss, new Gson().fromJson("{chatCount:5,viewCount:20,exposureCount:100,"
                + "coupons:[{userCouponId:7,couponName:'Gift coupon',offAmountDesc:5}]}", JsonObject.class));
        popups.couponGifts.put(boss, new Gson().fromJson("{title:'A coupon for you',adDataType:2,"
                + "couponGift:{couponGiftId:9,couponName:'VIP coupon',amountDesc:'20',amountUnit:'beans',expireDesc:'7 days'}}", JsonObject.class));
        List<JsonObject> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The boss's held coupons are this list, so every coupon a gift adds shows up in `held`.
        server.part(MeTabEndpoints.class).coupons.put(boss, held);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fl_confirm) != null);
        // The first dialog with fl_confirm is the recruit gift. Confirming it adds the gift's one
        // coupon as the first held entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_confirm).performClick();
        waitFor(() -> held.size() == 1 && "Gift coupon".equals(held.get(0).get("couponName").getAsString()));

        // Switching to the first tab brings up the coupon gift dialog. Its "Use" adds the VIP
        // coupon as the second held entry.
        main.findViewById(R.id.tab_main_0).performClick();
        View coupon = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> CoreTestSupport.shows(coupon, "A coupon for you") && CoreTestSupport.shows(coupon, "Use"));
        CoreTestSupport.clickText(coupon, "Use");
        waitFor(() -> held.size() == 2 && "VIP coupon".equals(held.get(1).get("couponName").getAsString()));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, fromMeTab("Coupons")).setup().get();
        // The coupons screen lists the new coupon by its amount.
        waitFor(() -> CoreTestSupport.shows(coupons.getWindow().getDecorView(), "20直豆"));
    }

    /**
     * From the chat a boss makes a red envelope for the geek and pays it from the wallet
     * (money a test put in); the geek gets it in the chat, taps it, and it opens into the wallet.
     */
    @Test
    public void aRedEnvelopeIsPaidFromTheWalletAndOpensForTheGeek() throws Exception {
        login("13900000142", false);
        long geek = UserManager.getUid();
        // The first login only records the geek's uid; the boss then logs in.
        UserManager.logout(null, false);
        login("13900000042", true);
        long boss = UserManager.getUid();
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        // The boss's wallet starts at 2000 units. Sending ten yuan leaves 1000, as asserted below.
        part.wallets.put(boss, 2000);
        StandInServer.start().account(boss).name = "Zhao Min";
        // Opens the boss's chat with the geek and picks the panel item with this label. The screen
        // this starts carries the geek's uid as dataId.
        ChatNewActivity chat = ChatScreensTest.openChat(ChatNewActivity.class, geek, "geek");
        ChatScreensTest.panItem(chat, "发红包");
        Intent to = shadowOf(chat).getNextStartedActivity();
        assertEquals(geek, to.getLongExtra(AppConstants.dataId, 0));
        payFromWallet(to);
        Map.Entry<Long, long[]> envelope = part.redEnvelopes.entrySet().iterator().next();
        // The first envelope recorded by the server holds the geek's uid at index 1. The test
        // waits for index 3 to become 1.
        waitFor(() -> envelope.getValue()[3] == 1);
        assertEquals(geek, envelope.getValue()[1]);
        assertEquals(1000, (int) part.wallets.get(boss));
        // The envelope's bubble appears in the boss's chat.
        waitFor(() -> chat.findViewById(R.id.ll_red_money) != null);

        UserManager.logout(null, false);
        login("13900000142", false);
        // Back as the geek, the test waits until the message store holds a message for role 0, so
        // the envelope's message has reached this side.
        waitFor(() -> MessageDaoFactory.getGroupMessageDao().getMaxMessageIdForRole(geek, 0) > 0);
        ChatNewActivity geekChat = ChatScreensTest.openChat(ChatNewActivity.class, boss, "boss");
        waitFor(() -> geekChat.findViewById(R.id.ll_red_money) != null);
        geekChat.findViewById(R.id.ll_red_money).performClick();
        Intent open = shadowOf(geekChat).getNextStartedActivity();
        // Tapping the bubble starts the receive screen with the envelope's key as dataId.
        assertEquals((long) envelope.getKey(), open.getLongExtra(AppConstants.dataId, 0));
        RedEnvelopeReceiveActivity opened = Robolectric.buildActivity(RedEnvelopeReceiveActivity.class, open).setup().get();
        // The sender line is built from the name given to the boss's account at the start of the
        // test.
        waitFor(() -> "Zhao Min的红包".equals(((TextView) opened.findViewById(R.id.tv_sender_name)).getText().toString()));
        // Opening the envelope credits the full ten yuan, 1000 units, to the geek's wallet.
        assertEquals(1000, (int) part.wallets.get(geek));
    }

    /** Ten yuan to the receiver of the send screen, paid from the wallet through the pay choice, as a boss does. */
    private static void payFromWallet(Intent to) throws Exception {
        RedEnvelopeSendActivity send = Robolectric.buildActivity(RedEnvelopeSendActivity.class, to).setup().get();
        // Cleared so that the wait below sees only the pay intent that the send tap starts.
        shadowOf(send).clearNextStartedActivities();
        ((EditText) send.findViewById(R.id.et_input_money)).setText("10");
        send.findViewById(R.id.tv_send).performClick();
        // The pay choice starts after the send is accepted, so the test waits before taking the
        // intent.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(send).getNextStartedActivity();
        PayChoiceActivity pay = Robolectric.buildActivity(PayChoiceActivity.class, payIntent).setup().get();
        ListView ways = pay.findViewById(R.id.list_view);
        // Position 1 of this screen's list is the way this helper uses as the wallet.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        pay.findViewById(R.id.btn_pay).performClick();
        // RESULT_OK and the pay screen's result go back to the send screen, which completes the
        // envelope.
        shadowOf(send).receiveResult(payIntent, android.app.Activity.RESULT_OK, shadowOf(pay).getResultIntent());
    }

    /** A geek who turned auto-receive on in the settings gets an envelope's money as it arrives. */
    @Test
    public void aRedEnvelopeOpensOnArrivalWithAutoReceiveOn() throws Exception {
        login("13900000143", false);
        long geek = UserManager.getUid();
        // Turns auto-receive on in the geek's settings, then waits until IntentUtils reports it
        // on.
        Robolectric.buildActivity(GeekRedEnvelopeSettingsActivity.class).setup().get().findViewById(R.id.iv_switch).performClick();
        waitFor(IntentUtils::isReceiveRedEnvelope);
        UserManager.logout(null, false);
        login("13900000043", true);
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        part.wallets.put(UserManager.getUid(), 1000);
        // The intent carries only the geek's uid as dataId, which is all the send screen is given
        // here.
        payFromWallet(new Intent().putExtra(AppConstants.dataId, geek));
        // The geek never opens the envelope, yet their wallet reaches 1000 units because
        // auto-receive is on.
        waitFor(() -> part.wallets.getOrDefault(geek, 0) == 1000);
    }
}
