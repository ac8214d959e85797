/*
 * Checks that the pay screen decides between paying from beans and recharging by comparing the
 * beans held plus any chosen coupon with the price, and holds two helpers for driving PayActivity.
 * The confirm button's label shows which mode is active: the recharge label while beans fall
 * short, the bean label once they cover the price. payWithBeans completes a payment that another
 * screen started and feeds its result back, while chooseCoupon goes through the coupon list and
 * returns its choice to the pay screen.
 */
package com.mitera.bradelia.module.pay;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.pay.coupon.CouponListActivity;
import com.mitera.bradelia.module.pay.entity.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The coupon chosen on the pay screen is asked for, and counts with the beans held against the price. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Test
    public void aChosenCouponMakesTheBeansEnoughAndDroppingItUndoesThat() throws Exception {
        login("13900010073", true);
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        // The user holds ten beans less than the price, so beans alone are not enough.
        part.beanBags.put(UserManager.getUid(), MeTabEndpoints.ITEM_PRICE - 10);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("userCouponId", 5L);
        coupon.addProperty("couponName", "Ten beans off");
        // A coupon worth 10 closes that ten-bean gap exactly.
        coupon.addProperty("offAmountDesc", 10);
        // A mutable list is stored so the server can change the user's coupons later.
        part.coupons.put(UserManager.getUid(), new ArrayList<>(Collections.singletonList(coupon)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(AppConstants.dataEntity, PayParams.handleZpManagerParams(1, PayParams.CATEGORY_BLOCK, "", ""));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        TextView confirm = pay.findViewById(R.id.btn_confirm);
        // Before any coupon is chosen, the shortfall shows the recharge label.
        waitFor(() -> pay.getString(R.string.string_pay_recharge_confirm).contentEquals(confirm.getText()));

        chooseCoupon(pay, true);
        waitFor(() -> pay.getString(R.string.string_pay_bean_confirm).contentEquals(confirm.getText()));
        // With the beans now covering the price, the choice of outside payment method is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_type_view).getVisibility());

        chooseCoupon(pay, false);
        // Dropping the coupon restores the shortfall and so the recharge label.
        waitFor(() -> pay.getString(R.string.string_pay_recharge_confirm).contentEquals(confirm.getText()));
    }

    /** Pays, from the beans held, the order whose pay screen the host started, and hands the outcome back to the host. */
    public static void payWithBeans(Activity host) throws Exception {
        // The precondition is that the host's next queued intent is the pay screen it just
        // started.
        Intent toPay = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        TextView confirm = pay.findViewById(R.id.btn_confirm);
        // Waiting for the bean label ensures the balance has loaded and covers the price before
        // confirming.
        waitFor(() -> pay.getString(R.string.string_pay_bean_confirm).contentEquals(confirm.getText()));
        confirm.performClick();
        // The pay screen finishes when the payment is done, and its result code and intent are set
        // by then.
        waitFor(pay::isFinishing);
        // The result is handed to the host by hand, because activities built separately with
        // Robolectric do not pass results to each other.
        shadowOf(host).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** Opens the coupon list from the pay screen and uses its first coupon, or none. */
    public static void chooseCoupon(PayActivity pay, boolean use) {
        ((View) pay.findViewById(R.id.tv_coupon_count).getParent()).performClick();
        Intent toList = shadowOf(pay).getNextStartedActivity();
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, toList).setup().get();
        if (use) {
            ListView coupons = list.findViewById(R.id.list_view);
            // The first coupon is chosen with a null view, which is enough for the list's item
            // click handling.
            coupons.performItemClick(null, 0, 0);
        }
        // One button applies the chosen coupon, the other clears any coupon.
        list.findViewById(use ? R.id.tv_use : R.id.tv_not_use).performClick();
        // The list's result intent is passed back as an OK result so the pay screen recomputes its
        // total.
        shadowOf(pay).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }
}
