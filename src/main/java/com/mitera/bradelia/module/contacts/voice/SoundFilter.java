package com.mitera.bradelia.module.contacts.voice;

import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;

/**
 * 语音筛选器
 */

public interface SoundFilter {

    /**
     * 是否接受指定的语音文件
     */
    boolean accept(ChatSoundBean sound);
}
