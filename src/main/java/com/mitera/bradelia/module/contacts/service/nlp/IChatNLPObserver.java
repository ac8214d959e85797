/*
 * Callback that receives NLP suggestions for the chat message identified by messageId.
 */
package com.mitera.bradelia.module.contacts.service.nlp;

import com.mitera.bradelia.data.db.entry.NLPSuggestBean;

import java.util.List;

public interface IChatNLPObserver {
    void refreshNlpSuggest(List<NLPSuggestBean> suggestList, long messageId);
}
