/*
 * Defines a filter option as a table row that can hold child options of the same type, linked by
 * parentId. Two beans are equal when their code, name and paramName all match. Sorting orders
 * beans by code alone. selectedItem is marked @Ignore for the table mapping.
 */
package com.mitera.bradelia.module.commend.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Ignore;
import com.zalsara.lbase.orm.db.annotation.Mapping;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table("FilterBean")
public class FilterBean extends BaseEntity implements Comparable<FilterBean> {
    public long code;

    public String name;

    @Ignore
    public FilterBean selectedItem;

    public long parentId;
    public String paramName;
    /**
     * Children are related to this bean through the parentId column, so each child's parentId
     * points at its parent row.
     */
    @Mapping(coluomn = "parentId", value = Mapping.Relation.SelfToSelf)
    public final List<FilterBean> subFilterConfigModel = new ArrayList<>();


    public FilterBean() {

    }

    public FilterBean(long code, String name) {
        this.code = code;
        this.name = name;
    }

    public FilterBean(long code, String name, String paramName) {
        this.code = code;
        this.name = name;
        this.paramName = paramName;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects that are not FilterBeans fall back to the superclass equals, and null is never
        // equal.
        if (obj != null)
            return (obj instanceof FilterBean)
                    ? (((FilterBean) obj).code == this.code && TextUtils.equals(((FilterBean) obj).name, this.name) && TextUtils.equals(((FilterBean) obj).paramName, this.paramName))
                    : super.equals(obj);
        return false;
    }

    @Override
    public int hashCode() {
        // Depends only on code, which equals also compares, so equal beans hash alike; Java uses
        // only the low five bits of the int shift distance.
        return (int) code >> (int) (code + 32);
    }

    @Override
    public int compareTo(@NonNull FilterBean frd) {
        // Ascending by code: code 3 sorts before code 7, and equal codes compare as 0 even when
        // the names differ.
        return Long.valueOf(this.code).compareTo(frd.code);
    }
}
