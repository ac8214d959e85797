/*
 * A card row whose only data is its viewType.
 */
package com.mitera.bradelia.module.group.bean;

public class GroupUserCardOverHeight extends GroupUserCardBaseBean {

    public GroupUserCardOverHeight(int viewType) {
        super(viewType);
    }
}
