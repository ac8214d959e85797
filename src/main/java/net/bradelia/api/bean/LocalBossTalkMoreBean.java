/*
 * Field-less item that a list adapter can render, with a fixed serialVersionUID.
 */
package net.bradelia.api.bean;

import com.mitera.bradelia.common.adapter.RenderableItem;

import java.io.Serializable;

public class LocalBossTalkMoreBean implements RenderableItem, Serializable {
    private static final long serialVersionUID = 6023757927301879134L;
}
