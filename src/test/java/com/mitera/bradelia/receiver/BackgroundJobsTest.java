/*
 * Exercises background receivers and managers, one job per test. Each test reads its result from
 * the platform shadows or from the StandInServer's record of calls. The jobs are the reminder
 * alarm and its notification, a chat message notification, splash adverts kept in the database,
 * the network receiver, statistics and request counters, and the group history cleanup.
 * onlyNotification and target read back a notification and the screen it opens. called scans
 * recorded calls for a parameter containing some text, and tests poll it with waitFor.
 */
package com.mitera.bradelia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.lordera.report.ReportManager;
import com.lordera.report.db.table.ActionCountEntity;
import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.common.DiscardMessageManager;
import com.mitera.bradelia.common.LogReportHandler;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.service.ScreenAdvertService;
import com.mitera.bradelia.utils.IntentUtils;
import com.zalsara.lbase.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.ChatMessagingTest;
import message.chat.ChatManager;
import message.handler.dao.MessageDao;
import message.handler.dao.MessageDaoFactory;
import standin.server.ChatEndpoints;
import standin.server.StartupAdEndpoints;
import standin.server.StandInServer;

/**
 * Background work: the new-message notification, the re-engagement reminder, the network type,
 * statistics and request counters, splash adverts, and the group history cleanup.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Requires exactly one posted notification and returns it, so a duplicate or a missing one
     * fails right here.
     */
    private static Notification onlyNotification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String target(Notification notification) {
        // The saved intent of the content PendingIntent is what a tap would start; its component
        // names that screen.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    /** Whether the server got a call to path with a parameter that contains text. */
    private static boolean called(String path, String key, String text) {
        // Returns true on the first call whose value for key contains text, so a token inside a
        // longer value also counts. Calls without the key are skipped.
        for (Map<String, String> call : StandInServer.start().callsTo(path)) {
            if (call.get(key) != null && call.get(key).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reminderNotifiesAUserWhoNeverLoggedInAndSetsTheNextAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Now is stored as the first open without login. The receiver then posts one notification
        // that opens GetStartedActivity and schedules the next alarm.
        SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, System.currentTimeMillis());
        new AlarmManagerReceiver().onReceive(app, new Intent(app, AlarmManagerReceiver.class));
        assertEquals(GetStartedActivity.class.getName(), target(onlyNotification(app)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void reminderAnHourAfterTheFirstOpenComesBackNextMorningNotIn25Minutes() {
        Application app = RuntimeEnvironment.getApplication();
        // The first open is placed 60 minutes in the past.
        SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey,
                System.currentTimeMillis() - AlarmManagerReceiver.minutesToMillis(60));
        new AlarmManagerReceiver().onReceive(app, new Intent(app, AlarmManagerReceiver.class));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The remaining wait is the trigger time minus SystemClock.elapsedRealtime(). More than 25
        // minutes means the reminder was not simply set 25 minutes ahead.
        long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(wait > AlarmManagerReceiver.minutesToMillis(25));
    }

    @Test
    public void withSoundTurnedOffANotificationMakesNoSound() {
        Application app = RuntimeEnvironment.getApplication();
        // Sound is turned off before the receiver runs, so the check sees the channel created
        // under that setting.
        IntentUtils.setSoundVibrateOn(false);
        SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, System.currentTimeMillis());
        new AlarmManagerReceiver().onReceive(app, new Intent(app, AlarmManagerReceiver.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, the channel's sound is the one that plays.
        assertNull(manager.getNotificationChannel(onlyNotification(app).getChannelId()).getSound());
    }

    @Test
    public void chatMessageOfAnotherUserShowsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The peer is a second user who sends the message. Its name on the server is the prefix in
        // the notification text.
        ChatMessagingTest.Peer friend = new ChatMessagingTest.Peer("13800000003");
        StandInServer.start().account(friend.uid).name = "Li Na";
        CoreTestSupport.login("13800000002", false);
        // Waiting for the chat connection keeps the message from going out before the logged-in
        // user can receive it.
        CoreTestSupport.waitFor(() -> ChatManager.getInstance().isConnected());
        friend.sendText(UserManager.getUid(), "Hello, are you still looking?");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CoreTestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = onlyNotification(app);
        assertEquals("Li Na: Hello, are you still looking?", shadowOf(notification).getContentText().toString());
        // The notification opens WelcomeActivity and not a chat screen.
        assertEquals(WelcomeActivity.class.getName(), target(notification));
    }

    @Test
    public void splashAdvertsAreFetchedAndKept() throws Exception {
        Map<String, Object> advert = new HashMap<>();
        advert.put("id", 31);
        advert.put("photo", "https://127.0.0.1/ad.png");
        advert.put("target", "bosszp://bradelia.app/openwith?type=jobview");
        advert.put("showTime", 3);
        advert.put("showCount", 2);
        // The advert is added to the server before update runs; the wait then expects exactly one
        // stored advert with that photo.
        StandInServer.start().part(StartupAdEndpoints.class).adverts.add(advert);
        ScreenAdvertService.update(RuntimeEnvironment.getApplication());
        CoreTestSupport.waitFor(() -> ScreenAdvertBean.queryAllDatabase().size() == 1);
        assertEquals("https://127.0.0.1/ad.png", ScreenAdvertBean.queryAllDatabase().get(0).photo);
    }

    @Test
    public void networkChangeStoresTheTypeAndRegistersPushAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        CoreTestSupport.login("13200000010", false);
        // The token is captured so the wait can match a token/update call carrying it in t. The
        // count taken after that is the baseline for the second registration.
        final String token = UserManager.getToken();
        CoreTestSupport.waitFor(() -> called("token/update", "t", token));
        int registered = server.callsTo("token/update").size();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is set as the Wi-Fi entry, as the active network and as
        // the broadcast's extra, so the receiver finds Wi-Fi whichever one it reads.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        new NetTypeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // The stored type is checked right after onReceive, while the new token/update call is
        // waited for because it arrives later.
        assertEquals(8001, NetTypeReceiver.getNetworkType());
        CoreTestSupport.waitFor(() -> server.callsTo("token/update").size() > registered);
    }

    @Test
    public void statisticsGoOutInBatchesAndRequestCountsAreReported() throws Exception {
        // One statistic is saved, and the wait looks for its action name in the data parameter of
        // a batch upload.
        Analytics.create().setAction("job-list-open").addParam("p", "7").save();
        CoreTestSupport.waitFor(() -> called("batch/uStatistics", "data", "job-list-open"));

        // Requests of the new stack are counted (the version check here); the counts go out once a day.
        BasicDataManager.getInstance().updateLocalData();
        CoreTestSupport.waitFor(() -> ReportManager.getDatabase().queryCount(ActionCountEntity.class) > 0);
        // Setting last_report_time to 1 puts the last report far in the past, so submit reports
        // now instead of waiting a day.
        ReportManager.getPrefs().putLong("last_report_time", 1);
        ReportManager.submit(new LogReportHandler());
        CoreTestSupport.waitFor(() -> called("log/useState", "data", "kz_mcp_s"));
    }

    @Test
    public void groupHistoryUpToTheServersIdIsDroppedAndTheIdIsFetchedOnce() throws Exception {
        StandInServer server = StandInServer.start();
        ChatMessagingTest.Peer friend = new ChatMessagingTest.Peer("13200000015");
        CoreTestSupport.login("13200000014", false);
        CoreTestSupport.waitFor(() -> ChatManager.getInstance().isConnected());
        MessageDao groups = MessageDaoFactory.getGroupMessageDao();
        // A message received today stays, whatever its id.
        friend.sendText(UserManager.getUid(), "Still there?");
        // Exactly one group message is stored after the friend's text.
        CoreTestSupport.waitFor(() -> groups.count() == 1);
        // drop is 100 above that message's id, so the message received today lies below drop and
        // must still stay.
        long drop = server.part(ChatEndpoints.class).between(friend.uid, UserManager.getUid()).get(0).mid() + 100;
        // The server keeps group history from message drop + 1 on.
        server.part(ChatEndpoints.class).groupHistoryDroppedUpTo = drop;
        // Forty days in milliseconds is 40 × 24 × 3600 × 1000 = 3,456,000,000. That exceeds the
        // int range, hence the long literal 40L.
        long monthsAgo = System.currentTimeMillis() - 40L * 24 * 3600 * 1000;
        // With today's message at drop − 100, the two old messages sit at drop − 50 and drop +
        // 100. The cleanup should remove only the one at drop − 50, leaving two of three.
        groups.saveAll(Arrays.asList(groupMessage(drop - 50, monthsAgo), groupMessage(drop + 100, monthsAgo)));

        // The first call fetches the id, the next one deletes up to it and, within 12 h, fetches none.
        DiscardMessageManager.getInstance().deleteDiscardMessage();
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("discard_message_info", 0);
        // The first call only fetches the server id and stores it under message_id in the
        // discard_message_info preferences. The wait makes sure it is there before the second
        // call.
        CoreTestSupport.waitFor(() -> kept.getLong("message_id", -1) == drop);
        DiscardMessageManager.getInstance().deleteDiscardMessage();
        // Counted right after the second call, so the delete is expected to have finished by then.
        assertEquals(2, groups.count());
        // One discardlastmsgid call across both runs shows the stored id was reused within the 12
        // hours.
        assertEquals(1, server.callsTo("chat/discardlastmsgid").size());
    }

    /**
     * The time goes into clientTempMessageId, the field this test uses to make saved messages old.
     * Each message belongs to the logged-in user and has an empty body.
     */
    private static ChatBean groupMessage(long msgId, long time) {
        ChatBean chat = new ChatBean();
        chat.msgId = msgId;
        chat.clientTempMessageId = time;
        chat.myUserId = UserManager.getUid();
        chat.message = new ChatMessageBean();
        return chat;
    }
}
