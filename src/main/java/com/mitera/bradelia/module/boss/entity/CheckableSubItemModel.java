/*
 * A renderable item whose only state is a mutable checked flag.
 */
package com.mitera.bradelia.module.boss.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

public class CheckableSubItemModel implements RenderableItem {

    public boolean checked;
}
