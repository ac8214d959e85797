/*
 * An empty RenderableItem with no state; only its class sets it apart.
 */
package com.mitera.bradelia.module.boss.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

public class PlaceholderSubItemModel implements RenderableItem {
}
