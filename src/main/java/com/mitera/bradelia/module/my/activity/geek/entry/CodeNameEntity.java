/*
 * Holds one code and name pair parsed from a JSON object. A missing "code" reads as 0 and a
 * missing "name" as an empty string, following the org.json opt methods.
 */
package com.mitera.bradelia.module.my.activity.geek.entry;

import com.mitera.bradelia.base.BaseEntity;

import org.json.JSONObject;

/**
 * One level of the position dictionary: its code and name.
 */
public class CodeNameEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public long code;
    public String name;

    public static CodeNameEntity parse(JSONObject json) {
        if (json == null) {
            // A null object gives null rather than an empty entity, so a missing level stays null
            // on the bean that holds it.
            return null;
        }
        CodeNameEntity entity = new CodeNameEntity();
        entity.code = json.optLong("code");
        entity.name = json.optString("name");
        return entity;
    }
}
