/*
 * Represents a node in a code-and-name hierarchy whose children live in subLevelModeList, mapped
 * to an ORM table and also serializable. Instances come from Gson through fromJson or from the
 * recursive parseJson. parseJson fills only code, name and children, taking the children from
 * nested "words" arrays. Equality rests on code and name alone, and an arbitrary tag can be
 * attached without keeping it alive.
 */
package com.mitera.bradelia.module.my.entity;

import android.text.TextUtils;

import com.mitera.bradelia.base.BaseEntity;
import com.zalsara.lbase.orm.db.annotation.Mapping;
import com.zalsara.lbase.orm.db.annotation.Table;
import com.zalsara.lbase.util.LText;
import com.lordera.util.GsonHolder;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table("LevelData")
public class LevelBean extends BaseEntity implements Serializable {
    @Mapping(value = Mapping.Relation.SelfToSelf, coluomn = "parentId")
    public List<LevelBean> subLevelModeList = new ArrayList<>();
    public String firstChar;
    public long code;
    public String name;
    public long parentId;
    public String paramName;
    /**
     * Transient and weak, so the tag is neither serialized nor kept from garbage collection.
     */
    private transient WeakReference<Object> tagReference;

    public LevelBean() {
    }

    public LevelBean(long _code, String _name) {
        this.name = _name;
        this.code = _code;
    }

    public LevelBean(String _code, String _name) {
        // An empty code string maps to 0 without calling the converter; a null code is passed on
        // to LText.getLong.
        if ("".equals(_code)) {
            this.code = 0;
        } else {
            this.code = LText.getLong(_code);
        }
        this.name = _name;
    }

    public static LevelBean fromJson(JSONObject json) {
        if (null == json) return null;
        return GsonHolder.getGson().fromJson(json.toString(), LevelBean.class);
    }

    @Override
    public String toString() {
        return "LevelBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", subLevelModeList=" + subLevelModeList +
                '}';
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            code = json.optLong("code");
            name = json.optString("name");
            JSONArray array = json.optJSONArray("words");
            if (array != null) {
                int length = array.length();
                // Children are appended to whatever the list already holds, and non-object entries
                // are skipped.
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        LevelBean subItem = new LevelBean();
                        subItem.parseJson(item);
                        subLevelModeList.add(subItem);
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Arguments that are not LevelBean fall back to the superclass comparison; the name check
        // is null-safe through TextUtils.equals.
        return (o != null) && ((!(o instanceof LevelBean)) ? super.equals(o) : ((((LevelBean) o).code == this.code) && (TextUtils.equals(((LevelBean) o).name, this.name))));
    }

    public void setTag(Object obj) {
        this.tagReference = new WeakReference<>(obj);
    }

    public Object getTag() {
        // Returns null both when no tag was set and when the tagged object has been collected.
        return tagReference == null ? null : tagReference.get();
    }
}
