/*
 * One card row holding a text description, laid out by viewType.
 */
package com.mitera.bradelia.module.group.bean;

public class GroupUserCardIntro extends GroupUserCardBaseBean {

    public String desc;

    public GroupUserCardIntro(int viewType, String desc) {
        super(viewType);
        this.desc = desc;
    }
}
