/*
 * Builds activity intents and shows notifications, and reads and writes the notification settings
 * in SP. showNotification reads the sound setting, picks or creates a channel on Android O and
 * later, and posts a notification whose id comes from a shared counter. onActivityResume clears
 * every notification of the app once it is in front.
 */
package com.mitera.bradelia.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.event.Analytics;
import com.zalsara.lbase.util.SP;

/**
 * Intents and notifications: the intent a notification opens, showing a notification (with the
 * user's sound setting), and the notification settings kept in SP.
 */
public class IntentUtils {
    /**
     * Each key carries the app prefix, so these settings stay apart from other SP entries.
     */
    private static final String KEY_SOUND_VIBRATE = AppConstants.appPrefix + ".SP_NOTIFY_SOUND_VIBRATE";
    private static final String KEY_SMS = AppConstants.appPrefix + ".SP_NOTIFY_SMS";
    private static final String KEY_ALLOW_CALL = AppConstants.appPrefix + ".SP_NOTIFY_ALLOW_CALL";
    private static final String KEY_CREATE_INTERVIEW = AppConstants.appPrefix + ".SP_NOTIFY_CREATE_INTERVIEW";
    private static final String KEY_RECEIVE_RED_ENVELOPE = AppConstants.appPrefix + ".SP_RECEIVE_RED_ENVELOPE";
    private static final String KEY_HUNTER_CHAT = AppConstants.appPrefix + ".SP_HUNTER_CHAT";
    private static final String KEY_FORCE_MI_PUSH = AppConstants.appPrefix + ".SP_FORCE_MI_PUSH";

    /**
     * Raised by one for each notification shown. It serves as both the notification id and the
     * PendingIntent request code, so a new notification neither replaces an earlier one nor
     * overwrites its intent under FLAG_UPDATE_CURRENT.
     */
    private static int notificationId = 1;

    /** An intent that starts the activity in a new task, as a notification or receiver needs. */
    public static Intent createIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // True only when at least one activity takes the intent; false for a null intent.
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Shows a notification that opens the intent when tapped, with the given sound when the user
     * keeps sound on, and sends the event (the push was shown).
     */
    public static void showNotification(Context context, String channelId, String channelName, String text,
                                        Intent intent, Uri sound, Analytics event) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        boolean soundOn = isSoundVibrateOn();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound cannot be changed once it is created, so the id varies with the
            // setting. "chat" becomes "chat_silent" when sound is off, or gets the hex hash of the
            // sound URI when a sound is given. Without this, an existing channel would keep its
            // old sound.
            if (!soundOn) {
                channelId += "_silent";
            } else if (sound != null) {
                channelId += "_" + Integer.toHexString(sound.hashCode());
            }
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!soundOn) {
                channel.setSound(null, null);
            } else if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            // Creating an id that already exists keeps that channel's settings, so the suffix
            // above decides the sound.
            manager.createNotificationChannel(channel);
        }
        int id = notificationId++;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        // Before Android O the builder's sound is what plays. With sound off nothing is set; with
        // no sound given, DEFAULT_ALL uses the default sound, vibration and lights.
        if (soundOn) {
            if (sound != null) {
                builder.setSound(sound);
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            }
        }
        manager.notify(id, builder.build());
        // The event is sent only after the notification has been posted.
        if (event != null) {
            event.send();
        }
    }

    /** The app is in front: the notifications it showed are done with. */
    public static void onActivityResume() {
        NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's notifications, not only the ones from showNotification.
        if (manager != null) manager.cancelAll();
    }

    public static boolean isSoundVibrateOn() {
        // Sound, SMS, being called, interview creation and headhunter chat default to on; the red
        // envelope and forced Xiaomi push settings default to off.
        return SP.get().getBoolean(KEY_SOUND_VIBRATE, true);
    }

    public static void setSoundVibrateOn(boolean on) {
        SP.get().putBoolean(KEY_SOUND_VIBRATE, on);
    }

    public static boolean isSmsOn() {
        return SP.get().getBoolean(KEY_SMS, true);
    }

    public static void setSmsOn(boolean on) {
        SP.get().putBoolean(KEY_SMS, on);
    }

    public static boolean isAllowBeCalledOn() {
        return SP.get().getBoolean(KEY_ALLOW_CALL, true);
    }

    public static void setAllowBeCalledOn(boolean on) {
        SP.get().putBoolean(KEY_ALLOW_CALL, on);
    }

    public static boolean isCreateInterviewOn() {
        return SP.get().getBoolean(KEY_CREATE_INTERVIEW, true);
    }

    public static void setCreateInterviewOn(boolean on) {
        SP.get().putBoolean(KEY_CREATE_INTERVIEW, on);
    }

    public static boolean isReceiveRedEnvelope() {
        return SP.get().getBoolean(KEY_RECEIVE_RED_ENVELOPE, false);
    }

    public static boolean isAutoReceiveRedEnvelope() {
        // Reads the same key as isReceiveRedEnvelope.
        return isReceiveRedEnvelope();
    }

    public static void setReceiveRedEnvelope(boolean on) {
        SP.get().putBoolean(KEY_RECEIVE_RED_ENVELOPE, on);
    }

    /** Whether headhunters may start chats, as last saved on the headhunter settings screen. */
    public static boolean isHunterChatOn() {
        return SP.get().getBoolean(KEY_HUNTER_CHAT, true);
    }

    public static void setHunterChatOn(boolean on) {
        SP.get().putBoolean(KEY_HUNTER_CHAT, on);
    }

    /** Use Xiaomi push even on devices of other brands. */
    public static boolean isForceMiPush() {
        return SP.get().getBoolean(KEY_FORCE_MI_PUSH, false);
    }
}
