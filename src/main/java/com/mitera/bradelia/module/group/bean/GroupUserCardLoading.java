/*
 * A card row with no data beyond its viewType.
 */
package com.mitera.bradelia.module.group.bean;

public class GroupUserCardLoading extends GroupUserCardBaseBean {

    public GroupUserCardLoading(int viewType) {
        super(viewType);
    }
}
