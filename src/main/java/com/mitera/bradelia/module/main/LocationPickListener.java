/*
 * Callback that reports either a resolved LocationBean with an int from value, or a cancellation.
 */
package com.mitera.bradelia.module.main;

import com.mitera.bradelia.service.LocationService;

public interface LocationPickListener {
    void onLocationResolved(LocationService.LocationBean selectedBean, int from);

    void onLocationCancelled();
}
