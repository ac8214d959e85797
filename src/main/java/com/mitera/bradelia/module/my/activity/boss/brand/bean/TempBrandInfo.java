/*
 * The brand can be filled from server JSON by parseJson or rebuilt from a Parcel when it is passed
 * between screens. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order and with the same types. A field added to one therefore has to be added to the other
 * in the same position, or every later read shifts.
 */
package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitera.bradelia.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand a boss is choosing or creating while joining a company: its name and description,
 * the company it belongs to, its industry and scale, and the bosses already in it.
 */
public class TempBrandInfo extends BaseEntity implements Parcelable {
    private static final long serialVersionUID = 1L;

    public long brandId;
    public String brandName;
    public String brandDesc;
    public String logoUrl;
    public long companyId;
    public String companyName;
    public int industryCode;
    public String industryName;
    public int scaleCode;
    public String scaleName;
    public String stageName;
    public String website;
    /** 2: the brand is under review. */
    public int brandStatus;
    public int bossCount;
    /**
     * Starts as an empty list so a new instance never has a null avatar list before parsing.
     */
    public List<String> avatarList = new ArrayList<>();

    public TempBrandInfo() {
    }

    /**
     * A null json leaves every field as it was.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each opt call falls back when its key is missing: 0 for the numbers and "" for
        // optString.
        brandId = json.optLong("brandId");
        brandName = json.optString("brandName");
        brandDesc = json.optString("brandDesc");
        logoUrl = json.optString("logoUrl");
        companyId = json.optLong("companyId");
        companyName = json.optString("companyName");
        industryCode = json.optInt("industryCode");
        industryName = json.optString("industryName");
        scaleCode = json.optInt("scaleCode");
        scaleName = json.optString("scaleName");
        stageName = json.optString("stageName");
        website = json.optString("website");
        brandStatus = json.optInt("brandStatus");
        bossCount = json.optInt("bossCount");
        // Each parse makes a new list, so avatars from an earlier parse are dropped and a list
        // handed out before is not changed.
        avatarList = new ArrayList<>();
        JSONArray avatars = json.optJSONArray("avatarList");
        if (avatars != null) {
            for (int i = 0; i < avatars.length(); i++) {
                avatarList.add(avatars.optString(i));
            }
        }
    }

    /**
     * The reads follow writeToParcel exactly: long, three strings, long, string, int, string, int,
     * three strings, two ints, then the avatar list.
     */
    protected TempBrandInfo(Parcel in) {
        brandId = in.readLong();
        brandName = in.readString();
        brandDesc = in.readString();
        logoUrl = in.readString();
        companyId = in.readLong();
        companyName = in.readString();
        industryCode = in.readInt();
        industryName = in.readString();
        scaleCode = in.readInt();
        scaleName = in.readString();
        stageName = in.readString();
        website = in.readString();
        brandStatus = in.readInt();
        bossCount = in.readInt();
        // A list written as null comes back null here, not empty.
        avatarList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(brandId);
        dest.writeString(brandName);
        dest.writeString(brandDesc);
        dest.writeString(logoUrl);
        dest.writeLong(companyId);
        dest.writeString(companyName);
        dest.writeInt(industryCode);
        dest.writeString(industryName);
        dest.writeInt(scaleCode);
        dest.writeString(scaleName);
        dest.writeString(stageName);
        dest.writeString(website);
        dest.writeInt(brandStatus);
        dest.writeInt(bossCount);
        dest.writeStringList(avatarList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<TempBrandInfo> CREATOR = new Creator<TempBrandInfo>() {
        @Override
        public TempBrandInfo createFromParcel(Parcel in) {
            return new TempBrandInfo(in);
        }

        @Override
        public TempBrandInfo[] newArray(int size) {
            return new TempBrandInfo[size];
        }
    };
}
