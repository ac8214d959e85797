package com.mitera.bradelia.module.tourist;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.module.tourist.activity.TouristCompleteNotificationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideInformationActivity;
import com.mitera.bradelia.module.tourist.activity.TouristGuideListActivity;
import com.mitera.bradelia.module.tourist.activity.TouristJobDetailActivity;
import com.mitera.bradelia.push.SchemeRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.bradelia.api.bean.ServerJobCardBean;

import standin.server.Screens2Endpoints;
import standin.server.StandInServer;

/** Job 9: a visitor picks a position in the guide, browses sample jobs, opens one, and can't chat yet. */
@RunWith(RobolectricTestRunner.class)
public class TouristGuideTest {

    @Test
    public void aVisitorPicksAPositionAndOpensASampleJob() throws Exception {
        StandInServer server = StandInServer.start();
        login("13800000091", true);
        Screens2Endpoints.Job job = server.part(Screens2Endpoints.class).addJob(server.account(UserManager.getUid()), "Python developer");
        job.jobDesc = "Build the data pipeline";
        UserManager.logout(null, false);
        login("13800000092", false);

        Application app = RuntimeEnvironment.getApplication();
        new SchemeRouter(app, "bosszp://bradelia.app/openwith?type=skipcertify").dispatch();
        TouristGuideInformationActivity guide = Robolectric.buildActivity(TouristGuideInformationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AdapterView<?> positions = guide.findViewById(R.id.gv_list);
        waitFor(() -> positions.getAdapter() != null && positions.getCount() > 0
                && positions.getItemAtPosition(0) instanceof LevelBean);
        positions.performItemClick(null, 0, 0); // "Python developer", the one hot position

        TouristGuideListActivity list = Robolectric.buildActivity(TouristGuideListActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ListView jobs = list.findViewById(R.id.lv_tourist_guide_list);
        waitFor(() -> shows(jobs, "Python developer"));
        int first = 0;
        while (!(jobs.getItemAtPosition(first) instanceof ServerJobCardBean)) {
            first++;
        }
        jobs.performItemClick(null, first, 0);

        TouristJobDetailActivity detail = Robolectric.buildActivity(TouristJobDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(detail.getWindow().getDecorView(), "Build the data pipeline"));
        // A visitor's chat only leads to the "complete your profile" prompt.
        detail.findViewById(R.id.btn_chat).performClick();
        assertEquals(TouristCompleteNotificationActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
