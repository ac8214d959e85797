/*
 * Base for the app's fragments, mirroring BaseActivity's title-bar helpers but looking up views
 * under a given root view, and keeping one lazily built Request per fragment. On destroy it clears
 * that Request and calls the releaseResources hook before super.onDestroy. On detach it clears the
 * support Fragment's private mChildFragmentManager field by reflection.
 */
package com.mitera.bradelia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.activity.fragment.LFragment;
import com.zalsara.lbase.util.LText;

import java.lang.reflect.Field;

/**
 * Base Fragment
 */
public abstract class BaseFragment extends LFragment {

    private Request cachedRequest;

    /**
     * Returns the same Request on every call until onDestroy clears it.
     */
    protected Request getRequest() {
        if (cachedRequest == null) {
            cachedRequest = new Request();
        }
        return cachedRequest;
    }

    protected void setTitle(View root, String title) {
        // Title only: back is hidden and zero ids with a null text leave the buttons untouched.
        setTitleBar(root, title, false, null, 0, null, 0, null, null, null);
    }

    protected void setTitleWithBack(View root, String title, boolean back) {
        setTitleBar(root, title, back, null, 0, null, 0, null, null, null);
    }

    /**
     * 标题栏文本加一个按钮
     *
     * @param root       视图根布局
     * @param title      Base_title
     * @param back       返回按钮
     * @param button1Res Base_title 按钮id
     * @param onClick1   Base_title 点击事件
     */
    protected void setTitleWithButton(View root,
                                      String title,
                                      boolean back,
                                      int button1Res,
                                      View.OnClickListener onClick1) {
        setTitleBar(root, title, back, null, button1Res, onClick1, 0, null, null, null);
    }

    /**
     * 标题栏文本加多个按钮
     *
     * @param root        视图根布局
     * @param title       Base_title
     * @param back        标题栏返回按钮
     * @param onClickBack 点击返回按钮的事件
     * @param button1Res  Base_title 按钮 id
     * @param onClick1    Base_title 点击事件
     * @param button2Res  Base_title 按钮 id
     * @param onClick2    Base_title 点击事件
     * @param button3Text Base_title 文本
     * @param onClick3    Base_title 点击事件
     */
    protected void setTitleBar(View root,
                               String title,
                               boolean back,
                               View.OnClickListener onClickBack,
                               int button1Res,
                               final View.OnClickListener onClick1,
                               int button2Res,
                               final View.OnClickListener onClick2,
                               String button3Text,
                               final View.OnClickListener onClick3) {
        // A null root makes the whole call do nothing, e.g. when called before the view exists.
        if (root != null) {
            // An empty title keeps the text already in the layout.
            if (!LText.empty(title)) {
                ((MTextView) root.findViewById(R.id.title_tv_text)).setText(title);
            }
            if (back) {
                // Unlike the activity version, no icon is set here, so the layout's own back image
                // is shown.
                ImageView button = ((ImageView) root.findViewById(R.id.title_iv_back));
                button.setVisibility(View.VISIBLE);
                // A null onClickBack gets a default that finishes the host activity.
                if (onClickBack == null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.finishActivity(getActivity());
                        }
                    });
                } else {
                    button.setOnClickListener(onClickBack);
                }
            } else {
                root.findViewById(R.id.title_iv_back).setVisibility(View.GONE);
            }

            // A zero id leaves the button as it is rather than hiding it; the same holds for
            // button 2 and for an empty button3Text.
            if (button1Res != 0) {
                ImageView button = (ImageView) root.findViewById(R.id.title_iv_btn_1);
                button.setVisibility(View.VISIBLE);
                button.setImageResource(button1Res);
                button.setOnClickListener(onClick1);
            }

            if (button2Res != 0) {
                ImageView button = (ImageView) root.findViewById(R.id.title_iv_btn_2);
                button.setVisibility(View.VISIBLE);
                button.setImageResource(button2Res);
                button.setOnClickListener(onClick2);
            }

            if (!LText.empty(button3Text)) {
                final MTextView button = (MTextView) root.findViewById(R.id.title_tv_btn_3);
                button.setText(button3Text);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(onClick3);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the Request and runs the subclass's releaseResources before super.onDestroy.
        cachedRequest = null;
        releaseResources();
        super.onDestroy();
    }

    // 清楚一些外部资源: 注册的广播、注册的观察者、Handler消息
    public void releaseResources() {

    }

    /**
     * Catches any Exception, wider than BaseActivity's unregisterReceiver, so a receiver that was
     * never registered is silently skipped.
     */
    public void unregisterSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // 可能从来就没有注册过, 忽略异常
        }
    }

    /**
     * Unchecked cast: T is taken from the assignment target, so a wrong type fails with
     * ClassCastException at the caller, not here.
     */
    public <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

	@Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reads the field by its private name in the support Fragment class; if that field is
            // missing or inaccessible the failure is rethrown unchecked, making every detach
            // throw.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
