/*
 * Carries the pager's starting index and the thumbnail's on-screen rectangle into the preview,
 * plus two transient flags recording whether the one-time zoom-in and background fade-in have
 * already run.
 */
package com.mitera.bradelia.module.imageviewer;

import com.mitera.bradelia.module.main.AxisBean;

import java.io.Serializable;

public final class ExtraParams implements Serializable {

  private static final long serialVersionUID = -8792395163876550139L;

  /**
   * 初始位置索引
   */
  public final int initialIndex;

  /**
   * 动画开始原点位置
   */
  public final AxisBean axis;

  /**
   * 放大动画（当前条目）是否已执行
   */
  public transient boolean isZoomInAnimationStarted;

  /**
   * 淡入背景动画是否已执行
   */
  public transient boolean isFadeInAnimationStarted;

  public ExtraParams(int initialIndex, AxisBean axis) {
    this.initialIndex = initialIndex;
    this.axis = axis;
  }
}
