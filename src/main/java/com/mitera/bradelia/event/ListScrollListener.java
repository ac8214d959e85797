/*
 * Records which list rows become visible while the list is at rest and stores them for upload.
 * Scroll callbacks are first passed to the wrapped listener. Only in the idle state does onScroll
 * hand the visible range to collect. For each row whose item class carries ListAnalytics, collect
 * builds a ListAnalyticsBean from field values named by the annotation and passes the batch to
 * ListAnalyticsManager. markVisible keeps a row from being counted twice while it stays on screen.
 */
package com.mitera.bradelia.event;

import android.widget.AbsListView;

import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.utils.FieldUtils;
import com.zalsara.lbase.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表item打点处理类
 * not thread safe
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = "tag";
    /**
     * Listener the list had before attach; it may be null, and it receives every callback before
     * any collection runs.
     */
    private AbsListView.OnScrollListener delegate;
    /**
     * Starts idle, so onScroll calls made before any scroll gesture already collect visible rows.
     */
    private int scrollState;
    //已记录的位置
    private Set<String> reportedPositions;
    //上报批量数据
    private boolean batch;
    private String eventName;
    /**
     * With batch true, chooses saveBatchAndCheck over saveBatch.
     */
    private boolean deferred;
    //额外上传参数
    private Map<String, String> extraParams;

    public ListScrollListener(AbsListView.OnScrollListener delegate,
                              String eventName,
                              Map<String, String> extraParams,
                              boolean batch,
                              boolean deferred) {
        super();
        this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        this.reportedPositions = new HashSet<>();
        this.delegate = delegate;
        this.batch = batch;
        this.eventName = eventName;
        this.deferred = deferred;
        this.extraParams = extraParams;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before anything else, so the synthetic onScroll call below sees
        // idle.
        this.scrollState = scrollState;
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // onScroll skips collection while the list is moving, so the range on screen when
            // scrolling stops is collected here. Example: first position 3 and last 7 give a
            // visible count of 7 - 3 + 1 = 5.
            onScroll(view, view.getFirstVisiblePosition(), view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1, view.getAdapter().getCount());
            L.i("tag2", "====onScrollStateChanged====view.getFirstVisiblePosition():" + view.getFirstVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                totalItemCount > 0) {
            L.i(TAG, "firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount + " totalItemCount:" + totalItemCount);
            // Converts the count back to an inclusive last position: first 3 with count 5 gives
            // last 7.
            collect(view, firstVisibleItem, firstVisibleItem + visibleItemCount - 1, totalItemCount);
        }
    }

    private void collect(AbsListView view, int firstVisibleItem, int lastVisibleItem, int totalItemCount) {
        List<ListAnalyticsBean> beans = new ArrayList<>();

        for (int pos = firstVisibleItem; pos <= lastVisibleItem; pos++) {
            Object item = null;

            try {
                // A failing getItem leaves the item null, and that row is skipped.
                item = view.getAdapter().getItem(pos);
            } catch (Exception e) {
                //ignore
            }

            if (null == item || !markVisible(pos, firstVisibleItem, lastVisibleItem, totalItemCount)) {
                continue;
            }

            ListAnalytics listAnalytics = item.getClass().getAnnotation(ListAnalytics.class);

            if (listAnalytics != null) {
                // The key is the listed field values joined with "_". Example: keys {"id","type"}
                // with values 12 and 3 give "12_3"; with no keys it is "".
                String[] keys = listAnalytics.keys();

                if (keys != null) {
                    int length = keys.length;
                    String key = "";

                    for (int i = 0; i < length; i++) {
                        key += FieldUtils.getFieldValue(item, keys[i]);
                        if (i != length - 1) {
                            key += "_";
                        }
                    }

                    ListAnalyticsBean bean = new ListAnalyticsBean();
                    bean.key = key;
                    String[] params = listAnalytics.params();
                    bean.params = new HashMap<>();
                    // identity is "1" for a boss user and "0" otherwise, and is always present.
                    bean.params.put("identity", UserManager.getUserRole() == ROLE.BOSS ? "1" : "0");
                    if (params != null) {
                        for (String param : params) {
                            // Each entry must be "name:field"; an entry that does not split into
                            // exactly two parts is ignored. A null field value is stored as
                            // "null".
                            String[] splitParam = param.split(":");

                            if (splitParam.length == 2) {
                                Object value = FieldUtils.getFieldValue(item, splitParam[1]);
                                bean.params.put(splitParam[0], value + "");
                            }
                        }
                    }
                    if (extraParams != null && extraParams.size() > 0) {
                        // Added last, so extra params override annotation params with the same
                        // name.
                        bean.params.putAll(extraParams);
                    }
                    bean.viewCount = 1;
                    bean.updatetime = System.currentTimeMillis();
                    beans.add(bean);
                }
            }
        }
        //数据入库
        if (beans.size() > 0) {
            if (batch) {
                if (deferred) {
                    ListAnalyticsManager.getInstance().saveBatchAndCheck(beans);
                } else {
                    ListAnalyticsManager.getInstance().saveBatch(beans);
                }
            } else {
                ListAnalyticsManager.getInstance().save(beans);
            }
        }
    }

    /**
     * Drops remembered positions outside the current visible range, so a row that scrolls away and
     * back is counted again. Returns true only the first time a position is seen during one
     * stretch of visibility.
     */
    private boolean markVisible(int pos, int firstVisibleItem, int lastVisibleItem, int totalItemCount) {
        boolean invisibleCount = false;

        for (int i = 0; i < firstVisibleItem; i++) {
            reportedPositions.remove(String.valueOf(i));
        }
        for (int i = lastVisibleItem + 1; i < totalItemCount; i++) {
            reportedPositions.remove(String.valueOf(i));
        }
        if (!reportedPositions.contains(String.valueOf(pos))) {
            reportedPositions.add(String.valueOf(pos));
            invisibleCount = true;
        }
        return invisibleCount;
    }

}
