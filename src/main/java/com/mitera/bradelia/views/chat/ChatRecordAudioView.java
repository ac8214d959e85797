/*
 * Shows the recording overlay: a sound icon, a text label and three volume bars. It starts hidden.
 * setMode switches between hidden (0), recording (1) and cancel (2), changes the sound icon and
 * stores the mode, so updateVolume can pick matching bar images. updateVolume only acts while the
 * view is visible, lighting one, two or three bars from the level it is given.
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
import com.mitera.bradelia.views.MTextView;

/**
 * IM聊天中-录音时状态提示控件
 */
public class ChatRecordAudioView extends LinearLayout {

    private ImageView soundIcon;
    private ImageView volumeIcon1, volumeIcon2, volumeIcon3;
    private MTextView tagText;

    /**
     * Keeps its last value when setMode gets anything other than 0, 1 or 2, since no case matches;
     * visibility and icon are then left unchanged too.
     */
    private int mode;// 0.默认，1.录音显示，2.Cancelable显示

    public ChatRecordAudioView(Context context) {
        super(context);
        initView(context);
    }

    public ChatRecordAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatRecordAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_record_audio,this,true);

        soundIcon = findViewById(R.id.iv_record_sound);
        volumeIcon1 = findViewById(R.id.iv_record_sound_volume1);
        volumeIcon2 = findViewById(R.id.iv_record_sound_volume2);
        volumeIcon3 = findViewById(R.id.iv_record_sound_volume3);
        tagText = findViewById(R.id.tv_record_tag);

        // Hidden until setMode(1) or setMode(2) is called.
        setVisibility(View.GONE);
    }

    public void setMode(int mode) {
        switch (mode) {
            case 0:
                setVisibility(View.GONE);
                this.mode = 0;
                break;
            case 1:
                setVisibility(View.VISIBLE);
                soundIcon.setImageResource(R.mipmap.ic_contact_sound);
                this.mode = 1;
                break;
            case 2:
                setVisibility(View.VISIBLE);
                soundIcon.setImageResource(R.mipmap.ic_contact_sound_cancel);
                this.mode = 2;
                break;
        }
    }

    public void setTagText(String text) {
        tagText.setText(text);
    }

    /**
     * The blocks run in order and later ones overwrite earlier visibility, so the highest
     * threshold reached wins. POWER 5 passes 2 and 4 but not 6, which leaves bars 1 and 2 shown
     * and bar 3 invisible. POWER 7 shows all three. Bar images are set only for bars a threshold
     * reaches, and only in mode 1 or 2.
     */
    public void updateVolume(int POWER) {
        if(this.getVisibility() == View.VISIBLE){
            if(POWER >= 2){
                volumeIcon1.setVisibility(View.VISIBLE);
                volumeIcon2.setVisibility(View.INVISIBLE);
                volumeIcon3.setVisibility(View.INVISIBLE);
                if (mode == 1) {
                    volumeIcon1.setImageResource(R.mipmap.ic_recorder_talk1);
                } else if (mode == 2) {
                    volumeIcon1.setImageResource(R.mipmap.ic_recorder_talk1_rm);
                }
            }
            if(POWER >= 4){
                volumeIcon1.setVisibility(View.VISIBLE);
                volumeIcon2.setVisibility(View.VISIBLE);
                volumeIcon3.setVisibility(View.INVISIBLE);
                if (mode == 1) {
                    volumeIcon2.setImageResource(R.mipmap.ic_recorder_talk2);
                } else if (mode == 2) {
                    volumeIcon2.setImageResource(R.mipmap.ic_recorder_talk2_rm);
                }
            }
            if(POWER >= 6){
                volumeIcon1.setVisibility(View.VISIBLE);
                volumeIcon2.setVisibility(View.VISIBLE);
                volumeIcon3.setVisibility(View.VISIBLE);
                if (mode == 1) {
                    volumeIcon3.setImageResource(R.mipmap.ic_recorder_talk3);
                } else if (mode == 2) {
                    volumeIcon3.setImageResource(R.mipmap.ic_recorder_talk3_rm);
                }
            }else if(POWER < 2){
                volumeIcon1.setVisibility(View.INVISIBLE);
                volumeIcon2.setVisibility(View.INVISIBLE);
                volumeIcon3.setVisibility(View.INVISIBLE);
            }
        }
    }
}
