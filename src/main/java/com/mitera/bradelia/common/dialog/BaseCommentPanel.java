/*
 * Builds a bottom dialog panel where the user picks words from a grid and types into a field whose
 * count is shown out of 40. It has two buttons, whose clicks go to onClick, which is left to the
 * subclass. Subclasses supply the layout, extra view binding and the comment-state display, and
 * read the picked words through getInputText; the listener is kept for them. The constructor
 * builds everything and creates the dialog. show then displays it, and dismiss drops it, so a
 * dismissed panel cannot be shown again.
 */
package com.mitera.bradelia.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ImageUtils;
import com.mitera.bradelia.views.MButton;
import com.mitera.bradelia.views.MEditText;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.LList;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentPanel implements View.OnClickListener {
    protected Activity activity;
    protected GridView wordsGrid;
    protected MButton absenceButton, commentButton;
    protected WordAdapter wordAdapter;
    protected ViewDialog dialog;
    protected MEditText inputEditText;
    protected MTextView inputCountView;

    protected int count;
    protected CommentListener listener;

    /**
     * With a null or finishing activity nothing is built and dialog stays null, so show and
     * dismiss do nothing.
     */
    BaseCommentPanel(Activity activity, final CommentListener listener) {
        if (activity == null || activity.isFinishing()) return;
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    /**
     * Runs from the constructor, so bindViews and updateCommentState execute before the subclass's
     * own field initializers and constructor body. Values they store in fields that have
     * initializers get overwritten afterwards.
     */
    private void initViews() {
        View panelView = ((LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(getLayoutId(), null);
        absenceButton = (MButton) panelView.findViewById(R.id.btn_action_absence);
        commentButton = (MButton) panelView.findViewById(R.id.btn_action_comment);
        wordsGrid = (GridView) panelView.findViewById(R.id.gv_words);
        inputCountView = (MTextView) panelView.findViewById(R.id.tv_input_count);
        inputEditText = (MEditText) panelView.findViewById(R.id.et_input);
        commentButton.setOnClickListener(this);
        absenceButton.setOnClickListener(this);

        bindViews(panelView);//子类View的绑定

        // Sets comment state 0 and an empty count before the watcher exists, so the first display
        // does not wait for typing.
        updateCommentState(0);
        updateInputCount("");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so leading and trailing spaces never raise the count.
                if (s != null) {
                    final String content = s.toString().trim();
                    updateInputCount(content);
                }
            }
        });

        // Creates the adapter with no words; later setWords calls reuse that adapter.
        setWords(null);
        dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, panelView);
        dialog.setAnimationRes(R.style.BottomToTopAnim);
    }

    protected void updateInputCount(String content) {
        int wordCounts = (int) Math.ceil(ImageUtils.getWeightedLength(content) / 2.0d);
        // Uses the same rounding as isOverLimit; going over only changes the color of the count,
        // and the typed text is never cut.
        if (isOverLimit(content)) {
            inputCountView.setText(
                Html.fromHtml("<font color=#fa716a>" + wordCounts + "</font><font color=#aaaaaa>/40</font>"));

        } else {
            inputCountView.setText(
                Html.fromHtml("<font color=#53CAC3>" + wordCounts + "</font><font color=#aaaaaa>/40</font>"));
        }
    }

    protected boolean isOverLimit(String content) {
        // The weighted length is halved and rounded up: a weighted length of 81 gives ceil(40.5) =
        // 41, which is over the limit, while 80 gives 40, which still fits.
        int wordCounts = (int) Math.ceil(ImageUtils.getWeightedLength(content) / 2.0d);
        if (wordCounts > 40) {
            return true;
        }
        return false;
    }

    public void show() {
        if (dialog != null) dialog.show(true);
    }

    /**
     * Nulling dialog turns later show and dismiss calls into no-ops.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The first call builds and attaches the adapter. Later calls swap the word list, which also
     * clears every selection, and then refresh the grid.
     */
    protected void setWords(List<String> words) {
        if (wordAdapter == null) {
            wordAdapter = new WordAdapter(activity, words);
            wordsGrid.setAdapter(wordAdapter);
            return;
        }
        wordAdapter.setWords(words);
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected words in the order they were tapped via ImageUtils.join; the text typed
     * into inputEditText is not part of the result.
     */
    protected String getInputText() {
        String text = "";
        if (wordAdapter != null) {
            List<String> datas = wordAdapter.getSelectedWords();
            text = ImageUtils.join(datas);
        }
        return text;
    }

    protected abstract int getLayoutId();

    protected abstract void updateCommentState(int type);

    protected abstract void bindViews(View rootView);

    /**
     * Grid adapter holding the words and, by value, which of them are selected; a tap changes the
     * selection and restyles the cell directly, without notifyDataSetChanged.
     */
    private static class WordAdapter extends BaseAdapter {
        private List<String> words;
        private List<String> selectedWords;
        private Activity activity;

        WordAdapter(Activity activity, List<String> data) {
            this.activity = activity;
            this.setWords(data);
        }

        /**
         * The selection list is created once, when LList.isNull reports none, and is otherwise
         * reused. It is cleared whenever the words are replaced, so a selection never refers to an
         * earlier word list.
         */
        public void setWords(List<String> data) {
            this.words = data;
            if (LList.isNull(this.selectedWords)) {
                this.selectedWords = new ArrayList<>();
            }
            this.selectedWords.clear();
        }

        List<String> getSelectedWords() {
            return selectedWords;
        }

        @Override
        public int getCount() {
            return LList.getCount(words);
        }

        public String getWord(int position) {
            return LList.getElement(words, position);
        }

        @Override
        public Object getItem(int position) {
            return getWord(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WordHolder holder;
            // Recycled views keep their WordHolder in the tag, so inflation happens only for new
            // cells.
            if (convertView == null) {
                holder = new WordHolder();
                convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_interview_comment_word, null);
                holder.text = (MTextView) convertView.findViewById(R.id.tv_word);
                convertView.setTag(holder);
            } else {
                holder = (WordHolder) convertView.getTag();
            }

            final String word = getWord(position);
            bindWord(word, holder);

            final WordHolder clickHolder = holder;
            // A fresh listener on each bind captures this position's word and holder, so a
            // recycled view never toggles the word it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is by string value: two equal words share one state, and only the
                    // tapped cell is restyled until the grid rebinds.
                    if (isSelected(word)) {
                        selectedWords.remove(word);
                        clickHolder.text.setBackgroundResource(R.drawable.bg_keyword_unselect);
                        clickHolder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
                    } else {
                        selectedWords.add(word);
                        clickHolder.text.setBackgroundResource(R.drawable.bg_green_button_nor);
                        clickHolder.text.setTextColor(Color.WHITE);
                    }
                }
            });
            return convertView;
        }

        private boolean isSelected(String word) {
            return !LList.isEmpty(selectedWords) && selectedWords.contains(word);
        }

        /**
         * The styling mirrors the click handler, so a rebound cell shows the same state; empty
         * words are skipped.
         */
        private void bindWord(String word, WordHolder holder) {
            if (TextUtils.isEmpty(word)) return;
            if (holder != null) {
                holder.text.setText(word);
                if (isSelected(word)) {
                    holder.text.setBackgroundResource(R.drawable.bg_green_button_nor);
                    holder.text.setTextColor(Color.WHITE);
                } else {
                    holder.text.setBackgroundResource(R.drawable.bg_keyword_unselect);
                    holder.text.setTextColor(ContextCompat.getColor(activity, R.color.text_c2));
                }
            }
        }

        private static final class WordHolder {
            MTextView text;
        }
    }

    public interface CommentListener {
        void onComment(int type, String comment, String key);
    }
}
