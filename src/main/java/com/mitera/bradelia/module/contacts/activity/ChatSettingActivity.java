package com.mitera.bradelia.module.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.db.entry.ContactBean;
import com.mitera.bradelia.module.contacts.protocol.ContactActionHelper;

/**
 * The settings of one chat (the contact under AppConstants.dataEntity): pin it to the top of the
 * list, read its older history, or delete it.
 */
public class ChatSettingActivity extends BaseActivity implements ContactActionHelper.ContactActionCallback {

    private ContactBean contact;
    private ContactActionHelper actionHelper;
    private CheckBox topView;
    private boolean deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (ContactBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (contact == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat_setting);
        setTitleWithBack(getString(R.string.chat_setting_title), true);
        actionHelper = new ContactActionHelper(this);
        topView = (CheckBox) findViewById(R.id.cb_top);
        topView.setChecked(contact.isTop);
        topView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == contact.isTop) return;
                if (isChecked) {
                    actionHelper.setTop(ChatSettingActivity.this, contact);
                } else {
                    actionHelper.cancelTop(contact);
                }
            }
        });
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatSettingActivity.this, ChatHistoryActivity.class);
                intent.putExtra(AppConstants.dataEntity, contact);
                ActivityNavigator.startActivity(ChatSettingActivity.this, intent);
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleting = true;
                actionHelper.deleteContact(ChatSettingActivity.this, contact);
            }
        });
    }

    @Override
    public void showLoading(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
        deleting = false;
    }

    @Override
    public void onContactUpdated() {
        if (deleting) {
            finish();
        } else {
            topView.setChecked(contact.isTop);
        }
    }

    @Override
    public void onMenuItemSelected(int position) {
    }
}
