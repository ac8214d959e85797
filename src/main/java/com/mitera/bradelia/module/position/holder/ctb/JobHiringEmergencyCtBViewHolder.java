/*
 * Fills a list row with an emergency-hiring banner, choosing between two string resources by a
 * flag; the text view is looked up once in the constructor and reused on every bind.
 */
package com.mitera.bradelia.module.position.holder.ctb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;

public class JobHiringEmergencyCtBViewHolder extends RecyclerView.ViewHolder {
    private MTextView emergencyText;

    public JobHiringEmergencyCtBViewHolder(final View itemView) {
        super(itemView);
        emergencyText = itemView.findViewById(R.id.tv_emergency_text);
    }

    /**
     * Shows the ordinary banner text, never the special one.
     */
    public void bindDefault() {
        bindEmergency(false);
    }

    public void bindEmergency(boolean isSpecial) {
        emergencyText.setText(isSpecial ? R.string.position_detail_banner_geek_emergency_special : R.string.position_detail_banner_geek_emergency);
    }
}
