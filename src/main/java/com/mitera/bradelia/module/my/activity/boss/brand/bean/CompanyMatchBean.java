/*
 * Holds a matched company's id and name, filled from a JSON object, and carries the id and name
 * between screens as a Parcelable.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;

import org.json.JSONObject;

/**
 * 匹配到的公司信息
 */
public class CompanyMatchBean extends BaseEntity implements Parcelable {
    private static final long serialVersionUID = -1L;

    public AutoCompleteBean autoCompleteBean;
    public long companyId;
    public String companyName;

    public CompanyMatchBean() {
    }

    public void parserJsonObject(JSONObject object) {
        if (object == null) {
            return;
        }
        // Missing keys leave companyId at 0 and companyName empty, following JSONObject's opt
        // methods. autoCompleteBean is created even when highlightItem is absent.
        companyId = object.optLong("comId");
        companyName = object.optString("name");
        JSONObject highlightItemObj = object.optJSONObject("highlightItem");
        autoCompleteBean = new AutoCompleteBean();
        autoCompleteBean.parseJson(highlightItemObj);
    }

    /**
     * Only companyId and companyName are parcelled, so autoCompleteBean is null after
     * unparcelling. The read order must match writeToParcel.
     */
    protected CompanyMatchBean(Parcel in) {
        companyId = in.readLong();
        companyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(companyId);
        dest.writeString(companyName);
    }

    public static final Creator<CompanyMatchBean> CREATOR = new Creator<CompanyMatchBean>() {
        @Override
        public CompanyMatchBean createFromParcel(Parcel in) {
            return new CompanyMatchBean(in);
        }

        @Override
        public CompanyMatchBean[] newArray(int size) {
            return new CompanyMatchBean[size];
        }
    };
}
