/*
 * Carries two string tag lists as one list row, passing the view type to the base class; neither
 * list is copied or checked for null.
 */
package com.mitera.bradelia.module.position.entity;

import java.util.List;

/**
 * Hobby and character tags of the boss.
 */
public class HPBossPersonalityInfo extends HPBaseInfoBean {
    public List<String> hobbyList;
    public List<String> characterList;

    public HPBossPersonalityInfo(int viewType, List<String> hobbyList, List<String> characterList) {
        super(viewType);
        this.hobbyList = hobbyList;
        this.characterList = characterList;
    }
}
