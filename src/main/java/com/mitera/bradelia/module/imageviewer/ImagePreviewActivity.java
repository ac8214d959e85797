/*
 * Hosts the image pager. It reads the image list, animation params and save-button flag from the
 * launching intent, then opens the pager at params.initialIndex, or 0 without params. Every touch
 * is passed to a SwipeGestureDetector before normal dispatch. On finish, it returns the page being
 * viewed under key_current_index with RESULT_OK, so the caller learns where the user stopped.
 */
package com.mitera.bradelia.module.imageviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.webview.ImageSaver;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.widget.T;

import java.util.ArrayList;

@SuppressLint("Registered")
public class ImagePreviewActivity extends AppCompatActivity {
  private ViewPager viewPager;
  private SwipeGestureDetector touchHandler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_picture_preview);

    final ArrayList<Image> pictures = (ArrayList<Image>) getIntent().getSerializableExtra("key_picture_list");
    ExtraParams extraParams = (ExtraParams) getIntent().getSerializableExtra("key_animation_params");

    boolean canSaveToAlbum = getIntent().getBooleanExtra("key_enable_save_button", false);
    View saveButton = findViewById(R.id.saveButton);
    if (canSaveToAlbum) {
      saveButton.setVisibility(View.VISIBLE);

      // Permission is checked on each click. When write access is granted, the image at the
      // pager's current position is saved by URL. Otherwise T.ss is called with a request to
      // enable storage permission.
      saveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ContextCompat.checkSelfPermission(ImagePreviewActivity.this
              , "android.permission.WRITE_EXTERNAL_STORAGE")
              == PackageManager.PERMISSION_GRANTED) {
            Image image = LList.getElement(pictures, viewPager.getCurrentItem());
            if (image != null) {
              ImageSaver.downloadImageToSdcardWithFresco(ImagePreviewActivity.this.getApplicationContext(), image.getUrl());
            }
          } else {
            T.ss("请开启磁盘读写（存储空间）权限");
          }
        }
      });
    }

    viewPager = (ViewPager) findViewById(R.id.vp_pictures);
    viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), pictures, extraParams));
    // This must come after setAdapter so the pager has pages to select.
    viewPager.setCurrentItem(extraParams != null ? extraParams.initialIndex : 0);

    touchHandler = new SwipeGestureDetector(viewPager);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The detector sees every event before normal dispatch, including events the pager goes on to
    // consume.
    touchHandler.onTouch(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void finish() {
    Intent intent = new Intent();
    intent.putExtra("key_current_index", viewPager.getCurrentItem());
    setResult(RESULT_OK, intent);

    super.finish();
  }

  public static void start(Activity activity, Intent intent) {
    ActivityNavigator.startActivityWithAnim(activity, intent, 0);
  }
}
