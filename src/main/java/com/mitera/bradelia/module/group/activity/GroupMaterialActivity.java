package com.mitera.bradelia.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.data.db.entry.GroupUserCardBean;
import com.mitera.bradelia.module.group.presenter.GroupUserCardPresenter;
import com.mitera.bradelia.module.group.presenter.GroupUserCardView;

import net.bradelia.api.bean.ServerGroupInfoBean;

/**
 * A group seen from outside: its name and introduction, and the button to join it. Joining needs
 * the user's group card (name and position).
 */
public class GroupMaterialActivity extends BaseActivity implements GroupUserCardView, View.OnClickListener {

    private GroupUserCardPresenter presenter;
    private TextView nameView;
    private TextView introduceView;
    private View loadingView;

    /**
     * type tells where the group was found (0 joined list, 1 invited, 2 recommended, 3 a link).
     */
    public static void start(Context context, long groupId, int type) {
        Intent intent = new Intent(context, GroupMaterialActivity.class);
        intent.putExtra(AppConstants.dataId, groupId);
        intent.putExtra(AppConstants.dataInt, type);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_material);
        setTitleWithBack(getString(R.string.group_material_title), true);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        introduceView = (TextView) findViewById(R.id.tv_group_introduce);
        loadingView = findViewById(R.id.progressBar);
        findViewById(R.id.btn_join).setOnClickListener(this);
        presenter = new GroupUserCardPresenter(this, this);
        presenter.setGroupId(getIntent().getLongExtra(AppConstants.dataId, 0));
        presenter.loadGroupMaterial();
    }

    @Override
    public void onClick(View v) {
        presenter.checkCardAndJoin();
    }

    /**
     * The user's card, loaded because it had no name yet: with a name it is saved and the group
     * joined, else the user fills it in first.
     */
    @Override
    public void showUserCard(GroupUserCardBean userCard) {
        if (userCard != null && !TextUtils.isEmpty(userCard.name)) {
            presenter.saveUserCard(userCard.name, userCard.position);
        } else {
            EditGroupChatUserCardActivity.start(this);
        }
    }

    @Override
    public void showGroupInfo(ServerGroupInfoBean group) {
        if (group == null) return;
        nameView.setText(group.name);
        introduceView.setText(group.introduction);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
