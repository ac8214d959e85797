/*
 * Wires group chat views to actions. A long press vibrates and reports the message through
 * IdCountListener. A click opens a member's card screen and logs an analytics event. A voice icon
 * switches between an animation while playing and a static icon otherwise, with different images
 * for the user's own messages and for others'.
 */
package com.mitera.bradelia.module.group.chat2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;
import com.mitera.bradelia.event.Analytics;
import com.mitera.bradelia.module.group.activity.GroupChatUserCardActivity;
import com.mitera.bradelia.module.group.chat.IdCountListener;

public final class GroupViewHelper {

    public static void bindLongPressCopy(final IdCountListener listener, final View view, final String message, final long msgId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Vibration and the callback both need a listener. The press is consumed either
                // way because true is always returned, so no click follows it.
                if (null != listener) {
                    vibrate();
                    listener.onIdResult(message, msgId);
                }
                return true;
            }
        });
    }

    public static void bindUserCardClick(final Context context, View view, final long userId, final long chatId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is started before the event is logged, and p3 is fixed at "1" for
                // this entry point.
                GroupChatUserCardActivity.start(context, chatId, userId);

                Analytics.create()
                        .setAction("group-user-card")
                        .addParam("p", String.valueOf(userId))
                        .addParam("p2", chatId + "")
                        .addParam("p3", "1")
                        .save();
            }
        });
    }

    public static void vibrate() {
        // Uses the application context so it can be called without a view or activity, and
        // vibrates for 200 ms.
        Context context = App.get().getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 根据是不是我，来设置对应的语音播放的icon
     */
    public static void setVoiceIcon(ImageView voiceIconTip, boolean isSelf, boolean playing) {
        if (null == voiceIconTip) {
            return;
        }

        voiceIconTip.clearAnimation();
        if (playing) {
            if (isSelf) {
                voiceIconTip.setImageResource(R.drawable.anim_player_my_sound_animation);
            } else {
                voiceIconTip.setImageResource(R.drawable.anim_player_friend_sound_animation);
            }
            // The cast relies on both animation resources being AnimationDrawables. A running
            // animation is stopped first so that start restarts it, because start on an
            // AnimationDrawable that is already running does nothing.
            AnimationDrawable drawable = (AnimationDrawable) voiceIconTip.getDrawable();
            if (drawable.isRunning()) {
                drawable.stop();
            }
            drawable.start();
        } else {
            // The type check guards the cast because a static icon may be set. The animation is
            // stopped before the image is replaced.
            if ((voiceIconTip.getDrawable()) instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) voiceIconTip.getDrawable();
                if (drawable != null) {
                    drawable.stop();
                }
            }
            if (isSelf) {
                voiceIconTip.setImageResource(R.mipmap.ic_voice_white);
            } else {
                voiceIconTip.setImageResource(R.mipmap.ic_contact_friend_sound);
            }
        }
    }
}
