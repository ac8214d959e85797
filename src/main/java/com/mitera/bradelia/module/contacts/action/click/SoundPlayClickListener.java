/*
 * Handles a tap on a voice message: the SoundFilter's accept result becomes the sound's playing
 * flag, then ChatMessageAdapter.playSoundAnimation gets the ImageView, isSelf and the updated
 * sound.
 */
package com.mitera.bradelia.module.contacts.action.click;

import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.module.contacts.adapter.ChatMessageAdapter;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.mitera.bradelia.module.contacts.voice.SoundFilter;
import com.zalsara.lbase.widget.T;

/**
 * 点击播放音频
 */
public class SoundPlayClickListener implements View.OnClickListener {

    private SoundFilter callback;
    private ChatSoundBean sound;
    private boolean isSelf;
    private ImageView imageView;

    public SoundPlayClickListener(SoundFilter callback, boolean isSelf, ChatSoundBean sound, ImageView imageView) {
        this.callback = callback;
        this.sound = sound;
        this.isSelf = isSelf;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (imageView == null) {
            return;
        }

        if (callback != null) {
            // playing is set before the animation call so the adapter receives the new state;
            // sound must be non-null here.
            sound.playing = callback.accept(sound);
            ChatMessageAdapter.playSoundAnimation(imageView, isSelf, sound);
        } else {
            T.ss("播放语音失败");
        }
    }
}
