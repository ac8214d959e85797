/*
 * Plays a cached voice message through MediaPlayer, sent either to the loudspeaker or to the
 * earpiece. A play request looks up the file that SoundCache keys by the message URL; if the file
 * is missing, a download starts and nothing plays. Otherwise the current player is released,
 * transient focus is requested, and a new player is configured from getAudioConfig and prepared
 * asynchronously. A main-thread Handler starts the player once it is prepared. Completion or error
 * stops the player, restores the normal audio mode and reports the message to the listener.
 */
package com.mitera.bradelia.module.contacts.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.mitera.bradelia.common.activity.ThreadUtils;
import com.mitera.bradelia.module.contacts.entity.protobuf.ChatSoundBean;
import com.zalsara.lbase.widget.T;
import com.techwolf.lib.tlog.TLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音播放器
 */

public class SoundPlayer {
  
  private Context context;
  private MediaPlayer mediaPlayer;
  private PlaybackListener listener;
  private ChatSoundBean currentSound;
  private AudioManager audioManager;
  
  /**
   * True sends audio to the loudspeaker and false to the earpiece; getAudioConfig reads it each
   * time a player is set up or the volume is changed.
   */
  private boolean loudSpeaker = true;      // 是否使用扬声器
  
  public SoundPlayer(Context context) {
    this.context = context;
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }

  /**
   * 获取当前正在播放的语音消息
   */
  public ChatSoundBean getCurrentSound() {
    return currentSound;
  }

  /**
   * 播放语音
   */
  public boolean play(ChatSoundBean sound) {
    // play always starts on the loudspeaker, while playSound keeps whatever routing the mode
    // setters left.
    loudSpeaker = true;
    return playSound(sound);
  }
  
  /**
   * 播放语音
   */
  public boolean playSound(ChatSoundBean sound) {
    TLog.info("SoundPlayer", "player() called with: mLoudSpeaker = [%b]", loudSpeaker);
    boolean result = true;

    // Set before the file check, so getCurrentSound returns this message even while it is still
    // being downloaded.
    this.currentSound = sound;

    String fileDir = SoundCache.getInstance().getSoundDir();
    String fileName = SoundCache.getInstance().getFileName(sound.url);

    File file = new File(fileDir, fileName);
    if (file.exists()) {
      startPlayback(file.getPath());
    } else {
      SoundCache.getInstance().downloadSound(sound.url);
      T.ss("正在下载语音...");
      // False tells the caller that nothing is playing yet; the message has to be played again
      // after the download lands in the cache.
      result = false;
    }

    return result;
  }

  /**
   * 开启播放
   * @param soundPath
   */
  private void startPlayback(String soundPath) {
    // Releasing the previous player first keeps at most one MediaPlayer alive in this object.
    stop();

    AudioFocus.setAudioFocus(context, true);

    mediaPlayer = new MediaPlayer();

    playFile(soundPath);
  }

  public void playFile(String soundPath) {
    FileInputStream fis = null;

    // Does nothing when no player exists, so a direct call to playFile only plays after
    // startPlayback has created one.
    if (mediaPlayer != null) {
      try {
        // 根据情况设置音频路由
        AudioConfig audioConfig = getAudioConfig();
        // Mode and speakerphone are set on the system AudioManager, and they stay in effect until
        // stop calls restoreAudioMode.
        audioManager.setMode(audioConfig.audioMode);
        audioManager.setSpeakerphoneOn(audioConfig.speakerphoneOn);

        mediaPlayer.setAudioStreamType(audioConfig.streamType);

        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            stop();

            if (listener != null) {
              listener.onPlaybackFinished(currentSound);
            }
          }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer mp, int what, int extra) {
            stop();
            if (listener != null) {
              listener.onPlaybackFinished(currentSound);
            }

            return false;
          }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          public void onPrepared(MediaPlayer mp) {
            // 准备好后，通过Handler开启播放
            handler.removeMessages(0);
            Message msg = handler.obtainMessage(0);
            handler.sendMessageDelayed(msg, 0);
          }
        });

        File file = new File(soundPath);
        if (!file.exists()) {
          T.ss("语音播放失败");
          return;
        }

        // The stream is closed in finally once setDataSource has taken its descriptor.
        fis = new FileInputStream(file);
        mediaPlayer.setDataSource(fis.getFD());

        // 异步准备
        mediaPlayer.prepareAsync();

      } catch (Exception e) {
        T.ss("语音播放失败");
        CrashReport.postCatchedException(e);
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
          }
        }
      }
    }
  }
  
  /**
   * 设置是否循环
   * @param looping
   */
  public void setLooping(boolean looping) {
    if (mediaPlayer != null) {
      mediaPlayer.setLooping(looping);
    }
  }

  /**
   * Message 0 from onPrepared arrives here on the main thread; removeMessages(0) before posting
   * keeps only one start pending.
   */
  private Handler handler = ThreadUtils.newMainHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // 设置为不循环播放
      setLooping(false);

      startPlayer();              // 准备好后直接播放
      return true;
    }
  });

  private void startPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  /**
   * 停止播放
   */
  public void stop() {
    if (mediaPlayer != null) {
      try {
        // pause and stop throw IllegalStateException in some player states, such as before
        // preparation finishes; the catch lets reset and release still run.
        mediaPlayer.pause();
        mediaPlayer.stop();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
      mediaPlayer.reset();
      mediaPlayer.release();
    }

    mediaPlayer = null;

    restoreAudioMode();
  }

  private void restoreAudioMode() {
    try {
      // Undoes what playFile set for the earpiece route, so the device is not left in
      // communication mode.
      audioManager.setMode(AudioManager.MODE_NORMAL);
      audioManager.setSpeakerphoneOn(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置正常通话状态下（使用扬声器）的语音播放
   */
  public void setNormalPlayMode() {
    TLog.info("SoundPlayer", "setNormalPlayMode() called: mLoudSpeaker = [%b]", loudSpeaker);
    if (!loudSpeaker) {
      loudSpeaker = true;
      // Only a message that is actually playing is restarted, from its beginning, on the new
      // route; otherwise the flag only affects the next playSound call.
      if (isPlaying()) {
        // 正在播放
        playSound(currentSound);
      }
    }
  }

  /**
   * 设置正在通话状态下（使用听筒）的语音播放
   */
  public void setInCallPlayMode() {
    TLog.info("SoundPlayer", "setInCallPlayMode() called: mLoudSpeaker = [%b]", loudSpeaker);
    if (loudSpeaker) {
      loudSpeaker = false;
      if (isPlaying()) {
        // 正在播放
        playSound(currentSound);
      }
    }
  }

  /**
   * 是否正在播放
   */
  private boolean isPlaying() {
    return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
  }

  /**
   * 音量增大
   */
  public void increaseVolume() {
    // Only acts while playing, and adjusts the stream used by the current routing.
    if (isPlaying()) {
      audioManager.adjustStreamVolume(getAudioConfig().streamType,
          AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }
  }

  /**
   * 音量减小
   */
  public void decreaseVolume() {
    // Like increaseVolume, this changes the system volume of the stream chosen by the current
    // routing and shows the volume UI.
    if (isPlaying()) {
      audioManager.adjustStreamVolume(getAudioConfig().streamType,
          AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
  }

  /**
   * 获取音频配置
   */
  private AudioConfig getAudioConfig() {
    // Loudspeaker gives STREAM_MUSIC, MODE_NORMAL and speakerphone on; earpiece gives
    // STREAM_VOICE_CALL, MODE_IN_COMMUNICATION and speakerphone off.
    return loudSpeaker ? (new AudioConfig(AudioManager.STREAM_MUSIC, AudioManager.MODE_NORMAL, true)) :
            (new AudioConfig(AudioManager.STREAM_VOICE_CALL, AudioManager.MODE_IN_COMMUNICATION, false));
  }
}
