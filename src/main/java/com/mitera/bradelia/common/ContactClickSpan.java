/*
 * Makes a link inside text clickable. Links that SchemeRouter reports as protocol or web actions
 * are dispatched. Any other value is treated as a phone number, and a four-option menu appears:
 * call, SMS, add to contacts, copy. The menu's listener removes a leading "tel:" and then acts on
 * the option index it reads from the clicked view's tag.
 */
package com.mitera.bradelia.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mitera.bradelia.common.dialog.OptionsDialog;
import com.mitera.bradelia.common.pub.entity.ROLE;
import com.mitera.bradelia.data.account.UserManager;
import com.mitera.bradelia.exception.EventTracker;
import com.mitera.bradelia.exception.MException;
import com.mitera.bradelia.push.SchemeRouter;
import com.mitera.bradelia.utils.ImageUtils;
import com.zalsara.lbase.util.LText;
import com.zalsara.lbase.widget.T;

public class ContactClickSpan extends ClickableSpan {

    /**
     * Used both to route the link and to build the menu, so it must be able to start activities
     * and show dialogs.
     */
    private Context context;

    private String value;

    public ContactClickSpan(Context context, String link) {
        this.context = context;
        this.value = link;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link colour set by the parent span but removes the underline.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View textView) {
        SchemeRouter router = new SchemeRouter(context, value);
        // Protocol and web links are dispatched directly and never reach the menu.
        if (router.isProtocolAction() || router.isWebAction()) {
            router.dispatch();
            return;
        }
        showContactMenu(context, value);
    }

    /**
     * 展示电话(手机)菜单
     */
    public static void showContactMenu(final Context context, final String value) {
        // The order of these labels must match the switch cases 0 to 3 in
        // ContactActionListener.onClick.
        String[] items = new String[]{"打电话", "发短信", "添加到通讯录", "复制到剪贴板"};
        new OptionsDialog(context).showOptions(items, new ContactActionListener(context, value));
    }

    private static class ContactActionListener implements View.OnClickListener {

        private Context context;
        private String value;

        private ContactActionListener(Context context, String value) {
            this.context = context;
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // The switch below treats this tag as the position of the chosen label in
            // showContactMenu's array. An index outside 0 to 3 falls through and does nothing.
            int index = (Integer) v.getTag();

            String tel = value;
            // Removes the scheme so that every action gets the bare number, for example
            // "tel:12345" becomes "12345". Values without the prefix are used as they are.
            if (tel.startsWith("tel:")) {
                tel = tel.substring("tel:".length(), tel.length());
            }

            switch (index) {
                case 0:  //打电话
                    ImageUtils.callPhone(context, tel);
                    break;
                case 1:  //发短信
                    // Opening the composer needs no permission. If starting the activity fails,
                    // the error is ignored silently.
                    Uri smsUri = Uri.parse("smsto:" + tel);
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    try {
                        context.startActivity(smsIntent);
                    } catch (Exception ignore) {
                    }
                    break;
                case 2:  //添加到通讯录
                    // The same action is reported under a different event name for the BOSS role
                    // than for every other role.
                    if (UserManager.getUserRole() == ROLE.BOSS) {
                        EventTracker.reportWithParam("F2b_chat_mobile_address", null, null);
                    } else {
                        EventTracker.reportWithParam("F2g_chat_mobile_address", null, null);
                    }

                    // If no app can insert a contact, the failure is logged and a toast is shown
                    // instead of crashing the click.
                    try {
                        addToContacts(tel);
                    } catch (Exception e) {
                        MException.printError(ContactClickSpan.class.getSimpleName(), e);
                        T.ss("添加通讯录失败");
                    }
                    break;
                case 3: // 复制到剪贴板
                    copyToClipboard(tel);
                    T.ss("手机号已复制");
                    break;
            }
        }

        /**
         * Opens the contacts insert screen with the phone field pre-filled. It throws if
         * startActivity fails, and the caller catches that.
         */
        private void addToContacts(String tel) throws Exception {
            Intent intent = new Intent(Intent.ACTION_INSERT,
                    Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts"));
            intent.setType("vnd.android.cursor.dir/person");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, tel);
            context.startActivity(intent);
        }

        private void copyToClipboard(String value) {
            // A null context or an empty number returns without copying.
            if (context == null || LText.empty(value))
                return;

            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("copy", value));
        }
    }

}
