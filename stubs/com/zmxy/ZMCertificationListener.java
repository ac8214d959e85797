/*
 * Stand-in for Zhima Credit's identity check SDK com.zmxy.ZMCertificationListener (not served):
 * told how a certification ended.
 */
package com.zmxy;

public interface ZMCertificationListener {
    void onFinish(boolean isPass, boolean isCanceled, int errorCode);
}
