/*
 * Screen for editing the user's group card. onCreate fills the two fields from the stored card
 * when one exists. onClick sends the trimmed values as the nickName and position parameters
 * through GroupCardStore.updateUserCard, showing a progress dialog until either callback dismisses
 * it. On success the returned card takes the entered values, is saved to the local store, and the
 * screen closes. On failure the server's reason is shown and the form stays open for another try.
 */
package com.mitera.bradelia.module.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.data.account.ContactCallback;
import com.mitera.bradelia.data.account.GroupCardStore;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.zalsara.lbase.widget.T;
import com.lordera.http.error.ErrorReason;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the user's group card: the name and position the groups show.
 */
public class EditGroupChatUserCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameView;
    private EditText positionView;

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, EditGroupChatUserCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_chat_user_card);
        setTitleWithBack(getString(R.string.group_user_card_edit_title), true);
        nameView = (EditText) findViewById(R.id.et_name);
        positionView = (EditText) findViewById(R.id.et_position);
        findViewById(R.id.btn_save).setOnClickListener(this);
        GroupUserCardBean card = GroupCardStore.getInstance().getUserCard();
        // With no stored card both fields start empty and the user types them in.
        if (card != null) {
            nameView.setText(card.name);
            positionView.setText(card.position);
        }
    }

    @Override
    public void onClick(View v) {
        final String name = nameView.getText().toString().trim();
        final String position = positionView.getText().toString().trim();
        // Only the name is required; an empty position is still sent, as an empty string.
        if (name.isEmpty()) {
            T.ss(R.string.group_user_card_name_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickName", name);
        params.put("position", position);
        showProgressDialog("正在保存中...");
        GroupCardStore.updateUserCard(params, new ContactCallback<GroupUserCardBean>() {
            @Override
            public void onFailed(ErrorReason reason) {
                dismissProgressDialog();
                T.ss(reason.getErrReason());
            }

            @Override
            public void onSuccess(GroupUserCardBean userCard) {
                dismissProgressDialog();
                // The card from the server is given the entered name and position before saving,
                // so the local copy matches what the user typed even if the response carries other
                // values.
                userCard.name = name;
                userCard.position = position;
                GroupCardStore.getInstance().saveUserCard(userCard);
                T.ss("保存成功");
                finish();
            }
        });
    }
}
