/*
 * Exercises location choice for the geek's job list: the city picker, the work location screen
 * with its place search, and the map pick. The first test has a boss post a job with coordinates,
 * logs in as a geek with a device fix granted, then drives MainActivity's filter to choose a city
 * and a place and to set a distance, checking each reload through the recorded geek/getRecJobList
 * calls. The second opens ChangeLocationActivity directly, picks on the map and searches for a
 * place. Both reset LocationService's static fields in finally blocks so later tests start with no
 * location.
 */
package com.mitera.bradelia.module.main;

import static com.mitera.bradelia.CoreTestSupport.clickText;
import static com.mitera.bradelia.CoreTestSupport.loadBaseData;
import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.shows;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.CoreTestSupport;
import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.main.activity.ChangeLocationActivity;
import com.mitera.bradelia.module.main.activity.LocationMapCoordinateActivity;
import com.mitera.bradelia.module.main.activity.LocationSelectionActivity;
import com.mitera.bradelia.module.main.activity.MainActivity;
import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** The work location screen, its place search and the map pick. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest {

    /**
     * From the geek's job list: its city entry opens the city picker, whose city the list then
     * shows; the nearby tab's place opens the work location screen, and the place picked there
     * (as its POI list hands it on) reaches the list, which reloads for it.
     */
    @Test
    public void theListsCityEntryOpensThePickersAndTheListReloads() throws Exception {
        StandInServer server = StandInServer.start();
        login("13100000115", true);
        JobEndpoints.Job pilot = server.part(JobEndpoints.class).addJob(server.account(UserManager.getUid()), "Harbour pilot");
        pilot.locationName = "上海";
        // The job's coordinates are set through jobFields so the server can place it near the
        // geek's picked location.
        server.part(MeTabEndpoints.class).jobFields.put(pilot.jobId, StandInServer.map("latitude", "31.235", "longitude", "121.48"));
        UserManager.logout(null, false);
        login("13100000015", false);
        loadBaseData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location square = new Location(LocationManager.GPS_PROVIDER); // the device's fix, by People's Square
        square.setLatitude(31.2305);
        square.setLongitude(121.4737);
        // The permission and this last known fix give the app a current location without real
        // hardware.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, square);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = main.getWindow().getDecorView();
            // The first job list load must finish before the filter is used.
            waitFor(() -> !server.callsTo("geek/getRecJobList").isEmpty());

            // No city yet: the city entry goes straight to the city picker.
            root.findViewById(R.id.rl_filter_param1).performClick();
            // The picker is started for a result; the test checks its class and then returns a
            // city to MainActivity itself.
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LocationSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AppConstants.dataEntity, new LevelBean(101020100L, "上海")));
            // After the result, the list must reload to show the job, and the filter bar must show
            // the picked city.
            waitFor(() -> shows(root, "Harbour pilot") && shows(root.findViewById(R.id.filter_view), "上海"));

            // The nearby tab: its place opens the work location screen; a place picked there comes back.
            root.findViewById(R.id.rl_filter_param1).performClick();
            // Opens the nearby tab, whose row reads the located place followed by the
            // change-location label.
            root.findViewById(R.id.fl_distance).performClick();
            waitFor(() -> shows(root, "People's Square · " + main.getString(R.string.filter_change_location)));
            clickText(root, "People's Square · " + main.getString(R.string.filter_change_location));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ChangeLocationActivity.class.getName(), next.getComponent().getClassName());
            ChangeLocationActivity screen = Robolectric.buildActivity(ChangeLocationActivity.class, next).setup().get();
            // The work location screen gets the city that the list uses.
            assertEquals("上海", ((TextView) screen.findViewById(R.id.tv_city_name)).getText().toString());
            // The current location's row names the street of the device's fix.
            waitFor(() -> shows(screen.findViewById(R.id.rv_list), "People's Avenue"));
            // Its search finds the places of the located city.
            ((EditText) screen.findViewById(R.id.et_input)).setText("lujiazui");
            ListView found = screen.findViewById(R.id.list_view);
            // The search for "lujiazui" in the located city returns one place.
            waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
            LocationService.LocationBean bund = new LocationService.LocationBean();
            bund.name = "The Bund";
            bund.latitude = 31.24;
            bund.longitude = 121.49;
            // The call count is taken first, so the wait below can spot a new reload.
            int calls = server.callsTo("geek/getRecJobList").size();
            // The place is handed on as the POI list does; the screen must pass it back to the
            // list, which reloads and shows it.
            screen.onLocationResolved(bund, 1);
            waitFor(() -> server.callsTo("geek/getRecJobList").size() > calls);
            waitFor(() -> shows(root, "The Bund · " + main.getString(R.string.filter_change_location)));

            // Within 3 km of the new place.
            ListView distances = (ListView) ((ViewGroup) root.findViewById(R.id.distance_filter_view)).getChildAt(2);
            // Position 1 is picked with a null view, as performItemClick allows.
            distances.performItemClick(null, 1, 1); // 3 km
            root.findViewById(R.id.btn_confirm).performClick();
            // The newest request's filterParams JSON must carry distance "3" and the new place's
            // latitude 31.24.
            waitFor(() -> last(server).contains("\"distance\":\"3\"") && last(server).contains("31.24"));
            waitFor(() -> shows(root, "Harbour pilot"));
        } finally {
            // These static fields keep this test's location after it ends, so they are cleared for
            // later tests.
            LocationService.currentLocation = LocationService.lastLocation = LocationService.locationBean = null;
        }
    }

    private static String last(StandInServer server) {
        List<Map<String, String>> calls = server.callsTo("geek/getRecJobList");
        // Returns the filterParams of the newest job list request; it fails if there was none.
        return calls.get(calls.size() - 1).get("filterParams");
    }

    /**
     * The map pick names the street of the point the map settles on and keeps its nearest place;
     * the search finds the city's places by name, and the one picked is handed on.
     */
    @Test
    public void theMapNamesAPointAndTheSearchFindsAPlace() throws Exception {
        login("13100000015", false);
        Activity host = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
        LevelBean city = new LevelBean();
        city.name = "上海";
        LocationService.LocationBean here = new LocationService.LocationBean();
        here.city = "上海";
        here.cityCode = "021";
        here.latitude = 31.23;
        here.longitude = 121.47;
        // The static start is given a city and a current location, and the screen's intent is read
        // from the host's shadow.
        ChangeLocationActivity.start(host, city, here);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChangeLocationActivity screen = Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
        assertEquals("上海", ((TextView) screen.findViewById(R.id.tv_city_name)).getText().toString());

        RecyclerView recommend = screen.findViewById(R.id.rv_list);
        waitFor(() -> recommend.isShown() && recommend.getChildCount() > 0);
        // The map-pick entry is the last row of the recommended list.
        View mapRow = recommend.getChildAt(recommend.getChildCount() - 1);
        assertTrue(CoreTestSupport.shows(mapRow, screen.getString(R.string.change_location_select_on_map)));
        mapRow.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationMapCoordinateActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission and currentLocation set, the map centres on here.
        LocationService.currentLocation = here;
        try {
            LocationMapCoordinateActivity map = Robolectric.buildActivity(LocationMapCoordinateActivity.class, pick).setup().get();
            // The map settles on the current place, whose street it names.
            TextView street = map.findViewById(R.id.tv_location);
            // endsWith is used because only the end of the street text is checked.
            waitFor(() -> street.getText().toString().endsWith("Huangpu 120 People's Avenue"));
            map.findViewById(R.id.btn_confirm).performClick();
            LocationService.LocationBean picked = (LocationService.LocationBean) shadowOf(map).getResultIntent()
                    .getSerializableExtra(AppConstants.dataEntity);
            // The result carries the nearest place's name, while the label above showed the
            // street.
            assertEquals("People's Square", picked.address);
        } finally {
            LocationService.currentLocation = null;
        }

        ((EditText) screen.findViewById(R.id.et_input)).setText(" lujiazui ");
        ListView suggestions = screen.findViewById(R.id.list_view);
        // The query has spaces around it, yet it finds the city's places.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        assertTrue(suggestions.isShown());
        assertEquals(1, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        // Picking a suggestion finishes the screen and hands the place on.
        assertTrue(screen.isFinishing());
        // The picked place is saved as the newest history entry for this location.
        assertEquals("Lujiazui Tower", LocationHistory.loadHistory(here).get(0).address);
    }
}
