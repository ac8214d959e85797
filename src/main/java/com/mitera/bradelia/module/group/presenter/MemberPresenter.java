package com.mitera.bradelia.module.group.presenter;

import com.mitera.bradelia.module.group.listener.OnMemberSelectedChangeListener;

/**
 * What a member list hands each tap on a member to.
 */
public interface MemberPresenter extends OnMemberSelectedChangeListener {
}
