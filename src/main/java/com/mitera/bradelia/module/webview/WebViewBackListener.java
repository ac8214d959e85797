package com.mitera.bradelia.module.webview;

/**
 * webview页面返回时的回调
 **/
public interface WebViewBackListener {
    /*--------------------------------------------------------------------------
    |params:
    |	jd_name:工作名称
    |   company_name:公司名字
    --------------------------------------------------------------------------*/
    void pushBack(String event_type, int jd_id, String company_tag, String jd_name, String company_name, int current);
}
