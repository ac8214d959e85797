package com.mitera.bradelia.module.webview;

/**
 * Receives the outcome of a face check started from a web page, with the ids the check was
 * started with.
 */
public interface AliFaceAuditHandler {
    void refreshAliFaceAuditResult(String userId, int code, String certifyId, String certifyToken);
}
