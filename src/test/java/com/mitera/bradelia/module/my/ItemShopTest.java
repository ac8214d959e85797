/*
 * Checks the shop and the owned-items screens under Robolectric against MeTabEndpoints. One server
 * item is added and the shop is opened from the me tab. Clicking its row must start PayActivity,
 * which shows the item and its price. An owned item is then added, and the my-items screen must
 * list it. item() builds the JSON rows that both lists read.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.activity.shop.MyPropsActivity;
import com.mitera.bradelia.module.my.activity.shop.ShopActivity;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.views.swipe.listview.SwipeRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The shop lists what it sells and an item goes to paying at its price; "my items" lists what the user owns. */
@RunWith(RobolectricTestRunner.class)
public class ItemShopTest {

    @Test
    public void theShopSellsAndMyItemsAreListed() throws Exception {
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        // The item goes into the server's shop list before login, so the shop's first load already
        // includes it.
        part.shopItems.add(item("Top card", "bosszp://bradelia.app/openwith?type=payInfo&categoryId=15&category=2&url=bosszp%3A%2F%2Fbradelia.app%2Fopenwith%3Ftype%3Dopentoolsmall"));
        login("13300000081", true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, AccountSettingsTest.fromMeTab("Item shop")).setup().get();
        ListView list = shop.findViewById(R.id.list_view);
        // Only one item was added, yet the adapter has two rows: the added item sits at index 1.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(shows(row, "Top card"));
        list.performItemClick(row, 1, 0);
        Intent pay = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen names the item and its own price.
        PayActivity paying = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // Waits for the bean amount formatted with "50", the number in the item's priceDesc,
        // because the pay screen fills in after a server reply.
        waitFor(() -> shows(paying.getWindow().getDecorView(), paying.getString(R.string.string_bean_amount, "50")));
        assertTrue(shows(paying.getWindow().getDecorView(), "Top card"));

        // Owned items are keyed by the logged-in uid and are set only now, after the shop is open,
        // so the my-items screen reads them on its own load.
        part.ownedItems.put(UserManager.getUid(), new ArrayList<>(Collections.singletonList(item("Owned card", ""))));
        shop.findViewById(R.id.tv_my_props).performClick();
        MyPropsActivity mine = Robolectric.buildActivity(MyPropsActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // The swipe-refresh widget wraps the ListView, which getRefreshableView returns.
        ListView owned = ((SwipeRefreshListView) mine.findViewById(R.id.list_view)).getRefreshableView();
        // As in the shop, there are two rows and the owned item sits at index 1; the adapter may
        // still be null until loading ends.
        waitFor(() -> owned.getAdapter() != null && owned.getAdapter().getCount() == 2);
        assertTrue(shows(owned.getAdapter().getView(1, null, owned), "Owned card"));
    }

    private static JsonObject item(String name, String detailUrl) {
        JsonObject item = new JsonObject();
        // Every item gets the same type and price text; only the name and detailUrl differ.
        item.addProperty("itemType", 15);
        item.addProperty("itemName", name);
        item.addProperty("priceDesc", "50 beans");
        item.addProperty("detailUrl", detailUrl);
        return item;
    }
}
