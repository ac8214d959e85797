/*
 * Marker type, with no methods, for anything the adapter can display.
 */
package com.mitera.bradelia.common.adapter;

public interface RenderableItem {
}
