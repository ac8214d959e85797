/*
 * Callback carrying one piece of entered text.
 */
package com.mitera.bradelia.module.commend.interfaces;

public interface TextInputListener {
    void onTextInput(String value);
}
