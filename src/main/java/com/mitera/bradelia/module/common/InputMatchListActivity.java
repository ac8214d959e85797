/*
 * Runs a type-ahead loop. Each edit of the field trims the text and calls suggest. suggest either
 * clears the list, when the text is short or there is no url, or sends a GET and, on the answer,
 * refills two parallel lists of names and ids behind the ArrayAdapter. Both exits go through
 * finishWith, which returns RESULT_OK with a text and an id; typed text comes back with id 0. The
 * minimum length from the intent gates both the request and the save button.
 */
package com.mitera.bradelia.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.base.Request;
import com.mitera.bradelia.base.RequestCallback3;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.exception.MException;
import com.zalsara.lbase.net.AutoLoginException;
import com.zalsara.lbase.net.Params;
import com.zalsara.lbase.net.result.ApiResult;
import com.zalsara.lbase.widget.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Types a value (a school, a major) with suggestions from the server: AppConstants.dataString holds
 * the suggestion URL, the title and the current value. A tapped suggestion hands back its name and
 * id; "save" hands back the typed text. The callers name the extras in two ways; both stand.
 */
public class InputMatchListActivity extends BaseActivity {
    /**
     * Each KEY_ constant has a twin without the prefix that holds the same string, so either name
     * reads the same extra.
     */
    public static final String KEY_MAX_LENGTH = "com.mitera.bradelia.INPUT_MAX_LENGTH";
    public static final String MAX_LENGTH = KEY_MAX_LENGTH;
    public static final String KEY_MIN_LENGTH = "com.mitera.bradelia.INPUT_MIN_LENGTH";
    public static final String MIN_LENGTH = KEY_MIN_LENGTH;
    /** 1: suggestions come as the user types. */
    public static final String KEY_SEARCH_MODE = "com.mitera.bradelia.INPUT_SEARCH_MODE";
    public static final String SEARCH_MODE = KEY_SEARCH_MODE;
    /** 1 school, 2 major. */
    public static final String KEY_MATCH_TYPE = "com.mitera.bradelia.INPUT_MATCH_TYPE";
    public static final String INPUT_TYPE = KEY_MATCH_TYPE;
    public static final String KEY_RESULT_TEXT = "com.mitera.bradelia.INPUT_RESULT_TEXT";
    public static final String RESULT_TEXT = KEY_RESULT_TEXT;
    public static final String KEY_RESULT_ID = "com.mitera.bradelia.INPUT_RESULT_ID";
    public static final String RESULT_ID = KEY_RESULT_ID;

    private String url;
    private int minLength;
    private EditText input;
    /**
     * names and ids are parallel: index i of one belongs to index i of the other. They are always
     * cleared and filled together, which the item click relies on.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_match_list);
        String[] data = getIntent().getStringArrayExtra(AppConstants.dataString);
        // The array is positional: index 0 is the url, 1 the title, 2 the starting text. A missing
        // or shorter array leaves url null, which turns every suggestion off.
        url = data != null && data.length > 0 ? data[0] : null;
        setTitle(data != null && data.length > 1 ? data[1] : "");
        // The default is 1, so an empty field never queries the server and can't be saved.
        minLength = getIntent().getIntExtra(KEY_MIN_LENGTH, 1);
        input = (EditText) findViewById(R.id.et_input);
        int maxLength = getIntent().getIntExtra(KEY_MAX_LENGTH, 0);
        // A max of 0 or less, which is also the default, leaves the length unlimited.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (data != null && data.length > 2 && data[2] != null) {
            // This runs before the TextWatcher is added below, so the prefilled value sends no
            // request by itself.
            input.setText(data[2]);
            input.setSelection(input.length());
        }
        ListView list = (ListView) findViewById(R.id.lv_match);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both lists at once.
                finishWith(names.get(position), ids.get(position));
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, down to each character, can send a request; onComplete drops stale
                // answers.
                suggest(s.toString().trim());
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The length is measured after trimming: with minLength 2, " a " has length 1 and
                // is refused with a toast.
                if (text.length() < minLength) {
                    T.ss(getString(R.string.input_match_too_short, minLength));
                    return;
                }
                // Free text has no server id, so 0 goes back as the id.
                finishWith(text, 0);
            }
        });
    }

    private void finishWith(String text, long id) {
        Intent result = new Intent();
        result.putExtra(KEY_RESULT_TEXT, text);
        result.putExtra(KEY_RESULT_ID, id);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Asks the url for names that match the text (parameter query); the answer's first list is shown. */
    private void suggest(final String query) {
        // Clearing here stops old suggestions from lingering after the text is cut below the
        // minimum.
        if (url == null || query.length() < minLength) {
            names.clear();
            ids.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        Params params = new Params();
        params.put("query", query);
        getRequest().get(url, Request.buildParams(url, params), new RequestCallback3() {
            @Override
            protected ApiResult parseResponse(JSONObject json) throws JSONException, AutoLoginException, MException {
                ApiResult result = super.parseResponse(json);
                if (result != null && result.isNotError()) {
                    JSONArray array = null;
                    // Takes the first JSON array among the top-level keys, whatever that key is
                    // named, in the order json.keys() gives.
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext() && array == null; ) {
                        array = json.optJSONArray(keys.next());
                    }
                    // After a successful parse, slot 0 always holds an array, empty if none was
                    // found, so onComplete reads it without a null check.
                    result.add(0, array == null ? new JSONArray() : array);
                }
                return result;
            }

            @Override
            protected void onComplete(ApiResult result) {
                // Answers for text no longer in the field are dropped: if the reply for "ab"
                // arrives after the user typed "abc", the list stays as it was.
                if (result == null || !result.isNotError() || !query.equals(input.getText().toString().trim())) {
                    return;
                }
                JSONArray array = result.get(0);
                names.clear();
                ids.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) continue;
                    names.add(item.optString("name"));
                    // code is preferred; id is used when code is missing, and 0 when both are.
                    ids.add(item.optLong("code", item.optLong("id")));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
