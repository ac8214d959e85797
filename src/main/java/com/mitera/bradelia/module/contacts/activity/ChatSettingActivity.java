/*
 * Edits one contact's chat settings: pin and delete go through ContactActionHelper, and the
 * blacklist goes through ContactActionManager. Each checkbox listener acts only when the new state
 * differs from the contact's flag. That lets the code reset a box to the contact's flag after a
 * call without starting another request. The deleting flag tells onContactUpdated whether to close
 * the screen or only refresh the top box.
 */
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
import com.mitera.bradelia.module.contacts.entity.actions.ContactActionManager;
import com.mitera.bradelia.module.contacts.entity.actions.ContactCallback;
import com.mitera.bradelia.module.contacts.helper.ChatReceivePresenter;
import com.mitera.bradelia.module.contacts.protocol.ContactActionHelper;

import net.bradelia.api.SuccessResponse;

/**
 * The settings of one chat (the contact under AppConstants.dataEntity): pin it to the top of the
 * list, block it (the blacklist), read its older history, or delete it.
 */
public class ChatSettingActivity extends BaseActivity implements ContactActionHelper.ContactActionCallback {

    private ContactBean contact;
    private ContactActionHelper actionHelper;
    private CheckBox topView;
    private CheckBox blackView;
    private boolean deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact comes from the chat's dataEntity extra; without it the screen closes at
        // once.
        contact = (ContactBean) getIntent().getSerializableExtra(AppConstants.dataEntity);
        if (contact == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat_setting);
        setTitleWithBack(getString(R.string.chat_setting_title), true);
        actionHelper = new ContactActionHelper(this);
        topView = (CheckBox) findViewById(R.id.cb_top);
        // The initial state is set before the listener is attached, so it does not trigger a
        // request.
        topView.setChecked(contact.isTop);
        topView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When onContactUpdated sets the box back to contact.isTop, the listener returns
                // here, which stops a second request.
                if (isChecked == contact.isTop) return;
                if (isChecked) {
                    actionHelper.setTop(ChatSettingActivity.this, contact);
                } else {
                    actionHelper.cancelTop(contact);
                }
            }
        });
        blackView = (CheckBox) findViewById(R.id.cb_black);
        blackView.setChecked(contact.isBlack);
        blackView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as for the top box: when toggleBlack's onComplete resets the box to
                // contact.isBlack, the change does nothing.
                if (isChecked != contact.isBlack) toggleBlack();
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
                // Set before the request, so that onContactUpdated treats the next update as the
                // deletion and closes the screen.
                deleting = true;
                actionHelper.deleteContact(ChatSettingActivity.this, contact);
            }
        });
    }

    /** Blocks the contact or unblocks it; the open chat reloads the contact to show its tip. */
    private void toggleBlack() {
        ContactActionManager.getInstance().toggleBlack(contact, new ContactCallback<SuccessResponse>() {
            @Override
            public void onSuccess(SuccessResponse data) {
            }

            @Override
            public void onFailed(int code, String reason) {
            }

            @Override
            public void onComplete() {
                // Both callbacks above are empty, and the work happens here: the box is reset to
                // whatever contact.isBlack now holds, and the friend's id is passed to
                // ChatReceivePresenter.onFriendRejected.
                blackView.setChecked(contact.isBlack);
                ChatReceivePresenter.onFriendRejected(contact.friendId);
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
        // Ending a load also clears the delete flag.
        deleting = false;
    }

    @Override
    public void onContactUpdated() {
        // After a delete the screen closes; any other update only brings the top box back in line
        // with the contact.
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
