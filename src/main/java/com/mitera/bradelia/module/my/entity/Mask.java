/*
 * Gson-mapped value that identifies a company entry by id, comId and comName, with equals and
 * hashCode built on those three fields.
 */
package com.mitera.bradelia.module.my.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mask implements Serializable {
    private static final long serialVersionUID = -6314300380667048915L;

    @SerializedName("id")
    public int id;
    @SerializedName("comId")
    public int comId;
    @SerializedName("comName")
    public String comName;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Mask mask = (Mask) obj;

        return id == mask.id && comId == mask.comId &&
                (comName != null ? comName.equals(mask.comName) : mask.comName == null);
    }

    @Override
    public int hashCode() {
        // Example: id 1, comId 2 and a null comName give 31*1+2 = 33, then 31*33+0 = 1023.
        int result = id;
        result = 31 * result + comId;
        result = 31 * result + (comName != null ? comName.hashCode() : 0);
        return result;
    }
}
