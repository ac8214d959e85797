/*
 * Callback for a picked text value, a code paired with text, or a history-clearing request.
 */
package com.mitera.bradelia.module.commend.interfaces;

public interface CodeTextListener {

    void onTextSelected(String value);
    
    void onCodeAndText(int code, String value);
    
    void onClearHistory();
}
