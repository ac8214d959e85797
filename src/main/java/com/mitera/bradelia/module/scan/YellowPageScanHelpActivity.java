/*
 * Shows a scan help screen before opening the scanner, unless a saved preference flag says to skip
 * it, in which case onCreate goes straight to the scanner. The source id read from the launch
 * intent is passed on to the scanner under a different extra key. The check row flips the same
 * preference flag that onCreate reads, so after the flag is set, later launches skip this screen.
 * Both paths to the scanner go through startScan.
 */
package com.mitera.bradelia.module.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.views.AppTitleView;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.zxing.activity.ScanZxingActivity;
import com.zalsara.lbase.util.SP;

public class YellowPageScanHelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView checkedIcon;
    private MTextView noteText;

    /**
     * Set from the launch intent in onCreate and stays null if the intent has no such extra;
     * startScan forwards it to the scanner.
     */
    private String scanSourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set on both branches, but views are wired only when the flag is false, so
        // checkedIcon and noteText stay null on the direct-to-scanner path.
        setContentView(R.layout.activity_boss_scan);

        Intent intent = getIntent();
        if (intent != null) {
            scanSourceId = intent.getStringExtra(AppConstants.dataString);
        }

        // The same key is toggled in onClick; the false default means a first launch shows the
        // help screen.
        if (SP.get().getBoolean("com.mitera.SP_NOTICE_STATUS", false)) {
            startScan();
        } else {
            initTitleBar();
            initViews();
        }
    }

    /**
     * Stores sourceId under the dataString key, which is the key onCreate reads back.
     */
    public static void start(Context context, String sourceId) {
        Intent intent = new Intent(context, YellowPageScanHelpActivity.class);
        intent.putExtra(AppConstants.dataString, sourceId);
        ActivityNavigator.startActivity(context, intent);
    }

    private void initTitleBar() {
        AppTitleView appTitleView = (AppTitleView) findViewById(R.id.title_view);
        appTitleView.setTitle("Acme网页版");
        appTitleView.setTitleStyle(1);

        // The back icon closes this screen through the navigator instead of opening the scanner.
        appTitleView.setBackAction("BACK_ICON", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(YellowPageScanHelpActivity.this);
            }
        });
    }

    private void initViews() {
        // Both clickable views use this activity's onClick, which branches on the view id.
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.ll_check).setOnClickListener(this);

        checkedIcon = (ImageView) findViewById(R.id.iv_checked);
        noteText = (MTextView) findViewById(R.id.tv_note);

        // 设置扫码图标
        ImageView scanIcon = (ImageView) findViewById(R.id.iv_icon);
        scanIcon.setImageResource(R.mipmap.ic_scan_geek);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check:
                // Writes the opposite of the stored flag and updates the icon and note colour to
                // match. For example, false becomes true, the icon becomes checked_blue and the
                // note turns app_green, so the next launch goes straight to scanning.
                if (SP.get().getBoolean("com.mitera.SP_NOTICE_STATUS", false)) {
                    SP.get().putBoolean("com.mitera.SP_NOTICE_STATUS", false);
                    checkedIcon.setImageResource(R.drawable.unchecked);
                    noteText.setTextColor(getResources().getColor(R.color.text_c2));
                } else {
                    SP.get().putBoolean("com.mitera.SP_NOTICE_STATUS", true);
                    checkedIcon.setImageResource(R.drawable.checked_blue);
                    noteText.setTextColor(getResources().getColor(R.color.app_green));
                }
                break;
            case R.id.btn_scan:
                startScan();
                break;
        }
    }

    private void startScan() {
        Intent intent = new Intent(this, ScanZxingActivity.class);
        // The outgoing key is editType, not the dataString key used for the incoming id.
        intent.putExtra(AppConstants.editType, scanSourceId);
        ActivityNavigator.startActivityAndFinish(this, intent, true);
    }
}
