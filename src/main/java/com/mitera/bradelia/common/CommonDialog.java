/*
 * Wraps one of two dialog widgets behind a single show and dismiss pair, chosen by an integer
 * type: 1 selects SimpleDialog and 2 selects CustomDialog. Each constructor fills only its own
 * widget, so the other field stays null, and show and dismiss act only when the stored type
 * matches the filled field. The nested Builder collects text, icon, buttons and listeners, and
 * create picks a constructor from the type set by setSimpleType or setCustomType. Most Builder
 * methods are aliases that forward to a few core setters. After dismiss the widget reference is
 * cleared, so the same instance cannot be shown again.
 */
package com.mitera.bradelia.common;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.mitera.bradelia.common.dialog.SimpleDialog;
import com.mitera.bradelia.common.dialog.CustomDialog;

public class CommonDialog {

    /**
     * Filled only by the second constructor and cleared by dismiss when the type is 2.
     */
    private CustomDialog customDialog;

    /**
     * Filled only by the first constructor and cleared by dismiss when the type is 1.
     */
    private SimpleDialog simpleDialog;

    /**
     * Both constructors overwrite this default with their argument. Because show and dismiss
     * compare it only against 1 and 2, any other value makes both of them do nothing.
     */
    private int dialogType = 1;

    public CommonDialog(Activity activity, boolean isCancelable, int dialogType,
                        String title, int iconResId, CharSequence subTitle,
                        String confirmText, String cancelText,
                        View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.dialogType = dialogType;
        // The field is still null at this point, so createSimpleDialog always builds a new
        // SimpleDialog. The field stays null when the activity is null or finishing, and show then
        // does nothing.
        this.simpleDialog = createSimpleDialog(
                activity, isCancelable, title,
                iconResId, subTitle, confirmText, cancelText, confirmListener, cancelListener);
    }

    public CommonDialog(Activity activity, boolean isCancelable, boolean isCanceledOnTouchOutside,
                        int dialogType, int gravity,
                        String title, int iconResId, CharSequence subTitle,
                        String versatileButton, String endButton, View.OnClickListener endListener,
                        String cancelText, View.OnClickListener cancelListener, View.OnClickListener neutralListener) {
        this.dialogType = dialogType;
        // As with the simple path, a null or finishing activity leaves customDialog null, and show
        // and dismiss then skip it.
        this.customDialog = createCustomDialog(
                activity, isCancelable, isCanceledOnTouchOutside, gravity, title, iconResId, subTitle,
                versatileButton, endButton, endListener, cancelText, cancelListener, neutralListener);
    }

    private SimpleDialog createSimpleDialog(Activity activity, boolean isCancelable,
                                             String title, int iconResId, CharSequence subTitle,
                                             String confirmText, String cancelText,
                                             View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // A missing or finishing activity yields no dialog, rather than a window tied to an
        // activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        if (simpleDialog == null) {
            simpleDialog = new SimpleDialog(activity);
        }

        simpleDialog.setCancelable(isCancelable);
        // The same iconResId is passed to both the title setter and the message setter; what each
        // does with it is decided inside SimpleDialog.
        simpleDialog.setTitle(title, iconResId);
        simpleDialog.setMessage(subTitle, iconResId);
        simpleDialog.setConfirmText(confirmText);
        simpleDialog.setCancelText(cancelText);
        simpleDialog.setConfirmListener(confirmListener);
        simpleDialog.setCancelListener(cancelListener);

        return simpleDialog;
    }

    private CustomDialog createCustomDialog(Activity activity, boolean isCancelable, boolean isCanceledOnTouchOutside,
                                             int gravity, String title, int iconResId, CharSequence subTitle,
                                             String versatileButton, String endButton, View.OnClickListener endListener,
                                             String cancelText, View.OnClickListener cancelListener, View.OnClickListener neutralListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        if (customDialog == null) {
            customDialog = new CustomDialog(activity);
        }

        // Unlike the simple widget, the custom widget takes two flags: one for cancelling in
        // general and one for cancelling on a touch outside the window.
        customDialog.setCancelable(isCancelable, isCanceledOnTouchOutside);
        customDialog.setTitle(title, iconResId);
        customDialog.setMessage(subTitle, iconResId);
        // The Builder's neutral text arrives here as versatileButton, and the gravity argument is
        // the Builder's choiceMode, so setCustomType(0) passes 0 as the gravity.
        customDialog.setNeutralText(versatileButton);
        customDialog.setGravity(gravity);
        // The cancel and end buttons each take their text and listener together, while the neutral
        // button gets its text and its listener through separate calls.
        customDialog.setCancelButton(cancelText, cancelListener);
        customDialog.setEndButton(endButton, endListener);
        customDialog.setNeutralListener(neutralListener);

        return customDialog;
    }

    /**
     * Example: when built with setSimpleType, dialogType is 1 and simpleDialog is shown. If the
     * activity was finishing at construction time, simpleDialog is null and nothing happens.
     */
    public void show() {
        if (dialogType == 1 && simpleDialog != null) {
            simpleDialog.show();
        } else if (dialogType == 2 && customDialog != null) {
            customDialog.show();
        }
    }

    public void dismiss() {
        if (dialogType == 1 && simpleDialog != null) {
            simpleDialog.dismiss();
            // Because the reference is cleared, a later show on this same CommonDialog does
            // nothing; build a new one to display it again.
            simpleDialog = null;
        } else if (dialogType == 2 && customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * Every setter returns this, so calls can be chained, and nothing is built until create or
     * build is called.
     */
    public static class Builder {

        /**
         * Stays 0 until setSimpleType sets it to 1 or setCustomType sets it to 2. create throws if
         * it is still 0.
         */
        private int showType;

        private Activity activity;

        private String title;
        private CharSequence message;
        private int iconRes;

        private String versatileText;
        private String confirmText;
        private String cancelText;

        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private View.OnClickListener versatileListener;

        /**
         * Both flags default to true. The simple type uses only cancelable; canceledOnTouchOutside
         * reaches only the custom dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Passed to the custom dialog as its gravity. Only setCustomType sets it, and it defaults
         * to 0.
         */
        private int choiceMode;

        public Builder(Activity ownerActivity) {
            this.activity = ownerActivity;
        }

        public Builder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        //指定使用简单类型的dialog进行显示
        public Builder setSimpleType() {
            showType = 1;
            return this;
        }

        //使用自定义样式的dialog进行显示
        public Builder setDefaultCustomType() {
            return setCustomType(0);
        }
        //使用自定义样式的dialog进行显示
        public Builder setCustomType(int choiceMode) {
            showType = 2;
            this.choiceMode = choiceMode;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int stringRes) {
            // The resource-based setters resolve their strings through the activity at once, so
            // the activity must be non-null when they are called, even though create accepts a
            // null activity.
            return setTitle(activity.getString(stringRes));
        }

        public Builder setMessageRes(int stringRes) {
            // Html.fromHtml renders markup in the resource string as styled text.
            return setMessage(Html.fromHtml(activity.getString(stringRes)));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNeutralText(String text) {
            this.versatileText = text;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelTextRes(int stringRes) {
            return setCancelText(activity.getString(stringRes));
        }

        public Builder setCancelText(String cancelText) {
            // Setting the text alone also replaces any earlier cancel listener with null; use
            // setCancelButton to set the text and the listener together.
            return setCancelButton(cancelText, null);
        }

        public Builder setCancelButtonRes(int stringRes, View.OnClickListener l) {
            return setCancelButton(activity.getString(stringRes), l);
        }

        public Builder setCancelButton(String cancelText, View.OnClickListener l) {
            this.cancelText = cancelText;
            this.cancelListener = l;
            return this;
        }

        public Builder setConfirmTextRes(int stringRes) {
            return setConfirmText(activity.getString(stringRes));
        }

        public Builder setConfirmText(String confirmText) {
            // Setting the text alone also replaces any earlier confirm listener with null; use
            // setConfirmButton to keep a listener.
            return setConfirmButton(confirmText, null);
        }

        public Builder setConfirmButtonRes(int stringRes, View.OnClickListener l) {
            return setConfirmButton(activity.getString(stringRes), l);
        }

        public Builder setConfirmButton(String confirmText, View.OnClickListener l) {
            this.confirmText = confirmText;
            this.confirmListener = l;
            return this;
        }

        public Builder setNeutralListener(View.OnClickListener l) {
            this.versatileListener = l;
            return this;
        }

        /** A dialog with a confirm and a cancel button (the custom type). */
        public Builder setDoubleButton() {
            // setDoubleButton, setDoubleType and setSingleButton all select the custom type with
            // choiceMode 0; which buttons appear depends on the texts that were set.
            return setDefaultCustomType();
        }

        public Builder setDoubleType() {
            return setDefaultCustomType();
        }

        /** A dialog with one confirm button: the custom type with no cancel text. */
        public Builder setSingleButton() {
            return setDefaultCustomType();
        }

        public Builder setTitle(int stringRes) {
            return setTitleRes(stringRes);
        }

        public Builder setDesc(CharSequence message) {
            return setMessage(message);
        }

        public Builder setDesc(int stringRes) {
            // Unlike setMessageRes, this passes the raw string without Html.fromHtml, so any tags
            // in it appear as plain text.
            return setMessage(activity.getString(stringRes));
        }

        public Builder setDescRes(int stringRes) {
            return setDesc(stringRes);
        }

        public Builder setContent(CharSequence message) {
            return setMessage(message);
        }

        public Builder setMessageText(CharSequence message) {
            return setMessage(message);
        }

        public Builder setIcon(int iconRes) {
            return setIconRes(iconRes);
        }

        public Builder setPositiveAction(String text, View.OnClickListener l) {
            return setConfirmButton(text, l);
        }

        public Builder setPositiveAction(int stringRes, View.OnClickListener l) {
            return setConfirmButtonRes(stringRes, l);
        }

        public Builder setPositiveActionRes(int stringRes, View.OnClickListener l) {
            return setConfirmButtonRes(stringRes, l);
        }

        public Builder setPositiveActionText(String text) {
            return setConfirmText(text);
        }

        public Builder setNegativeAction(String text) {
            return setCancelText(text);
        }

        public Builder setNegativeAction(int stringRes) {
            return setCancelTextRes(stringRes);
        }

        public Builder setNegativeAction(String text, View.OnClickListener l) {
            return setCancelButton(text, l);
        }

        public Builder setNegativeAction(int stringRes, View.OnClickListener l) {
            return setCancelButtonRes(stringRes, l);
        }

        public Builder setNegativeRes(int stringRes) {
            return setCancelTextRes(stringRes);
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public CommonDialog build() {
            // build and create are interchangeable.
            return create();
        }

        public CommonDialog create() {
            CommonDialog dialog;

            // For the simple type, the confirm text and listener become the confirm button. For
            // the custom type, they become the end button, and versatileText and versatileListener
            // become the neutral button.
            if (showType == 1) {
                dialog = new CommonDialog(activity, cancelable, showType, title, iconRes, message,
                        confirmText, cancelText, confirmListener, cancelListener);
            } else if (showType == 2) {
                dialog = new CommonDialog(activity, cancelable, canceledOnTouchOutside, showType, choiceMode, title, iconRes,
                        message, versatileText, confirmText, confirmListener, cancelText, cancelListener, versatileListener);
            } else {
                // If no type was chosen, create throws a NullPointerException with this message
                // instead of returning a dialog that has no widget.
                throw new NullPointerException("You have to specify the showing type for the Dialog.");
            }

            return dialog;
        }

    }

}
