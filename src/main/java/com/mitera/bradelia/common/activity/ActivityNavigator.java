/*
 * Static helpers that launch and finish activities with a numbered transition animation, start and
 * stop services, show or hide the soft keyboard, and deep-copy objects. Every start wrapper ends
 * in startActivityWithOptions or startActivityForResultWithAnim. These check their inputs, launch
 * the activity, then call applyEnterTransition. Finishing goes through finishActivityWithAnim and
 * then applyExitTransition. The transition is always applied after startActivity or finish,
 * because overridePendingTransition only changes the transition already pending. deepCopy and the
 * two list copiers call each other, so nested lists are copied at every level.
 */
package com.mitera.bradelia.common.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mitera.bradelia.R;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityNavigator {
    /**
     * Log tag for most messages here; the launch failure in startActivityWithOptions logs under
     * its own literal tag instead.
     */
    private static final String tag = ActivityNavigator.class.getSimpleName();

    //---------------------Activity-->Activity--------------

    /**
     * Activity-->Activity, 不结束自己
     **/
    public static void startActivity(Context context, Intent intent) {
        // Animation code 1 selects the default enter/exit pair in applyEnterTransition.
        startActivityWithOptions(context, intent, false, 1);
    }

    /**
     * enterAnim is a code read by applyEnterTransition: 0 none, 2 fade, 3 upward glide, 4 scale, 5
     * slow fade, 6 left-to-right slide; any other value, such as 7, falls to the default pair.
     */
    public static void startActivityWithAnim(Context context, Intent intent, int enterAnim) {
        startActivityWithOptions(context, intent, false, enterAnim);
    }

    /**
     * Activity-->Activity, clearSelf表示是否结束自己
     **/
    public static void startActivityAndFinish(Context context, Intent intent, boolean clearSelf) {
        startActivityWithOptions(context, intent, clearSelf, 1);
    }

    /**
     * Activity-->Activity, clearSelf表示是否结束自己
     **/
    public static void startActivityWithOptions(Context context, Intent intent, boolean clearSelf, int enterAnim) {
        // Bad input is logged and ignored rather than thrown, so callers get no signal that
        // nothing happened.
        if (context == null || intent == null) {
            L.i(tag, "\u8df3\u8f6cActivity\u65f6\uff0ccontext\u6216intent\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // The target must be an explicit component or a non-empty action; an intent carrying only
        // data or categories is rejected here.
        if ((intent.getComponent() == null) && TextUtils.isEmpty(intent.getAction())) {
            L.i(tag, "\u8df3\u8f6cActivity\u65f6\uff0c\u8df3\u8f6c\u76ee\u6807\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // A failed launch, such as no activity matching the intent, is logged. The method then
        // returns before finishing the caller or animating, so the current screen stays as it was.
        try {
            context.startActivity(intent);
        }catch (Exception e) {
            L.e("AppUtil","startActivity error.",e);
            return;
        }
        // clearSelf is ignored for non-Activity contexts, since only an Activity can be finished.
        if (clearSelf && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            activity.finish();
        }
        // Runs after startActivity and any finish so the chosen pair replaces the pending
        // transition; non-Activity contexts get no animation.
        applyEnterTransition(context, enterAnim);
    }

    /**
     * Activity-->Activity, 需要接收结果
     **/
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        startActivityForResultWithAnim(context, intent, requestCode, 1);
    }

    /**
     * Activity-->Activity, 需要接收结果
     **/
    public static void startActivityForResultWithAnim(Context context, Intent intent, int requestCode, int enterAnim) {
        if (context == null || intent == null) {
            L.i(tag, "\u8df3\u8f6cActivity\u65f6\uff0ccontext\u6216intent\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // startActivityForResult exists only on Activity; the result comes back to this activity's
        // onActivityResult with requestCode.
        if (!(context instanceof Activity)) {
            L.i(tag, "\u8df3\u8f6cActivity\u5e76\u9700\u8981\u8fd4\u56de\u503c\u65f6\uff0ccontext\u5fc5\u987b\u4e3aActivity");
            return;
        }
        Activity curActivity = (Activity) context;
        // Stricter than startActivityWithOptions: an action-only intent is rejected here. There is
        // also no try/catch, so a launch exception reaches the caller.
        if (intent.getComponent() == null) {
            L.i(tag, "\u8df3\u8f6cActivity\u65f6\uff0c\u8df3\u8f6c\u76ee\u6807\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        curActivity.startActivityForResult(intent, requestCode);
        applyEnterTransition(context, enterAnim);
    }

    /**
     * 销毁Activity
     **/
    public static void finishActivity(Context context) {
        finishActivityWithAnim(context, 1);
    }

    /**
     * 销毁Activity
     **/
    public static void finishActivityWithAnim(Context context, int exitAnim) {
        if (context == null || !(context instanceof Activity)) {
            L.i(tag, "\u9500\u6bc1Activity\u65f6\uff0ccontext\u4e0d\u80fd\u4e3a\u7a7a\u6216\u5fc5\u987b\u4e3aActivity");
            return;
        }
        Activity activity = (Activity) context;
        activity.finish();
        // Called after finish so the closing transition replaces the pending one.
        applyExitTransition(activity, exitAnim);
    }

    /**
     * Maps an animation code to an (incoming, outgoing) resource pair for opening a screen. For
     * example, code 4 plays activity_scale_new_open on the new activity and
     * activity_scale_old_close on the one left behind.
     */
    private static void applyEnterTransition(Context context, int animId) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        switch (animId) {
            case 0:     //无动画
                // Zero resource ids turn the transition off entirely.
                activity.overridePendingTransition(0, 0);
                break;
            case 2:     //淡入
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case 5:     //慢速淡入
                activity.overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
                break;
            case 4:     //缩放
                activity.overridePendingTransition(R.anim.activity_scale_new_open, R.anim.activity_scale_old_close);
                break;
            case 3:     //上滑
                activity.overridePendingTransition(R.anim.activity_new_enter_up_glide, R.anim.activity_old_exit_up_glide);
                break;
            case 6:     //从左到右
                activity.overridePendingTransition(R.anim.activity_slide_from_left_to_right_enter, R.anim.activity_slide_from_left_to_right_exit);
                break;
            case 1:     //默认
            default:
                activity.overridePendingTransition(R.anim.activity_new_enter_default, R.anim.activity_old_exit_default);
                break;
        }
    }

    /**
     * Mirror of the enter mapping for closing: the revealed ("old") activity enters and the
     * finishing ("new") one exits. Code 6 has no case here, so closing with 6 plays the default
     * pair.
     */
    private static void applyExitTransition(Activity activity, int animId) {
        switch (animId) {
            case 0:      //无动画
                activity.overridePendingTransition(0, 0);
                break;
            case 2:      //淡入
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case 5:      //慢速淡入
                activity.overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
                break;
            case 4:      //缩放
                activity.overridePendingTransition(R.anim.activity_scale_old_open, R.anim.activity_scale_new_close);
                break;
            case 3:      //上滑
                activity.overridePendingTransition(R.anim.activity_old_enter_up_glide, R.anim.activity_new_exit_up_glide);
                break;
            case 1:      //默认
            default:
                activity.overridePendingTransition(R.anim.activity_old_enter_default, R.anim.activity_new_exit_default);
                break;
        }
    }

    //-------------------Service--------------------------

    /**
     * 启动Service
     **/
    public static void startService(Context context, Class<? extends Service> serviceCls) {
        // Builds an explicit intent naming the service class, so no extras or action are set.
        Intent intent = new Intent(context, serviceCls);
        startServiceSafe(context, intent);
    }

    /**
     * Catches Throwable, so any refusal by the system to start the service is only logged and the
     * caller cannot tell it failed.
     */
    public static void startServiceSafe(Context context, Intent service) {
        try {
            context.startService(service);
        } catch (Throwable e) {
            L.e(tag, "startService error.", e);
        }
    }

    /**
     * 停止Service
     **/
    public static void stopService(Context context, Class<? extends Service> serviceCls) {
        Intent intent = new Intent(context, serviceCls);
        stopServiceSafe(context, intent);
    }

    /**
     * Same swallow-and-log behaviour as startServiceSafe.
     */
    public static void stopServiceSafe(Context context, Intent service) {
        try {

            context.stopService(service);
        } catch (Throwable e) {
            L.e(tag, "stopService error.", e);
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // The literal "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        if (imm != null) {
            // The view is focused before the IME is asked to show, because showSoftInput acts on
            // the view that currently has input focus.
            view.requestFocusFromTouch();
            imm.viewClicked(view);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard the user explicitly forced open on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Lists are copied element by element; anything else goes through Java serialization.
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) {
        if (src != null) {
            // LinkedList is tested first because it is also a List; otherwise it would come back
            // as an ArrayList. Every other List implementation becomes an ArrayList.
            if (src instanceof LinkedList) {
                try {
                    return (T) copyLinkedList((List) src);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (src instanceof List) {
                try {
                    return (T) copyArrayList((List) src);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Serialization round trip: write src to bytes, then read a new object graph back. This
        // needs every reachable object to be Serializable; a null src writes and reads back null.
        T dst = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream out = null;

        ByteArrayInputStream bais = null;
        ObjectInputStream in = null;
        try {
            baos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(baos);
            out.writeObject(src);

            bais = new ByteArrayInputStream(baos.toByteArray());
            in = new ObjectInputStream(bais);
            dst = (T) in.readObject();
        } catch (Exception e) {
            MException.printError(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bais != null) {
                    bais.close();
                }
                if (out != null) {
                    out.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                MException.printError(e);
            }
        }
        // On any failure, for example NotSerializableException, dst stays null and the original
        // instance is returned, so the caller silently gets a shared reference rather than a copy.
        return dst != null ? dst : src;
    }

    @SuppressWarnings("rawtypes")
    public static List copyArrayList(List src){
        // Each element goes back through deepCopy, so [[1, 2], "a"] yields a new ArrayList holding
        // a new ArrayList [1, 2] and a copy of "a". Elements that cannot be serialized are shared,
        // not copied.
        int size = src.size();
        List list = new ArrayList();
        for(int i = 0; i < size; i++){
            list.add(deepCopy(src.get(i)));
        }
        return list;
    }
    @SuppressWarnings("rawtypes")
    private static List copyLinkedList(List src){
        int size = src.size();
        List list = new LinkedList();
        for(int i = 0; i < size; i++){
            list.add(deepCopy(src.get(i)));
        }
        return list;
    }

}
