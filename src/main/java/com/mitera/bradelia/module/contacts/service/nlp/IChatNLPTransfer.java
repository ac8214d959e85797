/*
 * Contract for an observer registry that delivers a suggestion list and its message id to
 * registered observers.
 */
package com.mitera.bradelia.module.contacts.service.nlp;

import com.mitera.bradelia.data.db.entry.NLPSuggestBean;

import java.util.List;

public interface IChatNLPTransfer {
    void register(IChatNLPObserver observer);

    void unRegister(IChatNLPObserver observer);

    void notifyObservers(List<NLPSuggestBean> suggestList, long messageId);
}
