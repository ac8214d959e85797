package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.activity.boss.MyCompanyActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChangeCompanyConfirmActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChooseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Screens2Endpoints;
import standin.server.StandInServer;

/** Job 67: a boss sees the company and changes to another company's brand. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @Test
    public void theBossChangesCompany() throws Exception {
        StandInServer server = StandInServer.start();
        Screens2Endpoints brands = server.part(Screens2Endpoints.class);
        login("13300000671", true);
        Screens2Endpoints.Brand acme = brands.addBrand(server.account(UserManager.getUid()), "Acme Robotics");
        UserManager.logout(null, false);
        login("13300000067", true);
        long me = UserManager.getUid();
        brands.addBrand(server.account(me), "Old Bakery");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyCompanyActivity company = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        TextView brandView = company.findViewById(R.id.tv_brand_info);
        waitFor(() -> brandView.getText().toString().startsWith("Old Bakery"));
        company.findViewById(R.id.tv_change).performClick();
        CompanyMatchActivity match = Robolectric.buildActivity(CompanyMatchActivity.class,
                shadowOf(company).getNextStartedActivity()).setup().get();
        ((EditText) match.findViewById(R.id.et_input)).setText("Acme Robotics");
        match.findViewById(R.id.title_tv_btn_3).performClick();
        waitFor(() -> shadowOf(match).peekNextStartedActivity() != null);
        ChooseBrandActivity choose = Robolectric.buildActivity(ChooseBrandActivity.class,
                shadowOf(match).getNextStartedActivity()).setup().get();
        ListView list = choose.findViewById(R.id.listview);
        Intent[] started = new Intent[1];
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started[0] = parcelled(intent);
                return null;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChangeCompanyConfirmActivity confirm = Robolectric.buildActivity(ChangeCompanyConfirmActivity.class, started[0]).setup().get();
        confirm.findViewById(R.id.btn_change).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(acme.brandId, brands.bossBrand.get(me).longValue());
    }

    /**
     * The intent as a device hands it on: written to a parcel as it is started (the brand list
     * changes its brand data right after starting the next screen, which Robolectric's record of
     * the intent would show).
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
