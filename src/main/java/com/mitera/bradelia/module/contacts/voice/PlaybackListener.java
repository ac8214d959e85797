package com.mitera.bradelia.module.contacts.voice;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;

/**
 * 语音播放接口
 */

public interface PlaybackListener {

    /**
     * 播放结束的回调
     */
    void onPlaybackFinished(ChatSoundBean sound);
}
