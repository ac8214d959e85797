/*
 * Shows colleague share messages in a list, one row per ServerColleagueMsgBean, using the plain
 * BaseAdapter contract. getView inflates the row layout once and caches its child views in a
 * ColleagueMsgHolder stored as the view's tag. bindItem then fills the row in this order: a
 * requirements line built from up to four fields, the background by newRecord, the person line by
 * the blur flag, the time, two avatars and a three-colour description. The list is held by
 * reference, and replacing it does not refresh the view on its own.
 */
package com.mitera.bradelia.module.contacts.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitera.bradelia.R;
import com.mitera.bradelia.common.ViewUtils;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.LList;
import com.zalsara.lbase.util.LText;

import java.util.List;

import net.bradelia.api.bean.ServerColleagueMsgBean;

public class ColleagueMsgAdapter extends BaseAdapter {

    /**
     * The activity used to inflate rows and to resolve the two span colours.
     */
    private Activity context;
    private List<ServerColleagueMsgBean> colleagueMsgs;


    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ColleagueMsgAdapter(Activity context, List<ServerColleagueMsgBean> colleagueMsgs) {
        this.context = context;
        setColleagueMsgs(colleagueMsgs);
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must do that
     * after swapping lists.
     */
    public void setColleagueMsgs(List<ServerColleagueMsgBean> colleagueMsgs) {
        this.colleagueMsgs = colleagueMsgs;
    }

    @Override
    public int getCount() {
        return LList.getCount(this.colleagueMsgs);
    }

    public ServerColleagueMsgBean getMessage(int position) {
        // The item may be null. bindItem then returns early, and a recycled row keeps whatever it
        // showed before.
        return LList.getElement(colleagueMsgs, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColleagueMsgHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so its root layout params come from the list
            // when the row is attached.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mate_msg_notify, null);
            holder = new ColleagueMsgHolder();
            holder.tvContactPerson = convertView.findViewById(R.id.tv_contact_person);
            holder.ivBlurName = convertView.findViewById(R.id.iv_blur_name);
            holder.tvContactRequires = convertView.findViewById(R.id.tv_contact_requires);
            holder.tvContactDesc = convertView.findViewById(R.id.tv_contact_desc);
            holder.tvContactTime = convertView.findViewById(R.id.tv_contact_time);
            holder.ivGeekAvatar = convertView.findViewById(R.id.iv_geek_avatar);
            holder.ivBossAvatar = convertView.findViewById(R.id.iv_boss_avatar);
            holder.parentLayout = convertView.findViewById(R.id.parent);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueMsgHolder) convertView.getTag();
        }

        bindItem(holder, getMessage(position));

        return convertView;
    }

    private void bindItem(ColleagueMsgHolder holder, ServerColleagueMsgBean msgBean) {
        if (msgBean == null) {
            return;
        }


        // The requirements line joins hopeSalary, cityName, workYears and degreeName in that
        // order, and each part adds nothing when it is empty.
        StringBuilder contactRequires = new StringBuilder();
        contactRequires.append(LText.empty(msgBean.hopeSalary) ? "" : msgBean.hopeSalary);
        if (!LText.empty(msgBean.hopeSalary)) {
            contactRequires.append("");
        }

        contactRequires.append(LText.empty(msgBean.cityName) ? "" : msgBean.cityName);
        if (!LText.empty(msgBean.cityName)) {
            contactRequires.append("");
        }

        contactRequires.append(LText.empty(msgBean.workYears) ? "" : msgBean.workYears);
        if (!LText.empty(msgBean.workYears)) {
            contactRequires.append("");
        }

        contactRequires.append(LText.empty(msgBean.degreeName) ? "" : msgBean.degreeName);
        // When something was appended but degreeName is empty, the last character of the built
        // text is removed.
        if (!LText.empty(contactRequires.toString()) && LText.empty(msgBean.degreeName)) {
            contactRequires.deleteCharAt(contactRequires.length() - 1);
        }


        // new records get a highlighted background
        if(msgBean.newRecord == 1){
            holder.parentLayout.setBackgroundColor(Color.parseColor(""));
        }else{
            // Every non-new row sets the selector explicitly, so a recycled row that was
            // highlighted does not keep the highlighted colour.
            holder.parentLayout.setBackgroundResource(R.drawable.bg_selector_relativelayout_item);
        }

        holder.tvContactRequires.setContent(contactRequires.toString(), 0);

        // A blurred message shows the blur icon and only the hoped-for position category.
        // Otherwise the geek's name is appended to the category.
        if (msgBean.isBlur()) {
            holder.ivBlurName.setVisibility(View.VISIBLE);
            holder.tvContactPerson.setContent(msgBean.hopePositionCategory, 0);
        } else {
            holder.ivBlurName.setVisibility(View.GONE);
            holder.tvContactPerson.setContent(msgBean.hopePositionCategory + "" + msgBean.geekName, 0);
        }
        holder.tvContactTime.setContent(msgBean.shareTime, 0);
        // Each avatar is loaded from its head-image field and avatar field through ViewUtils.
        ViewUtils.loadAvatar(holder.ivGeekAvatar, msgBean.geekHeadImg, msgBean.geekAvatar);
        ViewUtils.loadAvatar(holder.ivBossAvatar, msgBean.bossHeadImg, msgBean.bossAvatar);


        String totalStr = "" + msgBean.bossName + "";
        SpannableStringBuilder builderTotal;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_green));
        ForegroundColorSpan colorC2Span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_c2));

        builderTotal = new SpannableStringBuilder(totalStr);
        // The description gets three colour ranges: chars 0 to 4 in text_c2, 4 up to length minus
        // 3 in app_green, and the last three chars in text_c2. For a 12-character string the
        // ranges are 0–4, 4–9 and 9–12.
        builderTotal.setSpan(colorC2Span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderTotal.setSpan(colorSpan, 4, totalStr.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderTotal.setSpan(colorC2Span, totalStr.length() - 3, totalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvContactDesc.setText(builderTotal);
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    static class ColleagueMsgHolder {
        MTextView tvContactPerson;
        MTextView tvContactRequires;
        MTextView tvContactDesc;
        MTextView tvContactTime;
        SimpleDraweeView ivGeekAvatar;
        SimpleDraweeView ivBossAvatar;
        ImageView ivBlurName;
        ConstraintLayout parentLayout;
    }

}
