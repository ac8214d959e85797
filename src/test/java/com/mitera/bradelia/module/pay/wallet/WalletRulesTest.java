/*
 * Checks the amount limits of the withdrawal page and of the red-envelope page by typing amounts,
 * then reading whether the action button is clickable and which hint shows. The withdrawal page is
 * opened by withdrawWith, which puts a wallet entity in the intent and needs no login. The
 * envelope test logs in and reads the request that StandInServer records.
 */
package com.mitera.bradelia.module.pay.wallet;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The amount rules of withdrawing from the wallet and of sending a red envelope. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    /** A withdrawal lies between the minimum (100 yuan) and the balance, or the maximum (15000 yuan) when the balance is above it. */
    @Test
    public void aWithdrawalStaysBetweenTheMinimumAndTheBalanceOrMaximum() {
        // 50000 cents is 500 yuan, below the 15000 yuan maximum, so here the balance is the upper
        // bound.
        WalletWithdrawActivity withdraw = withdrawWith(50000);
        View button = withdraw.findViewById(R.id.ll_withdraw);
        TextView hint = withdraw.findViewById(R.id.tv_withdraw_introduce);
        EditText money = withdraw.findViewById(R.id.et_input_money);
        money.setText("50");
        assertFalse(button.isClickable());
        assertEquals("最低提现金额为100元", hint.getText().toString());
        // 600 is above the 500 yuan balance, and the hint names the balance as the highest amount.
        money.setText("600");
        assertFalse(button.isClickable());
        assertEquals("最高提现金额为500元", hint.getText().toString());
        money.setText("200");
        assertTrue(button.isClickable());
        // A valid amount hides the hint altogether.
        assertEquals(View.GONE, hint.getVisibility());

        // 2000000 cents is 20000 yuan, above the maximum, so 16000 is refused by the 15000 yuan
        // cap and not by the balance.
        WalletWithdrawActivity rich = withdrawWith(2000000);
        ((EditText) rich.findViewById(R.id.et_input_money)).setText("16000");
        assertFalse(rich.findViewById(R.id.ll_withdraw).isClickable());
        assertEquals("最高提现金额为15000元", ((TextView) rich.findViewById(R.id.tv_withdraw_introduce)).getText().toString());
    }

    /** An envelope holds at most 200 yuan, sent in whole fen, and its note at most 15 (counted in pairs of letters); a longer note sends nothing. */
    @Test
    public void aRedEnvelopeKeepsItsAmountAndNoteLimits() throws Exception {
        login("13900010042", true);
        Intent to = new Intent().putExtra(AppConstants.dataId, 77L);
        RedEnvelopeSendActivity send = Robolectric.buildActivity(RedEnvelopeSendActivity.class, to).setup().get();
        EditText money = send.findViewById(R.id.et_input_money);
        View button = send.findViewById(R.id.tv_send);
        TextView reminder = send.findViewById(R.id.tv_reminder);
        money.setText("200.01");
        assertFalse(button.isClickable());
        assertEquals("每个红包不能超过 200 元", reminder.getText().toString());
        // Zero disables the button too, but unlike the over-200 case it shows no reminder.
        money.setText("0");
        assertFalse(button.isClickable());
        assertEquals(View.GONE, reminder.getVisibility());
        money.setText("200");
        assertTrue(button.isClickable());
        // 0.29 yuan goes out as 29 fen, as the amount checked below shows; this amount stays in
        // place for both sends.
        money.setText("0.29");

        EditText note = send.findViewById(R.id.et_input_message);
        // 31 letters is one over the 30 allowed (15 counted as pairs), so this click sends
        // nothing.
        note.setText("abcdefghijklmnopqrstuvwxyzabcde");
        button.performClick();
        note.setText("abcdefghijklmnopqrstuvwxyzabcd");
        button.performClick();
        StandInServer server = StandInServer.start();
        waitFor(() -> !server.callsTo("redEnvelope/createOneToOne").isEmpty());
        // Exactly one request reaches the server, so the first click sent nothing and the second,
        // with 30 letters, went through.
        assertEquals(1, server.callsTo("redEnvelope/createOneToOne").size());
        assertEquals("abcdefghijklmnopqrstuvwxyzabcd", server.callsTo("redEnvelope/createOneToOne").get(0).get("message"));
        assertEquals("29", server.callsTo("redEnvelope/createOneToOne").get(0).get("amount"));
    }

    private static WalletWithdrawActivity withdrawWith(int balanceCent) {
        // The entity describes a wallet with a password, authorization and an editable amount;
        // only the balance differs between calls.
        WalletWithdrawActivity.TempClass wallet = new WalletWithdrawActivity.TempClass();
        wallet.setCreatePwd(true);
        wallet.setHasAuthorization(true);
        wallet.setTotalBalanceCent(balanceCent);
        wallet.setCanEdit(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletWithdrawActivity.class)
                .putExtra(AppConstants.dataEntity, wallet);
        return Robolectric.buildActivity(WalletWithdrawActivity.class, intent).setup().get();
    }
}
