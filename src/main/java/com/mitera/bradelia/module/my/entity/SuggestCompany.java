/*
 * Gson-mapped company suggestion carrying a mark, a company id, a description and company details,
 * plus a transient selection flag that reports changes to an attached listener.
 */
package com.mitera.bradelia.module.my.entity;

import com.google.gson.annotations.SerializedName;
import com.mitera.bradelia.base.BaseEntityAuto;
import com.mitera.bradelia.module.my.activity.privacy.ShieldCompaniesSearchActivity;

public class SuggestCompany extends BaseEntityAuto {
    private static final long serialVersionUID = -6091376523077524346L;
    @SerializedName("mark")
    public int mark;
    @SerializedName("comId")
    public long comId;
    @SerializedName("desc")
    public Desc desc;
    @SerializedName("company")
    public Company company;
    private transient boolean isSelected;
    private transient ShieldCompaniesSearchActivity.CompanySelectionListener notifier;

    public void setSelected(boolean selected) {
        // Without a notifier the call is ignored, so the selection state changes only once a
        // listener is set; passing the current value triggers no callback.
        if (notifier != null && (isSelected != selected)) {
            isSelected = selected;
            notifier.onSelectionChanged(selected);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setNotifier(ShieldCompaniesSearchActivity.CompanySelectionListener listener) {
        this.notifier = listener;
    }
}
