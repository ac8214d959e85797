/*
 * Drives a boss through the company screens under Robolectric, against a StandInServer whose
 * JobEndpoints and MeTabEndpoints tables are set up first and checked last. Each screen is built
 * from the intent the previous screen started. Most of those intents come from an instrumentation
 * ActivityMonitor that the first test installs, which stores a parcelled copy of every start in
 * the one-slot array started. next() empties that slot, runs a click and waits until the monitor
 * fills it again. The second test edits only the position and checks which boss fields reach the
 * server.
 */
package com.mitera.bradelia.module.my;

import static com.mitera.bradelia.CoreTestSupport.login;
import static com.mitera.bradelia.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.BasicDataManager;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.module.my.activity.SingleIndustryChooserActivity;
import com.mitera.bradelia.module.login.entity.UserBean;
import com.mitera.bradelia.module.my.activity.boss.BossEditInfoActivity;
import com.mitera.bradelia.module.my.activity.boss.EditCompanyInfoActivity;
import com.mitera.bradelia.module.my.activity.boss.MyCompanyActivity;
import com.mitera.bradelia.module.my.activity.boss.authenticate.ChangeComAuthenticateActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.BrandMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChangeCompanyConfirmActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.ChooseBrandActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.CompanyMatchActivity;
import com.mitera.bradelia.module.my.activity.boss.brand.CreateCompanyActivity;
import com.mitera.bradelia.service.ConfigSyncService;

import java.util.TreeMap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.JobEndpoints;
import standin.server.MeTabEndpoints;
import standin.server.StandInServer;

/** A boss sees the company, changes to another company's brand (and is asked to certify it), and creates a company. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @Test
    public void theBossChangesCompany() throws Exception {
        StandInServer server = StandInServer.start();
        JobEndpoints brands = server.part(JobEndpoints.class);
        // The first account logs in only so that Acme Robotics can be added under it; it logs out
        // before the second boss logs in, and me is that second boss's uid.
        login("13300000671", true);
        JobEndpoints.Brand acme = brands.addBrand(server.account(UserManager.getUid()), "Acme Robotics");
        UserManager.logout(null, false);
        login("13300000067", true);
        long me = UserManager.getUid();
        // The boss starts with a brand of its own, and the company screen must show it before the
        // change.
        brands.addBrand(server.account(me), "Old Bakery");
        // Clears the application's record of started activities, so later getNextStartedActivity
        // calls see only starts from this flow.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MyCompanyActivity company = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        TextView brandView = company.findViewById(R.id.tv_brand_info);
        // Polls until the server's answer has filled the brand view; startsWith lets other text
        // follow the brand name.
        waitFor(() -> brandView.getText().toString().startsWith("Old Bakery"));
        company.findViewById(R.id.tv_change).performClick();
        CompanyMatchActivity match = Robolectric.buildActivity(CompanyMatchActivity.class,
                shadowOf(company).getNextStartedActivity()).setup().get();
        ((EditText) match.findViewById(R.id.et_input)).setText("Acme Robotics");
        // The match screen starts the next screen only after a server reply;
        // peekNextStartedActivity waits without using up the intent, which getNextStartedActivity
        // then takes.
        match.findViewById(R.id.title_tv_btn_3).performClick();
        waitFor(() -> shadowOf(match).peekNextStartedActivity() != null);
        ChooseBrandActivity choose = Robolectric.buildActivity(ChooseBrandActivity.class,
                shadowOf(match).getNextStartedActivity()).setup().get();
        ListView list = choose.findViewById(R.id.listview);
        // A one-element array so the anonymous monitor can write into it; it holds the most recent
        // intent started through instrumentation.
        Intent[] started = new Intent[1];
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started[0] = parcelled(intent);
                // Returning null lets the start go on normally instead of answering with a stubbed
                // result.
                return null;
            }
        });
        // Clicking row 0 picks the first brand found for the typed name, and the monitor stores
        // the confirm screen's intent as it was when it was started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChangeCompanyConfirmActivity confirm = Robolectric.buildActivity(ChangeCompanyConfirmActivity.class, started[0]).setup().get();
        confirm.findViewById(R.id.btn_change).performClick();
        // The confirm screen finishes once the change is done, so by then the server's bossBrand
        // should map me to Acme's brand id.
        waitFor(confirm::isFinishing);
        assertEquals(acme.brandId, brands.bossBrand.get(me).longValue());
        // After the change the boss is asked to certify the new company.
        BossEditInfoActivity info = Robolectric.buildActivity(BossEditInfoActivity.class).setup().get();
        // Only the target class of the screen started from the authenticate row is checked.
        assertEquals(ChangeComAuthenticateActivity.class.getName(),
                next(started, () -> info.findViewById(R.id.rl_authenticate).performClick()).getComponent().getClassName());

        // Then the boss creates a company of a new name: the short name is checked, an industry
        // the list lacks is reported and a similar one chosen, a size picked, the new brand joined.
        Robolectric.buildService(ConfigSyncService.class).create().startCommand(0, 1);
        waitFor(() -> !BasicDataManager.getInstance().getSalaryLevels().isEmpty());
        // Reuses the company screen built earlier. The match screen's intent is read straight from
        // started[0], so it is already there when performClick returns.
        company.findViewById(R.id.tv_change).performClick();
        CompanyMatchActivity fullName = Robolectric.buildActivity(CompanyMatchActivity.class, started[0]).setup().get();
        ((EditText) fullName.findViewById(R.id.et_input)).setText("Nimbus Cloud Ltd");
        // A full name with no match leads to the create screen instead of the brand list.
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class,
                next(started, () -> fullName.findViewById(R.id.title_tv_btn_3).performClick())).setup().get();
        create.findViewById(R.id.rl_brand).performClick();
        // rl_brand opens the short-name screen, whose submit starts a new create screen that
        // carries "Nimbus"; named is that new screen.
        BrandMatchActivity shortName = Robolectric.buildActivity(BrandMatchActivity.class, started[0]).setup().get();
        ((EditText) shortName.findViewById(R.id.et_input)).setText("Nimbus");
        CreateCompanyActivity named = Robolectric.buildActivity(CreateCompanyActivity.class,
                next(started, () -> shortName.findViewById(R.id.title_tv_btn_3).performClick())).setup().get();
        named.findViewById(R.id.rl_industry).performClick();
        // The industry chooser is started for a result, so its intent comes from the for-result
        // record, and the same intent is used to route the answer back.
        Intent industryIntent = shadowOf(named).getNextStartedActivityForResult().intent;
        SingleIndustryChooserActivity industry = Robolectric.buildActivity(SingleIndustryChooserActivity.class, industryIntent).setup().get();
        industry.findViewById(R.id.tv_report).performClick();
        // Reporting a missing industry opens a dialog whose view is an EditText for the industry
        // name.
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(report).getView()).setText("Internet services");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the server answers the report, a different dialog becomes the latest one; item 0 of
        // that dialog is the similar industry that is chosen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != report);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Hands the chooser's result intent to named as if the chooser had returned RESULT_OK.
        shadowOf(named).receiveResult(industryIntent, Activity.RESULT_OK, shadowOf(industry).getResultIntent());
        named.findViewById(R.id.rl_scale).performClick();
        // Accepts the scale dialog's preselected size, which the final check expects to be "0-20".
        // Idling the main looper runs posted work before the submit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChangeCompanyConfirmActivity join = Robolectric.buildActivity(ChangeCompanyConfirmActivity.class,
                next(started, () -> named.findViewById(R.id.title_tv_btn_3).performClick())).setup().get();
        join.findViewById(R.id.btn_change).performClick();
        waitFor(join::isFinishing);
        // Finds the new brand through the boss's brand id. The check joins name, industry and
        // scale, for example "Nimbus" + "Internet" + "0-20"; the industry is the similar one
        // chosen, not the reported text.
        JobEndpoints.Brand nimbus = brands.brands.get(brands.bossBrand.get(me));
        assertEquals("Nimbus Internet 0-20", nimbus.name + " " + nimbus.industryName + " " + nimbus.scaleName);
    }

    @Test
    public void theBossChangesOnlyThePositionAndKeepsTheTeamInfo() throws Exception {
        StandInServer server = StandInServer.start();
        login("13300000673", true);
        UserBean user = UserManager.getLoginUser();
        // These bossInfo values are saved only on the device, so the edit screen starts with them
        // even though the server never received them.
        user.bossInfo.advantageTitle = "A small team";
        user.bossInfo.advantageKeywords = "Flexible hours";
        user.bossInfo.receiveResumeEmail = "hr@nimbus.test";
        UserManager.saveLoginUser(user);
        EditCompanyInfoActivity edit = Robolectric.buildActivity(EditCompanyInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_position).performClick();
        // Feeds the started position screen's answer back to the edit screen as an INPUT_DATA
        // extra of "CTO".
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("com.mitera.bradelia.INPUT_DATA", "CTO"));
        // title_iv_btn_1 saves, and the screen finishes once the save has gone through.
        edit.findViewById(R.id.title_iv_btn_1).performClick();
        waitFor(edit::isFinishing);
        // The TreeMap sorts the stored fields by key, so toString has a fixed order. All four
        // fields must arrive, not only positionDesc.
        assertEquals("{advantageKeywords=Flexible hours, advantageTitle=A small team, positionDesc=CTO, receiveResumeEmail=hr@nimbus.test}",
                new TreeMap<>(server.part(MeTabEndpoints.class).bossFields.get(UserManager.getUid())).toString());
        // The saved user on the device keeps the team title after the save.
        assertEquals("A small team", UserManager.getLoginUser().bossInfo.advantageTitle);
    }

    /** The next screen that the action starts (as handed on), once it is started. */
    private static Intent next(Intent[] started, Runnable action) throws Exception {
        // Emptying the slot first keeps a stale intent from an earlier start from being returned.
        started[0] = null;
        action.run();
        // The start may follow an asynchronous server reply, so the method polls instead of
        // reading at once.
        waitFor(() -> started[0] != null);
        return started[0];
    }

    /**
     * The intent as a device hands it on: written to a parcel as it is started (the brand list
     * changes its brand data right after starting the next screen, which Robolectric's record of
     * the intent would show).
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back gives a separate Intent, so later changes to
        // the started intent's extras do not show in the copy.
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start before reading; otherwise the read would begin after the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool once the copy has been made.
        parcel.recycle();
        return copy;
    }
}
