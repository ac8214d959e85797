package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.module.main.activity.ChangeLocationActivity;
import com.mitera.bradelia.module.main.activity.LocationMapCoordinateActivity;
import com.mitera.bradelia.module.main.activity.LocationSelectionActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the work location screen, its POI search (which can't reach the map SDK's server here) and the map pick. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest {

    @Test
    public void theSearchEndsEmptyAndTheMapIsOffered() throws Exception {
        login("13100000015", false);
        Activity host = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
        LevelBean city = new LevelBean();
        city.name = "Shanghai";
        LocationService.LocationBean here = new LocationService.LocationBean();
        here.city = "Shanghai";
        here.cityCode = "021";
        ChangeLocationActivity.start(host, city, here);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChangeLocationActivity screen = Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
        assertEquals("Shanghai", ((TextView) screen.findViewById(R.id.tv_city_name)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_input)).setText(" People's Square ");
        ListView suggestions = screen.findViewById(R.id.list_view);
        waitFor(() -> suggestions.getAdapter() != null);
        assertTrue(suggestions.isShown());
        assertEquals(0, suggestions.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.et_input)).setText("");
        RecyclerView recommend = screen.findViewById(R.id.rv_list);
        waitFor(() -> recommend.isShown() && recommend.getChildCount() > 0);
        View mapRow = recommend.getChildAt(recommend.getChildCount() - 1);
        assertTrue(CoreTestSupport.shows(mapRow, screen.getString(R.string.change_location_select_on_map)));
        mapRow.performClick();
        assertEquals(LocationMapCoordinateActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
