/*
 * Drives settings, paywall, payment, QR scan, web view and credit tip screens under Robolectric,
 * and checks both what the UI does next and what StandInServer recorded. Each test logs in where
 * it needs an account, builds real activities, clicks or taps views, then uses waitFor to let
 * asynchronous requests finish before asserting. Started screens are read from the shadow's queue
 * of started intents, so tests clear that queue whenever setup may already have filled it. The
 * static served helper reads back the page a WebViewActivity loaded, and two of the tests use it
 * to check which page opened.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordera.moudle.video.AVChatActivity;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.block.BlockActivity;
import com.mitera.bradelia.module.block.ChatCheerPackActivity;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.activity.GeneralSettingsActivity;
import com.mitera.bradelia.module.my.activity.QrSuccessActivity;
import com.mitera.bradelia.module.my.activity.boss.BossCreatePositionActivity;
import com.mitera.bradelia.module.my.activity.boss.BossPublishedPositionActivity;
import com.mitera.bradelia.module.pay.PayActivity;
import com.mitera.bradelia.module.pay.PayRulesTest;
import com.mitera.bradelia.module.vip.VipSuccessActivity;
import com.mitera.bradelia.module.webview.WebViewActivity;
import com.mitera.bradelia.module.webview.WebViewJsBridge;
import com.mitera.bradelia.zxing.activity.ScanZxingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/**
 * Settings and log out, publishing a job with no
 * paid slot and paying for it, the chat add-on pack, the PC page's QR scan, a web page
 * starting a video call, and the credit tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndToolsTest {

    @Test
    public void theSettingsListLogsOut() throws Exception {
        login("13900000007", false);
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        // Setup may already have queued intents; clearing them makes the later
        // getNextStartedActivity return the screen the logout starts.
        shadowOf(settings).clearNextStartedActivities();
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        // The list must be measured and laid out inside a tall 1080 by 10000 frame before its
        // adapter and rows can be used for the click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The logout row is taken to be the adapter's last item; a holder is created and bound by
        // hand so its click listener is attached without depending on which rows the layout
        // produced.
        RecyclerView.ViewHolder logoutRow = adapter.createViewHolder(list, adapter.getItemViewType(adapter.getItemCount() - 1));
        ((RecyclerView.Adapter) adapter).bindViewHolder(logoutRow, adapter.getItemCount() - 1);
        logoutRow.itemView.performClick();
        // Logging out first asks for confirmation, so the confirm button is found by its text
        // inside the most recent dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.string_confirm));
        // Logout runs asynchronously and ends by finishing the settings screen, so that is the
        // signal that it is done.
        waitFor(settings::isFinishing);
        assertFalse(UserManager.isLoggedIn());
        // Exactly one logout request must reach the server.
        assertEquals(1, StandInServer.start().callsTo("user/logout").size());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The old session's calls still under way come back refused here, not in the next test's session.
        CoreTestSupport.logout();
    }

    @Test
    public void publishingAJobWithoutASlotEndsAtThePaywall() throws Exception {
        login("13900000068", true);
        BossCreatePositionActivity create = BossJobsTest.fillNewJob("Android developer");
        create.findViewById(R.id.btn_publish_position).performClick();
        // Publishing is asynchronous; peek waits for an intent without removing it, so the next
        // line can still take it.
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent paywall = shadowOf(create).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), paywall.getComponent().getClassName());
        // Each recorded call is a map from parameter name to value; the first job/update call
        // carries the form's fields.
        java.util.Map<String, String> sent = StandInServer.start().callsTo("job/update").get(0);
        // Each pair is a parameter name followed by the value the filled form should have sent.
        for (String[] field : new String[][]{{"position", "100201"}, {"skillRequire", "Kotlin"}, {"experience", "101"},
                {"degree", "201"}, {"location", "101010100"}, {"jobAreaCode", "110105"}}) {
            assertEquals(field[1], sent.get(field[0]));
        }
        // The job stands, closed, among the boss's published jobs.
        BossPublishedPositionActivity published = Robolectric.buildActivity(BossPublishedPositionActivity.class).setup().get();
        // The job title appearing in the published list shows the job was saved even though
        // publishing stopped at the paywall.
        waitFor(() -> CoreTestSupport.shows(published.getWindow().getDecorView(), "Android developer"));

        // The paywall's offer leads to paying; with no beans the user picks
        // Alipay, where the order stays unpaid.
        BlockActivity block = Robolectric.buildActivity(BlockActivity.class, paywall).setup().get();
        // The paywall shows the server's item price with a beans suffix.
        assertTrue(CoreTestSupport.shows(block.getWindow().getDecorView(), MeTabEndpoints.ITEM_PRICE + " beans"));
        clickText(block.getWindow().getDecorView(), "Buy a job slot");
        Intent pay = shadowOf(block).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The paywall's intent is replayed into a new PayActivity so it receives the same extras.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        TextView confirm = payActivity.findViewById(R.id.btn_confirm);
        // Once the balance loads, the confirm button shows the recharge label, which means the
        // beans held do not cover the price.
        waitFor(() -> payActivity.getString(R.string.string_pay_recharge_confirm).contentEquals(confirm.getText()));
        CoreTestSupport.tapText(payActivity.getWindow().getDecorView(), payActivity.getString(R.string.pay_type_alipay));
        confirm.performClick();
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        // Creating the order is asynchronous; the orders map stays empty until the server has
        // received it.
        waitFor(() -> !part.orders.isEmpty());
        // Each order is a long array; index 1 must equal the item price, and index 2 is zero for
        // this unpaid order.
        long[] order = part.orders.values().iterator().next();
        assertEquals(MeTabEndpoints.ITEM_PRICE, order[1]);
        assertEquals(0, order[2]);
        assertEquals("3", StandInServer.start().callsTo("boss/rechargeBean").get(0).get("payType"));
    }

    @Test
    public void scanningThePcPageCodeConfirmsItsSession() throws Exception {
        login("13900000086", false);
        // The code encodes a URL whose qrId parameter is pc-session-1, the key the server later
        // records the scan under.
        BitMatrix code = new QRCodeWriter().encode("https://example.org/pc?qrId=pc-session-1", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become opaque black and the rest opaque white, giving a decodable
                // picture.
                photo.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The editType extra of 3 reappears after the uid in the scan that the server records.
        Intent start = new Intent().putExtra(com.mitera.bradelia.config.AppConstants.editType, "3");
        ScanZxingActivity scan = Robolectric.buildActivity(ScanZxingActivity.class, start).setup().get();
        shadowOf(scan).clearNextStartedActivities();
        clickText(scan.getWindow().getDecorView(), scan.getString(R.string.scan_take_photo));
        Intent camera = shadowOf(scan).getNextStartedActivity();
        // The bitmap is returned under the data extra, the way a camera returns a thumbnail, so
        // the activity decodes it from that result.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent success = shadowOf(scan).getNextStartedActivity();
        assertEquals(QrSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Building the success screen is what sends the confirmation to the server.
        Robolectric.buildActivity(QrSuccessActivity.class, success).setup();
        MeTabEndpoints part = StandInServer.start().part(MeTabEndpoints.class);
        waitFor(() -> part.scans.containsKey("pc-session-1"));
        // The value is the uid, a colon and the editType; for a uid of 42 it would be 42:3.
        assertEquals(UserManager.getUid() + ":3", part.scans.get("pc-session-1"));
    }

    /** The page that the web view was given, as the server serves it. */
    public static String served(WebViewActivity web) throws Exception {
        // The shadow remembers the last URL the web view loaded; opening that URL fetches the same
        // page, and try-with-resources closes the stream.
        try (InputStream in = new URL(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The settings' "about us" opens the service's page in the web view, whose script starts a video call. */
    @Test
    public void aWebPageStartsAVideoCall() throws Exception {
        // No login is needed; only the server has to be running to serve the page.
        StandInServer.start();
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rv_settings);
        rows.measure(0, 0);
        // Laying out the rows is required before tapText can find the row by its label.
        rows.layout(0, 0, 1080, 10000);
        shadowOf(settings).clearNextStartedActivities();
        CoreTestSupport.tapText(rows, "关于我们");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(served(web).contains("<title>About us</title>"));
        WebView webView = web.findViewById(R.id.web_view);
        // The page's script reaches the app through this JavaScript interface, so calling it
        // directly acts as the script would.
        WebViewJsBridge bridge = (WebViewJsBridge) shadowOf(webView).getJavascriptInterface(WebViewJsBridge.NAME);
        assertNotNull(bridge);
        bridge.startVideoCall("geek-1", "token-1", "boss-2");
        // The call screen is started from the application context, so it appears in the
        // application's queue and not in the web activity's.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent call = app.getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        // The third argument passed to the bridge becomes the call's account extra.
        assertEquals("boss-2", call.getStringExtra("account"));
    }

    /** The chat add-on pack, from the me tab, is offered with its price in beans, and is paid from the beans held. */
    @Test
    public void theChatPackIsBoughtThroughPaying() throws Exception {
        login("13900000080", true);
        // fromMeTab supplies the intent that opens the pack from the me tab's matching entry.
        ChatCheerPackActivity pack = Robolectric.buildActivity(ChatCheerPackActivity.class, AccountSettingsTest.fromMeTab("Chat pack")).setup().get();
        waitFor(() -> CoreTestSupport.shows(pack.getWindow().getDecorView(), "Buy the pack"));
        waitFor(() -> CoreTestSupport.shows(pack.getWindow().getDecorView(), "30 beans"));
        // Giving the user exactly the item price in beans lets payWithBeans find the bean confirm
        // label instead of the recharge one.
        StandInServer.start().part(MeTabEndpoints.class).beanBags.put(UserManager.getUid(), MeTabEndpoints.ITEM_PRICE);
        clickText(pack.getWindow().getDecorView(), "Buy the pack");
        // The price row names the chats and how long they last.
        assertTrue(CoreTestSupport.shows(pack.getWindow().getDecorView(), "20 chats"));
        PayRulesTest.payWithBeans(pack);
        assertEquals(VipSuccessActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
        // The purchase is done only once the server marks the chat right as paid for this account.
        assertTrue(StandInServer.start().account(UserManager.getUid()).hasPaid(standin.server.JobEndpoints.RIGHT_CHAT));
    }

    /** The boss's find tab tells the credit level; its tip opens the credit page. */
    @Test
    public void theCreditTipOpensTheCreditPage() throws Exception {
        login("13900000087", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tip = main.findViewById(R.id.ll_credit_view);
        // The tip text arrives asynchronously from the credit request.
        waitFor(() -> CoreTestSupport.shows(tip, "老板，你的信用为 一般，请保持"));
        shadowOf(main).clearNextStartedActivities();
        CoreTestSupport.tapText(tip, "老板，你的信用为 一般，请保持");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(served(web).contains("<title>Credit score</title>"));
    }

    /** A tip that the boss closed stays away when the find tab is built again. */
    @Test
    public void aClosedCreditTipStaysClosed() throws Exception {
        // A separate account keeps the closed state from the other credit tip test out of this
        // one.
        login("13900000187", true);
        View tip = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_credit_view);
        waitFor(() -> CoreTestSupport.shows(tip, "老板，你的信用为 一般，请保持"));
        tip.findViewById(R.id.iv_close).performClick();
        View again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_credit_view);
        // Idling the main looper runs the work the second activity posted, so the check below sees
        // its final state.
        shadowOf(Looper.getMainLooper()).idle();
        // The test passes when the tip is hidden or simply does not show the credit text.
        assertFalse(again.isShown() || CoreTestSupport.shows(again, "老板，你的信用为 一般，请保持"));
    }
}
