package com.mitera.bradelia.module.my.activity.geek.entry;

import com.mitera.bradelia.base.BaseEntity;
import com.mitera.bradelia.module.commend.entity.AutoCompleteBean;

import org.json.JSONObject;

/**
 * A position name suggested while typing a job intention: the highlighted name and the three
 * levels of the position dictionary it belongs to.
 */
public class JobNameAutoCompleteBean extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public AutoCompleteBean autoCompleteBean;
    public CodeNameEntity levelFirst;
    public CodeNameEntity levelSecond;
    public CodeNameEntity levelThird;

    public void parserJsonObject(JSONObject json) {
        autoCompleteBean = new AutoCompleteBean();
        autoCompleteBean.parseJson(json.optJSONObject("highlightItem"));
        levelFirst = CodeNameEntity.parse(json.optJSONObject("levelFirst"));
        levelSecond = CodeNameEntity.parse(json.optJSONObject("levelSecond"));
        levelThird = CodeNameEntity.parse(json.optJSONObject("levelThird"));
    }
}
