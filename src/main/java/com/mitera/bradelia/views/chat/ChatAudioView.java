/*
 * Inflates the recording panel layout straight into this LinearLayout and keeps its record icon.
 * getRecordView hands the icon out so a caller can attach its own touch handling. Every
 * constructor runs the same initView, so the icon is set however the view is built.
 */
package com.mitera.bradelia.views.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;

/**
 * 内置面板 - 录音
 */

public class ChatAudioView extends LinearLayout{

    private ImageView recordIcon;

    public ChatAudioView(Context context) {
        super(context);
        initView(context);
    }

    public ChatAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_audio,this, true);
        recordIcon = findViewById(R.id.audio_record_layout_icon);
    }

    /**
     * Returns the icon found at inflation time, not this container.
     */
    public View getRecordView() {
        return recordIcon;
    }
}
