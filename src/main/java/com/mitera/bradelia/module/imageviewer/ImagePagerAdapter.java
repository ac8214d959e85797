/*
 * Gives the preview pager one ImageFragment per image. Each fragment gets its position and the
 * same ExtraParams reference, which lets it tell whether it is the initial page. The page count
 * comes from LList.getCount on the list.
 */
package com.mitera.bradelia.module.imageviewer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsara.lbase.util.LList;

import java.util.List;

class ImagePagerAdapter extends FragmentPagerAdapter {

  private List<Image> pictures;
  private final ExtraParams extraParams;

  public ImagePagerAdapter(@NonNull FragmentManager fm, @NonNull List<Image> pictures,
                           @Nullable ExtraParams extraParams) {
    super(fm);
    this.pictures = pictures;
    this.extraParams = extraParams;
  }

  @Override
  public Fragment getItem(int position) {
    return ImageFragment.newInstance(pictures.get(position), position, extraParams);
  }

  @Override
  public int getCount() {
    return LList.getCount(pictures);
  }
}
