/*
 * Shows a tourist a prompt to complete their information. The title, description and button text
 * come from cached guide info. When no guide info is cached, the views keep their layout defaults
 * and the button has no click listener. A button tap passes the int entry source from the intent
 * on to goToMain.
 */
package com.mitera.bradelia.module.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.tourist.BaseTouristActivity;
import com.mitera.bradelia.module.tourist.TouristInfo;
import com.mitera.bradelia.module.tourist.TouristStatusManager;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MTextView;

public class TouristCompleteNotificationActivity extends BaseTouristActivity {
    /**
     * Callers put the entry source under this key; onCreate reads it with a default of 0.
     */
    public static final String EXTRA_ENTRY_FROM = AppConstants.appPrefix + ".ENTRY_FROM";

    private MTextView titleText;
    private MTextView descText;
    private MButton actionButton;

    private int entryFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entryFrom = intent.getIntExtra(EXTRA_ENTRY_FROM, 0);

        setContentView(R.layout.activity_tourist_complete_notification);

        initViews();
    }

    private void initViews() {
        AppTitleView titleView = (AppTitleView) findViewById(R.id.title_view);
        titleView.resetStyle();
        titleView.showBackButton();

        titleText = (MTextView) findViewById(R.id.tv_complete_info_title);
        descText = (MTextView) findViewById(R.id.tv_complete_info_desc);
        actionButton = (MButton) findViewById(R.id.btn_complete);

        bindContent();
    }

    private void bindContent() {
        // Filled only when guide info is cached; otherwise this returns without wiring the button.
        TouristInfo cacheInfo = TouristStatusManager.getInstance().getGuideDialog(5);
        if (cacheInfo != null) {
            titleText.setText(cacheInfo.label);
            descText.setText(cacheInfo.text);
            actionButton.setText(cacheInfo.target);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // entryFrom is passed through unchanged, so the value the caller put in the
                    // intent decides what goToMain receives.
                    TouristStatusManager.getInstance().goToMain(entryFrom);
                }
            });
        }
    }
}
