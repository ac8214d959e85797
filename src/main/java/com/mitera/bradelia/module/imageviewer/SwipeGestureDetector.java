/*
 * Watches raw touch moves on the preview and sends one analytics event the first time the user
 * drags right on the first page of a pager holding more than one image. It keeps the last touch
 * position between events, so each ACTION_DOWN resets that position before moves are compared.
 */
package com.mitera.bradelia.module.imageviewer;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.mitera.bradelia.event.Analytics;

class SwipeGestureDetector {
  private final ViewPager viewPager;

  private float lastX, lastY;
  private boolean swiped;

  public SwipeGestureDetector(ViewPager mPager) {
    viewPager = mPager;
  }

  public void onTouch(MotionEvent ev) {
    final float x = ev.getX(), y = ev.getY(), dx = x - lastX, dy = y - lastY;
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        lastX = x;
        lastY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        handleSwipe(dx, dy);
        lastX = x;
        lastY = y;
        break;
    }
  }

  private void handleSwipe(float dx, float dy) {
    //向右滑动
    if (dx > 0 && Math.abs(dx) > Math.abs(dy) && viewPager.getCurrentItem() == 0 && viewPager.getAdapter().getCount() > 1) {
      // swiped is never reset, so each detector sends the event at most once.
      if (!swiped) {
        trackSwipeEvent();
        swiped = true;
      }
    }
  }
  private void trackSwipeEvent(){
    Analytics.create().setAction("silde-picture").send();
  }
}
