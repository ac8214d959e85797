/*
 * Keeps up to 10 recent search strings, newest first, in shared preferences under a key built from
 * the user's role and uid. load, add and clear all return the same in-memory list.
 */
package com.mitera.bradelia.module.commend;

import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.SP;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    /**
     * Role and uid are read once, when the store is created, so a store stays tied to that user.
     */
    private final String historyKey = "com.mitera.bradelia.HISTORY_RECORD_" + UserManager.getUserRole() + "_" + UserManager.getUid();
    private final List<String> history = new ArrayList<>();

    public List<String> load() {
        String historyKeyFromLocal = SP.get().getString(historyKey);
        history.clear();
        history.addAll(ImageUtils.stringToList(historyKeyFromLocal));
        return history;
    }

    /**
     * add saves only the in-memory list, so without an earlier load it overwrites the stored
     * history. A repeated item moves to the front; an eleventh item drops the oldest.
     */
    public List<String> add(String item) {
        history.remove(item);
        history.add(0, item);
        if(LList.getCount(history)>10){
            history.remove(LList.getCount(history)-1);
        }
        SP.get().putString(historyKey, ImageUtils.listToString(history));
        return history;
    }

    public List<String> clear() {
        SP.get().putString(historyKey, "");
        history.clear();
        return history;
    }
}
