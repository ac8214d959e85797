/*
 * Drives a geek's wallet through the app's screens against StandInServer's MeTabEndpoints, whose
 * wallet, password and frozen-wallet records are set before the clicks and read after them. The
 * first withdrawal creates the wallet password in a dialog and then spends it. A second
 * withdrawal, from a fresh wallet page, takes the forgotten-password path instead. Each screen is
 * built from the intent the previous one started, so the steps must run in this order.
 */
package com.mitera.bradelia.module.pay;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.AccountSettingsTest;
import com.mitera.bradelia.module.pay.wallet.WalletFreezeWithdrawActivity;
import com.mitera.bradelia.module.pay.wallet.WalletPostWithdrawActivity;
import com.mitera.bradelia.module.pay.wallet.WalletWithdrawActivity;
import com.mitera.bradelia.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** Withdrawing from the wallet, with the wallet password set on the way, and the password forgotten. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void aWithdrawalSetsThePasswordAndTakesTheAmount() throws Exception {
        login("13300000077", false);
        // Drops activities started while logging in, so the intent read from the wallet page below
        // is the one its withdraw button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long uid = UserManager.getUid();
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        // Balances are in cents: 50000 is shown as formatAmount(50000), and withdrawing 200 yuan
        // leaves 50000 - 20000 = 30000, as checked below.
        part.wallets.put(uid, 50000);
        part.wechatBound.add(uid);

        WalletManageActivity wallet = Robolectric.buildActivity(WalletManageActivity.class, AccountSettingsTest.fromMeTab("Wallet")).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_wallet);
        // Waiting for the loaded balance keeps the withdraw click from running before the wallet
        // data has arrived.
        waitFor(() -> ImageUtils.formatAmount(50000).contentEquals(balance.getText()));
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        Intent toWithdraw = shadowOf(wallet).getNextStartedActivity();
        WalletWithdrawActivity withdraw = Robolectric.buildActivity(WalletWithdrawActivity.class, toWithdraw).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_input_money)).setText("200");
        withdraw.findViewById(R.id.ll_withdraw).performClick();

        EditText create = ShadowDialog.getLatestDialog().findViewById(R.id.et_hidden_wallet_password);
        // The new password goes into the same hidden field twice, and only then is it waited for
        // in walletPasswords.
        create.setText("123456");
        create.setText("123456");
        waitFor(() -> part.walletPasswords.containsKey(uid));
        // The creation is followed by a dialog with the forgotten-password link, and the password
        // typed into that dialog completes the withdrawal.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_wallet_password) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_hidden_wallet_password)).setText("123456");
        // Peeking lets waitFor poll without taking the intent off the queue, which the next line
        // then does.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        Intent done = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WalletPostWithdrawActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(30000, part.wallets.get(uid).intValue());

        // The password forgotten: confirming freezes the wallet, and the frozen page says so.
        WalletManageActivity again = Robolectric.buildActivity(WalletManageActivity.class).setup().get();
        // The fresh page must show the 30000 left after the first withdrawal before it is used.
        waitFor(() -> ImageUtils.formatAmount(30000).contentEquals(((TextView) again.findViewById(R.id.tv_wallet)).getText()));
        again.findViewById(R.id.tv_wallet_withdraw).performClick();
        WalletWithdrawActivity second = Robolectric.buildActivity(WalletWithdrawActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.et_input_money)).setText("100");
        second.findViewById(R.id.ll_withdraw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_wallet_password).performClick();
        // Confirming the forgotten password does not withdraw; it leads to the frozen-withdrawal
        // page and puts the uid in frozenWallets.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(WalletFreezeWithdrawActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(part.frozenWallets.contains(uid));
    }
}
