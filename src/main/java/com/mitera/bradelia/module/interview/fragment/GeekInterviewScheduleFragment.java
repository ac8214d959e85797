package com.mitera.bradelia.module.interview.fragment;

import com.mitera.bradelia.module.interview.adapter.GeekInterviewScheduleAdapter;
import com.mitera.bradelia.module.interview.adapter.InterviewGroupAdapter;

import net.bradelia.api.bean.ServerInterviewDetailBean;

/**
 * The geek's interview schedule: the boss's schedule tab with the geek's rows and detail screen.
 */
public class GeekInterviewScheduleFragment extends BossInterviewScheduleFragment {

    @Override
    protected InterviewGroupAdapter createAdapter() {
        return new GeekInterviewScheduleAdapter(activity);
    }

    @Override
    protected void openDetail(ServerInterviewDetailBean detail) {
        GeekInterviewAllFragment.openDetail(activity, detail);
    }
}
