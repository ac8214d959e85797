/*
 * Fills a radio group with one button per entry of a string-array resource, then on the confirm
 * tap returns the checked button's label as the activity result and closes. If nothing is checked,
 * the tap does nothing.
 */
package com.mitera.bradelia.module.my.activity.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.views.AppTitleView;

/**
 * Asks why the geek hides the resume; the chosen reason goes back to the privacy settings as
 * "key_hide_resume_reason", which then hides the resume on the server.
 */
public class HideResumeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_resume);
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.hide_resume_title));
        titleView.setBackClickListener();
        final RadioGroup reasons = (RadioGroup) findViewById(R.id.rg_hide_reason);
        // The buttons are built in code in the array's order, so the list and its texts change
        // only through that resource.
        for (String reason : getResources().getStringArray(R.array.hide_resume_reasons)) {
            RadioButton button = new RadioButton(this);
            button.setText(reason);
            reasons.addView(button);
        }
        findViewById(R.id.btn_hide_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked, and findViewById
                // gives null for that id.
                RadioButton chosen = (RadioButton) findViewById(reasons.getCheckedRadioButtonId());
                if (chosen == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("key_hide_resume_reason", chosen.getText().toString());
                // The result must be set before finishing, or the caller sees RESULT_CANCELED
                // without the reason.
                setResult(RESULT_OK, data);
                ActivityNavigator.finishActivity(HideResumeActivity.this);
            }
        });
    }
}
