/*
 * Shows the notice centre: a spinner of notice categories taken from the presenter, and a plain
 * list of message lines below it. Picking a category goes through select, which asks the presenter
 * to switch category and then load. The presenter answers through resetView and showChats, which
 * rebuild the rows from the sender's category name, the message time and the message summary. The
 * presenter is created in onCreate and released in onDestroy.
 */
package com.mitera.bradelia.module.announce.acticity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.announce.NoticeInfo;
import com.mitera.bradelia.module.announce.NoticeView;
import com.mitera.bradelia.module.announce.entity.NoticeItem;
import com.mitera.bradelia.module.announce.presenter.NoticeChatPresenter;
import com.mitera.bradelia.module.contacts.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

import message.handler.ChatMessageHelper;

/** The notice centre: messages of the system accounts, filtered by category. */
public class NoticeActivity extends BaseActivity implements NoticeView, AdapterView.OnItemSelectedListener {
    private NoticeChatPresenter presenter;
    private ArrayAdapter<String> chatAdapter;
    /**
     * The presenter's categories in spinner order. onItemSelected maps a spinner position back to
     * a category id through this list, so it has to match the names given to the spinner.
     */
    private List<NoticeItem> items;

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, NoticeActivity.class);
        if (extras != null) intent.putExtras(extras);
        ActivityNavigator.startActivity(context, intent);
    }

    public static void launch(Context context, Bundle extras) {
        start(context, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_notice)).setAdapter(chatAdapter);
        presenter = new NoticeChatPresenter(this);
        items = presenter.getNoticeItems();
        List<String> names = new ArrayList<>();
        for (NoticeItem item : items) {
            // A category with unread messages shows its count in brackets. For example, "Jobs"
            // with count 3 becomes "Jobs (3)", while a count of 0 shows the bare name.
            names.add(item.count > 0 ? item.name + " (" + item.count + ")" : item.name);
        }
        Spinner filter = (Spinner) findViewById(R.id.sp_notice_filter);
        filter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        filter.setOnItemSelectedListener(this);
        // Asks for all categories first. If the spinner later reports a category that is already
        // shown, select's guard skips the reload.
        select(NoticeInfo.All_NOTICE.id);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        select(items.get(position).id);
    }

    /** Shows the messages of one category (or of all), newest last. */
    private void select(long noticeId) {
        // An id equal to the presenter's current selection does nothing, so a repeated callback
        // does not load twice.
        if (noticeId == presenter.getSelectedId()) return;
        // The presenter's selection is changed before loadMessages is called.
        presenter.selectNotice(this, noticeId);
        presenter.loadMessages();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void resetView() {
        chatAdapter.clear();
    }

    @Override
    public void showChats(List<ChatBean> chats, int selection, boolean hasMore) {
        chatAdapter.clear();
        for (ChatBean chat : chats) {
            // getName returns null for All_NOTICE's id and for ids outside the enum, so such rows
            // start with the time alone. A sender 702 gets the prefix "Items  ".
            String name = NoticeInfo.getName(chat.fromUserId);
            chatAdapter.add((name == null ? "" : name + "  ") + DateFormat.format("yyyy-MM-dd HH:mm", chat.time)
                    + "\n" + ChatMessageHelper.getMessageSummary(chat));
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.release();
        super.onDestroy();
    }
}
