/*
 * Drops job cards whose jobId was already returned, using the seen-ID map inherited from
 * CardFilter, which persists across calls until reset(). filterUnique checks and marks IDs, while
 * passThrough copies every card without touching the seen set. A null input yields an empty list.
 */
package com.mitera.bradelia.common.dedupe;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerJobCardBean;

public class JobCardFilter extends CardFilter<ServerJobCardBean> {

    @Override
    public List<ServerJobCardBean> filterUnique(List<ServerJobCardBean> items) {
        return filterNewJobs(new ArrayList<ServerJobCardBean>(), items);
    }

    @Override
    public List<Object> passThrough(List<ServerJobCardBean> items) {
        return addAllJobs(new ArrayList<Object>(), items);
    }

    private <T> List<T> filterNewJobs(List<T> list, List<ServerJobCardBean> jobs) {
        if (jobs != null) {
            for (ServerJobCardBean jobCardBean : jobs) {
                // Within one batch, the first card with a given jobId is kept and later duplicates
                // are dropped.
                if (!isSeen(jobCardBean.jobId)) {
                    markSeen(jobCardBean.jobId);
                    list.add((T) jobCardBean);
                }
            }
        }
        return list;
    }

    private <T> List<T> addAllJobs(List<T> list, List<ServerJobCardBean> jobs) {
        if (jobs != null) {
            for (ServerJobCardBean jobCardBean : jobs) {
                list.add((T) jobCardBean);
            }
        }
        return list;
    }
}
