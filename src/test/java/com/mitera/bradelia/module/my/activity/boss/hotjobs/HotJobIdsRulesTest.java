package com.mitera.bradelia.module.my.activity.boss.hotjobs;

import static org.junit.Assert.assertEquals;

import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.main.entity.JobBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A published or reopened job goes to the front of at most 10 hot jobs; the one pushed out joins the others. */
@RunWith(RobolectricTestRunner.class)
public class HotJobIdsRulesTest {

    @Test
    public void theJobLeadsTenHotJobsAndTheLastMovesToTheOthers() {
        UserBean user = new UserBean();
        user.hotJobIds = "1#&#2#&#3#&#4#&#5#&#6#&#7#&#8#&#9#&#10";
        user.otherJobIds = "20";
        JobBean job = new JobBean();
        job.id = 11;
        new HotJobIdsUpdater(user).updateHotJobIds(job);
        assertEquals("11#&#1#&#2#&#3#&#4#&#5#&#6#&#7#&#8#&#9", user.hotJobIds);
        assertEquals("20#&#10", user.otherJobIds);

        user.hotJobIds = "1#&#2";
        new HotJobIdsUpdater(user).updateHotJobIds(job);
        assertEquals("11#&#1#&#2", user.hotJobIds);
    }
}
