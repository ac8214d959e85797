/*
 * Callback that receives an object together with an integer position.
 */
package com.mitera.bradelia.views.cycle.viewpager;

public interface OnItemPositionListener {

    void onItemPositioned(Object object, int position);
}
