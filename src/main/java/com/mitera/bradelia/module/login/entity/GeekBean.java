/*
 * Holds one resume for display and reads it from a server JSON response. parseJson parses with
 * Gson into a temporary GeekBean and copies every instance field onto this object by reflection,
 * so the new response replaces the whole bean. The boolean helpers read the nested
 * RelationInfoBean and give fixed answers when it is absent. getUserWorkStatus turns the numeric
 * work status into a display string.
 */
package com.mitera.bradelia.module.login.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.mitera.bradelia.module.commend.entity.SocialBean;
import com.mitera.bradelia.module.my.entity.EduBean;
import com.mitera.bradelia.module.my.entity.JobIntentBean;
import com.mitera.bradelia.module.my.entity.ProjectBean;
import com.mitera.bradelia.module.my.entity.WorkBean;

import net.bradelia.api.bean.ServerAdvanceSearchBean;
import net.bradelia.api.bean.ServerBlockDialog;
import net.bradelia.api.bean.ServerBlockPage;
import net.bradelia.api.bean.ServerGeekCommonBizInfoBean;
import net.bradelia.api.bean.ServerHighlightListBean;
import net.bradelia.api.bean.ServerQuestionBean;
import net.bradelia.api.bean.ServerRelatedExpectInfoBean;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/** A job seeker's resume as a boss sees it (the "geekDetail" object of a resume response). */
public class GeekBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long userId;
    public String suid;
    public String userName;
    public int gender;
    public String userAvatar;
    public String userAvatarLarge;
    public int userHeadImg;
    public String userDescription;
    public List<ServerHighlightListBean> userDescHighlightList;
    public String ageDesc;
    public String degreeName;
    public String workEduDesc;
    public String activeTimeDesc;
    public int workYears;
    public int workStatus;
    public boolean isGraduate;
    public boolean isBlur;
    public boolean unregister;
    public List<EduBean> eduList;
    public List<WorkBean> workList;
    public List<ProjectBean> projectList;
    public List<JobIntentBean> expectList;
    public List<SocialBean> socialList;
    public ServerQuestionBean questionBean;
    public ServerGeekCommonBizInfoBean bizInfoBean;
    public RelationInfoBean relationInfoBean;
    public ServerRelatedExpectInfoBean relatedExpectInfoBean;
    public ServerAdvanceSearchBean advanceSearchInfoBean;
    public ServerBlockPage blockPage;
    public ServerBlockDialog blockInfo;

    /** How the boss stands to this geek. */
    public static class RelationInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isFriend;
        public boolean isFriendEver;
        public boolean isInterested;
        public boolean isReject;
    }

    /**
     * A null response leaves the bean unchanged.
     */
    public void parseJson(JSONObject response) {
        if (response == null) return;
        // When the response has no "geekDetail" object, the response itself is taken as the
        // detail.
        JSONObject json = response.optJSONObject("geekDetail");
        GeekBean parsed = new Gson().fromJson((json != null ? json : response).toString(), GeekBean.class);
        // Every non-static field is copied, including those missing from the JSON, so a key absent
        // from the response resets the field to null, 0 or false rather than keeping the old
        // value.
        for (Field field : GeekBean.class.getDeclaredFields()) {
            // Static fields such as serialVersionUID are skipped; they belong to the class, not to
            // the parsed object.
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.set(this, field.get(parsed));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Without relation data the geek counts as not a friend; the next two helpers use the same
     * default.
     */
    public boolean isFriend() {
        return relationInfoBean != null && relationInfoBean.isFriend;
    }

    public boolean isFriendEver() {
        return relationInfoBean != null && relationInfoBean.isFriendEver;
    }

    public boolean isInterested() {
        return relationInfoBean != null && relationInfoBean.isInterested;
    }

    /** A geek is a fit unless the boss has marked the contact "not suitable". */
    public boolean isFitForChat() {
        // Missing relation data counts as a fit, the opposite default from the helpers above.
        return relationInfoBean == null || !relationInfoBean.isReject;
    }

    /** workStatus: 0 looking now, 1 open to offers, 2 not looking. */
    public String getUserWorkStatus(Context context) {
        switch (workStatus) {
            case 0:
                return "Looking for a job";
            case 1:
                return "Open to offers";
            case 2:
                return "Not looking";
            // Any other value, such as 3 or -1, gives an empty string.
            default:
                return "";
        }
    }
}
