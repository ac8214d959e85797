/*
 * Lists greeting-word templates with a check mark on the chosen one, plus edit and delete buttons
 * on type 4 templates. Clicks are passed to an OnGreetingWordListener, and findReplacementId picks
 * which template becomes checked when the checked one is deleted. Template text containing
 * bracketed expression codes is HTML-encoded, its known codes are turned into img tags, and it is
 * rendered with Html.fromHtml. An ImageGetter then maps each tag's source back to an expression
 * drawable.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.utils.ExpressionResources;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.adapter.LBaseAdapter;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;
import java.util.Map;

import net.bradelia.api.bean.ServerGreetingWordBean;

public class GreetingWordsAdapter extends LBaseAdapter {
    /**
     * May be null. Both click handlers check it before calling.
     */
    private OnGreetingWordListener listener;
    /**
     * Starts at 0, so until it is set only a template whose id is 0 shows as checked.
     */
    private long checkedTemplateId;



    @Override
    public View getView(int position, View view, Object item, LayoutInflater layoutInflater) {
        return bindView(position, view, (ServerGreetingWordBean) item, layoutInflater);
    }

    public void setListener(OnGreetingWordListener listener) {
        this.listener = listener;
    }

    public View bindView(int position, View view, final ServerGreetingWordBean greetingWord, LayoutInflater layoutInflater) {
        GreetingWordsHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.view_greeting_words, null);
            holder = new GreetingWordsHolder();
            holder.imgChecked = view.findViewById(R.id.img_checked);
            holder.tvGreetingWords = view.findViewById(R.id.tv_greeting_words);
            holder.tvEdit = view.findViewById(R.id.tv_edit);
            holder.tvDelete = view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        } else {
            holder = (GreetingWordsHolder) view.getTag();
        }

        // A null item leaves the recycled row's text, icon and buttons as they were.
        if (greetingWord != null) {
            setDemoText(holder.tvGreetingWords, greetingWord.demo);
            holder.imgChecked.setImageResource(greetingWord.templateId == checkedTemplateId
                    ? R.mipmap.ic_greeting_checked : R.mipmap.ic_greeting_unchecked);

            // only type 4 templates can be edited or deleted
            if(greetingWord.type == 4){
                holder.tvEdit.setVisibility(View.VISIBLE);
                holder.tvDelete.setVisibility(View.VISIBLE);
            }else{
                holder.tvEdit.setVisibility(View.GONE);
                holder.tvDelete.setVisibility(View.GONE);
            }

            // The listeners are replaced on every bind, so a recycled row's buttons always act on
            // the item it now shows.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onDelete(greetingWord.templateId);
                    }
                }
            });
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onEdit(greetingWord.templateId, greetingWord.demo);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Does not refresh the list. The check icon moves only when rows are bound again.
     */
    public void setCheckedTemplateId(long templateId) {
        this.checkedTemplateId = templateId;
    }

    /**
     * Returns the checked template id, or the first other template's id when the checked one is being deleted.
     */
    public long findReplacementId(long deleteId) {
        long id = checkedTemplateId;
        // If checked id 7 is deleted and the items have ids 7, 9 and 3, the loop skips 7 and
        // returns 9. When the deleted id is not the checked one, or no other id exists, the
        // checked id is returned unchanged.
        if (checkedTemplateId == deleteId) {
            List dataList = getData();
            if (dataList != null) {
                for (int i = 0, length = dataList.size(); i < length; i++) {
                    ServerGreetingWordBean greetingWordBean = (ServerGreetingWordBean) LList.getElement(dataList, i);
                    if (greetingWordBean != null) {
                        if (greetingWordBean.templateId != checkedTemplateId) {
                            id = greetingWordBean.templateId;
                            break;
                        }
                    }
                }
            }
        }

        return id;
    }


    private void setDemoText(final MTextView tvDemo, String demo){
        if(LText.empty(demo)){
            tvDemo.setText("");
        }else{
            // Text needs both bracket characters to go through HTML parsing. Otherwise it is set
            // as plain text.
            if(demo.contains("[") && demo.contains("]")){
                // htmlEncode escapes markup characters in the user's text but leaves brackets
                // alone, so codes survive and only the img tags added afterwards are parsed as
                // HTML.
                tvDemo.setText(Html.fromHtml(parseEmojiTags(TextUtils.htmlEncode(demo)), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Each img source is the expression id written by parseEmojiTags, parsed
                        // back to an int by LText.getInt.
                        return ExpressionResources.getExpressionDrawable(LText.getInt(source),tvDemo);
                    }
                }, null));
            }else{
                tvDemo.setText(demo);
            }
        }
    }

    // Replaces known bracketed expression codes with <img> tags whose source is the expression id.
    private String parseEmojiTags(String demo){
        // A negative start index makes indexOf search from the beginning of the string.
        int nextStart = -1;

        String code;
        int start;
        int end;
        String codeName;
        int tagId;


        Map<String, Integer> expressCodeMap = ExpressionResources.getExpressionCodeMap();

        while (true){
            start = demo.indexOf("[", nextStart);
            if (start < 0) {
                break;
            }

            end = demo.indexOf("]", start);
            if (end < 0) {
                break;
            }
            // The code name keeps both brackets, matching the keys of the expression code map.
            codeName = demo.substring(start, end + 1);

            // Searching resumes one character after this opening bracket. An unknown or unmatched
            // code is skipped, and a bracket inside it can still start a later code.
            nextStart = start + 1;

            tagId = 0;

            // Codes missing from the map keep tagId 0 and stay in the text as written.
            if (expressCodeMap.containsKey(codeName)){
                tagId = expressCodeMap.get(codeName);
            }

            if(tagId > 0){
                code = "<img src='" + tagId + "'/>";
                // replace swaps every occurrence of this code at once. For example, if the map
                // held "[x]" with id 5, "a[x]b[x]" becomes "a<img src='5'/>b<img src='5'/>".
                demo = demo.replace(codeName, code);
            }
        }

        return demo;
    }



    static class GreetingWordsHolder {
        ImageView imgChecked;
        MTextView tvGreetingWords;
        MTextView tvEdit;
        MTextView tvDelete;
    }

    /**
     * Carries a template id, plus its text when editing, back to the screen that owns the list.
     */
    public interface OnGreetingWordListener {
        void onDelete(long templateId);

        void onEdit(long templateId, String demo);
    }
}
