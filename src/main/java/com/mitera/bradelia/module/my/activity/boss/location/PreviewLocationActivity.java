/*
 * Shows the chosen work location on a map with its full address below. The superclass places the
 * marker from the coordinate extras, and this class supplies the layout and reads the address
 * extra.
 */
package com.mitera.bradelia.module.my.activity.boss.location;

import android.os.Bundle;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

public class PreviewLocationActivity extends BasePointToMapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleWithBack("确认工作地点", true);
        MTextView tvAddress = (MTextView) findViewById(R.id.tv_address);
        tvAddress.setText(getIntent().getStringExtra("com.mitera.BUNDLE_ADDRESS"));
    }

    @Override
    protected void setPageLayout() {
        setContentView(R.layout.activity_preview_location);
    }
}
