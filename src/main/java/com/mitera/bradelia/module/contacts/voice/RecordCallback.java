package com.mitera.bradelia.module.contacts.voice;

/**
 * 显示录音时的提示View接口
 */

public interface RecordCallback {

    /**
     * 更新录音的进度
     *
     * @param volume 当前音量
     * @param time   当前录音时长
     */
    void onRecordProgress(int volume, int time);

    /**
     * 录音完毕
     *
     * @param soundPath      录音文件路径
     * @param length         录音时长
     */
    void onRecordFinish(String soundPath, int length);

    /**
     * 录音时状态的变化
     *
     * @param state                0 结束，1 录音中，2 上滑取消
     */
    void onRecordStateChanged(int state);

    /**
     * 录音文件变化
     * @param soundPath          录音文件路径
     */
    void onRecordPathChanged(String soundPath);
}
