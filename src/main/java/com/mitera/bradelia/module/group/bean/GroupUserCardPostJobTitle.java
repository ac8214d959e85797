/*
 * A card row holding nothing but its viewType.
 */
package com.mitera.bradelia.module.group.bean;

public class GroupUserCardPostJobTitle extends GroupUserCardBaseBean {

    public GroupUserCardPostJobTitle(int viewType) {
        super(viewType);
    }
}
