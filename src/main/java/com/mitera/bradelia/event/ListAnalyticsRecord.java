package com.mitera.bradelia.event;

import java.util.List;

/**
 * A save that ListAnalyticsManager holds back while an upload runs: the rows and the database
 * operation (AnalyticsDbThread's message code).
 */
public class ListAnalyticsRecord {
    private final List<ListAnalyticsBean> mList;
    private final int mOp;

    public ListAnalyticsRecord(List<ListAnalyticsBean> list, int op) {
        this.mList = list;
        this.mOp = op;
    }

    public List<ListAnalyticsBean> getmList() {
        return mList;
    }

    public int getmOp() {
        return mOp;
    }
}
