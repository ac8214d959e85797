/*
 * Callbacks a search screen raises when a value or query changes, on reset, and when a
 * code-and-text pair is chosen.
 */
package com.mitera.bradelia.module.commend.interfaces;

/**
 * 搜索界面动作监听
 */

public interface SearchActionListener {

    void onValueChanged(String value);
    void onReset();
    void onQueryChanged(String value);
    void onCodeAndText(int code, String value);
    
}
