/*
 * Manages the greeting sent when a chat starts, which the server keeps as a chosen templateId plus
 * an on/off status. loadGreetings fetches both of these along with the list, and configGreeting
 * sends a chosen id with a status. The delete and edit requests share reloadWhenDone, which
 * fetches everything again on success. The templateId field holds the current choice: the switch
 * resends it with the new status, and tapping an item replaces it. showEnabled sets the switch
 * without firing its listener, so that setting it from code does not send a request.
 */
package com.mitera.bradelia.module.contacts.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.contacts.adapter.GreetingWordsAdapter;
import com.zalsara.lbase.widget.T;
import com.lordera.http.HttpExecutor;
import com.lordera.http.HttpResponse2;
import com.lordera.http.error.ErrorReason;

import net.bradelia.api.ConfigGreetingWordsRequest;
import net.bradelia.api.ConfigGreetingWordsResponse;
import net.bradelia.api.GetGreetingWordsRequest;
import net.bradelia.api.GetGreetingWordsResponse;
import net.bradelia.api.GreetingDeleteRequest;
import net.bradelia.api.GreetingUpdateRequest;
import net.bradelia.api.SuccessBooleanResponse;
import net.bradelia.api.bean.ServerGreetingWordBean;
import net.bradelia.base.BaseApiCallback;

import java.util.ArrayList;

/**
 * The greeting that opens each new chat: whether one is sent, which one, and the user's own
 * greetings (type 4), which can be added, edited and deleted.
 */
public class GreetingWordsActivity extends BaseActivity implements GreetingWordsAdapter.OnGreetingWordListener,
        AdapterView.OnItemClickListener {

    private GreetingWordsAdapter adapter;
    private Switch enableSwitch;
    /**
     * The chosen greeting's id; it is 0 until loadGreetings returns, and after that it is set only
     * from the server's reply or after a successful configGreeting.
     */
    private long templateId;
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A toggle resends the current template with the new status, so switching on or off
            // keeps the chosen greeting.
            configGreeting(templateId, isChecked);
        }
    };

    /**
     * from: 0 the chat's ice-breaker, 1 a link, 2 the settings.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, GreetingWordsActivity.class);
        intent.putExtra(AppConstants.dataInt, from);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_words);
        setTitleWithBack(getString(R.string.greeting_title), true);
        enableSwitch = (Switch) findViewById(R.id.sw_greeting);
        ListView listView = (ListView) findViewById(R.id.lv_greeting);
        adapter = new GreetingWordsAdapter();
        adapter.setData(new ArrayList<ServerGreetingWordBean>());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btn_add_greeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a greeting is the same as editing one with id 0 and empty text.
                onEdit(0, "");
            }
        });
        loadGreetings();
    }

    private void loadGreetings() {
        HttpExecutor.execute(new GetGreetingWordsRequest(new BaseApiCallback<GetGreetingWordsResponse>() {
            @Override
            public void onSuccess(HttpResponse2<GetGreetingWordsResponse> response) {
                GetGreetingWordsResponse data = response.data;
                // A reply without data leaves the screen as it was.
                if (data == null) return;
                templateId = data.templateId;
                // Status 1 means greetings are on; any other value shows the switch as off.
                showEnabled(data.status == 1);
                adapter.setData(data.greetingList != null ? data.greetingList : new ArrayList<ServerGreetingWordBean>());
                adapter.setCheckedTemplateId(templateId);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        }));
    }

    /**
     * Shows the switch's state without sending it back.
     */
    private void showEnabled(boolean enabled) {
        // Detaching the listener first keeps setChecked from calling configGreeting.
        enableSwitch.setOnCheckedChangeListener(null);
        enableSwitch.setChecked(enabled);
        enableSwitch.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Chooses the greeting sent, or switches greetings on or off.
     */
    private void configGreeting(final long id, final boolean enabled) {
        ConfigGreetingWordsRequest request = new ConfigGreetingWordsRequest(new BaseApiCallback<ConfigGreetingWordsResponse>() {
            @Override
            public void onSuccess(HttpResponse2<ConfigGreetingWordsResponse> response) {
                // Local state changes only when the server accepts the choice; on failure the
                // toast is shown and the checked item stays as it was.
                templateId = id;
                adapter.setCheckedTemplateId(id);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        });
        // The fields are filled in after the callback is set and before execute; status goes out
        // as the string "1" or "0".
        request.templateId = String.valueOf(id);
        request.status = enabled ? "1" : "0";
        HttpExecutor.execute(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerGreetingWordBean word = (ServerGreetingWordBean) adapter.getItem(position);
        // A position with no bean is ignored.
        if (word != null) {
            // Choosing a greeting also turns greetings on: the switch is set without a request of
            // its own, and the config request carries status 1.
            showEnabled(true);
            configGreeting(word.templateId, true);
        }
    }

    /**
     * The checked greeting, when deleted, is replaced by another one.
     */
    @Override
    public void onDelete(long deleteId) {
        GreetingDeleteRequest request = new GreetingDeleteRequest(reloadWhenDone());
        request.templateId = deleteId;
        // The adapter picks the replacement id that is sent with the delete; once the server
        // replies, reloadWhenDone reloads the whole list.
        request.candidateId = adapter.findReplacementId(deleteId);
        HttpExecutor.execute(request);
    }

    /**
     * Writes a greeting of the user's own: a new one for templateId 0.
     */
    @Override
    public void onEdit(final long editId, String demo) {
        final EditText input = new EditText(this);
        input.setText(demo);
        new AlertDialog.Builder(this)
                .setTitle(R.string.greeting_edit_title)
                .setView(input)
                .setNegativeButton(R.string.select_album_cancel, null)
                .setPositiveButton(R.string.edit_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blanks at both ends are trimmed, and an empty result saves nothing; the
                        // cancel button has no listener, so it only closes the dialog.
                        String text = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) updateGreeting(editId, text);
                    }
                })
                .show();
    }

    /** Reloads the greetings once a change is saved; a failure is shown. */
    private BaseApiCallback<SuccessBooleanResponse> reloadWhenDone() {
        // A new callback is made for each request; both the delete and the update requests use it.
        return new BaseApiCallback<SuccessBooleanResponse>() {
            @Override
            public void onSuccess(HttpResponse2<SuccessBooleanResponse> response) {
                loadGreetings();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(ErrorReason reason) {
                T.ss(reason.getErrReason());
            }
        };
    }

    private void updateGreeting(long id, String text) {
        // The saved text appears only through reloadWhenDone's reload; the adapter is not changed
        // locally.
        GreetingUpdateRequest request = new GreetingUpdateRequest(reloadWhenDone());
        request.templateId = id;
        request.template = text;
        HttpExecutor.execute(request);
    }
}
