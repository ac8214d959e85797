/*
 * Callback that receives a load request once its bitmap work has finished.
 */
package com.mitera.bradelia.module.photoselect.interfaces;

import com.mitera.bradelia.module.photoselect.model.LoadRequest;

public interface ImageLoadListener {

    void onImageLoaded(LoadRequest request);
}
