package com.mitera.bradelia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.entity.ChatBean;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatMessageBean;
import com.mitera.bradelia.module.launcher.WelcomeActivity;
import com.mitera.bradelia.module.launcher.entity.ScreenAdvertBean;
import com.mitera.bradelia.module.login.activity.GetStartedActivity;
import com.mitera.bradelia.service.ScreenAdvertService;
import com.zalsara.lbase.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.CoreEndpoints;
import standin.server.StandInServer;

/** Background jobs B5 (new-message notification), B9 (re-engagement reminder), B13 (splash adverts). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static Notification onlyNotification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String target(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void reminderNotifiesAUserWhoNeverLoggedInAndSetsTheNextAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        SP.get().putLong(AppConstants.appFirstOpenTimeNoneLoginKey, System.currentTimeMillis());
        new AlarmManagerReceiver().onReceive(app, new Intent(app, AlarmManagerReceiver.class));
        assertEquals(GetStartedActivity.class.getName(), target(onlyNotification(app)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void chatMessageOfAnotherUserShowsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreTestSupport.login("13800000002", false);
        ChatBean chat = new ChatBean();
        chat.fromUserId = 424242;
        chat.msgId = 7;
        chat.message = new ChatMessageBean();
        chat.message.pushText = "Hello, are you still looking?";
        NewMessageNotifier.getInstance().onNewChatMessage(chat);
        Notification notification = onlyNotification(app);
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
        StandInServer.start().part(CoreEndpoints.class).adverts.add(advert);
        ScreenAdvertService.update(RuntimeEnvironment.getApplication());
        CoreTestSupport.waitFor(() -> ScreenAdvertBean.queryAllDatabase().size() == 1);
        assertEquals("https://127.0.0.1/ad.png", ScreenAdvertBean.queryAllDatabase().get(0).photo);
    }
}
