/*
 * Holds one colleague row, filled either from JSON through parser or from a Parcel. The Parcel
 * constructor must read the same fields, in the same order, that writeToParcel writes. The
 * highlight and span fields are set and read outside this class.
 */
package com.mitera.bradelia.module.contacts.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A colleague of the boss at the same company, as the mate list returns it. The highlights and
 * unAssociateMate are only the search screen's marks and are not carried in a Parcel.
 */
public class CompanyMateBean implements Parcelable {

    public long userId;
    public String name;
    public String position;
    public String tiny;
    public String mail;
    public boolean isAssociateFriend;
    /**
     * Starts as an empty list, so readStringList in the Parcel constructor has a list to fill.
     * parser never touches it.
     */
    public List<String> namePinYin = new ArrayList<>();

    public HighLight nameHighLight;
    public HighLight positionHighLight;
    public HighLight mailHighLight;
    public SpannableString unAssociateMate;

    public CompanyMateBean() {
    }

    public void parser(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // The opt getters return 0, "" or false for a missing key, so a partial object still gives
        // a bean with no null strings.
        userId = jo.optLong("userId");
        name = jo.optString("name");
        position = jo.optString("position");
        tiny = jo.optString("tiny");
        mail = jo.optString("mail");
        isAssociateFriend = jo.optBoolean("isAssociateFriend");
    }

    /**
     * Reads follow writeToParcel field by field. Moving one read without the matching write would
     * shift every later field.
     */
    protected CompanyMateBean(Parcel in) {
        userId = in.readLong();
        name = in.readString();
        position = in.readString();
        tiny = in.readString();
        mail = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        isAssociateFriend = in.readByte() != 0;
        in.readStringList(namePinYin);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(tiny);
        dest.writeString(mail);
        dest.writeByte((byte) (isAssociateFriend ? 1 : 0));
        dest.writeStringList(namePinYin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers use CREATOR to rebuild beans through the protected constructor.
     */
    public static final Creator<CompanyMateBean> CREATOR = new Creator<CompanyMateBean>() {
        @Override
        public CompanyMateBean createFromParcel(Parcel in) {
            return new CompanyMateBean(in);
        }

        @Override
        public CompanyMateBean[] newArray(int size) {
            return new CompanyMateBean[size];
        }
    };
}
