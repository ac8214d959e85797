/*
 * Edit text that tracks members inserted as mentions and, once enabled with setOpen, removes a
 * whole mention name on a single backspace. addMember records members. When open is set,
 * onCreateInputConnection wraps the connection so that a DEL key-down first calls check(), which
 * deletes a tracked name ending at the cursor if an "@" appears before the cursor.
 * getSpecificMemberList returns the user ids whose names still appear in the text and then forgets
 * all tracked members.
 */
package com.mitera.bradelia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.mitera.bradelia.module.group.chat.ConditionCheck;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

import net.bradelia.api.bean.ServerGroupMemberBean;

public class MonitorDeleteKeyEditText extends MEditText implements ConditionCheck {

    /**
     * Read only in onCreateInputConnection, so a change applies only to input connections created
     * afterwards.
     */
    private boolean open = false;
    private final List<ServerGroupMemberBean> members = new ArrayList<>();

    public MonitorDeleteKeyEditText(Context context) {
        super(context);
    }

    public MonitorDeleteKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorDeleteKeyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void addMember(ServerGroupMemberBean member) {
        for (ServerGroupMemberBean temp : members) {
            // A duplicate needs both the same userId and an equal name; the same user under a
            // different name is added again. equals is called on the stored name, so stored names
            // are expected to be non-null.
            if (temp.userId == member.userId && temp.name.equals(member.name)) {
                return;
            }
        }
        members.add(member);
    }

    public List<Long> getSpecificMemberList() {
        List<Long> specificList = null;
        // Returns null, not an empty list, when no members are tracked. A member counts when its
        // name occurs anywhere in the text as a substring.
        if (!LList.isEmpty(members)) {
            specificList = new ArrayList<>();
            String head = this.getText().toString();
            for (ServerGroupMemberBean bean : members) {
                if (head.contains(bean.name)) {
                    specificList.add(bean.userId);
                }
            }
            // Tracked members are cleared on every non-empty call, so a second call returns null
            // until members are added again.
            members.clear();
        }
        return specificList;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper gets this view as its ConditionCheck, so check() below decides whether a
        // backspace removes a whole name.
        return open ? new DeleteKeyInputConnection(super.onCreateInputConnection(
                outAttrs), true, this) : super.onCreateInputConnection(outAttrs);
    }

    private static class DeleteKeyInputConnection extends InputConnectionWrapper {

        private ConditionCheck listener;

        private DeleteKeyInputConnection(InputConnection target, boolean mutable, ConditionCheck listener) {
            super(target, mutable);
            this.listener = listener;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // On DEL key-down, check() runs first. If it deleted a name, the event is consumed and
            // not forwarded; otherwise it is forwarded. Key-ups and other keys pass straight
            // through.
            return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                    KeyEvent.KEYCODE_DEL ? listener.check() || super.sendKeyEvent(event) : super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean handle = false;
            // A single-character backspace reported as deleteSurroundingText(1, 0) becomes
            // synthetic DEL down and up events, so it still passes through sendKeyEvent and
            // check(). The up event is sent only if the down event returned true. Longer deletions
            // go straight to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                handle = (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent
                        (new
                                KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
            } else {
                handle = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return handle;
        }
    }

    @Override
    public boolean check() {
        try {
            int index = getSelectionStart();
            String head = this.getText().toString();
            if (index <= 0 || LText.empty(head)) {
                return false;
            }
            // Only the text before the cursor is examined. Example: text "hi @Bob", cursor at 7,
            // tracked member "Bob": positions 4 to 7 are deleted, leaving "hi @". The "@" itself
            // stays, and it may sit anywhere before the cursor, not only next to the name.
            head = head.substring(0, index);
            if (!head.contains("@")) {
                return false;
            }
            boolean hasSpecific = false;
            for (ServerGroupMemberBean bean : members) {
                // The first tracked member, in insertion order, whose name ends the prefix wins.
                // The member is not removed from the list.
                if (head.endsWith(bean.name)) {
                    int start = head.length() - bean.name.length();
                    int end = head.length();
                    this.getEditableText().delete(start, end);
                    hasSpecific = true;
                    break;
                }
            }
            return hasSpecific;
        } catch (Exception e) {
            // Any exception yields false, so the backspace falls through to normal
            // single-character deletion.
            return false;
        }
    }
}
