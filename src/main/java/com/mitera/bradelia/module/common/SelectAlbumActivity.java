package com.mitera.bradelia.module.common;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;

/**
 * Shows the picture picked for a chat (extra "filePath") so that the user can confirm it; the
 * confirmed path goes back under the same extra.
 */
public class SelectAlbumActivity extends BaseActivity implements View.OnClickListener {

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
        setContentView(R.layout.activity_select_album);
        ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        photoView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            Intent data = new Intent();
            data.putExtra("filePath", filePath);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
