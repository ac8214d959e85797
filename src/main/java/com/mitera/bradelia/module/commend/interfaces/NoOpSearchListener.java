/*
 * Implements every SearchActionListener callback with an empty body, so it can be passed wherever
 * a listener is required but no reaction is wanted.
 */
package com.mitera.bradelia.module.commend.interfaces;

/**
 * 空的搜索动作监听类
 */

public class NoOpSearchListener implements SearchActionListener {

    @Override
    public void onValueChanged(String value) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onQueryChanged(String value) {

    }

    @Override
    public void onCodeAndText(int code, String value) {
    
    }
    
}
