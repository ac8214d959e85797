/*
 * Callback for a level picker: reports a chosen LevelBean, then a confirm or a cancel.
 */
package com.mitera.bradelia.module.my.callback;

import com.mitera.bradelia.module.my.entity.LevelBean;

public interface LevelPickerListener {

    void onLevelChosen(LevelBean curCategory);

    void onConfirm();

    void onCancel();
}
