/*
 * Single-method callback that hands an implementer a list of FilterBean objects.
 */
package com.mitera.bradelia.module.main;

import com.mitera.bradelia.module.commend.entity.FilterBean;

import java.util.ArrayList;

public interface FilterListener {
    void onFiltersLoaded(ArrayList<FilterBean> filters);
}
