package com.mitera.bradelia.module.group.listener;

import com.mitera.bradelia.module.group.presenter.MemberPresenter;

/**
 * Implemented by the screen that hosts the member fragments and keeps the selection.
 */
public interface MemberSelectListener extends MemberPresenter {
}
