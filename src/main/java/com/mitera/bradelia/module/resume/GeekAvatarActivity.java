package com.mitera.bradelia.module.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.login.entity.GeekBean;

/**
 * A geek's avatar in full size; a tap closes it.
 */
public class GeekAvatarActivity extends BaseActivity {

    public static void start(Context context, GeekBean geek) {
        Intent intent = new Intent(context, GeekAvatarActivity.class);
        intent.putExtra(AppConstants.dataString, geek.userAvatarLarge);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_preview);
        SimpleDraweeView avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        String url = getIntent().getStringExtra(AppConstants.dataString);
        if (url != null) {
            avatarView.setImageURI(url);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishActivity(GeekAvatarActivity.this);
            }
        });
    }
}
